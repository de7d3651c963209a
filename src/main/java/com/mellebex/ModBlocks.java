/*
 * Registers the redstone power battery block and its block item under the mod namespace, both
 * using BATTERY_ID. Static fields initialise in declaration order, so the block exists before the
 * BlockItem that wraps it, and register() only forces that initialisation. The private helpers
 * build the identifier and registry keys from one name so ids stay consistent.
 */
package com.mellebex;

import com.mellebex.block.RedstonePowerBatteryBlock;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class ModBlocks {
    /**
     * Shared with ModBlockEntities so the block entity type is named with the same path.
     */
    public static final String BATTERY_ID = "redstone_power_battery";

    private ModBlocks() {}

    /**
     * The light level is recomputed from the CHARGE_LEVEL block-state property through
     * lightForLevel, so the glow follows the stored charge. The key given to setId must name the
     * same id that registerBlock registers under.
     */
    public static final RedstonePowerBatteryBlock REDSTONE_POWER_BATTERY =
            registerBlock(
                    BATTERY_ID,
                    new RedstonePowerBatteryBlock(
                            BlockBehaviour.Properties.of()
                                    .setId(blockKey(BATTERY_ID))
                                    .strength(3.0F, 6.0F)
                                    .sound(SoundType.COPPER_BULB)
                                    .requiresCorrectToolForDrops()
                                    .lightLevel(state -> RedstonePowerBatteryBlock
                                            .lightForLevel(state.getValue(RedstonePowerBatteryBlock.CHARGE_LEVEL)))
                    ));

    /**
     * useBlockDescriptionPrefix makes the item use the block's translation key rather than an item
     * one.
     */
    public static final Item REDSTONE_POWER_BATTERY_ITEM = Registry.register(
            BuiltInRegistries.ITEM,
            id(BATTERY_ID),
            new BlockItem(
                    REDSTONE_POWER_BATTERY,
                    new Item.Properties()
                            .setId(itemKey(BATTERY_ID))
                            .useBlockDescriptionPrefix()
            ));

    public static void register() {
        // Class touch forces the static fields above to initialise.
    }

    /**
     * Returns the registered instance with its concrete type so callers can keep it in a typed
     * field.
     */
    private static <T extends Block> T registerBlock(String name, T block) {
        return Registry.register(BuiltInRegistries.BLOCK, id(name), block);
    }

    private static Identifier id(String name) {
        return Identifier.fromNamespaceAndPath(ModItems.MOD_ID, name);
    }

    /**
     * Key in the block registry, needed by Properties.setId before the block is constructed.
     */
    private static ResourceKey<Block> blockKey(String name) {
        return ResourceKey.create(BuiltInRegistries.BLOCK.key(), id(name));
    }

    /**
     * Same identifier as id(name), but keyed into the item registry for the block item's
     * properties.
     */
    private static ResourceKey<Item> itemKey(String name) {
        return ResourceKey.create(BuiltInRegistries.ITEM.key(), id(name));
    }
}
