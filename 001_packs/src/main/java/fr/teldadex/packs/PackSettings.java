package fr.teldadex.packs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * Lecture/ecriture de {@code config/teldadex_packs.json} : l'etat choisi pour chaque pack,
 * ET l'ordre des packs ressources. Si un pack n'apparait pas dans le fichier, il vaut FORCED.
 */
public final class PackSettings {

    private static final Logger LOGGER = LogUtils.getLogger();

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private static final String FILE = "teldadex_packs.json";

    /** Valeur appliquee a un pack absent du fichier. */
    public static final PackMode DEFAULT = PackMode.FORCED;

    private final Map<String, PackMode> modes;
    private final List<String> order;

    private PackSettings(final Map<String, PackMode> modes, final List<String> order) {
        this.modes = modes;
        // Only order is wrapped read-only; modes is kept as passed, so copy() is the way to get an
        // editable map.
        this.order = Collections.unmodifiableList(order);
    }

    public static Path path() {
        return FMLPaths.CONFIGDIR.get().resolve(FILE);
    }

    public PackMode mode(final String entry) {
        // Any name absent from the file resolves to FORCED. When the file is missing or
        // unreadable, that means every pack.
        return modes.getOrDefault(entry, DEFAULT);
    }

    /** Ordre voulu des packs ressources, du bas vers le haut. */
    public List<String> order() {
        return order;
    }

    /** Copie modifiable des modes. */
    public Map<String, PackMode> copy() {
        return new TreeMap<>(modes);
    }

    public static PackSettings load() {
        final Path path = path();
        final Map<String, PackMode> modes = new TreeMap<>();
        final List<String> order = new ArrayList<>();
        if (!Files.isRegularFile(path)) return new PackSettings(modes, order);

        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            final JsonElement root = JsonParser.parseReader(reader);
            final JsonObject packs = root.isJsonObject() && root.getAsJsonObject().has("packs")
                    ? root.getAsJsonObject().getAsJsonObject("packs") : new JsonObject();

            for (final var entry : packs.entrySet()) {
                // Entries that are not objects are ignored, so that pack keeps the FORCED default.
                if (!entry.getValue().isJsonObject()) continue;
                final JsonObject state = entry.getValue().getAsJsonObject();
                // A missing key reads as true. {} gives FORCED, and {"enabled": false} gives
                // BLOCKED, not OFF.
                final boolean enabled = !state.has("enabled") || state.get("enabled").getAsBoolean();
                final boolean locked = !state.has("locked") || state.get("locked").getAsBoolean();
                modes.put(entry.getKey(), PackMode.of(enabled, locked));
            }

            if (root.isJsonObject() && root.getAsJsonObject().has("order")) {
                for (final JsonElement e : root.getAsJsonObject().getAsJsonArray("order")) {
                    // Names are trimmed, and blanks and repeats are dropped, keeping the first
                    // position: [" a.zip", "a.zip", ""] becomes ["a.zip"].
                    final String name = e.getAsString().strip();
                    if (!name.isEmpty() && !order.contains(name)) order.add(name);
                }
            }
        } catch (Exception e) {
            // Any parse or type error discards everything read so far, so half a file never
            // applies.
            LOGGER.error("[Instance Pack Manager] {} is unreadable, all packs stay forced", path, e);
            return new PackSettings(new TreeMap<>(), new ArrayList<>());
        }
        return new PackSettings(modes, order);
    }

    /** Conserve l'ordre deja enregistre. */
    public static void save(final Map<String, PackMode> modes) throws IOException {
        // Rereads the file to keep its order. If it is missing or unreadable, the order is empty
        // and the key is not written.
        save(modes, load().order());
    }

    public static void save(final Map<String, PackMode> modes, final List<String> order) throws IOException {
        final JsonObject packs = new JsonObject();
        // Sorting by name keeps the key order in the file stable between saves.
        for (final var entry : new TreeMap<>(modes).entrySet()) {
            final JsonObject state = new JsonObject();
            state.addProperty("enabled", entry.getValue().enabled);
            state.addProperty("locked", entry.getValue().locked);
            packs.add(entry.getKey(), state);
        }

        final JsonObject root = new JsonObject();
        root.addProperty("_doc", "Instance Pack Manager. enabled = on by default; locked = players cannot change this choice. A pack missing from this file = enabled + locked. Set it in game: Mods > Instance Pack Manager > Config. order = resource packs from BOTTOM to TOP, applied once per installation.");
        root.add("packs", packs);
        // An empty order omits the key; load reads its absence as an empty order.
        if (!order.isEmpty()) {
            final JsonArray list = new JsonArray();
            order.forEach(list::add);
            root.add("order", list);
        }

        final Path path = path();
        Files.createDirectories(path.getParent());
        // Writes to a sibling temp file and then moves it over the real one. A failed write leaves
        // the previous file in place.
        final Path tmp = path.resolveSibling(FILE + ".tmp");
        try (Writer writer = Files.newBufferedWriter(tmp, StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
            writer.write("\n");
        }
        // ATOMIC_MOVE throws if the file system cannot move atomically; the IOException reaches
        // the caller.
        Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }
}
