/* Stand-in for Minecraft's SharedConstants: the game version 1.21.1 and its pack formats. */
package net.minecraft;

import net.minecraft.server.packs.PackType;

public final class SharedConstants {

    private static final Version CURRENT = new Version("1.21.1", 34, 48);

    private SharedConstants() {}

    public static Version getCurrentVersion() {
        return CURRENT;
    }

    public record Version(String name, int resourcePackVersion, int dataPackVersion) {

        public int getPackVersion(PackType type) {
            return type == PackType.CLIENT_RESOURCES ? resourcePackVersion : dataPackVersion;
        }
    }
}
