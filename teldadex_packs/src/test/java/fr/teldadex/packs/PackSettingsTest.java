/*
 * Checks that PackSettings saves and reloads each pack's mode and the pack order in a JSON file
 * under the game folder. It also checks how missing fields, blank or repeated order entries and a
 * file that cannot be parsed are read.
 */
package fr.teldadex.packs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PackSettingsTest {

    @TempDir
    Path dir;

    /**
     * PackSettings.path() depends on the game folder, so each test points FMLPaths at its own
     * fresh temporary folder.
     */
    @BeforeEach
    void gameFolder() {
        FMLPaths.loadAbsolutePaths(dir);
    }

    private void write(String json) throws IOException {
        Files.createDirectories(PackSettings.path().getParent());
        Files.writeString(PackSettings.path(), json);
    }

    @Test
    void modesAndOrderReadBackAsSavedAndAMissingPackIsForced() throws IOException {
        Map<String, PackMode> modes = Map.of("A", PackMode.ON, "B", PackMode.OFF, "C", PackMode.BLOCKED, "D", PackMode.FORCED);
        PackSettings.save(modes, List.of("C", "A"));

        PackSettings settings = PackSettings.load();
        assertEquals(modes, settings.copy());
        assertEquals(List.of("C", "A"), settings.order());
        assertEquals(PackMode.FORCED, settings.mode("Unknown"));
    }

    @Test
    void aMissingEnabledOrLockedReadsAsTrue() throws IOException {
        // Missing flags read as true: enabled and unlocked gives ON, disabled and locked gives
        // BLOCKED, and both true gives FORCED, which is what an empty entry reads as.
        write("""
                {"packs": {"NoEnabled": {"locked": false}, "NoLocked": {"enabled": false}, "Empty": {}},
                 "order": [" A ", "", "A", "B"]}
                """);
        PackSettings settings = PackSettings.load();

        assertEquals(PackMode.ON, settings.mode("NoEnabled"));
        assertEquals(PackMode.BLOCKED, settings.mode("NoLocked"));
        assertEquals(PackMode.FORCED, settings.mode("Empty"));
        // Order entries are trimmed, and blank entries and repeats are dropped, so " A ", "", "A",
        // "B" becomes A, B.
        assertEquals(List.of("A", "B"), settings.order());
    }

    @Test
    void anUnreadableFileLeavesEveryPackForced() throws IOException {
        write("{\"packs\": {\"A\": {\"enabled\": false, \"locked\": false}}, \"order\": [\"A\"], oops");
        PackSettings settings = PackSettings.load();

        assertEquals(PackMode.FORCED, settings.mode("A"));
        assertEquals(List.of(), settings.order());
    }

    @Test
    void savingTheModesKeepsTheSavedOrder() throws IOException {
        PackSettings.save(Map.of("A", PackMode.ON), List.of("B", "A"));
        // A save without an order keeps the order already on disk.
        PackSettings.save(Map.of("A", PackMode.OFF));

        PackSettings settings = PackSettings.load();
        assertEquals(PackMode.OFF, settings.mode("A"));
        assertEquals(List.of("B", "A"), settings.order());
    }
}
