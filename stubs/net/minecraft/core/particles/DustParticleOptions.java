// Stand-in for Minecraft's DustParticleOptions (see README): a dust colour and scale.
package net.minecraft.core.particles;

public record DustParticleOptions(int color, float scale) implements ParticleOptions {}
