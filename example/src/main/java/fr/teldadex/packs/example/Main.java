/*
 * Runs the TeldaDexPacks mod outside the game and prints what it does. Once the game folder is
 * set, the mod is built on a fresh mod bus. The pack finders it registers there fill a client
 * resource repository and a new world's data pack repository, and each is printed pack by pack.
 * The mod's config screen is then opened and each x,y argument is replayed as a left click, with
 * the screen printed after each, until the arguments run out or the screen closes. The pack
 * settings file and options.txt are printed last.
 */
package fr.teldadex.packs.example;

import fr.teldadex.packs.PackSettings;
import fr.teldadex.packs.TeldaDexPacks;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.repository.RepositorySource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventBus;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;

/**
 * The host's part, as NeoForge and Minecraft would run the mod on a game folder:
 * {@code Main <game folder> [x,y ...]}, each x,y a click on the mod's config screen.
 */
public final class Main {

    private Main() {}

    public static void main(String[] args) throws IOException {
        // 1. The loader: game folder, then the @Mod class with its bus, its container and the side.
        FMLPaths.loadAbsolutePaths(Path.of(args[0]));
        IEventBus modBus = new EventBus();
        // The mod id is read from the @Mod annotation on TeldaDexPacks; without that annotation
        // getAnnotation gives null and this line throws.
        ModContainer container = new ModContainer(TeldaDexPacks.class.getAnnotation(Mod.class).value());
        new TeldaDexPacks(modBus, container, Dist.CLIENT);

        // 2. Client start: resource packs, options.txt, one client tick.
        PackRepository resources = new PackRepository(packFinders(modBus, PackType.CLIENT_RESOURCES));
        // Created after the repository has its finders, because the constructor reloads it and
        // selects the packs that options.txt lists.
        Minecraft minecraft = new Minecraft(resources);
        // Posted on the game bus after the client is set up and before any printing, so the lines
        // below show the tick's effect.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        System.out.println("== Resource packs");
        printPacks(resources);
        System.out.println("options.txt resourcePacks: " + minecraft.options.resourcePacks);
        System.out.println("options.txt incompatibleResourcePacks: " + minecraft.options.incompatibleResourcePacks);

        // 3. A new world: the required data packs and those that add themselves.
        PackRepository data = new PackRepository(packFinders(modBus, PackType.SERVER_DATA));
        // Reloaded first, since a repository lists no available packs before its first reload.
        data.reload();
        data.setSelected(data.getAvailablePacks().stream()
                .filter(pack -> pack.getPackSource().shouldAddAutomatically()).map(Pack::getId).toList());
        System.out.println("== Data packs of a new world");
        printPacks(data);

        // 4. Mods > ToF Neo Packs > Config, then the clicks.
        Screen screen = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow()
                .createScreen(container, null);
        minecraft.setScreen(screen);
        System.out.println("== Config screen of " + container.getModId());
        printScreen(minecraft, -1, -1);
        // Also stops once a click leaves another screen, or none, in minecraft.screen; the
        // remaining arguments are then ignored.
        for (int i = 1; i < args.length && minecraft.screen == screen; i++) {
            // "120, 48" gives x=120 and y=48, as strip drops the space; an argument without a
            // comma throws ArrayIndexOutOfBoundsException.
            String[] click = args[i].split(",");
            int x = Integer.parseInt(click[0].strip());
            int y = Integer.parseInt(click[1].strip());
            System.out.println("== Click at " + x + "," + y);
            screen.mouseClicked(x, y, 0);
            // printScreen renders minecraft.screen, which is null after a close.
            if (minecraft.screen == screen) {
                printScreen(minecraft, x, y);
            } else {
                System.out.println("(the screen closed)");
            }
        }
        printFile(PackSettings.path());
        printFile(FMLPaths.GAMEDIR.get().resolve("options.txt"));
    }

    /**
     * Each finder that a listener hands to the event is collected in order; with no listener the
     * array is empty.
     */
    private static RepositorySource[] packFinders(IEventBus modBus, PackType type) {
        List<RepositorySource> sources = new ArrayList<>();
        modBus.post(new AddPackFindersEvent(type, sources::add));
        return sources.toArray(RepositorySource[]::new);
    }

    private static void printPacks(PackRepository repository) {
        for (Pack pack : repository.getAvailablePacks()) {
            System.out.printf("%-28s required=%-5s hidden=%-5s selected=%s%n", pack.getId(), pack.isRequired(),
                    pack.isHidden(), repository.getSelectedIds().contains(pack.getId()));
        }
    }

    /** What the screen draws, one text or image a line, from top to bottom, with the pointer at x,y. */
    private static void printScreen(Minecraft minecraft, int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        minecraft.screen.renderWithTooltip(graphics, mouseX, mouseY, 0.0F);
        System.out.println("-- " + minecraft.screen.getTitle().getString() + " (" + minecraft.screen.width + "x"
                + minecraft.screen.height + ")");
        // Sorted top to bottom, then left to right: draws at 200,40, then 0,60, then 10,40 print
        // as 10,40, 200,40, 0,60.
        graphics.drawn().stream()
                .sorted(Comparator.comparingInt(GuiGraphics.Drawn::y).thenComparingInt(GuiGraphics.Drawn::x))
                .forEach(drawn -> System.out.printf("%4d,%-4d %s%n", drawn.x(), drawn.y(), drawn.what()));
    }

    private static void printFile(Path file) throws IOException {
        System.out.println("== " + FMLPaths.GAMEDIR.get().relativize(file));
        // A missing file, or a folder, prints (none).
        System.out.println(Files.isRegularFile(file) ? Files.readString(file).strip() : "(none)");
    }
}
