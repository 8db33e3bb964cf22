/* Stand-in for Minecraft's PackCompatibility: a pack's format against the game's. */
package net.minecraft.server.packs.repository;

public enum PackCompatibility {
    TOO_OLD, TOO_NEW, COMPATIBLE;

    public static PackCompatibility forVersion(int packFormat, int currentVersion) {
        return packFormat < currentVersion ? TOO_OLD : packFormat > currentVersion ? TOO_NEW : COMPATIBLE;
    }

    public boolean isCompatible() {
        return this == COMPATIBLE;
    }
}
