/*
 * Stand-in for Minecraft's GuiGraphics: nothing is rendered; each text and image drawn is recorded with its
 * position, so that the host can print the screen as text lines.
 */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {

    public record Drawn(int x, int y, String what) {
    }

    private final List<Drawn> drawn = new ArrayList<>();

    public List<Drawn> drawn() {
        return drawn;
    }

    public void drawString(Font font, String text, int x, int y, int color) {
        if (!text.isEmpty()) {
            drawn.add(new Drawn(x, y, text));
        }
    }

    public void drawString(Font font, FormattedCharSequence text, int x, int y, int color) {
        drawString(font, text.text(), x, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        String string = text.getString();
        drawString(font, string, x - font.width(string) / 2, y, color);
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        drawn.add(new Drawn(x, y, "<image " + texture + " " + width + "x" + height + ">"));
    }

    public void renderTooltip(Font font, List<FormattedCharSequence> lines, int x, int y) {
        for (int i = 0; i < lines.size(); i++) {
            // Lines sit at x+12, y-12 even past the window's edge, and no box is drawn; Minecraft
            // shifts a tooltip to keep it on screen.
            drawString(font, "tooltip| " + lines.get(i).text(), x + 12, y - 12 + i * font.lineHeight, 0xFFFFFF);
        }
    }
}
