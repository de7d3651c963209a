package com.mellebex;

import com.mellebex.block.RedstonePowerBatteryBlock;
import com.mellebex.block.entity.RedstonePowerBatteryBlockEntity;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Keeps the loaded batteries of each level. Each level tick every battery charges from the redstone
 * sources around it; a battery past its first charge relays its source count to players nearby and
 * pays for what their equipment draws.
 */
public final class BatteryNetworkManager {
    private BatteryNetworkManager() {}

    /**
     * The source scan is a 33^3 sphere, so it is refreshed once a second rather than every tick.
     */
    private static final int SCAN_INTERVAL_TICKS = 20;

    private static final Map<ServerLevel, Map<BlockPos, Node>> BATTERIES = new HashMap<>();

    private static final class Node {
        final RedstonePowerBatteryBlockEntity battery;
        int sources;
        int ticksToScan;
        /** Charge earned but not yet written, below one unit. */
        float earned;
        /** Charge relayed but not yet taken off, below one unit. */
        float drawn;

        Node(RedstonePowerBatteryBlockEntity battery) {
            this.battery = battery;
        }
    }

    public static void init() {
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> BATTERIES.clear());
        ServerTickEvents.END_LEVEL_TICK.register(BatteryNetworkManager::tickLevel);
    }

    public static void register(ServerLevel level, RedstonePowerBatteryBlockEntity battery) {
        BATTERIES.computeIfAbsent(level, l -> new HashMap<>()).put(battery.getBlockPos().immutable(), new Node(battery));
    }

    public static void remove(ServerLevel level, BlockPos pos) {
        Map<BlockPos, Node> batteries = BATTERIES.get(level);
        if (batteries != null) batteries.remove(pos);
    }

    private static void tickLevel(ServerLevel level) {
        Map<BlockPos, Node> batteries = BATTERIES.get(level);
        if (batteries == null) return;
        for (Node node : List.copyOf(batteries.values())) {
            if (--node.ticksToScan <= 0) {
                node.sources = ToolChargeHelper.scanUniqueSources(level, node.battery.getBlockPos(), ToolChargeHelper.DIRECT_RADIUS);
                node.ticksToScan = SCAN_INTERVAL_TICKS;
            }
            int charge = node.battery.getCharge();
            if (charge >= RedstonePowerBatteryBlockEntity.CAPACITY) {
                // A full battery keeps no remainder, so it cannot overfill once something is drawn.
                node.earned = 0f;
            } else {
                node.earned += ToolChargeHelper.chargePerTickCapped(node.sources);
                int whole = (int) node.earned;
                if (whole > 0) {
                    node.earned -= whole;
                    charge = Math.min(RedstonePowerBatteryBlockEntity.CAPACITY, charge + whole);
                    node.battery.setChargeFromNetwork(charge);
                }
            }
            if (charge >= RedstonePowerBatteryBlockEntity.CAPACITY) {
                node.battery.setInitialModeFromNetwork(false);
            }
        }
    }

    /**
     * The largest source count among the relaying batteries within reach; 0 when there is none.
     */
    public static int relaySourcesNear(ServerPlayer player) {
        return relaysNear(player).stream().mapToInt(node -> node.sources).max().orElse(0);
    }

    /**
     * Takes up to {@code requested} from the relaying batteries within reach, nearest first, and
     * returns what it took.
     */
    public static float consumeRelayCharge(ServerPlayer player, float requested) {
        float taken = 0f;
        for (Node node : relaysNear(player)) {
            if (taken >= requested) break;
            float take = Math.min(requested - taken, node.battery.getCharge() - node.drawn);
            if (take <= 0f) continue;
            taken += take;
            node.drawn += take;
            int whole = (int) node.drawn;
            if (whole > 0) {
                node.drawn -= whole;
                node.battery.setChargeFromNetwork(node.battery.getCharge() - whole);
            }
        }
        return taken;
    }

    /**
     * Batteries in the player's level within DIRECT_RADIUS, with charge and past their first
     * charge, nearest first.
     */
    private static List<Node> relaysNear(ServerPlayer player) {
        Map<BlockPos, Node> batteries = BATTERIES.get(player.level());
        if (batteries == null) return List.of();
        BlockPos at = player.blockPosition();
        double reachSquared = ToolChargeHelper.DIRECT_RADIUS * ToolChargeHelper.DIRECT_RADIUS;
        return batteries.values().stream()
                .filter(node -> node.battery.getCharge() > 0
                        && !node.battery.getBlockState().getValue(RedstonePowerBatteryBlock.INITIAL)
                        && node.battery.getBlockPos().distSqr(at) <= reachSquared)
                .sorted(Comparator.comparingDouble(node -> node.battery.getBlockPos().distSqr(at)))
                .toList();
    }
}
