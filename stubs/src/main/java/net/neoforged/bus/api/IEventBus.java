/* Stand-in for NeoForge's IEventBus. */
package net.neoforged.bus.api;

import java.util.function.Consumer;

public interface IEventBus {

    /** A listener given without its event class gets every event that the bus posts. */
    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener);

    <T extends Event> T post(T event);
}
