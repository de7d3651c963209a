// Stand-in for Minecraft's DamageSources (see README).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public final class DamageSources {
    public DamageSource playerAttack(Player player) { return new DamageSource("player", player); }
    /**
     * Ignores attacker, unlike the game's version.
     */
    public DamageSource explosion(Entity source, Entity attacker) { return new DamageSource("explosion", source); }
}
