// Stand-in for Minecraft's Blocks (see README): the vanilla blocks the mod and its jobs use, with the
// properties the mod reads and the vanilla tags they belong to.
package net.minecraft.world.level.block;

import static net.minecraft.world.level.block.state.properties.BlockStateProperties.*;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockBehaviour.Support;

public final class Blocks {
    private Blocks() {}

    public static final Block AIR = register("air", new Block(Properties.of().air()));
    public static final Block STONE = register("stone", new Block(Properties.of().requiresCorrectToolForDrops()), BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block SMOOTH_STONE = register("smooth_stone", new Block(Properties.of().requiresCorrectToolForDrops()), BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block DIRT = register("dirt", new Block(Properties.of()), BlockTags.MINEABLE_WITH_SHOVEL);
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of()), BlockTags.MINEABLE_WITH_SHOVEL);
    public static final Block DIRT_PATH = register("dirt_path", new Block(Properties.of()), BlockTags.MINEABLE_WITH_SHOVEL);
    /**
     * No moisture property here; Minecraft's farmland has moisture 0 to 7.
     */
    public static final Block FARMLAND = register("farmland", new FarmlandBlock(Properties.of()), BlockTags.MINEABLE_WITH_SHOVEL);
    /**
     * Logs have no axis property in this stub, unlike Minecraft's.
     */
    public static final Block OAK_LOG = register("oak_log", new Block(Properties.of()), BlockTags.LOGS, BlockTags.MINEABLE_WITH_AXE);
    public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", new Block(Properties.of()), BlockTags.LOGS, BlockTags.MINEABLE_WITH_AXE);
    /**
     * Only PERSISTENT; Minecraft's leaves also have distance and waterlogged, and sit in the
     * leaves tag, which is not set here.
     */
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(Properties.of()), BlockTags.MINEABLE_WITH_HOE);
    public static final Block WHEAT = register("wheat", new CropBlock(Properties.of()));

    public static final Block LEVER = register("lever", new Block(Properties.of().support(Support.ATTACHED_FACE).with(ATTACH_FACE, HORIZONTAL_FACING, POWERED)));
    public static final Block STONE_BUTTON = register("stone_button", new Block(Properties.of().support(Support.ATTACHED_FACE).with(ATTACH_FACE, HORIZONTAL_FACING, POWERED)), BlockTags.BUTTONS);
    public static final Block STONE_PRESSURE_PLATE = register("stone_pressure_plate", new Block(Properties.of().support(Support.FLOOR).with(POWERED)), BlockTags.PRESSURE_PLATES);
    public static final Block REDSTONE_LAMP = register("redstone_lamp", new Block(Properties.of().with(LIT)));
    public static final Block REDSTONE_TORCH = register("redstone_torch", new Block(Properties.of().support(Support.FLOOR).with(LIT)));
    public static final Block REDSTONE_WALL_TORCH = register("redstone_wall_torch", new Block(Properties.of().support(Support.WALL).with(HORIZONTAL_FACING, LIT)));
    /**
     * Only POWER; Minecraft's wire also has a connection property for each side.
     */
    public static final Block REDSTONE_WIRE = register("redstone_wire", new Block(Properties.of().support(Support.FLOOR).with(POWER)));
    /**
     * Minecraft's repeater also has delay and locked properties, and its comparator a mode; none
     * exists here.
     */
    public static final Block REPEATER = register("repeater", new Block(Properties.of().support(Support.FLOOR).with(HORIZONTAL_FACING, POWERED)));
    public static final Block COMPARATOR = register("comparator", new Block(Properties.of().support(Support.FLOOR).with(HORIZONTAL_FACING, POWERED)));
    /**
     * Observer, dropper, dispenser, hopper, lectern and pistons lack the facing they have in
     * Minecraft.
     */
    public static final Block OBSERVER = register("observer", new Block(Properties.of().with(POWERED)), BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block DROPPER = register("dropper", new Block(Properties.of().with(TRIGGERED)), BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block DISPENSER = register("dispenser", new Block(Properties.of().with(TRIGGERED)), BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block HOPPER = register("hopper", new Block(Properties.of().with(ENABLED)), BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block LECTERN = register("lectern", new Block(Properties.of().with(POWERED)), BlockTags.MINEABLE_WITH_AXE);
    public static final Block PISTON = register("piston", new Block(Properties.of().with(EXTENDED)), BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block STICKY_PISTON = register("sticky_piston", new Block(Properties.of().with(EXTENDED)), BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block DAYLIGHT_DETECTOR = register("daylight_detector", new Block(Properties.of().with(INVERTED, POWER)), BlockTags.MINEABLE_WITH_AXE);
    public static final Block POWERED_RAIL = register("powered_rail", new Block(Properties.of().support(Support.FLOOR).with(POWERED)), BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block DETECTOR_RAIL = register("detector_rail", new Block(Properties.of().support(Support.FLOOR).with(POWERED)), BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block ACTIVATOR_RAIL = register("activator_rail", new Block(Properties.of().support(Support.FLOOR).with(POWERED)), BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block COPPER_BULB = register("copper_bulb", new Block(Properties.of().requiresCorrectToolForDrops().with(LIT, POWERED)), BlockTags.MINEABLE_WITH_PICKAXE);

    @SafeVarargs
    private static Block register(String name, Block block, TagKey<Block>... tags) {
        Identifier id = Identifier.fromNamespaceAndPath("minecraft", name);
        for (TagKey<Block> tag : tags) tag.add(id);
        return Registry.register(BuiltInRegistries.BLOCK, id, block);
    }
}
