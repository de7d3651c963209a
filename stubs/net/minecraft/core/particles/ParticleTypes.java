// Stand-in for Minecraft's ParticleTypes (see README).
package net.minecraft.core.particles;

public final class ParticleTypes {
    private ParticleTypes() {}

    public static final ParticleOptions EXPLOSION_EMITTER = new ParticleOptions() {
        @Override public String toString() { return "explosion_emitter"; }
    };
}
