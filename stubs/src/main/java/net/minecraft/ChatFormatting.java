/* Stand-in for Minecraft's ChatFormatting: the colours that the mod names (not drawn here). */
package net.minecraft;

public enum ChatFormatting {
    AQUA, DARK_GRAY, GRAY, GREEN, RED
}
