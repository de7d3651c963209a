package com.mellebex;

import net.fabricmc.fabric.api.item.v1.FabricItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ToolMaterial;

/**
 * Passes material, damage and speed straight to AxeItem and adds no behaviour of its own.
 */
public class RedstoneAxeItem extends AxeItem implements FabricItem {
    public RedstoneAxeItem(ToolMaterial material, float attackDamage, float attackSpeed, Item.Properties settings) {
        super(material, attackDamage, attackSpeed, settings);
    }
}
