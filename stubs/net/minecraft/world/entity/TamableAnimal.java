// Stand-in for Minecraft's TamableAnimal (see README).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends LivingEntity {
    protected TamableAnimal(Level level) { super(level); }
}
