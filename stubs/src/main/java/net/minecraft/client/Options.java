/* Stand-in for Minecraft's Options: the resource pack lists of options.txt; other lines are kept as read. */
package net.minecraft.client;

import com.google.gson.Gson;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;

import org.slf4j.Logger;

public class Options {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new Gson();

    public final List<String> resourcePacks = new ArrayList<>();
    public final List<String> incompatibleResourcePacks = new ArrayList<>();
    private final Path file;
    private final Map<String, String> lines = new LinkedHashMap<>();

    public Options(Path file) {
        this.file = file;
        try {
            if (Files.isRegularFile(file)) {
                for (String line : Files.readAllLines(file)) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        lines.put(line.substring(0, colon), line.substring(colon + 1));
                    }
                }
            }
            resourcePacks.addAll(list("resourcePacks"));
            incompatibleResourcePacks.addAll(list("incompatibleResourcePacks"));
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Failed to load options from {}", file, e);
        }
    }

    private List<String> list(String key) {
        String value = lines.get(key);
        return value == null ? List.of() : List.of(GSON.fromJson(value, String[].class));
    }

    public void save() {
        lines.put("resourcePacks", GSON.toJson(resourcePacks));
        lines.put("incompatibleResourcePacks", GSON.toJson(incompatibleResourcePacks));
        try {
            Files.write(file, lines.entrySet().stream().map(line -> line.getKey() + ":" + line.getValue()).toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Rewrites both lists from the packs selected in the repository, then saves. */
    public void updateResourcePacks(PackRepository repository) {
        resourcePacks.clear();
        incompatibleResourcePacks.clear();
        // Lists every selected pack and never reloads resources, whereas Minecraft skips
        // fixed-position packs and reloads resources when the list has changed.
        for (Pack pack : repository.getSelectedPacks()) {
            resourcePacks.add(pack.getId());
            if (!pack.getCompatibility().isCompatible()) {
                incompatibleResourcePacks.add(pack.getId());
            }
        }
        save();
    }
}
