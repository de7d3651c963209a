// Stand-in for Minecraft's HolderLookup (see README); the stand-in's saving needs no lookups.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
        Provider EMPTY = new Provider() {};
    }
}
