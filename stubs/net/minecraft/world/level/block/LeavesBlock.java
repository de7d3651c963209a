// Stand-in for Minecraft's LeavesBlock (see README): PERSISTENT marks leaves a player placed.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class LeavesBlock extends Block {
    public static final BooleanProperty PERSISTENT = BlockStateProperties.PERSISTENT;

    public LeavesBlock(Properties properties) { super(properties.with(PERSISTENT)); }

    /**
     * Minecraft's oak leaves may drop saplings, sticks or apples; here nothing.
     */
    @Override
    protected List<ItemStack> vanillaDrops(BlockState state) { return List.of(); }
}
