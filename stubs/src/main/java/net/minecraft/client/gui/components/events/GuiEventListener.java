/* Stand-in for Minecraft's GuiEventListener: something on a screen that can take a click. */
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {

    /** Returns whether the click was taken. */
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }
}
