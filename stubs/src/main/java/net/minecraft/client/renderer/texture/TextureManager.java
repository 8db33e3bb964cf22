/* Stand-in for Minecraft's TextureManager: the textures registered under their names. */
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {

    private final Map<ResourceLocation, DynamicTexture> textures = new HashMap<>();

    public void register(ResourceLocation id, DynamicTexture texture) {
        textures.put(id, texture);
    }

    /**
     * Forgets the texture without closing it; Minecraft's release also closes it.
     */
    public void release(ResourceLocation id) {
        textures.remove(id);
    }
}
