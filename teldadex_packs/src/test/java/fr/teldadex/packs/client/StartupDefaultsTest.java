/*
 * Checks what the first resource pack scan of a client start does to the pack selection and to
 * seen.txt for packs in every config state. The selection changes in memory during startClient(),
 * but options.txt and seen.txt are only written on the next client tick.
 */
package fr.teldadex.packs.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.teldadex.packs.TestGame;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The first resource pack scan of the game applies the defaults; this class has a JVM of its own. */
class StartupDefaultsTest {

    private static final String SEEN = "local/teldadex_packs/seen.txt";

    @TempDir
    Path dir;

    @Test
    void defaultsAreAppliedOnceAndWrittenOnTheNextTick() throws IOException {
        TestGame game = new TestGame(dir, Dist.CLIENT);
        for (String name : new String[] {"Forced", "OnNew", "OnSeen", "OffNew", "OffSeen", "Blocked"}) {
            game.pack("resourcepacks", name, 34, "assets");
        }
        // Old uses pack format 15, and the test expects it to be selected yet listed in
        // incompatibleResourcePacks.
        game.pack("resourcepacks", "Old", 15, "assets");
        game.write("config/teldadex_packs.json", """
                {"packs": {"OnNew": {"enabled": true, "locked": false}, "OnSeen": {"enabled": true, "locked": false},
                  "Old": {"enabled": true, "locked": false}, "OffNew": {"enabled": false, "locked": false},
                  "OffSeen": {"enabled": false, "locked": false}, "Blocked": {"enabled": false, "locked": true}}}
                """);
        game.write("options.txt", """
                resourcePacks:["OffNew","file/OffSeen","Blocked"]
                incompatibleResourcePacks:["file/Blocked"]
                """);
        // OnSeen and OffSeen are recorded as already handled, so their defaults must not be
        // applied again.
        game.write(SEEN, "on file/OnSeen\noff file/OffSeen\n");

        Minecraft minecraft = game.startClient();

        // OffNew, named bare, is dropped as an unseen off pack, and OffSeen stays because it was
        // seen. Blocked goes, OnNew is added while the already-seen OnSeen is not, and Forced is
        // absent from the stored list.
        assertEquals(List.of("file/OffSeen", "file/Old", "file/OnNew"), minecraft.options.resourcePacks);
        assertEquals(List.of("file/Old"), minecraft.options.incompatibleResourcePacks);
        assertEquals("on file/OnSeen\noff file/OffSeen\n", game.read(SEEN));

        game.tick();

        assertEquals(List.of("resourcePacks:[\"file/OffSeen\",\"file/Old\",\"file/OnNew\"]",
                "incompatibleResourcePacks:[\"file/Old\"]"), game.read("options.txt").lines().toList());
        // Compared as a set with lines starting with # removed, so line order and comment lines
        // are free. Only the three newly handled packs are added, with no line for Forced or
        // Blocked.
        assertEquals(Set.of("on file/OnSeen", "off file/OffSeen", "on file/Old", "off file/OffNew", "on file/OnNew"),
                Set.copyOf(game.read(SEEN).lines().filter(line -> !line.startsWith("#")).toList()));
    }
}
