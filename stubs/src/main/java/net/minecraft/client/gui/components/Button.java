/* Stand-in for Minecraft's Button: drawn as its label in brackets, pressed by a click. */
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {

    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        onPress.onPress(this);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        String label = "[" + message.getString() + "]";
        // The label is centred with the fixed-width stub font and never cut; Minecraft scrolls a
        // label wider than its button.
        graphics.drawString(font, label, x + (width - font.width(label)) / 2, y + (height - 8) / 2, 0xFFFFFF);
    }

    public interface OnPress {

        void onPress(Button button);
    }

    public static final class Builder {

        private final Component message;
        private final OnPress onPress;
        private int width = 150;
        private int height = 20;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder size(int width, int height) {
            this.height = height;
            return width(width);
        }

        public Button build() {
            return new Button(0, 0, width, height, message, onPress);
        }
    }
}
