/* Stand-in for Minecraft's LockIconButton: a 20x20 button drawn as a locked or unlocked padlock. */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class LockIconButton extends Button {

    private boolean locked;

    public LockIconButton(int x, int y, OnPress onPress) {
        super(x, y, 20, 20, Component.empty(), onPress);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Ignores hover and inactive states, for which Minecraft uses highlighted or disabled
        // padlocks.
        graphics.blit(ResourceLocation.withDefaultNamespace(locked ? "widget/locked_button" : "widget/unlocked_button"),
                x, y, 0.0F, 0.0F, width, height, width, height);
    }
}
