package fr.teldadex.packs.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.teldadex.packs.TestGame;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The order of the config file, at the first resource pack scan of the game; this class has a JVM of its own. */
class OrderTest {

    /**
     * Must list the same names, in the same order, as the "order" array written to the config
     * below.
     */
    static final List<String> ORDER = List.of("C", "B", "A", "D");
    /**
     * This line is expected in seen.txt. It is derived from the joined order, so any edit to ORDER
     * changes it.
     */
    static final String MARKER = "order " + Integer.toHexString(String.join("\n", ORDER).hashCode());

    @TempDir
    Path dir;

    /**
     * X, Y and C forced, A on, B off, D blocked; options.txt lists X, A (by its bare name), Y then C.
     * The player's defaults are already applied; seen.txt also holds the given lines.
     */
    static Minecraft start(Path dir, String seen) throws IOException {
        TestGame game = new TestGame(dir, Dist.CLIENT);
        for (String name : new String[] {"A", "B", "C", "D", "X", "Y"}) {
            game.pack("resourcepacks", name, 34, "assets");
        }
        game.write("config/teldadex_packs.json", """
                {"packs": {"A": {"enabled": true, "locked": false}, "B": {"enabled": false, "locked": false},
                  "D": {"enabled": false, "locked": true}},
                 "order": ["C", "B", "A", "D"]}
                """);
        game.write("options.txt", "resourcePacks:[\"file/X\",\"A\",\"file/Y\",\"file/C\"]\n");
        game.write("local/teldadex_packs/seen.txt", "on file/A\noff file/B\n" + seen);
        Minecraft minecraft = game.startClient();
        // The tick writes seen.txt, which the test reads next.
        game.tick();
        return minecraft;
    }

    @Test
    void theSelectedPacksOfTheOrderMoveIntoOneBlockWhereTheFirstOfThemStood() throws IOException {
        Minecraft minecraft = start(dir, "");

        // Only C and A are both selected and in the order. A stood first, at index 1, so C then A
        // take that slot in order-array order, and Y moves after them.
        assertEquals(List.of("file/X", "file/C", "file/A", "file/Y"), minecraft.options.resourcePacks);
        List<String> seen = Files.readAllLines(dir.resolve("local/teldadex_packs/seen.txt"));
        // Every pack of the order gets an "ordered" line, including the off B and the blocked D.
        assertTrue(seen.containsAll(List.of(MARKER, "ordered file/A", "ordered file/B", "ordered file/C", "ordered file/D")));
    }
}
