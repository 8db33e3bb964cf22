/* Stand-in for Minecraft's Util: the platform has no file browser here, so opening a folder logs it. */
package net.minecraft;

import com.mojang.logging.LogUtils;

import java.nio.file.Path;

import org.slf4j.Logger;

public final class Util {

    private static final Logger LOGGER = LogUtils.getLogger();

    private Util() {}

    public static OS getPlatform() {
        return OS.HOST;
    }

    public enum OS {
        HOST;

        public void openPath(Path path) {
            LOGGER.info("Opening {} (no file browser here)", path);
        }
    }
}
