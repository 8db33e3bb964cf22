/* Stand-in for Minecraft's PathPackResources and FilePackResources: a pack read from a folder or a .zip. */
package net.minecraft.server.packs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.resources.IoSupplier;

public final class PathPackResources implements PackResources {

    private final PackLocationInfo location;
    /** Open for a .zip, null for a folder. */
    private final FileSystem zip;
    private final Path root;

    public PathPackResources(PackLocationInfo location, Path path) {
        this.location = location;
        try {
            this.zip = Files.isDirectory(path) ? null : FileSystems.newFileSystem(path);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot open pack " + path, e);
        }
        this.root = zip == null ? path : zip.getPath("/");
    }

    private static IoSupplier<InputStream> file(Path file) {
        return Files.isRegularFile(file) ? () -> Files.newInputStream(file) : null;
    }

    @Override
    public IoSupplier<InputStream> getRootResource(String... segments) {
        return file(root.resolve(String.join("/", segments)));
    }

    @Override
    public IoSupplier<InputStream> getResource(PackType type, ResourceLocation id) {
        return file(root.resolve(type.getDirectory()).resolve(id.namespace()).resolve(id.path()));
    }

    @Override
    public void listResources(PackType type, String namespace, String path, ResourceOutput out) {
        Path base = root.resolve(type.getDirectory()).resolve(namespace);
        if (!Files.isDirectory(base.resolve(path))) {
            return;
        }
        try (Stream<Path> files = Files.walk(base.resolve(path))) {
            files.filter(Files::isRegularFile).forEach(file -> out.accept(
                    ResourceLocation.fromNamespaceAndPath(namespace, base.relativize(file).toString()), file(file)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Set<String> getNamespaces(PackType type) {
        Path folder = root.resolve(type.getDirectory());
        if (!Files.isDirectory(folder)) {
            return Set.of();
        }
        try (Stream<Path> namespaces = Files.list(folder)) {
            // Any folder name is taken as a namespace; Minecraft skips, with a warning, folders
            // whose names are not valid namespaces.
            return namespaces.filter(Files::isDirectory)
                    .map(namespace -> namespace.getFileName().toString().replace("/", "")).collect(Collectors.toSet());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public <T> T getMetadataSection(MetadataSectionSerializer<T> serializer) throws IOException {
        IoSupplier<InputStream> mcmeta = getRootResource("pack.mcmeta");
        if (mcmeta == null) {
            return null;
        }
        try (Reader reader = new InputStreamReader(mcmeta.get(), StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            String name = serializer.getMetadataSectionName();
            return json.has(name) ? serializer.fromJson(json.getAsJsonObject(name)) : null;
        } catch (RuntimeException e) {
            throw new IOException("unreadable pack.mcmeta in " + location.id(), e);
        }
    }

    @Override
    public PackLocationInfo location() {
        return location;
    }

    @Override
    public void close() {
        try {
            if (zip != null) {
                zip.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
