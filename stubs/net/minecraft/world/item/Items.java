// Stand-in for Minecraft's Items (see README): the vanilla items the mod names, and an item for each
// vanilla block here.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    private Items() {}

    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item(new Item.Properties()));
    public static final Item DIAMOND_HELMET = register("diamond_helmet", new Item(new Item.Properties()));
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", new Item(new Item.Properties()));
    public static final Item GOLDEN_SHOVEL = register("golden_shovel", new Item(new Item.Properties()));
    public static final Item GOLDEN_PICKAXE = register("golden_pickaxe", new Item(new Item.Properties()));
    public static final Item GOLDEN_AXE = register("golden_axe", new Item(new Item.Properties()));
    public static final Item GOLDEN_HOE = register("golden_hoe", new Item(new Item.Properties()));
    public static final Item WHEAT = register("wheat", new Item(new Item.Properties()));
    public static final Item WHEAT_SEEDS = register("wheat_seeds", new BlockItem(Blocks.WHEAT, new Item.Properties()));
    public static final Item REDSTONE = register("redstone", new BlockItem(Blocks.REDSTONE_WIRE, new Item.Properties()));

    static {
        Item.bindBlock(Blocks.AIR, AIR);
        // Each other registered block gets its own plain BlockItem under the block's name, whereas
        // the game declares every block item itself and gives some blocks none.
        BuiltInRegistries.BLOCK.stream().filter(b -> b != Blocks.REDSTONE_WALL_TORCH && Item.byBlock(b) == AIR && b != Blocks.AIR)
                .toList().forEach(b -> register(BuiltInRegistries.BLOCK.getKey(b).getPath(), new BlockItem(b, new Item.Properties())));
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.fromNamespaceAndPath("minecraft", name), item);
    }
}
