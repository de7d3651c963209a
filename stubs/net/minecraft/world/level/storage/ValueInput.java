// Stand-in for Minecraft's ValueInput (see README): reads saved values from a tag.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;

public final class ValueInput {
    private final CompoundTag tag;

    public ValueInput(CompoundTag tag) { this.tag = tag; }

    public int getIntOr(String key, int fallback) { return tag.getInt(key).orElse(fallback); }
}
