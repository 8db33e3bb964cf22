/* Stand-in for Minecraft's NarratableEntry: something the narrator could read (there is no narrator here). */
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
