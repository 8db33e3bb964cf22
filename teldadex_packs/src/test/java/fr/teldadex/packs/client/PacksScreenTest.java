/*
 * Drives the mod's config screen through clicks at fixed coordinates and checks the mode labels,
 * the config file and the options file. open() builds a client game with three packs, the config
 * and an options list selecting only Shaders. It then opens the screen from the container's
 * IConfigScreenFactory with a null parent. The helpers find a row by the y of its drawn name, then
 * click the toggle and lock columns at x 340 and 415 on that row.
 */
package fr.teldadex.packs.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.teldadex.packs.PackMode;
import fr.teldadex.packs.PackSettings;
import fr.teldadex.packs.TestGame;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Mods > ToF Neo Packs > Config, opened from the mod's container in a 480x400 window. */
class PacksScreenTest {

    /**
     * Shaders starts on and Music off. Base is left out, and the Done test expects one toggle to
     * make it Blocked, so an unlisted pack starts Forced.
     */
    private static final String CONFIG = """
            {"packs": {"Shaders": {"enabled": true, "locked": false}, "Music": {"enabled": false, "locked": false}}}
            """;

    @TempDir
    Path dir;

    private TestGame game;
    private Minecraft minecraft;
    private Screen screen;

    @BeforeEach
    void open() throws IOException {
        game = new TestGame(dir, Dist.CLIENT);
        for (String name : new String[] {"Base", "Music", "Shaders"}) {
            game.pack("resourcepacks", name, 34, "assets");
        }
        game.write("config/teldadex_packs.json", CONFIG);
        game.write("options.txt", "resourcePacks:[\"file/Shaders\"]\n");
        minecraft = game.startClient();
        // With a null parent, both tests expect Cancel and Done to leave minecraft.screen null.
        screen = game.container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(game.container, null);
        minecraft.setScreen(screen);
    }

    private List<GuiGraphics.Drawn> render() {
        GuiGraphics graphics = new GuiGraphics();
        // The mouse sits at (-1, -1), off every widget, so nothing drawn is in a hovered state.
        screen.render(graphics, -1, -1, 0.0F);
        return graphics.drawn();
    }

    /** The top of the pack's row: its name is drawn one pixel below. */
    private int rowTop(String pack) {
        // Takes the first drawn item whose text is exactly the pack name, so that name must not
        // also appear earlier as another label.
        return render().stream().filter(drawn -> drawn.what().equals(pack)).findFirst().orElseThrow().y() - 1;
    }

    /** The mode shown under the pack's name. */
    private String mode(String pack) {
        int top = rowTop(pack);
        // The label is 12 pixels below the row top, and x < 300 excludes anything drawn in the
        // toggle and lock columns at that height.
        return render().stream().filter(drawn -> drawn.y() == top + 12 && drawn.x() < 300).findFirst().orElseThrow().what();
    }

    private void toggle(String pack) {
        screen.mouseClicked(340, rowTop(pack) + 10, 0);
    }

    private void lock(String pack) {
        screen.mouseClicked(415, rowTop(pack) + 10, 0);
    }

    private void press(String button) {
        GuiGraphics.Drawn drawn = render().stream().filter(d -> d.what().equals("[" + button + "]")).findFirst().orElseThrow();
        // Buttons are found by their bracketed label, e.g. "[Done]", and clicked one pixel inside
        // its top-left corner.
        screen.mouseClicked(drawn.x() + 1, drawn.y() + 1, 0);
    }

    @Test
    void theToggleAndTheLockChangeTheModeAndCancelLeavesTheFileAsItWas() throws IOException {
        assertEquals("Off by default", mode("Music"));
        toggle("Music");
        // Toggle flips on/off and lock flips locked: off, then on, then Forced (on and locked),
        // then Blocked (off and locked).
        assertEquals("On by default", mode("Music"));
        lock("Music");
        assertEquals("Forced", mode("Music"));
        toggle("Music");
        assertEquals("Blocked", mode("Music"));

        press("Cancel");

        assertNull(minecraft.screen);
        // The file must come back exactly as written, trailing newline of CONFIG included.
        assertEquals(CONFIG, game.read("config/teldadex_packs.json"));
    }

    @Test
    void doneSavesTheModesAndUpdatesTheSelection() throws IOException {
        toggle("Music");
        toggle("Shaders");
        // Base, absent from the config, goes from Forced to Blocked with this single toggle.
        toggle("Base");

        press("Done");

        assertNull(minecraft.screen);
        assertEquals(Map.of("Base", PackMode.BLOCKED, "Music", PackMode.ON, "Shaders", PackMode.OFF),
                PackSettings.load().copy());
        String options = game.read("options.txt");
        // Done also rewrites options.txt: Music is now selected, while Shaders (off) and Base
        // (blocked) are dropped.
        assertTrue(options.contains("\"file/Music\""));
        assertFalse(options.contains("\"file/Shaders\""));
        assertFalse(options.contains("\"file/Base\""));
    }
}
