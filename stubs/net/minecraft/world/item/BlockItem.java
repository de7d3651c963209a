// Stand-in for Minecraft's BlockItem (see README): places its block against the clicked face.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        bindBlock(block, this);
    }

    public Block getBlock() { return block; }

    @Override
    public InteractionResult useOn(Player player, Level level, BlockHitResult hit, ItemStack stack) {
        // Places beside the face in the default state; the game may replace the clicked block and
        // chooses a placement state.
        BlockPos pos = hit.getBlockPos().relative(hit.getDirection());
        BlockState state = block.defaultBlockState();
        if (!level.getBlockState(pos).isAir() || !state.canSurvive(level, pos)) return InteractionResult.FAIL;
        level.setBlock(pos, state, Block.UPDATE_ALL);
        block.setPlacedBy(level, pos, state, player, stack);
        stack.shrink(1);
        return InteractionResult.SUCCESS;
    }
}
