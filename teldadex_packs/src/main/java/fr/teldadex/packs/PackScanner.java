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
 * Lists the packs found in the game's resourcepacks/ and datapacks/ folders, at most one per file
 * name.
 */
public final class PackScanner
{
	private static final Logger LOGGER = LogUtils.getLogger();
	
	/** Dossiers scannes, dans cet ordre exact. */
	public static final List<String> FOLDERS = List.of("resourcepacks", "datapacks");
	
	/** Pas de filtre : tout chemin est accepte. */
	private static final DirectoryValidator ALLOW_ALL = new DirectoryValidator(path -> true);
	
	/** Un pack trouve dans l'un des dossiers. */
	public record Found(String name, String folder, Path path, Pack.ResourcesSupplier supplier, boolean hasAssets, boolean hasData)
	{
		/** Identifiant du pack : "file/<nom du fichier>". */
		public String id()
		{
			return "file/" + this.name;
		}
	}
	
	private PackScanner()
	{
	}
	
	// #region Chemins
	public static Path folder(String folderName)
	{
		return FMLPaths.GAMEDIR.get().resolve(folderName);
	}
	// #endregion
	
	/**
	 * Lit les deux dossiers du jeu, dans l'ordre de {@link #FOLDERS}.
	 * A nom de fichier identique, le premier gagne.
	 */
	public static List<Found> scan()
	{
		Map<String, Found> found = new LinkedHashMap<>(); // LinkedHashMap : l'ordre de FOLDERS definit le vainqueur
		for (String folderName : FOLDERS)
		{
			Path folder = PackScanner.folder(folderName);
			if (!Files.isDirectory(folder))
			{
				continue;
			}
			try
			{
				FolderRepositorySource.discoverPacks(folder, ALLOW_ALL, (path, supplier) ->
				{
					String name = path.getFileName().toString();
					// Only the file name is compared, so a pack with the same name in datapacks/
					// is dropped in favour of the one from resourcepacks/, which is scanned first.
					if (found.containsKey(name))
					{
						LOGGER.warn("[ToF Neo Packs] {} exists in two folders, keeping the one in {}/", name, found.get(name).folder());
						return;
					}
					// Index 0 is assets/, index 1 is data/.
					boolean[] contents = PackScanner.contents(path);
					found.put(name, new Found(name, folderName, path, supplier, contents[0], contents[1]));
				});
			}
			catch (IOException e)
			{
				// A folder that cannot be listed is skipped; packs already found in the other
				// folder are still returned.
				LOGGER.error("[ToF Neo Packs] cannot read {}", folder, e);
			}
		}
		// Resourcepacks/ entries come first, in the order discovery reported them.
		return new ArrayList<>(found.values());
	}
	
	/** Le pack contient-il un dossier assets/ et/ou data/ a la racine (dossier ou .zip) ? */
	private static boolean[] contents(Path path)
	{
		// For a folder pack, only top-level assets/ and data/ directories count.
		if (Files.isDirectory(path))
		{
			return new boolean[]
			{
				Files.isDirectory(path.resolve("assets")),
				Files.isDirectory(path.resolve("data")),
			};
		}
		// Un .zip illisible est garde (assets/data suppose)
		boolean hasAssets = false, hasData = false;
		try (ZipFile zip = new ZipFile(path.toFile()))
		{
			// Stops reading entries as soon as both prefixes have been seen.
			for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements() && !(hasAssets && hasData); )
			{
				String name = entries.nextElement().getName();
				hasAssets |= name.startsWith("assets/");
				hasData |= name.startsWith("data/");
			}
		}
		catch (IOException e)
		{
			LOGGER.warn("[ToF Neo Packs] unreadable archive, kept by default: {}", path.getFileName(), e);
			// Both flags are set, so the pack is offered for both pack types.
			return new boolean[]{true, true};
		}
		return new boolean[]{hasAssets, hasData};
	}
}
