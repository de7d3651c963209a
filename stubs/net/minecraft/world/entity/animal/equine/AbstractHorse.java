// Stand-in for Minecraft's AbstractHorse (see README).
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class AbstractHorse extends LivingEntity {
    protected AbstractHorse(Level level) { super(level); }
}
