/*
 * Holds the single ToolMaterial shared by the redstone tools, with iron-tier mining limits, 600
 * durability, mining speed 6, a damage bonus of 2 and enchantability 12.
 */
package com.mellebex;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ToolMaterial;

public final class RedstoneToolMaterial {
    /**
     * The private constructor keeps this a static holder that cannot be instantiated.
     */
    private RedstoneToolMaterial() {
    }

    /**
     * Repair items come from this item tag's data, so a tag with no entries leaves the tools with
     * nothing that can repair them.
     */
    private static final TagKey<Item> REPAIR_ITEMS_TAG = TagKey.create(
            Registries.ITEM,
            Identifier.fromNamespaceAndPath("mellebex", "repairs_redstone_tools")
    );

    public static final ToolMaterial INSTANCE = new ToolMaterial(
            BlockTags.INCORRECT_FOR_IRON_TOOL,
            600,              // durability
            6.0f,             // mining speed
            2.0f,             // attack damage bonus
            12,               // enchantability
            REPAIR_ITEMS_TAG  // repair items
    );
}
