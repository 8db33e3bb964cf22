/*
 * Every lookup answers as if the pack held no files: resource and metadata lookups return null,
 * the namespace set is empty and listing emits nothing, while location() still reports the info
 * given at construction so the pack keeps its identity.
 */
package fr.teldadex.packs;

import java.io.InputStream;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.resources.IoSupplier;

/**
 * Contenu vide pour un pack marque BLOQUE : le pack reste connu du jeu mais ne livre
 * aucune ressource. Aucun fichier physique touche.
 */
final class EmptyPackResources implements PackResources {
    /**
     * Kept only so location() can return it; it is stored as given, without a null check.
     */
    private final PackLocationInfo location;

    EmptyPackResources(PackLocationInfo location) {
        this.location = location;
    }

    @Override
    public IoSupplier<InputStream> getRootResource(final String... segments) {
        // Null tells the caller the requested root file does not exist in this pack.
        return null;
    }

    @Override
    public IoSupplier<InputStream> getResource(final PackType type, final ResourceLocation id) {
        return null;
    }

    @Override
    public void listResources(final PackType type, final String namespace, final String path,
            final PackResources.ResourceOutput out) {}

    @Override
    public Set<String> getNamespaces(final PackType type) {
        return Set.of();
    }

    /**
     * Null reports the section as absent, so no metadata is ever read from this pack.
     */
    @Override
    public <T> T getMetadataSection(final MetadataSectionSerializer<T> serializer) {
        return null;
    }

    @Override
    public PackLocationInfo location() {
        return location;
    }

    /**
     * Nothing is opened here, so there is nothing to release.
     */
    @Override
    public void close() {}
}
