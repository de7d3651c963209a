// Stand-in for Minecraft's LivingEntity (see README): health, hurt cooldown and equipment.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private float health = 20.0f;
    public int invulnerableTime;
    protected final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

    protected LivingEntity(Level level) { this(level, UUID.randomUUID()); }
    protected LivingEntity(Level level, UUID uuid) { super(level, uuid, 0.6f, 1.8f); }

    public float getHealth() { return health; }

    /** A hit within the first half of the cooldown after the last one is ignored. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // A harder hit during the cooldown is also ignored here, while the game applies the damage
        // above the last hit; armour and death are not modelled.
        if (invulnerableTime > 10 || health <= 0) return false;
        health -= amount;
        invulnerableTime = 20;
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        if (invulnerableTime > 0) invulnerableTime--;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem(); }
}
