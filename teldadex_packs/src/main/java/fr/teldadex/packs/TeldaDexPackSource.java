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
 * Source de packs appliquée à resourcepacks/ et datapacks/.
 *
 * Chaque pack reçoit le mode lu dans {@link PackSettings} : forcé, actif ou inactif
 * par défaut, ou bloqué.
 */
public final class TeldaDexPackSource implements RepositorySource
{
	private static final Logger LOGGER = LogUtils.getLogger();
	
	/** Point d'entrée client, optionnel (peut rester null). */
	public static volatile ClientHook clientHook;
	
	// Obligatoire pour un pack forcé, optionnel sinon
	private static final PackSelectionConfig REQUIRED = new PackSelectionConfig(true, Pack.Position.TOP, false);
	private static final PackSelectionConfig FREE = new PackSelectionConfig(false, Pack.Position.TOP, false);
	
	// « Nom du pack — ToF Neo » dans le menu des packs ; AUTO est ajoutée
	// automatiquement, MANUAL non.
	private static Component decorate(Component name)
	{
		return Component.translatable("pack.nameAndSource", name, Component.literal("ToF Neo"));
	}
	
	private static final PackSource AUTO = PackSource.create(TeldaDexPackSource::decorate, true);
	private static final PackSource MANUAL = PackSource.create(TeldaDexPackSource::decorate, false);
	
	private final PackType packType;
	
	public TeldaDexPackSource(PackType packType)
	{
		this.packType = packType;
	}
	
	@Override
	public void loadPacks(Consumer<Pack> onLoad)
	{
		// Any type other than SERVER_DATA is handled as resource packs.
		boolean resources = this.packType != PackType.SERVER_DATA;
		// Folders and settings are read again on every call, so edits to the config apply on the
		// next reload.
		List<PackScanner.Found> all = PackScanner.scan();
		PackSettings settings = PackSettings.load();
		int[] counts = new int[PackMode.values().length];
		int skipped = 0;
		List<PackScanner.Found> listed = new ArrayList<>();
		for (PackScanner.Found found : all)
		{
			// Sans dossier assets/ (ressources) ou data/ (données), le pack est ignoré pour ce type
			if (resources ? !found.hasAssets() : !found.hasData())
			{
				skipped++;
				continue;
			}
			// Looked up by file name, not by the "file/" id.
			PackMode mode = settings.mode(found.name());
			PackLocationInfo info = new PackLocationInfo(
				found.id(), Component.literal(found.name()),
				// Actif par défaut : ajouté automatiquement ; sinon le joueur peut le cocher.
				mode.enabled ? TeldaDexPackSource.AUTO : TeldaDexPackSource.MANUAL,
				Optional.empty());
			Pack pack = null;
			// A blocked data pack produces no pack; it is still counted and listed below.
			if (mode == PackMode.BLOCKED)
			{
				if (resources)
				{
					// Pack de ressources vide et caché ; rien pour un pack de données.
					pack = this.blockedResourcePack(info, found);
				}
			}
			else
			{
				pack = Pack.readMetaAndCreate(info, found.supplier(), this.packType,
					mode == PackMode.FORCED ? TeldaDexPackSource.REQUIRED : TeldaDexPackSource.FREE);
				if (pack == null)
				{
					// Métadonnées illisibles : le pack est ignoré.
					LOGGER.warn("[ToF Neo Packs] skipped, unreadable metadata: {}", found.name());
					continue;
				}
			}
			// Also reached when a blocked resource pack had unreadable metadata and pack is null.
			counts[mode.ordinal()]++;
			// The list given to the hook includes blocked packs, not only those passed to onLoad.
			listed.add(found);
			if (pack != null)
			{
				onLoad.accept(pack);
			}
		}
		LOGGER.info("[ToF Neo Packs] {}: {} forced, {} on by default, {} off by default, {} blocked, {} without a {}/ folder",
			resources ? "resource packs" : "data packs",
			counts[PackMode.FORCED.ordinal()], counts[PackMode.ON.ordinal()], counts[PackMode.OFF.ordinal()],
			counts[PackMode.BLOCKED.ordinal()], skipped, resources ? "assets" : "data");
		// Côté ressources, le client applique ses réglages par défaut
		ClientHook hook = TeldaDexPackSource.clientHook;
		if (resources && hook != null)
		{
			try
			{
				hook.afterScan(listed, settings);
			}
			catch (RuntimeException e)
			{
				LOGGER.error("[ToF Neo Packs] could not apply the default resource pack settings", e);
			}
		}
	}
	
	private Pack blockedResourcePack(PackLocationInfo info, PackScanner.Found found)
	{
		int version = SharedConstants.getCurrentVersion().getPackVersion(this.packType);
		// The metadata still comes from the real pack, so a pack with unreadable metadata is left
		// out.
		Pack.Metadata metadata = Pack.readPackMetadata(info, found.supplier(), version);
		if (metadata == null)
		{
			return null;
		}
		// Both openings return empty resources, so nothing from the pack's files is ever loaded.
		Pack.ResourcesSupplier resources = new Pack.ResourcesSupplier()
		{
			@Override
			public PackResources openPrimary(PackLocationInfo info)
			{
				return new EmptyPackResources(info);
			}
			
			@Override
			public PackResources openFull(PackLocationInfo info, Pack.Metadata metadata)
			{
				return new EmptyPackResources(info);
			}
		};
		// Hidden from the pack menu and not required.
		return new Pack(info, resources, metadata, FREE).hidden();
	}
	
	/** Réglages appliqués côté client après le scan des packs de ressources. */
	public interface ClientHook
	{
		/** Appelé après chaque chargement des packs de ressources. */
		void afterScan(List<PackScanner.Found> all, PackSettings settings);
	}
}
