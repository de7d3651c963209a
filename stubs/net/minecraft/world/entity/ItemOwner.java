// Stand-in for Minecraft's ItemOwner (see README): whoever holds a rendered item.
package net.minecraft.world.entity;

public interface ItemOwner {}
