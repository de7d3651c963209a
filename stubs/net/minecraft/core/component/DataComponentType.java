// Stand-in for Minecraft's DataComponentType (see README).
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {}
