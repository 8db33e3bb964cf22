package fr.teldadex.packs;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.SharedConstants;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.repository.RepositorySource;

import org.slf4j.Logger;

/**
 * Declare les packs de ressources et les data packs a NeoForge.
 */
public final class TeldaDexPackSource implements RepositorySource {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Renseigne cote client ; appele apres chaque scan des packs ressources. */
    public static volatile ClientHook clientHook;

    /** Position TOP ; REQUIRED ne peut pas etre retire par le joueur. */
    private static final PackSelectionConfig REQUIRED = new PackSelectionConfig(true, Pack.Position.TOP, false);
    private static final PackSelectionConfig FREE = new PackSelectionConfig(false, Pack.Position.TOP, false);

    /** "Titre (ToF Neo)" a l'ecran. */
    private static Component decorate(Component title) {
        return Component.translatable("pack.nameAndSource", title, Component.literal("ToF Neo"));
    }

    /** AUTO : selectionne automatiquement a la decouverte ; MANUAL : laisse au joueur. */
    private static final PackSource AUTO = PackSource.create(TeldaDexPackSource::decorate, true);
    private static final PackSource MANUAL = PackSource.create(TeldaDexPackSource::decorate, false);

    private final PackType packType;

    public TeldaDexPackSource(final PackType packType) {
        this.packType = packType;
    }

    @Override
    public void loadPacks(final Consumer<Pack> out) {
        // One source is registered per PackType; this flag picks which folder (data/ or assets/)
        // decides whether a pack is offered.
        final boolean data = packType == PackType.SERVER_DATA;
        // Disk and config are read on every call, so changes show up the next time the repository
        // asks for packs.
        final List<PackScanner.Found> found = PackScanner.scan();
        final PackSettings settings = PackSettings.load();
        final PackMode[] modes = PackMode.values();
        final int[] count = new int[modes.length];
        int skipped = 0;

        // Packs retenus pour ce type, transmis au crochet client.
        final List<PackScanner.Found> registered = new ArrayList<>();

        for (final PackScanner.Found f : found) {
            // A pack with both folders is offered to both types; one with neither is skipped by
            // both.
            if (data ? !f.hasData() : !f.hasAssets()) {
                skipped++;
                continue;
            }
            final PackMode mode = settings.mode(f.name());
            final PackLocationInfo info = new PackLocationInfo(f.id(), Component.literal(f.name()),
                    mode.enabled ? AUTO : MANUAL, Optional.empty());

            final Pack pack;
            if (mode == PackMode.BLOCKED) {
                // Data pack bloque : simplement non declare. Pack ressources : cache et vide.
                pack = data ? null : blockedResourcePack(info, f);
            } else {
                pack = Pack.readMetaAndCreate(info, f.supplier(), packType, mode == PackMode.FORCED ? REQUIRED : FREE);
                if (pack == null) {
                    LOGGER.warn("[Instance Pack Manager] skipped, unreadable metadata: {}", f.name());
                    continue;
                }
            }
            // Blocked packs are counted and registered even when nothing is passed to out.
            count[mode.ordinal()]++;
            registered.add(f);
            if (pack != null) out.accept(pack);
        }

        LOGGER.info("[Instance Pack Manager] {}: {} forced, {} on by default, {} off by default, {} blocked, {} without a {}/ folder",
                data ? "data packs" : "resource packs",
                count[PackMode.FORCED.ordinal()], count[PackMode.ON.ordinal()],
                count[PackMode.OFF.ordinal()], count[PackMode.BLOCKED.ordinal()],
                skipped, data ? "data" : "assets");

        // Read once so the null check and the call see the same hook.
        final ClientHook hook = clientHook;
        if (!data && hook != null) {
            try {
                // Called only for resource packs.
                hook.afterScan(registered, settings);
            } catch (RuntimeException e) {
                LOGGER.error("[Instance Pack Manager] could not apply the default resource pack settings", e);
            }
        }
    }

    /**
     * Pack cache dont le contenu est vide : il reste connu du jeu sans livrer de ressources.
     * Retourne null si ses metadonnees sont illisibles.
     */
    private Pack blockedResourcePack(final PackLocationInfo info, final PackScanner.Found found) {
        // Metadata is read against the current pack version for this type.
        final int version = SharedConstants.getCurrentVersion().getPackVersion(packType);
        final Pack.Metadata meta = Pack.readPackMetadata(info, found.supplier(), version);
        if (meta == null) return null;
        final Pack.ResourcesSupplier inert = new Pack.ResourcesSupplier() {
            public PackResources openPrimary(final PackLocationInfo i) { return new EmptyPackResources(i); }
            public PackResources openFull(final PackLocationInfo i, final Pack.Metadata m) { return new EmptyPackResources(i); }
        };
        // The real supplier is used only for metadata; content comes from the empty one.
        return new Pack(info, inert, meta, FREE).hidden();
    }

    public interface ClientHook {

        /** Appele apres chaque scan des packs ressources, avec les packs retenus. */
        void afterScan(List<PackScanner.Found> found, PackSettings settings);
    }
}
