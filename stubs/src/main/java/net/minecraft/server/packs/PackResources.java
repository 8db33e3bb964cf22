/* Stand-in for Minecraft's PackResources: the files of an opened pack. */
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.resources.IoSupplier;

public interface PackResources extends AutoCloseable {

    /** A file at the pack's root (pack.mcmeta, pack.png), or null. */
    IoSupplier<InputStream> getRootResource(String... segments);

    IoSupplier<InputStream> getResource(PackType type, ResourceLocation id);

    void listResources(PackType type, String namespace, String path, ResourceOutput out);

    Set<String> getNamespaces(PackType type);

    /** A section of pack.mcmeta, or null when the pack has none. */
    <T> T getMetadataSection(MetadataSectionSerializer<T> serializer) throws IOException;

    PackLocationInfo location();

    @Override
    void close();

    interface ResourceOutput extends BiConsumer<ResourceLocation, IoSupplier<InputStream>> {
    }
}
