/*
 * Hoe that passes material, damage and speed straight to the vanilla hoe and adds Fabric's item
 * interface, with no extra behavior.
 */
package com.mellebex;

import net.fabricmc.fabric.api.item.v1.FabricItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ToolMaterial;

public class RedstoneHoeItem extends HoeItem implements FabricItem {
    public RedstoneHoeItem(ToolMaterial material, int attackDamage, float attackSpeed, Item.Properties settings) {
        super(material, attackDamage, attackSpeed, settings);
    }
}
