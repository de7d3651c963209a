/*
 * Checks that starting the game registers the mod's content and places it in creative tabs. The
 * battery block, its block item and its block entity type must share one id in the "mellebex"
 * namespace. The nine redstone tools and armour pieces must each be registered under their own id,
 * and exactly ten items may carry that namespace. Each redstone item must appear in its creative
 * tab right after a vanilla counterpart.
 */
package com.mellebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

class ModStartTest {
    static {
        // Touching TestGame here runs its static start-up before any test, so the registries and
        // tabs are already filled when the assertions read them.
        TestGame.level();
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("mellebex", path);
    }

    @Test
    void registersEveryBlockItemAndBlockEntityTypeUnderTheModId() {
        assertSame(ModBlocks.REDSTONE_POWER_BATTERY, BuiltInRegistries.BLOCK.getValue(id("redstone_power_battery")));
        assertSame(ModBlocks.REDSTONE_POWER_BATTERY_ITEM, BuiltInRegistries.ITEM.getValue(id("redstone_power_battery")));
        assertSame(ModBlockEntities.REDSTONE_POWER_BATTERY, BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(id("redstone_power_battery")));
        for (String tool : List.of("sword", "pickaxe", "axe", "shovel", "hoe", "helmet", "chestplate", "leggings", "boots")) {
            Item item = BuiltInRegistries.ITEM.getValue(id("redstone_" + tool));
            assertEquals(id("redstone_" + tool), BuiltInRegistries.ITEM.getKey(item));
        }
        // Ten is the battery's block item plus the nine tools and armour pieces checked above, so
        // any extra mod item fails this count.
        assertEquals(10, BuiltInRegistries.ITEM.stream().filter(i -> BuiltInRegistries.ITEM.getKey(i).getNamespace().equals("mellebex")).count());
    }

    @Test
    void creativeTabsListTheItemsWhereTheModInsertsThem() {
        // The whole tab is compared, so order matters: the sword follows the diamond sword, and
        // the four armour pieces sit together between the diamond helmet and the diamond
        // chestplate.
        assertEquals(List.of(Items.DIAMOND_SWORD, ModItems.REDSTONE_SWORD, Items.DIAMOND_HELMET, ModItems.REDSTONE_HELMET,
                ModItems.REDSTONE_CHESTPLATE, ModItems.REDSTONE_LEGGINGS, ModItems.REDSTONE_BOOTS, Items.DIAMOND_CHESTPLATE),
                CreativeModeTabs.COMBAT.buildContents());
        assertEquals(List.of(Items.GOLDEN_SHOVEL, ModItems.REDSTONE_SHOVEL, Items.GOLDEN_PICKAXE, ModItems.REDSTONE_PICKAXE,
                Items.GOLDEN_AXE, ModItems.REDSTONE_AXE, Items.GOLDEN_HOE, ModItems.REDSTONE_HOE),
                CreativeModeTabs.TOOLS_AND_UTILITIES.buildContents());
        // Only the last entry is checked, so the battery item must be appended at the end of the
        // redstone tab.
        assertEquals(ModBlocks.REDSTONE_POWER_BATTERY_ITEM, CreativeModeTabs.REDSTONE_BLOCKS.buildContents().getLast());
    }
}
