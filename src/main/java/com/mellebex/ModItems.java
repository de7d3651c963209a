/*
 * Registers the redstone sword, four tools and four armour pieces in the item registry under
 * MOD_ID. Each item's setId key and its registration id are built separately by key and reg from
 * the same path string, so the two strings passed for an item must match. register() only forces
 * the static fields to initialise, which happens in declaration order.
 */
package com.mellebex;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;

public final class ModItems {
    private ModItems() {}

    /**
     * Namespace also used by ModBlocks and ModBlockEntities for their ids.
     */
    public static final String MOD_ID = "mellebex";

    // Tool material shared by all redstone tools.
    private static final ToolMaterial M = RedstoneToolMaterial.INSTANCE;

    // Tools: attack damage and attack speed per tool; the sword has its own durability.
    public static final Item REDSTONE_SWORD = reg("redstone_sword", new RedstoneSwordItem(
            M,
            3, -2.4f,
            new Item.Properties().setId(key("redstone_sword"))
                    .durability(1000)));
    /**
     * The pickaxe and shovel are the only stacks MiningModeHelper accepts. Only the sword sets
     * durability on its own properties.
     */
    public static final Item REDSTONE_PICKAXE = reg("redstone_pickaxe", new RedstonePickaxeItem(M,
            1, -2.8f,
            new Item.Properties().setId(key("redstone_pickaxe"))));
    public static final Item REDSTONE_AXE = reg("redstone_axe", new RedstoneAxeItem(M,
            6.0f, -3.0f,
            new Item.Properties().setId(key("redstone_axe"))));
    public static final Item REDSTONE_SHOVEL = reg("redstone_shovel", new RedstoneShovelItem(M,
            1.5f, -3.0f,
            new Item.Properties().setId(key("redstone_shovel"))));
    /**
     * The hoe receives a negative first value and zero for the second, unlike the other tools.
     */
    public static final Item REDSTONE_HOE = reg("redstone_hoe", new RedstoneHoeItem(M,
            -2, 0.0f,
            new Item.Properties().setId(key("redstone_hoe"))));

    // Armor, using the custom material from RedstoneArmorMaterial.
    private static final ArmorMaterial ARMOR = RedstoneArmorMaterial.INSTANCE;
    /**
     * Armour pieces are plain Item instances; humanoidArmor ties each to the shared material and
     * picks its slot from the ArmorType.
     */
    public static final Item REDSTONE_HELMET = reg("redstone_helmet",
            new Item(new Item.Properties().setId(key("redstone_helmet"))
                    .humanoidArmor(ARMOR, ArmorType.HELMET)));
    public static final Item REDSTONE_CHESTPLATE = reg("redstone_chestplate",
            new Item(new Item.Properties().setId(key("redstone_chestplate"))
                    .humanoidArmor(ARMOR, ArmorType.CHESTPLATE)));
    public static final Item REDSTONE_LEGGINGS = reg("redstone_leggings",
            new Item(new Item.Properties().setId(key("redstone_leggings"))
                    .humanoidArmor(ARMOR, ArmorType.LEGGINGS)));
    public static final Item REDSTONE_BOOTS = reg("redstone_boots",
            new Item(new Item.Properties().setId(key("redstone_boots"))
                    .humanoidArmor(ARMOR, ArmorType.BOOTS)));

    /**
     * Calling this from mod setup is what triggers registration of every field above.
     */
    public static void register() {
        // Class touch forces the static fields above to initialise.
    }

    /**
     * Builds the same identifier as reg, keyed into the item registry for Properties.setId.
     */
    private static ResourceKey<Item> key(String id) {
        return ResourceKey.create(BuiltInRegistries.ITEM.key(), Identifier.fromNamespaceAndPath(MOD_ID, id));
    }

    /**
     * Returns the registered item so each field holds the registry's instance.
     */
    private static Item reg(String id, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.fromNamespaceAndPath(MOD_ID, id), item);
    }
}
