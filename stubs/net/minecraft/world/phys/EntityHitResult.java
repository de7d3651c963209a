// Stand-in for Minecraft's EntityHitResult (see README).
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public final class EntityHitResult extends HitResult {
    public EntityHitResult(Entity entity) {}
}
