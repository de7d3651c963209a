/*
 * Keeps a battery block's charge, clamped to 0..CAPACITY, saves it under one key and sends it to
 * clients through the block-entity update packet. On its first server tick the entity registers
 * itself with BatteryNetworkManager, and just before the block is removed it is dropped from the
 * manager by position. The setters named FromNetwork take a charge value and the INITIAL mode from
 * outside. Every charge change goes through setCharge, which also keeps the block state's
 * CHARGE_LEVEL property in step with the stored number.
 */
package com.mellebex.block.entity;

import com.mellebex.BatteryChargeDisplay;
import com.mellebex.BatteryNetworkManager;
import com.mellebex.ModBlockEntities;
import com.mellebex.block.RedstonePowerBatteryBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class RedstonePowerBatteryBlockEntity extends BlockEntity {
    /**
     * Upper bound for charge; the client HUD also uses it as the bar maximum for a looked-at
     * battery.
     */
    public static final int CAPACITY = 1000;

    private static final String NBT_CHARGE = "charge";

    private int charge;
    /**
     * Held only in memory and never saved, so a reloaded entity registers again on its first tick.
     */
    private boolean registered;

    public RedstonePowerBatteryBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.REDSTONE_POWER_BATTERY, pos, state);
    }

    /**
     * Static ticker. It does nothing on the client, and each entity instance registers only once.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, RedstonePowerBatteryBlockEntity battery) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        if (!battery.registered) {
            BatteryNetworkManager.register(serverLevel, battery);
            battery.registered = true;
        }
    }

    public int getCharge() {
        return charge;
    }

    /**
     * Goes through setCharge so that CHARGE_LEVEL and clients are updated too, not just the field.
     */
    public void resetForPlacement() {
        setCharge(0);
    }

    public void setChargeFromNetwork(int value) {
        setCharge(value);
    }

    /**
     * Returns early when the entity has no level, the state lacks INITIAL, or the value already
     * matches. UPDATE_ALL notifies both neighbours and clients.
     */
    public void setInitialModeFromNetwork(boolean initial) {
        BlockState state = getBlockState();
        if (level == null || !state.hasProperty(RedstonePowerBatteryBlock.INITIAL)) {
            return;
        }
        if (state.getValue(RedstonePowerBatteryBlock.INITIAL) == initial) {
            return;
        }
        level.setBlock(worldPosition, state.setValue(RedstonePowerBatteryBlock.INITIAL, initial), Block.UPDATE_ALL);
    }

    private void setCharge(int value) {
        // Out-of-range input is clamped, e.g. 1500 becomes 1000 and -5 becomes 0.
        int next = Math.max(0, Math.min(CAPACITY, value));
        BlockState state = getBlockState();
        // -1 is passed as the previous visual level when the state has no CHARGE_LEVEL property.
        int previousVisual = state.hasProperty(RedstonePowerBatteryBlock.CHARGE_LEVEL)
                ? state.getValue(RedstonePowerBatteryBlock.CHARGE_LEVEL)
                : -1;
        int visualLevel = BatteryChargeDisplay.level(next, CAPACITY, previousVisual);
        boolean visualMismatch = state.hasProperty(RedstonePowerBatteryBlock.CHARGE_LEVEL)
                && state.getValue(RedstonePowerBatteryBlock.CHARGE_LEVEL) != visualLevel;
        // Returns only when the charge is unchanged, the entity is in a level and the shown level
        // already agrees. A visual mismatch alone is still corrected.
        if (charge == next && level != null && !visualMismatch) {
            return;
        }

        boolean chargeChanged = charge != next;
        charge = next;
        if (chargeChanged) {
            setChanged();
        }
        if (level != null) {
            // Changing the property through setBlock already resyncs clients. When only the number
            // changed, sendBlockUpdated with the same state pushes the new entity data.
            if (visualMismatch) {
                level.setBlock(
                        worldPosition,
                        state.setValue(RedstonePowerBatteryBlock.CHARGE_LEVEL, visualLevel),
                        Block.UPDATE_CLIENTS
                );
            } else if (chargeChanged) {
                level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
            }
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing key yields 0, and saved values outside 0..CAPACITY are clamped on load.
        charge = Math.max(0, Math.min(CAPACITY, input.getIntOr(NBT_CHARGE, 0)));
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt(NBT_CHARGE, charge);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries getUpdateTag's output, which includes charge, so getCharge on the
        // client sees server values.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Removal happens only on the server, before the superclass side effects run.
        if (level instanceof ServerLevel serverLevel) {
            BatteryNetworkManager.remove(serverLevel, pos);
        }
        super.preRemoveSideEffects(pos, state);
    }
}
