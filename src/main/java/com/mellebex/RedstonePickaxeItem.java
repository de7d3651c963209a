package com.mellebex;

import net.fabricmc.fabric.api.item.v1.FabricItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ToolMaterial;

/**
 * Takes its tool properties from pickaxe() and adds no behaviour of its own; ToolHandlers gives the
 * 3x3 break.
 */
public class RedstonePickaxeItem extends Item implements FabricItem {
    public RedstonePickaxeItem(ToolMaterial material, int attackDamage, float attackSpeed, Item.Properties settings) {
        super(settings.pickaxe(material, attackDamage, attackSpeed));
    }
}
