package fr.teldadex.packs.client;

import com.mojang.logging.LogUtils;

import fr.teldadex.packs.PackMode;
import fr.teldadex.packs.PackScanner;
import fr.teldadex.packs.PackSettings;
import fr.teldadex.packs.TeldaDexPackSource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

/** Client-side wiring: config screen, the hook run after pack scanning, and applying the screen's choices. */
public final class PacksClient {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Set once the startup defaults have been handled; later calls of the hook are ignored. */
    private static final AtomicBoolean STARTUP_DONE = new AtomicBoolean();

    /** Seen set waiting to be written out, together with the options, on the next client tick. */
    private static volatile Set<String> pendingSeen;

    private PacksClient() {}

    public static void init(ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class,
                (mc, parent) -> new PacksScreen(parent));
        TeldaDexPackSource.clientHook = PacksClient::afterScan;
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, evt -> onTick());
    }

    /**
     * Applies the default modes at startup. Each applied mode is remembered in the seen set, so that a
     * default is applied only once: packs that the player later toggles keep the player's choice as long
     * as their default does not change.
     *
     * The seen set is updated here but saved one tick later ({@link #onTick}).
     */
    private static void afterScan(List<PackScanner.Found> found, PackSettings desired) {
        Minecraft mc = Minecraft.getInstance();
        // Returning here leaves STARTUP_DONE unset, so a later scan that has options can still
        // apply the defaults.
        if (mc == null || mc.options == null) {
            return;
        }
        // compareAndSet lets only one caller through, even when scans run concurrently.
        if (!STARTUP_DONE.compareAndSet(false, true)) {
            return; // Only the first scan touches the options.
        }

        Options options = mc.options;
        Set<String> seen = loadSeen();
        boolean dirty = false;
        int on = 0;
        int off = 0;

        for (PackScanner.Found pack : found) {
            String id = pack.id();
            switch (desired.mode(pack.name())) {
                // Blocked packs are removed at every startup, without consulting or recording the
                // seen set.
                case BLOCKED -> {
                    if (removeId(options, pack)) {
                        off++;
                    }
                }
                case ON -> {
                    // add returns false when the entry already exists, so each default is applied
                    // once. Switching the default between on and off swaps the entry and applies
                    // it again.
                    if (seen.add("on " + id)) {
                        seen.remove("off " + id);
                        dirty = true;
                        if (!containsId(options.resourcePacks, pack)) {
                            options.resourcePacks.add(id);
                            // A pack whose version does not match is also listed as incompatible,
                            // alongside its selection.
                            if (!isCompatible(pack)) {
                                options.incompatibleResourcePacks.add(id);
                            }
                            on++;
                        }
                    }
                }
                case OFF -> {
                    if (seen.add("off " + id)) {
                        seen.remove("on " + id);
                        dirty = true;
                        if (removeId(options, pack)) {
                            off++;
                        }
                    }
                }
                default -> {
                    // Left untouched.
                }
            }
        }

        if (on > 0 || off > 0) {
            LOGGER.info("[ToF Neo Packs] default resource packs: {} turned on, {} turned off", on, off);
        }

        // The order is applied even when no default changed.
        if (applyOrder(options, found, desired, seen)) {
            dirty = true;
        }
        // A blocked removal counts in off without setting dirty, so it still queues a save.
        if (dirty || on > 0 || off > 0) {
            // onTick saves both the options and this set. pendingSeen is volatile because it is
            // read there.
            pendingSeen = seen;
        }
    }

    /** Saves the options and the seen set queued by {@link #afterScan}. */
    private static void onTick() {
        Set<String> pending = pendingSeen;
        if (pending == null) {
            return;
        }
        // It is cleared before saving, so each queued set is written once.
        pendingSeen = null;
        Minecraft.getInstance().options.save();
        saveSeen(pending);
    }

    /**
     * Moves the packs of the modpack order into one block in that order, placed where the first of them
     * currently sits in {@code resourcePacks} (or, failing that, at the end). Packs outside of the order
     * keep their place.
     *
     * Runs only when the order has changed since it was last applied, or when a pack of the order has not
     * been ordered yet. Returns whether the order was applied.
     */
    private static boolean applyOrder(Options options, List<PackScanner.Found> found,
                                      PackSettings desired, Set<String> seen) {
        List<String> order = desired.order();
        if (order.isEmpty()) {
            return false;
        }
        Map<String, PackScanner.Found> byName = new HashMap<>();
        for (PackScanner.Found pack : found) {
            byName.put(pack.name(), pack);
        }

        // Marker identifying this exact order.
        String marker = "order " + Integer.toHexString(String.join("\n", order).hashCode());
        // The marker is the hash of the joined order, so any change to the order's names or
        // sequence gives a new marker and triggers a pass. Two different orders with the same hash
        // would be taken as the same order.
        boolean first = !seen.contains(marker);
        // A non-blocked pack of the order that was never placed also triggers a pass.
        boolean unordered = false;
        for (String name : order) {
            PackScanner.Found pack = byName.get(name);
            if (pack != null && desired.mode(name) != PackMode.BLOCKED
                    && !seen.contains("ordered " + pack.id())) {
                unordered = true;
            }
        }
        if (!first && !unordered) {
            return false;
        }

        List<String> ids = new ArrayList<>();
        for (String name : order) {
            PackScanner.Found pack = byName.get(name);
            if (pack == null) {
                continue; // Not among the scanned packs.
            }
            PackMode mode = desired.mode(name);
            boolean selected = containsId(options.resourcePacks, pack);
            // FORCED packs are always included; others only when selected and not blocked.
            if (mode == PackMode.FORCED || (selected && mode != PackMode.BLOCKED)) {
                ids.add(pack.id());
                // The contains check keeps the incompatible list free of duplicates.
                if (!isCompatible(pack) && !options.incompatibleResourcePacks.contains(pack.id())) {
                    options.incompatibleResourcePacks.add(pack.id());
                }
            }
            // Every scanned pack of the order is marked, even when it is left out of the block.
            // Otherwise an unselected pack would trigger a new pass at every startup.
            seen.add("ordered " + pack.id());
        }

        // Insertion point: the earliest position of a pack of the order, taken before removing them.
        int insertAt = -1;
        for (String id : ids) {
            // byName is keyed by bare name, so the "file/" prefix of an id is stripped before the
            // lookup.
            PackScanner.Found pack = byName.get(id.startsWith("file/") ? id.substring(5) : id);
            int at = options.resourcePacks.indexOf(id);
            // The options may hold the pack under its bare name instead of its id, so that
            // position is used when the id is absent.
            if (at < 0 && pack != null) {
                at = options.resourcePacks.indexOf(pack.name());
            }
            if (at >= 0 && (insertAt < 0 || at < insertAt)) {
                insertAt = at;
            }
        }

        // Removed under both the id and the bare name.
        for (String id : ids) {
            options.resourcePacks.remove(id);
            options.resourcePacks.remove(id.startsWith("file/") ? id.substring(5) : id);
        }

        // None of them present: the block goes at the end.
        if (insertAt < 0 || insertAt > options.resourcePacks.size()) {
            insertAt = options.resourcePacks.size();
        }
        // Example: with resourcePacks [vanilla, file/B, x, file/A] and ids [file/A, file/B],
        // insertAt is 1. After removal the list is [vanilla, x], and the result is [vanilla,
        // file/A, file/B, x].
        options.resourcePacks.addAll(insertAt, ids);

        // Only the marker of the current order is kept.
        seen.removeIf(entry -> entry.startsWith("order "));
        seen.add(marker);
        LOGGER.info("[ToF Neo Packs] resource pack order applied: {} pack(s)", ids.size());
        return true;
    }

    /**
     * Applies the modes chosen in the screen: saves them, reloads the pack repository and updates the
     * selection of the packs whose mode changed, then writes options.txt and the seen set.
     */
    static void apply(Map<String, PackMode> previous, Map<String, PackMode> desired,
                      List<PackScanner.Found> snapshot) throws IOException {
        // Saved before the reload.
        PackSettings.save(desired);

        Minecraft mc = Minecraft.getInstance();
        PackRepository repository = mc.getResourcePackRepository();
        // isAvailable below checks against the reloaded repository.
        repository.reload();

        // Mutable copy of the selected ids.
        List<String> selected = new ArrayList<>(repository.getSelectedIds());
        Set<String> seen = loadSeen();
        for (PackScanner.Found pack : snapshot) {
            if (!pack.hasAssets()) {
                continue; // Only packs with assets are handled here.
            }
            PackMode from = previous.getOrDefault(pack.name(), PackSettings.DEFAULT);
            PackMode to = desired.getOrDefault(pack.name(), PackSettings.DEFAULT);
            // A pack whose mode did not change keeps its current selection, even if that selection
            // differs from the mode.
            if (from == to) {
                continue; // Unchanged mode: the selection is left alone.
            }
            String id = pack.id();
            switch (to) {
                case ON -> {
                    if (!selected.contains(id) && repository.isAvailable(id)) {
                        selected.add(id);
                    }
                    // Recorded as seen so that the next startup does not apply the default again.
                    seen.add("on " + id);
                    seen.remove("off " + id);
                }
                case OFF -> {
                    selected.remove(id);
                    seen.add("off " + id);
                    seen.remove("on " + id);
                }
                // Blocking leaves the seen entries in place.
                case BLOCKED -> selected.remove(id);
                default -> {
                }
            }
        }

        repository.setSelected(selected);
        mc.options.updateResourcePacks(repository);
        saveSeen(seen);
    }

    /** Whether {@code found} is in the list, as an id or as a name. */
    private static boolean containsId(List<String> list, PackScanner.Found found) {
        return list.contains(found.id()) || list.contains(found.name());
    }

    /** Removes the pack from the selected and incompatible lists; returns whether it was selected. */
    private static boolean removeId(Options options, PackScanner.Found pack) {
        boolean removed = options.resourcePacks.remove(pack.id());
        // The non-short-circuit |= makes both removals run, even when the id was already found.
        removed |= options.resourcePacks.remove(pack.name());
        options.incompatibleResourcePacks.remove(pack.id());
        options.incompatibleResourcePacks.remove(pack.name());
        return removed;
    }

    /** Checks the pack metadata against this game's resource pack version; no metadata counts as compatible. */
    private static boolean isCompatible(PackScanner.Found pack) {
        PackLocationInfo location = new PackLocationInfo(
                pack.id(), Component.literal(pack.name()), PackSource.DEFAULT, Optional.empty());
        int version = SharedConstants.getCurrentVersion().getPackVersion(PackType.CLIENT_RESOURCES);
        Pack.Metadata metadata = Pack.readPackMetadata(location, pack.supplier(), version);
        return metadata == null || metadata.compatibility().isCompatible();
    }

    private static Path seenFile() {
        return FMLPaths.GAMEDIR.get().resolve("local").resolve("teldadex_packs").resolve("seen.txt");
    }

    /** Entries already applied; a missing or unreadable file gives an empty set. */
    private static Set<String> loadSeen() {
        // LinkedHashSet keeps the entries in file order when they are written back.
        Set<String> seen = new LinkedHashSet<>();
        Path file = seenFile();
        if (Files.isRegularFile(file)) {
            try {
                for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                    // Blank lines and the "#" header written by saveSeen are skipped, so they
                    // never become entries.
                    if (!line.isBlank() && !line.startsWith("#")) {
                        seen.add(line.strip());
                    }
                }
            } catch (IOException e) {
                LOGGER.warn("[ToF Neo Packs] {} is unreadable", file, e);
            }
        }
        return seen;
    }

    private static void saveSeen(Set<String> seen) {
        Path file = seenFile();
        List<String> lines = new ArrayList<>();
        lines.add("# ToF Neo Packs: default modes already applied to this installation.");
        lines.add("# Deleting this file applies the modpack defaults again at next launch.");
        lines.addAll(seen);
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.warn("[ToF Neo Packs] cannot write {}", file, e);
        }
    }
}
