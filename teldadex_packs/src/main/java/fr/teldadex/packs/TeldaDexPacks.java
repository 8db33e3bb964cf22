/*
 * Registers the mod: it adds one pack source per pack type the game requests, and on a client it
 * also starts the client side.
 */
package fr.teldadex.packs;

import fr.teldadex.packs.client.PacksClient;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.event.AddPackFindersEvent;

@Mod("teldadex_packs")
public final class TeldaDexPacks {

    public static final String MOD_ID = "teldadex_packs";

    public TeldaDexPacks(final IEventBus bus, final ModContainer container, final Dist dist) {
        bus.addListener(TeldaDexPacks::addSources);

        // Le code client n'est charge que sur le client.
        if (dist.isClient()) {
            PacksClient.init(container);
        }
    }

    /**
     * Runs for each AddPackFindersEvent; each call builds a fresh source bound to that event's
     * pack type.
     */
    private static void addSources(final AddPackFindersEvent event) {
        event.addRepositorySource(new TeldaDexPackSource(event.getPackType()));
    }
}
