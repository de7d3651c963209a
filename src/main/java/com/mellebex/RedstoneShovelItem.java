package com.mellebex;

import net.fabricmc.fabric.api.item.v1.FabricItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.ToolMaterial;

/**
 * Passes material, damage and speed straight to ShovelItem and adds no behaviour of its own.
 */
public class RedstoneShovelItem extends ShovelItem implements FabricItem {
    public RedstoneShovelItem(ToolMaterial material, float attackDamage, float attackSpeed, Item.Properties settings) {
        super(material, attackDamage, attackSpeed, settings);
    }
}
