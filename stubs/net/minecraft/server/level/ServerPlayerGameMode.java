// Stand-in for Minecraft's ServerPlayerGameMode (see README): a player's block breaking, right
// clicks and attacks, with the Fabric events the game fires around them.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public final class ServerPlayerGameMode {
    private final ServerPlayer player;

    ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    /** Any BEFORE listener that answers false cancels the break. */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        BlockEntity be = level.getBlockEntity(pos);
        for (PlayerBlockBreakEvents.Before listener : PlayerBlockBreakEvents.BEFORE.listeners()) {
            if (!listener.beforeBlockBreak(level, player, pos, state, be)) return false;
        }
        ItemStack tool = player.getMainHandItem();
        if (!level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL)) return false;
        if (!state.requiresCorrectToolForDrops() || tool.isCorrectToolForDrops(state)) {
            Block.dropResources(state, level, pos, be, player, tool);
        }
        return true;
    }

    /** The first callback that does not pass decides; otherwise the held item is used on the block. */
    public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        for (UseBlockCallback listener : UseBlockCallback.EVENT.listeners()) {
            InteractionResult result = listener.interact(player, player.level(), hand, hit);
            if (result != InteractionResult.PASS) return result;
        }
        // The clicked block never gets the click first here, unlike the game, where the block can
        // handle it before the item.
        ItemStack stack = player.getItemInHand(hand);
        return stack.getItem().useOn(player, player.level(), hit, stack);
    }

    public InteractionResult attack(Entity target) {
        for (AttackEntityCallback listener : AttackEntityCallback.EVENT.listeners()) {
            InteractionResult result = listener.interact(player, player.level(), InteractionHand.MAIN_HAND, target, new EntityHitResult(target));
            if (result != InteractionResult.PASS) return result;
        }
        player.attack(target);
        return InteractionResult.SUCCESS;
    }
}
