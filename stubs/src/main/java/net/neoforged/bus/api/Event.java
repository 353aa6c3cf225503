// Stand-in for NeoForge's Event base class; holds the cancelled flag of cancellable events.
package net.neoforged.bus.api;

public abstract class Event {
    boolean canceled;
}
