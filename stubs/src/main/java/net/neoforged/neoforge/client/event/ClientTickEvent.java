/* Stand-in for NeoForge's ClientTickEvent: posted on NeoForge.EVENT_BUS around each client tick. */
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {

    /** After the tick. */
    public static class Post extends ClientTickEvent {
    }
}
