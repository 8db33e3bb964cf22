/* Stand-in for NeoForge's FMLPaths: the game folder and its config/ folder, set by the host at start. */
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    private Path path;

    public static void loadAbsolutePaths(Path gameDir) {
        GAMEDIR.path = gameDir.toAbsolutePath().normalize();
        CONFIGDIR.path = GAMEDIR.path.resolve("config");
    }

    public Path get() {
        return path;
    }
}
