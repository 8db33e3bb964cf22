/* Stand-in for NeoForge's Event: what a bus posts. */
package net.neoforged.bus.api;

public abstract class Event {
}
