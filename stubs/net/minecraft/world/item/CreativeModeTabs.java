// Stand-in for Minecraft's CreativeModeTabs (see README).
package net.minecraft.world.item;

import java.util.List;

public final class CreativeModeTabs {
    private CreativeModeTabs() {}

    /**
     * Lists only a few vanilla items, unlike the game's full tab.
     */
    public static final CreativeModeTab COMBAT = new CreativeModeTab(() ->
            List.of(Items.DIAMOND_SWORD, Items.DIAMOND_HELMET, Items.DIAMOND_CHESTPLATE));
    public static final CreativeModeTab TOOLS_AND_UTILITIES = new CreativeModeTab(() ->
            List.of(Items.GOLDEN_SHOVEL, Items.GOLDEN_PICKAXE, Items.GOLDEN_AXE, Items.GOLDEN_HOE));
    public static final CreativeModeTab REDSTONE_BLOCKS = new CreativeModeTab(() ->
            List.of(Items.REDSTONE, Item.byBlock(net.minecraft.world.level.block.Blocks.LEVER)));
}
