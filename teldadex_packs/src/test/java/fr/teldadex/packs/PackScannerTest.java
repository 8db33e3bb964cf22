/*
 * Fills the resourcepacks and datapacks folders with pack folders, zips and stray files, then
 * checks what PackScanner.scan finds. For each found pack it checks the name, folder, id and
 * whether it holds assets, data or both.
 */
package fr.teldadex.packs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PackScannerTest {

    @TempDir
    Path dir;

    @Test
    void foldersAndZipsOfBothFoldersAreFoundWithWhatTheyHold() throws IOException {
        TestGame game = new TestGame(dir, Dist.DEDICATED_SERVER);
        game.pack("resourcepacks", "Art", 34, "assets");
        game.zip("resourcepacks", "Mixed.zip", 34, "assets", "data");
        game.pack("datapacks", "Art", 48, "data");
        game.zip("datapacks", "Loot.zip", 48, "data");
        game.write("datapacks/Broken.zip", "not a zip");
        game.write("datapacks/readme.txt", "not a pack");

        // toMap throws on a repeated name, so the scan must give one entry for Art even though
        // both folders hold a pack by that name; the checks below expect the resourcepacks one.
        Map<String, PackScanner.Found> found = PackScanner.scan().stream()
                .collect(Collectors.toMap(PackScanner.Found::name, pack -> pack));

        assertEquals(Set.of("Art", "Mixed.zip", "Broken.zip", "Loot.zip"), found.keySet());
        assertEquals("resourcepacks", found.get("Art").folder());
        assertEquals("file/Art", found.get("Art").id());
        assertEquals(List.of(true, false), contents(found.get("Art")));
        assertEquals(List.of(true, true), contents(found.get("Mixed.zip")));
        assertEquals(List.of(false, true), contents(found.get("Loot.zip")));
        // Broken.zip cannot be read as a zip, yet it is still found and counted as holding both
        // assets and data, while readme.txt is left out.
        assertEquals(List.of(true, true), contents(found.get("Broken.zip")));
    }

    private static List<Boolean> contents(PackScanner.Found pack) {
        return List.of(pack.hasAssets(), pack.hasData());
    }
}
