// Stand-in for Minecraft's CropBlock (see README): ages 0..7; a mature crop drops its produce and seeds.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class CropBlock extends Block {
    /**
     * Crops here survive on any block, having no support set; Minecraft's crops need farmland
     * below.
     */
    public CropBlock(Properties properties) { super(properties.noCollision().with(BlockStateProperties.AGE_7)); }

    public int getMaxAge() { return 7; }
    public boolean isMaxAge(BlockState state) { return state.getValue(BlockStateProperties.AGE_7) >= getMaxAge(); }
    public BlockState getStateForAge(int age) { return defaultBlockState().setValue(BlockStateProperties.AGE_7, age); }

    @Override
    protected List<ItemStack> vanillaDrops(BlockState state) {
        return isMaxAge(state) ? List.of(new ItemStack(Items.WHEAT), new ItemStack(Items.WHEAT_SEEDS)) : List.of(new ItemStack(Items.WHEAT_SEEDS));
    }
}
