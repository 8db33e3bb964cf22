/*
 * Sets up a throwaway game folder and constructs the mod on a private event bus, then lets tests
 * write pack folders, zips and text files into it and ask the mod for its pack finders. sources()
 * posts AddPackFindersEvent on that bus to collect the finders, and repository() and startClient()
 * each build a new PackRepository from them. tick() instead posts on the global NeoForge bus.
 */
package fr.teldadex.packs;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.repository.RepositorySource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;

/** A game folder in a temporary directory, with the mod constructed on it as NeoForge would. */
public final class TestGame {

    public final Path dir;
    public final EventBus bus = new EventBus();
    public final ModContainer container = new ModContainer(TeldaDexPacks.MOD_ID);

    public TestGame(Path dir, Dist dist) {
        this.dir = dir;
        // Runs before the mod constructor, so any path the constructor resolves through FMLPaths
        // already points inside dir.
        FMLPaths.loadAbsolutePaths(dir);
        new TeldaDexPacks(bus, container, dist);
    }

    private static String mcmeta(String name, int format) {
        // For example mcmeta("On", 34) gives {"pack":{"pack_format":34,"description":"On"}}, with
        // the name inserted as is.
        return "{\"pack\":{\"pack_format\":" + format + ",\"description\":\"" + name + "\"}}";
    }

    /** A pack folder holding the given root folders, and a pack.mcmeta of that format. */
    public void pack(String folder, String name, int format, String... roots) throws IOException {
        Path pack = dir.resolve(folder).resolve(name);
        for (String root : roots) {
            // Each root only gets an empty minecraft namespace folder, e.g. root "assets" under
            // resourcepacks/On gives resourcepacks/On/assets/minecraft.
            Files.createDirectories(pack.resolve(root).resolve("minecraft"));
        }
        write(folder + "/" + name + "/pack.mcmeta", mcmeta(name, format));
    }

    /** The same, as a .zip. */
    public void zip(String folder, String name, int format, String... roots) throws IOException {
        Files.createDirectories(dir.resolve(folder));
        // The name is used as the file name unchanged, so callers add the .zip extension
        // themselves. Closing the stream closes the last entry and finishes the archive.
        try (OutputStream file = Files.newOutputStream(dir.resolve(folder).resolve(name));
             ZipOutputStream zip = new ZipOutputStream(file)) {
            zip.putNextEntry(new ZipEntry("pack.mcmeta"));
            zip.write(mcmeta(name, format).getBytes(StandardCharsets.UTF_8));
            for (String root : roots) {
                // Each root gets one empty entry, root/minecraft/file.txt. putNextEntry closes the
                // entry before it.
                zip.putNextEntry(new ZipEntry(root + "/minecraft/file.txt"));
            }
        }
    }

    public void write(String file, String text) throws IOException {
        // Creates any missing parent folders, so a path such as config/teldadex_packs.json works
        // on an empty dir. An existing file is overwritten.
        Files.createDirectories(dir.resolve(file).getParent());
        Files.writeString(dir.resolve(file), text);
    }

    public String read(String file) throws IOException {
        return Files.readString(dir.resolve(file));
    }

    /** The pack finders that the mod adds for that type. */
    public List<RepositorySource> sources(PackType type) {
        List<RepositorySource> sources = new ArrayList<>();
        // The event is given sources::add as its consumer, so every finder the mod registers for
        // this type lands in a list built fresh on each call.
        bus.post(new AddPackFindersEvent(type, sources::add));
        return sources;
    }

    public PackRepository repository(PackType type) {
        PackRepository repository = new PackRepository(sources(type).toArray(RepositorySource[]::new));
        // Scans the finders once, so getAvailablePacks() reflects the folders as they are at this
        // call.
        repository.reload();
        return repository;
    }

    /** The client start: options read, resource packs loaded and selected. */
    public Minecraft startClient() {
        // Unlike repository(), this hands the repository over without a reload, leaving its first
        // scan to the client start.
        return new Minecraft(new PackRepository(sources(PackType.CLIENT_RESOURCES).toArray(RepositorySource[]::new)));
    }

    public void tick() {
        // Goes to the global NeoForge.EVENT_BUS, not bus, so it reaches whatever the mod
        // registered there for client ticks.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
