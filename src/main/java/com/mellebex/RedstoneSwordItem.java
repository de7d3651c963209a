/*
 * Sword built as a plain Item, where settings.sword applies the material, damage and speed, then
 * the later durability call sets 1000 in place of the material's 600.
 */
package com.mellebex;

import net.fabricmc.fabric.api.item.v1.FabricItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ToolMaterial;

public class RedstoneSwordItem extends Item implements FabricItem {
    public RedstoneSwordItem(ToolMaterial material, int attackDamage, float attackSpeed, Item.Properties settings) {
        super(settings.sword(material, attackDamage, attackSpeed).durability(1000));
    }
}
