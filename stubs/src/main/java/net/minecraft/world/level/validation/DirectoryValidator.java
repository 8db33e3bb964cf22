/* Stand-in for Minecraft's DirectoryValidator: which link targets a pack folder may follow. */
package net.minecraft.world.level.validation;

import java.nio.file.Path;
import java.nio.file.PathMatcher;

public class DirectoryValidator {

    private final PathMatcher allowedTargets;

    public DirectoryValidator(PathMatcher allowedTargets) {
        this.allowedTargets = allowedTargets;
    }

    public boolean isAllowed(Path target) {
        return allowedTargets.matches(target);
    }
}
