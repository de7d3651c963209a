package com.mellebex.block;

import com.mellebex.ModBlockEntities;
import com.mellebex.block.entity.RedstonePowerBatteryBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * The battery block. Its charge lives in the block entity; the state only carries the shown level
 * and whether the first charge is still running.
 */
public class RedstonePowerBatteryBlock extends Block implements EntityBlock {
    /** The level BatteryChargeDisplay shows, 0..100. */
    public static final IntegerProperty CHARGE_LEVEL = IntegerProperty.create("charge_level", 0, 100);
    /** True until the battery first reaches full capacity; it relays nothing meanwhile. */
    public static final BooleanProperty INITIAL = BooleanProperty.create("initial");

    public RedstonePowerBatteryBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(CHARGE_LEVEL, 0).setValue(INITIAL, true));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CHARGE_LEVEL, INITIAL);
    }

    /**
     * Light 0 at level 0 up to 15 at level 100, e.g. level 50 gives 7.
     */
    public static int lightForLevel(int level) {
        return Math.max(0, Math.min(100, level)) * 15 / 100;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RedstonePowerBatteryBlockEntity(pos, state);
    }

    /** The network does the charging, so the entity ticks on the server only, to register. */
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide() || type != ModBlockEntities.REDSTONE_POWER_BATTERY) return null;
        return (l, pos, s, be) -> RedstonePowerBatteryBlockEntity.serverTick(l, pos, s, (RedstonePowerBatteryBlockEntity) be);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        if (level.getBlockEntity(pos) instanceof RedstonePowerBatteryBlockEntity battery) {
            battery.resetForPlacement();
        }
    }
}
