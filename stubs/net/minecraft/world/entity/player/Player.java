// Stand-in for Minecraft's Player (see README): inventory, sneaking and the plain attack.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private boolean shiftKeyDown;

    protected Player(Level level, UUID uuid) { super(level, uuid); }

    public Inventory getInventory() { return inventory; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }

    /** Shows a message above the hotbar. */
    public abstract void sendOverlayMessage(Component message);

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getItem(inventory.getSelectedSlot()) : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setItem(inventory.getSelectedSlot(), stack);
        else super.setItemSlot(slot, stack);
    }

    /** The plain attack: 1 plus the held item's attack damage. */
    public void attack(Entity target) {
        if (level instanceof ServerLevel server) {
            // No attack cooldown, critical hits, enchantments or knockback apply, unlike the
            // game's attack.
            target.hurtServer(server, server.damageSources().playerAttack(this), 1.0f + getMainHandItem().getItem().getAttackDamage());
        }
    }
}
