/*
 * Registers the block entity type for the redstone power battery, bound only to that block and
 * named with the block's own id. register() exists only to trigger the class's static initialiser.
 */
package com.mellebex;

import com.mellebex.block.entity.RedstonePowerBatteryBlockEntity;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ModBlockEntities {
    private ModBlockEntities() {}

    /**
     * Reading ModBlocks.REDSTONE_POWER_BATTERY here initialises ModBlocks first if it has not run,
     * so the block is registered before this type.
     */
    public static final BlockEntityType<RedstonePowerBatteryBlockEntity> REDSTONE_POWER_BATTERY =
            Registry.register(
                    BuiltInRegistries.BLOCK_ENTITY_TYPE,
                    Identifier.fromNamespaceAndPath(ModItems.MOD_ID, ModBlocks.BATTERY_ID),
                    new BlockEntityType<>(RedstonePowerBatteryBlockEntity::new, Set.of(ModBlocks.REDSTONE_POWER_BATTERY)));

    public static void register() {
        // Class touch forces the static field above to initialise.
    }
}
