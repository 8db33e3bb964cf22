/*
 * Stand-in for Minecraft's client: its options, its resource pack repository, its textures and the screen
 * shown in a window of fixed size. Created by the host at start.
 */
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.repository.PackRepository;
import net.neoforged.fml.loading.FMLPaths;

public class Minecraft {

    public static final int WIDTH = 480;
    public static final int HEIGHT = 400;

    private static Minecraft instance;

    public final Options options;
    public final Font font = new Font();
    public Screen screen;
    private final PackRepository resourcePackRepository;
    private final TextureManager textureManager = new TextureManager();

    /** Reads options.txt, loads the resource packs and selects those that options.txt lists. */
    public Minecraft(PackRepository resourcePackRepository) {
        instance = this;
        this.options = new Options(FMLPaths.GAMEDIR.get().resolve("options.txt"));
        this.resourcePackRepository = resourcePackRepository;
        resourcePackRepository.reload();
        List<String> ids = new ArrayList<>();
        for (String name : options.resourcePacks) {
            ids.add(resourcePackRepository.isAvailable(name) || name.startsWith("file/") ? name : "file/" + name);
        }
        resourcePackRepository.setSelected(ids);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public PackRepository getResourcePackRepository() {
        return resourcePackRepository;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public void setScreen(Screen next) {
        if (screen != null) {
            screen.removed();
        }
        screen = next;
        if (next != null) {
            next.init(this, WIDTH, HEIGHT);
        }
    }
}
