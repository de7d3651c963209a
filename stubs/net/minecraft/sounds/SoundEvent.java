// Stand-in for Minecraft's SoundEvent (see README).
package net.minecraft.sounds;

public record SoundEvent(String name) {}
