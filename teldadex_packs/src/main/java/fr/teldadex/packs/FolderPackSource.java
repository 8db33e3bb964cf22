/*
 * Discovers packs in one folder and passes each to the consumer as a required, top-positioned
 * pack, but only if it has a root folder matching the pack type. loadPacks drives vanilla
 * discovery, checks each candidate with contains, builds the Pack from its metadata, and logs
 * totals. Folder packs are checked for a subdirectory; other paths are opened as zip archives and
 * scanned for an entry prefix.
 */
package fr.teldadex.packs;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.FolderRepositorySource;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.repository.RepositorySource;
import net.minecraft.world.level.validation.DirectoryValidator;

import org.slf4j.Logger;

/**
 * Fournisseur de paquets pour un dossier. Seuls les packs ayant un dossier racine de
 * notre type (assets/ pour les ressources, data/ pour les datapacks) sont proposes.
 */
public final class FolderPackSource implements RepositorySource {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Accepts every path, so discovery itself filters nothing; the root-folder check does the
     * filtering.
     */
    private static final DirectoryValidator ALLOW_ALL = new DirectoryValidator(path -> true);
    // Paquets obligatoires, donc non desactivables, places en haut.
    private static final PackSelectionConfig FORCED = new PackSelectionConfig(true, Pack.Position.TOP, false);

    private final Path folder;
    private final PackType packType;
    private final PackSource packSource;

    public FolderPackSource(Path folder, PackType packType, PackSource packSource) {
        this.folder = folder;
        this.packType = packType;
        this.packSource = packSource;
    }

    @Override
    public void loadPacks(Consumer<Pack> consumer) {
        // A missing folder or a plain file yields no packs and no summary log.
        if (!Files.isDirectory(folder)) {
            return;
        }
        // Any type other than SERVER_DATA, such as client resources, requires assets.
        String requiredFolder = packType == PackType.SERVER_DATA ? "data" : "assets";
        // One-element arrays let the lambda increment counters, since captured locals must be
        // effectively final.
        int[] loaded = new int[1];
        int[] skipped = new int[1];
        try {
            FolderRepositorySource.discoverPacks(folder, ALLOW_ALL, (path, entry) -> {
                String id = path.getFileName().toString();
                if (!contains(path, requiredFolder)) {
                    skipped[0]++;
                    return;
                }
                // The id is the file or folder name, so "mypack.zip" becomes "file/mypack.zip".
                Pack pack = Pack.readMetaAndCreate(
                        new PackLocationInfo("file/" + id, Component.literal(id), this.packSource, Optional.empty()),
                        entry, this.packType, FORCED);
                // A null result means unreadable metadata; such a pack counts as neither loaded
                // nor skipped.
                if (pack != null) {
                    loaded[0]++;
                    consumer.accept(pack);
                } else {
                    LOGGER.warn("[ToF Neo Packs] ignore, metadonnees illisibles : {}", id);
                }
            });
        } catch (IOException e) {
            LOGGER.error("[ToF Neo Packs] lecture de {} impossible", folder, e);
            // The summary is not logged, and packs already given to the consumer stay given.
            return;
        }
        LOGGER.info("[ToF Neo Packs] {} dans {} : {} actif(s), {} sans dossier {}/",
                packType == PackType.SERVER_DATA ? "donnees" : "ressources",
                folder.getFileName(), loaded[0], skipped[0], requiredFolder);
    }

    /** Cherche le dossier racine dans le dossier ou l'archive du paquet ; une archive illisible est gardee. */
    private static boolean contains(Path pack, String folderName) {
        if (Files.isDirectory(pack)) {
            // Only a subdirectory directly under the pack root counts.
            return Files.isDirectory(pack.resolve(folderName));
        }
        try (ZipFile zip = new ZipFile(pack.toFile())) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            // The trailing slash stops "database/x" from matching "data"; any entry under the
            // prefix, file or directory, counts.
            String prefix = folderName + "/";
            while (entries.hasMoreElements()) {
                if (entries.nextElement().getName().startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            LOGGER.warn("[ToF Neo Packs] archive illisible, gardee par defaut : {}", pack.getFileName(), e);
            // Keeping the archive lets readMetaAndCreate decide whether it actually loads.
            return true;
        }
    }
}
