// Stand-in for Minecraft's DeltaTracker (see README): the stand-in draws whole ticks only.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = new DeltaTracker() {};
}
