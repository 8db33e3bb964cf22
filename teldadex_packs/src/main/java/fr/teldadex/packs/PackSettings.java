package fr.teldadex.packs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * Fichier config/teldadex_packs.json.
 *
 * Format :
 * {
 *   "packs": { "<nom du fichier>": { "enabled": true, "locked": false }, ... },
 *   "order": [ "<bas>", ..., "<haut>" ]          // optionnel
 * }
 *
 * - packs.<nom> : état d'un pack présent dans resourcepacks/ ou datapacks/.
 *     enabled = défaut à l'affichage ; locked = verrouillé dans le menu.
 *     Une entrée absente = enabled + locked (forcé). Un pack présent dans les deux
 *     dossiers partage son entrée (même clé), décidé par celui de resourcepacks/.
 * - order : ordre des packs de ressources, du BAS vers le HAUT.
 *     Appliqué une fois par installation.
 *
 * Un pack inconnu garde le défaut.
 */
public final class PackSettings
{
	private static final Logger LOGGER = LogUtils.getLogger();
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
	private static final String FILE = "teldadex_packs.json";
	public static final PackMode DEFAULT = PackMode.FORCED;
	
	private final Map<String, PackMode> modes;
	private final List<String> order;
	
	private PackSettings(Map<String, PackMode> modes, List<String> order)
	{
		this.modes = modes;
		// Only the order list is wrapped read-only; the modes map is kept as given, and copy()
		// hands out a separate map.
		this.order = Collections.unmodifiableList(order);
	}
	
	public static Path path()
	{
		return FMLPaths.CONFIGDIR.get().resolve(FILE);
	}
	
	/** Etat d'un pack : {@link #DEFAULT} s'il n'a jamais été réglé. */
	public PackMode mode(String packId)
	{
		// Keys are file names, so a same-named pack in both folders shares one entry.
		return this.modes.getOrDefault(packId, DEFAULT);
	}
	
	/** Ordre des packs du bas vers le haut (jamais null). */
	public List<String> order()
	{
		return this.order;
	}
	
	/** Copie modifiable des états, pour le menu. */
	public Map<String, PackMode> copy()
	{
		return new TreeMap<>(this.modes);
	}
	
	// #region Lecture
	/** Ne lève jamais : un fichier illisible laisse tous les packs forcés. */
	public static PackSettings load()
	{
		Path path = PackSettings.path();
		Map<String, PackMode> loaded = new TreeMap<>();
		List<String> order = new ArrayList<>();
		if (!Files.isRegularFile(path))
		{
			return new PackSettings(loaded, order);
		}
		try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8))
		{
			JsonElement root = JsonParser.parseReader(reader);
			// A "packs" value that is not an object throws, and the whole file is then treated as
			// unreadable.
			JsonObject packs = root.isJsonObject() && root.getAsJsonObject().has("packs") ? root.getAsJsonObject().getAsJsonObject("packs") : new JsonObject();
			for (Map.Entry<String, JsonElement> entry : packs.entrySet())
			{
				// A non-object value is ignored, so that pack keeps DEFAULT.
				if (!entry.getValue().isJsonObject())
				{
					continue;
				}
				JsonObject o = entry.getValue().getAsJsonObject();
				// A missing "enabled" or "locked" counts as true, the same as an absent entry; a
				// non-boolean value throws.
				boolean enabled = !o.has("enabled") || o.get("enabled").getAsBoolean();
				boolean locked = !o.has("locked") || o.get("locked").getAsBoolean();
				loaded.put(entry.getKey(), PackMode.of(enabled, locked));
			}
			if (root.isJsonObject() && root.getAsJsonObject().has("order"))
			{
				for (JsonElement el : root.getAsJsonObject().getAsJsonArray("order"))
				{
					// Names are trimmed, and blanks and repeats are dropped: [" a ", "a", ""]
					// gives ["a"]. A non-string element throws.
					String name = el.getAsString().strip();
					if (!name.isEmpty() && !order.contains(name))
					{
						order.add(name);
					}
				}
			}
		}
		catch (Exception e)
		{
			// Anything read before the error is discarded, including valid entries and the order.
			LOGGER.error("[ToF Neo Packs] {} is unreadable, all packs stay forced", path, e);
			return new PackSettings(new TreeMap<>(), new ArrayList<>());
		}
		return new PackSettings(loaded, order);
	}
	// #endregion
	
	// #region Ecriture
	/** Réécrit les états en conservant l'ordre existant. */
	public static void save(Map<String, PackMode> modes) throws IOException
	{
		// Re-reads the file to keep its order; if the file is unreadable, the order is lost from
		// the rewrite.
		save(modes, load().order());
	}
	
	/** Réécrit tout le fichier (états + ordre), de façon atomique (.tmp + move). */
	public static void save(Map<String, PackMode> modes, List<String> order) throws IOException
	{
		JsonObject packs = new JsonObject();
		// Sorted by name, so repeated saves give identical output.
		for (Map.Entry<String, PackMode> entry : new TreeMap<>(modes).entrySet())
		{
			JsonObject o = new JsonObject();
			o.addProperty("enabled", entry.getValue().enabled);
			o.addProperty("locked", entry.getValue().locked);
			packs.add(entry.getKey(), o);
		}
		JsonObject root = new JsonObject();
		root.addProperty("_doc", "ToF Neo Packs. enabled = on by default; locked = players cannot change this choice. A pack missing from this file = enabled + locked. Set it in game: Mods > ToF Neo Packs > Config. order = resource packs from BOTTOM to TOP, applied once per installation.");
		root.add("packs", packs);
		// An empty order is left out; load then returns an empty list.
		if (!order.isEmpty())
		{
			JsonArray arr = new JsonArray();
			order.forEach(arr::add);
			root.add("order", arr);
		}
		Path path = PackSettings.path();
		Files.createDirectories(path.getParent());
		// The temporary file sits next to the target, so the move stays on one file system. If
		// writing fails, the existing file is left unchanged.
		Path tmp = path.resolveSibling(FILE + ".tmp");
		try (Writer writer = Files.newBufferedWriter(tmp, StandardCharsets.UTF_8))
		{
			PackSettings.GSON.toJson(root, writer);
			writer.write("\n");
		}
		Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}
	// #endregion
}
