/*
 * Drives the battery through a running game: placing it as a player does, breaking it, charging it
 * from nearby redstone sources, saving and loading it, leaving initial mode, and relaying charge
 * to a held tool that is out of source reach. Helpers line sources up along +z and put a battery
 * on stone some blocks east. The tests then advance ticks and read back the block state, the
 * entity's charge, the tool's estimated charge and the rendered HUD text. Expected numbers follow
 * from half a unit a second per distinct source, so four sources give 2 a second and 20 over 200
 * ticks.
 */
package com.mellebex;

import static com.mellebex.TestGame.*;
import static com.mellebex.block.RedstonePowerBatteryBlock.CHARGE_LEVEL;
import static com.mellebex.block.RedstonePowerBatteryBlock.INITIAL;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.mellebex.block.entity.RedstonePowerBatteryBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

class BatteryJobsTest {
    static {
        TestGame.level();
    }

    private static final Block BATTERY = ModBlocks.REDSTONE_POWER_BATTERY;

    /**
     * Lays stone under the target first, so every placed block stands on a solid block.
     */
    private static void set(BlockPos pos, BlockState state) {
        level().setBlock(pos.below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        level().setBlock(pos, state, Block.UPDATE_ALL);
    }

    /** Four distinct sources (block, variant) in a row along +z from {@code at}. */
    private static void fourSources(BlockPos at) {
        set(at, Blocks.LEVER.defaultBlockState().setValue(POWERED, true));
        set(at.offset(0, 0, 1), Blocks.REDSTONE_LAMP.defaultBlockState().setValue(LIT, true));
        set(at.offset(0, 0, 2), Blocks.PISTON.defaultBlockState().setValue(EXTENDED, true));
        set(at.offset(0, 0, 3), Blocks.DROPPER.defaultBlockState().setValue(TRIGGERED, true));
    }

    /** Places the battery as a player does, on stone at {@code ground}; returns its position. */
    private static BlockPos place(BlockPos ground) {
        level().setBlock(ground, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        player().setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModBlocks.REDSTONE_POWER_BATTERY_ITEM));
        // The hit is on the top face of ground, so the battery goes into the block above, and the
        // block's setPlacedBy resets the new entity to an empty, initial battery.
        player().gameMode.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(ground, Direction.UP));
        return ground.above();
    }

    private static RedstonePowerBatteryBlockEntity battery(BlockPos pos) {
        return (RedstonePowerBatteryBlockEntity) level().getBlockEntity(pos);
    }

    private static BlockState state(BlockPos pos) { return level().getBlockState(pos); }

    private static List<String> hud() { return CLIENT.gui.render().texts(); }

    private static boolean hudRelays() { return hud().stream().anyMatch(t -> t.startsWith("Battery Relay")); }

    private static int toolCharge() { return ToolChargeHelper.getEstimatedCharge(player().getMainHandItem()); }

    /** Sources at the spot, battery 12 east, player 26 east (out of source reach) holding {@code tool}. */
    private static BlockPos relaySetup(Item tool) {
        BlockPos spot = freshSpot();
        fourSources(spot);
        BlockPos bat = place(spot.offset(12, -1, 0));
        // With sources at x 0 and the battery at x 12, the player at x 26.5 is more than 16 blocks
        // from every source but only 14.5 from the battery, inside relay reach.
        player().setPos(spot.getX() + 26.5, spot.getY(), spot.getZ() + 0.5);
        // The tool starts empty, so any charge it shows later came from the relay.
        player().setItemSlot(EquipmentSlot.MAINHAND, charged(tool, 0));
        return bat;
    }

    @Test
    void placedBatteryIsEmptyAndBreakingItWithAPickaxeDropsItAndTakesItOutOfTheNetwork() {
        BlockPos bat = relaySetup(ModItems.REDSTONE_PICKAXE);
        BlockState placed = state(bat);
        assertTrue(placed.is(BATTERY));
        assertEquals(0, placed.getValue(CHARGE_LEVEL));
        assertTrue(placed.getValue(INITIAL));
        assertEquals(0, placed.getLightEmission());
        assertEquals(0, battery(bat).getCharge());

        // A full charge makes the next network tick clear INITIAL, so the battery is relaying when
        // it is broken.
        battery(bat).setChargeFromNetwork(1000);
        ticks(1);
        assertFalse(state(bat).getValue(INITIAL));
        assertTrue(player().gameMode.destroyBlock(bat));
        assertTrue(state(bat).isAir());
        List<Item> drops = level().getEntities().stream()
                .filter(e -> e instanceof ItemEntity && e.blockPosition().equals(bat))
                .map(e -> ((ItemEntity) e).getItem().getItem()).toList();
        assertEquals(List.of(ModBlocks.REDSTONE_POWER_BATTERY_ITEM), drops);

        // A battery left in the network would go on relaying to the pickaxe.
        ticks(40);
        assertEquals(0, toolCharge());
        assertFalse(hudRelays());
        assertTrue(state(bat).isAir());
    }

    @Test
    void batteryChargesAtHalfAUnitPerDistinctSourceAndLeavesInitialModeAtFull() {
        BlockPos spot = freshSpot();
        fourSources(spot);
        set(spot.offset(0, 0, 4), Blocks.LEVER.defaultBlockState().setValue(POWERED, true)); // same pair again
        BlockPos bat = place(spot.offset(3, -1, 0));
        set(bat.offset(12, 0, 12), Blocks.OBSERVER.defaultBlockState().setValue(POWERED, true)); // in the cube, out of the sphere
        RedstonePowerBatteryBlockEntity be = battery(bat);

        ticks(200); // 4 sources: 2 a second for 10 s
        assertEquals(20, be.getCharge(), 1);
        // The shown level is the charge as a percentage of 1000, so 20 gives 2; the battery is
        // still below capacity, so INITIAL stays set.
        assertEquals(2, state(bat).getValue(CHARGE_LEVEL));
        assertTrue(state(bat).getValue(INITIAL));

        // A fresh entity loaded from the saved tag must come back with the same charge.
        RedstonePowerBatteryBlockEntity loaded = new RedstonePowerBatteryBlockEntity(bat, state(bat));
        loaded.loadWithComponents(be.saveWithoutMetadata(HolderLookup.Provider.EMPTY), HolderLookup.Provider.EMPTY);
        assertEquals(be.getCharge(), loaded.getCharge());

        // At 990 the level is 99 and the light is 99 * 15 / 100 = 14; the last 10 units take 5 s
        // at 2 a second, which fits in the 120 ticks.
        be.setChargeFromNetwork(990);
        assertEquals(99, state(bat).getValue(CHARGE_LEVEL));
        assertEquals(14, state(bat).getLightEmission());
        ticks(120);
        assertEquals(1000, be.getCharge());
        assertEquals(100, state(bat).getValue(CHARGE_LEVEL));
        assertEquals(15, state(bat).getLightEmission());
        assertFalse(state(bat).getValue(INITIAL));
    }

    @Test
    void toolOutOfSourceReachChargesFromAFullBatteryWhichPaysForIt() {
        BlockPos bat = relaySetup(ModItems.REDSTONE_SWORD);
        RedstonePowerBatteryBlockEntity be = battery(bat);

        be.setChargeFromNetwork(900); // charged but still initial
        ticks(40);
        // relaysNear skips batteries still in initial mode, so nothing reaches the tool.
        assertEquals(0, toolCharge());
        assertFalse(hudRelays());

        be.setChargeFromNetwork(1000);
        ticks(1);
        assertFalse(state(bat).getValue(INITIAL));
        // Past initial mode but empty: relaysNear also needs a charge above 0.
        be.setChargeFromNetwork(0);
        ticks(3);
        assertEquals(0, toolCharge());
        assertFalse(hudRelays());

        be.setChargeFromNetwork(500);
        ticks(200); // 10 s: the battery earns 20 from its 4 sources and relays 4 sources' rate
        // The tool gains about 20, and the battery pays for it while earning 20, so it ends near
        // 500; the player has no source of its own in reach, so no Sources line is drawn.
        int gained = toolCharge();
        assertEquals(20, gained, 1);
        assertEquals(500 + 20 - gained, be.getCharge(), 1);
        assertTrue(hud().contains("Battery Relay: 4 | +2.00/s"), hud().toString());
        assertTrue(hud().stream().noneMatch(t -> t.startsWith("Sources")), hud().toString());
    }

    @Test
    void directSourcesAreSpentFirstRatesDoNotAddAndRelayReachIs16() {
        BlockPos bat = relaySetup(ModItems.REDSTONE_SWORD);
        RedstonePowerBatteryBlockEntity be = battery(bat);
        set(bat.offset(18, 0, 0), Blocks.REDSTONE_LAMP.defaultBlockState().setValue(LIT, true)); // 4 from the player only
        be.setChargeFromNetwork(1000);
        ticks(1);
        // Back to half charge after the tick that cleared INITIAL.
        be.setChargeFromNetwork(500);

        ticks(200); // tool: max(0.5, 2) = 2/s, battery pays 2 - 0.5 = 1.5/s and earns 2/s
        assertEquals(20, toolCharge(), 1);
        assertEquals(505, be.getCharge(), 1);
        assertTrue(hud().containsAll(List.of("Sources: 1 | +0.50/s", "Battery Relay: 4 | +2.00/s")), hud().toString());

        // 17.5 blocks east of the battery is past the 16-block reach, so the relay line goes.
        player().setPos(bat.getX() + 17.5, bat.getY(), bat.getZ() + 0.5);
        ticks(3);
        assertFalse(hudRelays());
    }
}
