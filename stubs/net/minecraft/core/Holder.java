// Stand-in for Minecraft's Holder (see README): wraps a value.
package net.minecraft.core;

public record Holder<T>(T value) {
    public static <T> Holder<T> direct(T value) { return new Holder<>(value); }
}
