/* Stand-in for Minecraft's FolderRepositorySource: the packs of one folder. */
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.world.level.validation.DirectoryValidator;

public final class FolderRepositorySource {

    private FolderRepositorySource() {}

    /** Each sub-folder and each .zip of the folder is a pack; a link is followed only where the validator allows. */
    public static void discoverPacks(Path folder, DirectoryValidator validator, BiConsumer<Path, Pack.ResourcesSupplier> output)
            throws IOException {
        List<Path> entries;
        try (Stream<Path> list = Files.list(folder)) {
            entries = list.sorted().toList();
        }
        for (Path path : entries) {
            if (Files.isSymbolicLink(path) && !validator.isAllowed(path.toRealPath())) {
                continue;
            }
            if (Files.isDirectory(path) || path.getFileName().toString().endsWith(".zip")) {
                // A .zip also gets PathPackResources here, while Minecraft opens a zip as a zip
                // file.
                output.accept(path, new PathResourcesSupplier(path));
            }
        }
    }

    private record PathResourcesSupplier(Path path) implements Pack.ResourcesSupplier {

        @Override
        public PackResources openPrimary(PackLocationInfo location) {
            return new PathPackResources(location, path);
        }

        @Override
        public PackResources openFull(PackLocationInfo location, Pack.Metadata metadata) {
            // The metadata is ignored here, whereas Minecraft adds the overlays it names.
            return openPrimary(location);
        }
    }
}
