package com.mellebex;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.EquipmentAssets;

/**
 * Custom {@link net.minecraft.world.item.equipment.ArmorMaterial} for the redstone-armour set:
 * 38x durability multiplier, defense values [boots=2, leggings=5, chest=6, helmet=2],
 * enchantability 9, no toughness, no knockback resist.
 */
public final class RedstoneArmorMaterial {
    private RedstoneArmorMaterial() {}

    /**
     * Durability is a multiplier on each piece's base value. A chestplate has base 16, so 16 × 38
     * = 608.
     */
    private static final int DURABILITY = 38;
    /**
     * Each ArmorType maps to a slot's defense points. Map.of rejects duplicate keys. A full set
     * gives 2 + 5 + 6 + 2 = 15 defense.
     */
    private static final Map<ArmorType, Integer> DEFENSE = Map.of(
            ArmorType.BOOTS,      2,
            ArmorType.LEGGINGS,   5,
            ArmorType.CHESTPLATE, 6,
            ArmorType.HELMET,     2);
    private static final int ENCHANTABILITY = 9;
    /**
     * Toughness and knockback resistance are both 0, so they add nothing on top of defense.
     */
    private static final float TOUGHNESS = 0.0f;
    private static final float KB_RESIST = 0.0f;

    // Equip sound; reuses vanilla's iron equip cue.
    private static final Holder<SoundEvent> EQUIP_SOUND = SoundEvents.ARMOR_EQUIP_IRON;

    // The repair ingredient is supplied as an item tag rather than an Ingredient instance.
    private static final TagKey<Item> REPAIR_INGREDIENT_TAG = TagKey.create(
            Registries.ITEM,
            Identifier.fromNamespaceAndPath("mellebex", "repairs_redstone_armor"));

    // Equipment asset key used by the client to find the armour textures.
    private static final ResourceKey<EquipmentAsset> ASSET_ID = ResourceKey.create(
            EquipmentAssets.ROOT_ID,
            Identifier.fromNamespaceAndPath("mellebex", "redstone"));

    /**
     * The constructor's argument order is fixed. Toughness and knockback resistance are adjacent
     * floats, so swapping them still compiles. The hard-coded namespace in the tag and asset ids
     * equals ModItems.MOD_ID and must stay in step with it.
     */
    public static final ArmorMaterial INSTANCE = new ArmorMaterial(
            DURABILITY, DEFENSE, ENCHANTABILITY, EQUIP_SOUND, TOUGHNESS, KB_RESIST,
            REPAIR_INGREDIENT_TAG, ASSET_ID);
}
