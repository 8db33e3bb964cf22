package fr.teldadex.packs;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.server.packs.repository.FolderRepositorySource;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.world.level.validation.DirectoryValidator;
import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * Ce que teldadex_packs a trouve dans {@code resourcepacks/} et {@code datapacks/}.
 * Pur NeoForge, sans reference client.
 */
public final class PackScanner {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Dossiers scannes, dans cet ordre, relatifs a GAMEDIR. */
    public static final List<String> FOLDERS = List.of("resourcepacks", "datapacks");

    /** Validateur qui accepte tout : aucun pack n'est ecarte par les liens symboliques. */
    private static final DirectoryValidator ALLOW_ALL = new DirectoryValidator(path -> true);

    /**
     * @param name    nom du fichier ou du dossier
     * @param folder  dossier d'origine : "resourcepacks" ou "datapacks"
     * @param path    chemin du dossier ou de l'archive
     * @param supplier ouvre le contenu du pack
     */
    public record Found(String name, String folder, Path path, Pack.ResourcesSupplier supplier,
            boolean hasAssets, boolean hasData) {

        /** Identifiant du pack : "file/" suivi du nom. */
        public String id() {
            return "file/" + name;
        }
    }

    private PackScanner() {}

    public static Path folder(final String name) {
        return FMLPaths.GAMEDIR.get().resolve(name);
    }

    public static List<Found> scan() {
        // Keyed by file name, the map keeps discovery order. It also lets the first folder win
        // when the same name exists in both folders.
        final Map<String, Found> found = new LinkedHashMap<>();
        for (final String name : FOLDERS) {
            final Path folder = folder(name);
            // A missing folder is skipped without a log line, so an instance with neither folder
            // yields an empty list.
            if (!Files.isDirectory(folder)) continue;
            try {
                FolderRepositorySource.discoverPacks(folder, ALLOW_ALL, (path, supplier) -> {
                    final String entry = path.getFileName().toString();
                    if (found.containsKey(entry)) {
                        // resourcepacks/ scanne en premier : la premiere occurrence l'emporte.
                        LOGGER.warn("[Instance Pack Manager] {} exists in two folders, keeping the one in {}/",
                                entry, found.get(entry).folder());
                        return;
                    }
                    // Duplicates have already returned above, so only the copy that is kept gets
                    // its archive opened.
                    final boolean[] kinds = contents(path);
                    found.put(entry, new Found(entry, name, path, supplier, kinds[0], kinds[1]));
                });
            } catch (IOException e) {
                LOGGER.error("[Instance Pack Manager] cannot read {}", folder, e);
            }
        }
        // A fresh list: callers may change it without touching the map.
        return new ArrayList<>(found.values());
    }

    /**
     * {assets/, data/} presents. Une archive illisible est gardee : elle compte comme
     * ayant les deux.
     */
    private static boolean[] contents(final Path path) {
        // A folder pack counts a kind only when assets/ or data/ is itself a directory; a plain
        // file with that name does not count.
        if (Files.isDirectory(path)) {
            return new boolean[] { Files.isDirectory(path.resolve("assets")), Files.isDirectory(path.resolve("data")) };
        }
        boolean assets = false;
        boolean data = false;
        try (ZipFile zip = new ZipFile(path.toFile())) {
            final Enumeration<? extends ZipEntry> entries = zip.entries();
            // Stops as soon as both prefixes have been seen, so a large archive is not read to the
            // end.
            while (entries.hasMoreElements() && !(assets && data)) {
                final String name = entries.nextElement().getName();
                assets |= name.startsWith("assets/");
                data |= name.startsWith("data/");
            }
        } catch (IOException e) {
            // Counting an unreadable archive as both kinds offers it to both pack types. loadPacks
            // then drops it if its metadata cannot be read.
            LOGGER.warn("[Instance Pack Manager] unreadable archive, kept by default: {}", path.getFileName(), e);
            return new boolean[] { true, true };
        }
        return new boolean[] { assets, data };
    }
}
