/*
 * Lets the player choose a mode for each scanned pack, in two tabs that list the packs with assets
 * and the packs with data (a pack with both appears in each). The constructor scans the packs once
 * and loads the settings into two copies: the snapshot "before" and the edited map "modes". It
 * also reads each pack's description and icon. Rows read and write "modes" through mode and
 * setMode, and redraw their widgets lazily. Done or Escape hands both maps to PacksClient.apply,
 * but only when something changed; Cancel drops the edits, and removed releases the icon textures
 * registered on opening.
 */
package fr.teldadex.packs.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import fr.teldadex.packs.PackMode;
import fr.teldadex.packs.PackScanner;
import fr.teldadex.packs.PackSettings;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.SharedConstants;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.LockIconButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.components.tabs.Tab;
import net.minecraft.client.gui.components.tabs.TabManager;
import net.minecraft.client.gui.components.tabs.TabNavigationBar;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.util.FormattedCharSequence;

import org.slf4j.Logger;

/** L'écran "Packs" : deux onglets (Ressources / Data), une ligne par pack, footer Open folder/Cancel/Done. */
public final class PacksScreen extends Screen {

	private static final Logger LOGGER = LogUtils.getLogger();

	private static final ResourceLocation UNKNOWN_ICON = ResourceLocation.withDefaultNamespace("textures/misc/unknown_pack.png");
	/**
	 * Fits the 32-pixel icon and the three text lines, drawn at top+1, top+12 and top+23.
	 */
	private static final int ROW_HEIGHT = 36;
	/**
	 * Space reserved under the list for the hint line (height-FOOTER+7) and the button row
	 * (height-28).
	 */
	private static final int FOOTER = 52;
	/**
	 * Used both to size the toggle and to work out where the row text must stop.
	 */
	private static final int TOGGLE_WIDTH = 78;

	private final Screen parent;
	private final List<PackScanner.Found> packs;
	/**
	 * Snapshot taken on opening; close compares "modes" against it to know whether anything must
	 * be applied.
	 */
	private final Map<String, PackMode> before;
	private final Map<String, PackMode> modes;

	/// Icônes chargées : teldadex_packs:pack_icon/<n>_<hash> sur une texture dynamique, ou celle "inconnue".
	private final Map<String, ResourceLocation> icons = new HashMap<>();
	/**
	 * Holds only packs whose metadata was readable; a row without an entry draws no third line.
	 */
	private final Map<String, Component> descriptions = new HashMap<>();
	/**
	 * Every texture registered by readPack, kept so removed() can release them.
	 */
	private final List<ResourceLocation> ownTextures = new ArrayList<>();

	private TabManager tabManager;
	private TabNavigationBar tabBar;
	private PackTab resourceTab;
	private PackTab dataTab;
	/**
	 * Tab index synced on each render, so that init after a resize reselects the same tab.
	 */
	private int currentTab;

	private Button openFolder;
	private Button cancel;
	private Button done;
	/**
	 * Makes close run at most once, even if it is reached again while switching back to the
	 * parent.
	 */
	private boolean closed;

	public PacksScreen(Screen parent) {
		super(Component.translatable("teldadex_packs.screen.title"));
		this.parent = parent;
		this.packs = PackScanner.scan();

		// On travaille sur des copies : Cancel ne doit rien voir de ce qui a été modifié.
		PackSettings settings = PackSettings.load();
		this.before = settings.copy();
		this.modes = settings.copy();

		// On lit le pack.mcmeta et l'icône une bonne fois pour toutes, à l'ouverture.
		for (PackScanner.Found pack : packs) {
			// Both maps get the same default, so a pack that was never stored does not count as a
			// change.
			before.putIfAbsent(pack.name(), PackSettings.DEFAULT);
			modes.putIfAbsent(pack.name(), PackSettings.DEFAULT);
			readPack(pack);
		}
	}

	PackMode mode(PackScanner.Found pack) {
		return modes.getOrDefault(pack.name(), PackSettings.DEFAULT);
	}

	void setMode(PackScanner.Found pack, PackMode mode) {
		modes.put(pack.name(), mode);
	}

	@Override
	protected void init() {
		// The current tab's widgets are added to and removed from the screen's own widget list.
		tabManager = new TabManager(this::addRenderableWidget, this::removeWidget);

		// Lists and rows are rebuilt on each init, and the rows read their state from "modes", so
		// a resize loses no edit.
		resourceTab = new PackTab(Component.translatable("teldadex_packs.tab.resources"),
				"resourcepacks", new PackList(PackScanner.Found::hasAssets),
				Component.translatable("teldadex_packs.hint.resources"));
		dataTab = new PackTab(Component.translatable("teldadex_packs.tab.data"),
				"datapacks", new PackList(PackScanner.Found::hasData),
				Component.translatable("teldadex_packs.hint.data"));

		tabBar = TabNavigationBar.builder(tabManager, width)
				.addTabs(resourceTab, dataTab)
				.build();
		addRenderableWidget(tabBar);

		openFolder = addRenderableWidget(Button.builder(
				Component.translatable("teldadex_packs.button.open_folder"),
				b -> Util.getPlatform().openPath(PackScanner.folder(currentTab().folder))
		).width(100).build());
		cancel = addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL,
				b -> close(false)).width(100).build());
		done = addRenderableWidget(Button.builder(CommonComponents.GUI_DONE,
				b -> close(true)).width(100).build());

		// Restores the tab remembered in currentTab, without the click sound.
		tabBar.selectTab(currentTab, false);
		repositionElements();
	}

	@Override
	protected void repositionElements() {
		// Nothing to place until init has built the tab bar.
		if (tabBar == null) return;
		tabBar.setWidth(width);
		tabBar.arrangeElements();
		int listTop = tabBar.getRectangle().bottom();
		// The list fills the space from the bar down to FOOTER above the bottom; with height 240
		// and the bar ending at 24, it is 164 high.
		tabManager.setTabArea(new ScreenRectangle(0, listTop, width, height - FOOTER - listTop));

		int y = height - 28;
		// Three 100-wide buttons with 4-pixel gaps span 308 pixels, so they are centred; with
		// width 400, they sit at 46, 150 and 254.
		int left = width / 2 - 154;
		openFolder.setPosition(left, y);
		cancel.setPosition(left + 104, y);
		done.setPosition(left + 208, y);
	}

	private PackTab currentTab() {
		// Falls back to the resource tab before init has created the tab manager.
		return tabManager != null && tabManager.getCurrentTab() == dataTab ? dataTab : resourceTab;
	}

	@Override
	public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
		super.render(g, mouseX, mouseY, partial);

		PackTab tab = currentTab();
		currentTab = tab == dataTab ? 1 : 0;

		// The -4 centres the text vertically, being about half a font line.
		if (tab.list.children().isEmpty()) {
			int listTop = tabBar.getRectangle().bottom();
			g.drawCenteredString(font, Component.translatable("teldadex_packs.empty"),
					width / 2, listTop + (height - FOOTER - listTop) / 2 - 4, 0xA0A0A0);
		}
		g.drawCenteredString(font, tab.hint, width / 2, height - FOOTER + 7, 0xA0A0A0);
	}

	@Override
	public void onClose() {
		close(true);
	}

	private void close(boolean apply) {
		if (closed) return;
		closed = true;
		// Applies only on Done or Escape, and only if a mode differs; a failure is logged, and the
		// screen still returns to the parent.
		if (apply && !modes.equals(before)) {
			try {
				PacksClient.apply(before, modes, packs);
			} catch (Exception e) {
				LOGGER.error("[ToF Neo Packs] cannot save {}", PackSettings.path(), e);
			}
		}
		minecraft.setScreen(parent);
	}

	@Override
	public void removed() {
		// Frees the dynamic textures once the screen is left, whichever button closed it.
		for (ResourceLocation texture : ownTextures) {
			minecraft.getTextureManager().release(texture);
		}
		ownTextures.clear();
	}

	/** Lit la description et l'icône du pack. Chaque panne est attrapée : un pack sans méta reste un pack. */
	private void readPack(PackScanner.Found pack) {
		// Builds location info from the pack's id and name, with the default source and no extra
		// info, just to read the metadata.
		PackLocationInfo info = new PackLocationInfo(pack.id(), Component.literal(pack.name()),
				PackSource.DEFAULT, Optional.empty());
		// Picks which current pack version the metadata is read against; a mixed pack uses the
		// client resources version.
		PackType type = pack.hasAssets() ? PackType.CLIENT_RESOURCES : PackType.SERVER_DATA;

		try {
			Pack.Metadata meta = Pack.readPackMetadata(info, pack.supplier(),
					SharedConstants.getCurrentVersion().getPackVersion(type));
			// A null result leaves the pack without a description.
			if (meta != null) descriptions.put(pack.name(), meta.description());
		} catch (RuntimeException e) {
			// Métadonnées illisibles : on note juste que la description manque.
			LOGGER.debug("[ToF Neo Packs] unreadable description: {}", pack.name(), e);
		}

		ResourceLocation icon = UNKNOWN_ICON;
		// Try-with-resources closes the pack once the icon is read; getRootResource gives null
		// when there is no pack.png.
		try (PackResources resources = pack.supplier().openPrimary(info)) {
			IoSupplier<InputStream> root = resources.getRootResource("pack.png");
			if (root != null) {
				try (InputStream in = root.get()) {
					NativeImage image = NativeImage.read(in);
					ResourceLocation id = ResourceLocation.fromNamespaceAndPath("teldadex_packs",
							"pack_icon/" + ownTextures.size() + "_" + Integer.toHexString(pack.name().hashCode()));
					Minecraft.getInstance().getTextureManager().register(id, new DynamicTexture(image));
					ownTextures.add(id);
					icon = id;
				}
			}
		} catch (Exception e) {
			// PNG illisible ou corrompu : on garde l'icône "pack inconnu".
			LOGGER.debug("[ToF Neo Packs] unreadable icon: {}", pack.name(), e);
		}
		// Every pack gets an entry, so render always finds an icon.
		icons.put(pack.name(), icon);
	}

	/**
	 * A tab holds a single widget, its list; "folder" is the name handed to PackScanner.folder by
	 * Open folder.
	 */
	private final class PackTab implements Tab {

		final Component title;
		final String folder;
		final PackList list;
		final Component hint;

		PackTab(Component title, String folder, PackList list, Component hint) {
			this.title = title;
			this.folder = folder;
			this.list = list;
			this.hint = hint;
		}

		@Override
		public Component getTabTitle() {
			return title;
		}

		@Override
		public void visitChildren(Consumer<AbstractWidget> consumer) {
			consumer.accept(list);
		}

		@Override
		public void doLayout(ScreenRectangle area) {
			// Resizes the list to the area given by the tab manager in repositionElements.
			list.updateSizeAndPosition(area.width(), area.height(), area.top());
		}
	}

	private final class PackList extends ContainerObjectSelectionList<PackRow> {

		PackList(Predicate<PackScanner.Found> filter) {
			// Height and top are zero here; doLayout gives the real size once the tab is laid out.
			super(PacksScreen.this.minecraft, PacksScreen.this.width, 0, 0, ROW_HEIGHT);
			for (PackScanner.Found pack : packs) {
				if (filter.test(pack)) addEntry(new PackRow(pack));
			}
		}

		@Override
		public int getRowWidth() {
			// Capped at 380 pixels, with a 24-pixel margin on narrow screens: width 300 gives 276.
			return Math.min(width - 24, 380);
		}
	}

	private final class PackRow extends ContainerObjectSelectionList.Entry<PackRow> {

		private final PackScanner.Found pack;
		private final Button toggle;
		private final LockIconButton lock;
		private PackMode shown;

		PackRow(PackScanner.Found pack) {
			this.pack = pack;
			// Flips only the enabled flag and keeps the lock; the new label appears on the next
			// render through refresh.
			this.toggle = Button.builder(Component.empty(), b -> {
				PackMode mode = mode(this.pack);
				setMode(this.pack, mode.withEnabled(!mode.enabled));
			}).size(TOGGLE_WIDTH, 20).build();
			// Flips only the locked flag and keeps the enabled flag.
			this.lock = new LockIconButton(0, 0, b -> {
				PackMode mode = mode(this.pack);
				setMode(this.pack, mode.withLocked(!mode.locked));
			});
			refresh();
		}

		/// Met à jour les widgets de la ligne, seulement quand le mode du pack a changé.
		private void refresh() {
			PackMode mode = mode(pack);
			// PackMode is an enum, so identity tells whether anything changed; the first call
			// always updates, since shown starts null.
			if (mode == shown) return;
			shown = mode;
			toggle.setMessage(mode.enabled
					? Component.translatable("teldadex_packs.button.enabled").withStyle(ChatFormatting.GREEN)
					: Component.translatable("teldadex_packs.button.disabled").withStyle(ChatFormatting.RED));
			toggle.setTooltip(Tooltip.create(modeTooltip(mode)));
			lock.setLocked(mode.locked);
			lock.setTooltip(Tooltip.create(Component.translatable(
					mode.locked ? "teldadex_packs.lock.locked" : "teldadex_packs.lock.free")));
		}

		@Override
		public void render(GuiGraphics g, int index, int top, int left, int width, int height,
				int mouseX, int mouseY, boolean hovered, float partial) {
			refresh();
			Font font = PacksScreen.this.font;

			g.blit(icons.getOrDefault(pack.name(), UNKNOWN_ICON), left, top, 0.0F, 0.0F, 32, 32, 32, 32);

			int textLeft = left + 36;
			// Keeps room on the right for the lock (20), a 4-pixel gap and the toggle: with left
			// 10 and width 380, toggleX is 288, and textWidth is 288-6-46 = 236.
			int toggleX = left + width - 20 - 4 - TOGGLE_WIDTH;
			int textWidth = toggleX - 6 - textLeft;

			g.drawString(font, font.plainSubstrByWidth(displayName(pack.name()), textWidth),
					textLeft, top + 1, 0xFFFFFF);

			// Uses shown, which refresh has just updated.
			Component status = modeLabel(shown);
			// Packs with both assets and data get a "mixed" tag after their mode.
			if (pack.hasAssets() && pack.hasData()) {
				status = status.copy().append(Component.translatable("teldadex_packs.tag.mixed")
						.withStyle(ChatFormatting.DARK_GRAY));
			}
			g.drawString(font, firstLine(status, textWidth), textLeft, top + 12, 0xFFFFFF);

			Component description = descriptions.get(pack.name());
			if (description != null) {
				g.drawString(font, firstLine(description, textWidth), textLeft, top + 23, 0x808080);
			}

			// The tooltip appears only over the text column, so it does not cover the buttons' own
			// tooltips.
			if (mouseX >= textLeft && mouseX < textLeft + textWidth
					&& mouseY >= top && mouseY < top + height) {
				List<FormattedCharSequence> tip = new ArrayList<>();
				tip.add(Component.literal(pack.name()).getVisualOrderText());
				// The full description is wrapped at 260 pixels, unlike the single line drawn in
				// the row.
				if (description != null) tip.addAll(font.split(description, 260));
				tip.add(Component.translatable("teldadex_packs.tooltip.folder", pack.folder())
						.withStyle(ChatFormatting.DARK_GRAY).getVisualOrderText());
				PacksScreen.this.setTooltipForNextRenderPass(tip);
			}

			// Widgets are placed on each frame, since rows move when the list scrolls.
			toggle.setPosition(toggleX, top + 6);
			toggle.render(g, mouseX, mouseY, partial);
			lock.setPosition(left + width - 20, top + 6);
			lock.render(g, mouseX, mouseY, partial);
		}

		/**
		 * Keeps the first wrapped line and drops the rest; text that wraps to nothing gives an
		 * empty sequence.
		 */
		private FormattedCharSequence firstLine(Component text, int maxWidth) {
			List<FormattedCharSequence> lines = font.split(text, maxWidth);
			return lines.isEmpty() ? FormattedCharSequence.EMPTY : lines.get(0);
		}

		/**
		 * Returning both buttons is what lets clicks and keyboard focus reach them.
		 */
		@Override
		public List<? extends GuiEventListener> children() {
			return List.of(toggle, lock);
		}

		@Override
		public List<? extends NarratableEntry> narratables() {
			return List.of(toggle, lock);
		}
	}

	private static String displayName(String raw) {
		// Hides a ".zip" suffix only: "Foo.zip" shows as "Foo", and a folder name stays as is.
		return raw.endsWith(".zip") ? raw.substring(0, raw.length() - 4) : raw;
	}

	/**
	 * The switch covers all four modes, with a colour for each.
	 */
	private static Component modeLabel(PackMode mode) {
		return switch (mode) {
			case ON -> Component.translatable("teldadex_packs.mode.on").withStyle(ChatFormatting.AQUA);
			case OFF -> Component.translatable("teldadex_packs.mode.off").withStyle(ChatFormatting.GRAY);
			case FORCED -> Component.translatable("teldadex_packs.mode.forced").withStyle(ChatFormatting.GREEN);
			case BLOCKED -> Component.translatable("teldadex_packs.mode.blocked").withStyle(ChatFormatting.RED);
		};
	}

	private static Component modeTooltip(PackMode mode) {
		String key = switch (mode) {
			case ON -> "on";
			case OFF -> "off";
			case FORCED -> "forced";
			case BLOCKED -> "blocked";
		};
		// The label comes first, then, on a new line, a grey explanation whose key is built from
		// the mode, such as "teldadex_packs.mode.forced.tooltip".
		return modeLabel(mode).copy().append("\n")
				.append(Component.translatable("teldadex_packs.mode." + key + ".tooltip")
						.withStyle(ChatFormatting.GRAY));
	}
}
