/* Stand-in for Minecraft's Pack: a pack known to a repository, with its pack.mcmeta read. */
package net.minecraft.server.packs.repository;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import net.minecraft.SharedConstants;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;

import org.slf4j.Logger;

public class Pack {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** The "pack" section of pack.mcmeta. */
    private static final MetadataSectionSerializer<JsonObject> PACK_SECTION = new MetadataSectionSerializer<>() {
        @Override
        public String getMetadataSectionName() {
            return "pack";
        }

        @Override
        public JsonObject fromJson(JsonObject json) {
            return json;
        }
    };

    private final PackLocationInfo location;
    private final ResourcesSupplier resources;
    private final Metadata metadata;
    private final PackSelectionConfig selectionConfig;
    private boolean hidden;

    public Pack(PackLocationInfo location, ResourcesSupplier resources, Metadata metadata, PackSelectionConfig selectionConfig) {
        this.location = location;
        this.resources = resources;
        this.metadata = metadata;
        this.selectionConfig = selectionConfig;
    }

    /** Reads pack.mcmeta; missing or unreadable gives null. */
    public static Metadata readPackMetadata(PackLocationInfo location, ResourcesSupplier resources, int currentVersion) {
        try (PackResources pack = resources.openPrimary(location)) {
            JsonObject section = pack.getMetadataSection(PACK_SECTION);
            if (section == null) {
                LOGGER.warn("Missing metadata in pack {}", location.id());
                return null;
            }
            JsonElement description = section.get("description");
            // Only pack_format is read, as one number, and a JSON description becomes literal
            // text, whereas Minecraft also honours supported_formats ranges and parses the
            // description as a text component.
            return new Metadata(
                    description == null ? Component.empty() : Component.literal(description.isJsonPrimitive() ? description.getAsString() : description.toString()),
                    PackCompatibility.forVersion(section.get("pack_format").getAsInt(), currentVersion));
        } catch (Exception e) {
            LOGGER.warn("Failed to read the metadata of pack {}", location.id(), e);
            return null;
        }
    }

    public static Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType type, PackSelectionConfig selectionConfig) {
        Metadata metadata = readPackMetadata(location, resources, SharedConstants.getCurrentVersion().getPackVersion(type));
        return metadata == null ? null : new Pack(location, resources, metadata, selectionConfig);
    }

    /** Hidden from the pack selection screen. */
    public Pack hidden() {
        hidden = true;
        return this;
    }

    public boolean isHidden() {
        return hidden;
    }

    public String getId() {
        return location.id();
    }

    public boolean isRequired() {
        return selectionConfig.required();
    }

    public PackSource getPackSource() {
        return location.source();
    }

    public PackCompatibility getCompatibility() {
        return metadata.compatibility();
    }

    public PackResources open() {
        return resources.openFull(location, metadata);
    }

    public enum Position {
        TOP, BOTTOM
    }

    public interface ResourcesSupplier {

        PackResources openPrimary(PackLocationInfo location);

        PackResources openFull(PackLocationInfo location, Metadata metadata);
    }

    /**
     * Unlike Minecraft's, this Metadata holds no requested features or overlays.
     */
    public record Metadata(Component description, PackCompatibility compatibility) {
    }
}
