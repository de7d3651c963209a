/*
 * Tracks redstone-derived charge on item stacks by scanning nearby redstone-related blocks and
 * counting distinct kinds of them as sources. Each source count becomes a per-tick rate, and that
 * charge accrues into an in-memory float buffer keyed by a random id stored in the stack's custom
 * data. flushChargeToStack moves only whole buffered units into the persisted integer charge,
 * while getEstimatedCharge adds persisted charge and whole buffered units for checks and display.
 * Scan results are cached per server player per tick, and a clientbound payload carries charge and
 * source counts for charge bars. Both static maps are plain HashMaps shared by every caller.
 */
package com.mellebex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class ToolChargeHelper {
    /**
     * Upper bound for persisted charge and for persisted plus buffered charge; getCharge and
     * setCharge clamp into 0..1000.
     */
    private static final int CHARGE_CAP = 1000;

    private ToolChargeHelper() {}

    private static final String NBT_CHARGE_KEY = "charge";

    /**
     * Key for the stack's buffer id; 0, or a missing key, means the stack has no buffer.
     */
    private static final String NBT_BUF_ID_KEY = "charge_buf_id";

    /**
     * Radius in blocks of the spherical direct scan around the player.
     */
    public static final int DIRECT_RADIUS = 16;

    private static final int TICKS_SEC = 20;

    private static final float PER_SRC_SEC = 0.5f;

    private static final float MAX_SEC = 40.0f;

    /**
     * 0.5 / 20 = 0.025 charge per source per tick.
     */
    private static final float PER_SRC_TICK = PER_SRC_SEC / TICKS_SEC;

    /**
     * 40 / 20 = 2.0 charge per tick, which 80 sources reach (80 * 0.025).
     */
    private static final float MAX_TICK = MAX_SEC / TICKS_SEC;

    /**
     * Buffered fractional charge keyed by the id stored in a stack, so stacks whose data carries
     * the same id resolve to one entry; entries leave only through clearBuffer.
     */
    private static final Map<Long, ChargeBuf> BUF = new HashMap<>();

    /**
     * Last scan result per player UUID, reused while tick count, block position and dimension
     * match.
     */
    private static final Map<UUID, SourceScanCache> SOURCE_SCAN_CACHE = new HashMap<>();

    /**
     * Charge accrued but not yet written to the stack's persisted integer.
     */
    private static final class ChargeBuf {
        float bufferedCharge;
    }

    /** Per-player cache for expensive nearby source scans. */
    private record SourceScanCache(String dimension, long position, int playerTick, int sources, int directSources, int batterySources) {}

    public static int getChargeCap() { return CHARGE_CAP; }

    /**
     * Negative counts are treated as zero. With 100 sources the uncapped rate is 50/s, the capped
     * rate is 40/s, and the per-tick rate is min(2.0, 2.5) = 2.0.
     */
    public static float chargePerSecondUncapped(int sources) { return Math.max(0, sources) * PER_SRC_SEC; }
    public static float chargePerSecondCapped(int sources) { return Math.min(MAX_SEC, chargePerSecondUncapped(sources)); }
    public static float chargePerTickCapped(int sources) { return Math.min(MAX_TICK, Math.max(0, sources) * PER_SRC_TICK); }

    /**
     * Reads from a copy of the tag, so the stack is never modified here; it yields 0 when there is
     * no custom data or no id.
     */
    private static long readBufId(ItemStack s) {
        CustomData comp = s.get(DataComponents.CUSTOM_DATA);
        if (comp == null) return 0L;
        CompoundTag nbt = comp.copyTag();
        return nbt.getLong(NBT_BUF_ID_KEY).orElse(0L);
    }

    /**
     * Ids are drawn from 1 up to Long.MAX_VALUE - 1, so they never collide with the 0 that means
     * "no buffer". The new id is written into the stack, which therefore changes on its first
     * accrual.
     */
    private static long getOrCreateBufId(ItemStack s) {
        long existing = readBufId(s);
        if (existing != 0L) return existing;
        long created;
        do {
            created = ThreadLocalRandom.current().nextLong(1, Long.MAX_VALUE);
        } while (created == 0L);
        final long finalCreated = created;
        CustomData.update(DataComponents.CUSTOM_DATA, s, nbt -> nbt.putLong(NBT_BUF_ID_KEY, finalCreated));
        return finalCreated;
    }

    /**
     * A server player's result is cached, so repeated calls in one tick at one block position do a
     * single scan. The count is the larger of the direct and relayed counts, not their sum. Other
     * players are rescanned on each call and never cached.
     */
    public static int countPoweredNearby(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            String dimension = player.level().dimension().identifier().toString();
            long position = player.blockPosition().asLong();
            SourceScanCache cached = SOURCE_SCAN_CACHE.get(player.getUUID());
            if (cached != null
                    && cached.playerTick == player.tickCount
                    && cached.position == position
                    && cached.dimension.equals(dimension)) {
                return cached.sources;
            }

            // The radius-16 cube holds 33^3 = 35937 positions before the sphere filter, which is
            // why the result is cached.
            int direct = scanUniqueSources(player.level(), player.blockPosition(), DIRECT_RADIUS);
            int relayed = BatteryNetworkManager.relaySourcesNear(serverPlayer);
            int sources = Math.max(direct, relayed);
            SOURCE_SCAN_CACHE.put(player.getUUID(), new SourceScanCache(dimension, position, player.tickCount, sources, direct, relayed));
            return sources;
        }
        return scanUniqueSources(player.level(), player.blockPosition(), DIRECT_RADIUS);
    }

    /**
     * Returns the relayed count stored by countPoweredNearby rather than the max it returns; the
     * call above refreshes the entry if tick or position changed.
     */
    public static int batteryRelaySourcesNearby(ServerPlayer player) {
        // Ensure cache is populated before reading it.
        countPoweredNearby(player);
        SourceScanCache cached = SOURCE_SCAN_CACHE.get(player.getUUID());
        return cached == null ? 0 : Math.max(0, cached.batterySources);
    }

    /**
     * Like batteryRelaySourcesNearby, but returns the stored direct-scan count.
     */
    public static int directSourcesNearby(ServerPlayer player) {
        // Ensure cache is populated before reading it.
        countPoweredNearby(player);
        SourceScanCache cached = SOURCE_SCAN_CACHE.get(player.getUUID());
        return cached == null ? 0 : Math.max(0, cached.directSources);
    }

    /**
     * Identity is block id plus variant string. Two powered levers count as one source, while a
     * powered and an unpowered lever count as two.
     */
    private static final class SourceKey {
        final Identifier blockId;
        final String variant;

        SourceKey(Identifier blockId, String variant) {
            this.blockId = blockId;
            this.variant = variant;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof SourceKey that)) return false;
            return Objects.equals(blockId, that.blockId) && Objects.equals(variant, that.variant);
        }

        @Override
        public int hashCode() { return Objects.hash(blockId, variant); }
    }

    /**
     * Counts distinct (block, variant) kinds, not blocks. A position is inside the sphere when
     * dx²+dy²+dz² <= r²: with r = 16, (16,0,0) is in, while (12,12,0) gives 288 > 256 and is out.
     * Unloaded positions are skipped, so the count can drop near unloaded chunks.
     */
    public static int scanUniqueSources(Level level, BlockPos base, int radius) {
        Set<SourceKey> unique = new HashSet<>();
        int radiusSquared = radius * radius;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if ((dx * dx + dy * dy + dz * dz) > radiusSquared) continue;
                    BlockPos scanPos = base.offset(dx, dy, dz);
                    if (!level.isLoaded(scanPos)) continue;
                    BlockState s = level.getBlockState(scanPos);
                    if (!isRedstoneAdjacentSource(s)) continue;
                    Identifier id = BuiltInRegistries.BLOCK.getKey(s.getBlock());
                    String variant = sourceVariantOf(s);
                    unique.add(new SourceKey(id, variant));
                }
            }
        }
        return unique.size();
    }

    /**
     * Matches the button and pressure plate tags, the listed blocks, and any minecraft-namespace
     * block whose path ends in "copper_bulb".
     */
    private static boolean isRedstoneAdjacentSource(BlockState s) {
        Block b = s.getBlock();
        if (s.is(BlockTags.BUTTONS)) return true;
        if (s.is(BlockTags.PRESSURE_PLATES)) return true;
        if (b == Blocks.LEVER) return true;
        if (b == Blocks.REDSTONE_LAMP) return true;
        if (b == Blocks.REDSTONE_TORCH) return true;
        if (b == Blocks.REDSTONE_WALL_TORCH) return true;
        if (b == Blocks.REDSTONE_WIRE) return true;
        if (b == Blocks.REPEATER) return true;
        if (b == Blocks.COMPARATOR) return true;
        if (b == Blocks.OBSERVER) return true;
        if (b == Blocks.DROPPER) return true;
        if (b == Blocks.DISPENSER) return true;
        if (b == Blocks.HOPPER) return true;
        if (b == Blocks.LECTERN) return true;
        if (b == Blocks.PISTON) return true;
        if (b == Blocks.STICKY_PISTON) return true;
        if (b == Blocks.DAYLIGHT_DETECTOR) return true;
        if (b == Blocks.POWERED_RAIL) return true;
        if (b == Blocks.DETECTOR_RAIL) return true;
        if (b == Blocks.ACTIVATOR_RAIL) return true;
        Identifier blockId = BuiltInRegistries.BLOCK.getKey(b);
        if (blockId != null && "minecraft".equals(blockId.getNamespace()) && blockId.getPath().endsWith("copper_bulb")) return true;
        return false;
    }

    public static boolean isRedstoneChargingElement(BlockState state) {
        return isRedstoneAdjacentSource(state);
    }

    /**
     * Joins state labels in a fixed order with "+". A daylight detector that is inverted with
     * power 3 gives "inverted+signal". Any power above 0 maps to "signal", so power levels 1 and
     * 15 give the same variant. A state with none of these properties gives "static".
     */
    private static String sourceVariantOf(BlockState s) {
        List<String> variants = new ArrayList<>();
        if (s.hasProperty(BlockStateProperties.POWERED)) {
            variants.add(s.getValue(BlockStateProperties.POWERED) ? "powered" : "unpowered");
        }
        if (s.hasProperty(BlockStateProperties.LIT)) {
            variants.add(s.getValue(BlockStateProperties.LIT) ? "lit" : "unlit");
        }
        if (s.hasProperty(BlockStateProperties.EXTENDED)) {
            variants.add(s.getValue(BlockStateProperties.EXTENDED) ? "extended" : "retracted");
        }
        if (s.hasProperty(BlockStateProperties.TRIGGERED)) {
            variants.add(s.getValue(BlockStateProperties.TRIGGERED) ? "triggered" : "untriggered");
        }
        if (s.hasProperty(BlockStateProperties.ENABLED)) {
            variants.add(s.getValue(BlockStateProperties.ENABLED) ? "enabled" : "disabled");
        }
        if (s.hasProperty(BlockStateProperties.INVERTED)) {
            variants.add(s.getValue(BlockStateProperties.INVERTED) ? "inverted" : "normal");
        }
        if (s.hasProperty(BlockStateProperties.POWER)) {
            variants.add(s.getValue(BlockStateProperties.POWER) > 0 ? "signal" : "no_signal");
        }
        return variants.isEmpty() ? "static" : String.join("+", variants);
    }

    /**
     * Converts the source count to the capped per-tick rate; the amount actually accepted is not
     * returned.
     */
    public static void accrueCharge(ItemStack st, int tick, int uniqSources) {
        accrueChargeAmount(st, chargePerTickCapped(uniqSources));
    }

    /** Adds up to `requested` charge to the item's shared buffer and returns the amount accepted. */
    public static float accrueChargeAmount(ItemStack st, float requested) {
        // Returns before assigning an id, so a zero rate never tags the stack.
        if (requested <= 0.0f) return 0.0f;
        long id = getOrCreateBufId(st);
        ChargeBuf b = BUF.get(id);
        if (b == null) {
            b = new ChargeBuf();
            BUF.put(id, b);
        }

        int persisted = getCharge(st);
        // A full stack discards whatever was still buffered.
        if (persisted >= CHARGE_CAP) {
            b.bufferedCharge = 0.0f;
            return 0.0f;
        }

        // Persisted 999, buffered 0.6 and requested 2.0 give remaining 0.4, accept 0.4 and leave
        // 1.0 buffered, so persisted plus buffered never exceeds the cap.
        float remaining = Math.max(0.0f, CHARGE_CAP - persisted - b.bufferedCharge);
        float accepted = Math.min(remaining, requested);
        b.bufferedCharge += accepted;
        return accepted;
    }

    /** Remaining additional charge this stack can still accept right now (persisted + buffered). */
    public static float remainingChargeCapacity(ItemStack st) {
        // Unlike accrueChargeAmount, this only reads and never assigns an id.
        int persisted = getCharge(st);
        long id = readBufId(st);
        ChargeBuf buffer = id == 0L ? null : BUF.get(id);
        float buffered = buffer == null ? 0.0f : Math.max(0.0f, buffer.bufferedCharge);
        return Math.max(0.0f, CHARGE_CAP - persisted - buffered);
    }

    public static void flushChargeToStack(ItemStack st, int tick, boolean force) {
        long id = readBufId(st);
        if (id == 0L) return;
        ChargeBuf b = BUF.get(id);
        if (b == null) return;
        int persisted = getCharge(st);
        if (persisted >= CHARGE_CAP) {
            b.bufferedCharge = 0.0f;
            return;
        }
        // Only whole units are written to NBT; the fractional remainder stays buffered.
        int whole = (int) b.bufferedCharge;
        if (whole <= 0) return;
        // Persisted 999 with 3.5 buffered writes 1000 and subtracts only the 1 actually stored,
        // leaving 2.5; the next flush clears it because the stack is full.
        int next = Math.min(CHARGE_CAP, persisted + whole);
        setCharge(st, next);
        b.bufferedCharge -= (next - persisted);
        if (b.bufferedCharge < 0.0f) b.bufferedCharge = 0.0f;
    }

    public static int getCharge(ItemStack s) {
        CustomData comp = s.get(DataComponents.CUSTOM_DATA);
        if (comp == null) return 0;
        CompoundTag nbt = comp.copyTag();
        // A missing key reads as 0, and stored values outside 0..1000 are clamped on read.
        return Math.max(0, Math.min(CHARGE_CAP, nbt.getInt(NBT_CHARGE_KEY).orElse(0)));
    }

    public static void setCharge(ItemStack s, int val) {
        final int clamped = Math.max(0, Math.min(CHARGE_CAP, val));
        // Writes through CustomData.update, so the stack's custom data component is replaced with
        // the new charge.
        CustomData.update(DataComponents.CUSTOM_DATA, s, nbt -> nbt.putInt(NBT_CHARGE_KEY, clamped));
    }

    /**
     * Removes only the map entry; the id stays in the stack, so a later accrual creates a fresh
     * empty buffer under the same id.
     */
    public static void clearBuffer(ItemStack s) {
        long id = readBufId(s);
        if (id == 0L) return;
        BUF.remove(id);
    }

    public static int getEstimatedCharge(ItemStack s) {
        int persisted = getCharge(s);
        long id = readBufId(s);
        if (id == 0L) return persisted;
        ChargeBuf b = BUF.get(id);
        if (b == null) return persisted;
        // Fractions are dropped: persisted 10 with 2.7 buffered estimates 12.
        int whole = (int) b.bufferedCharge;
        return Math.min(CHARGE_CAP, persisted + Math.max(0, whole));
    }

    /**
     * Buffered whole units count here even before they are flushed.
     */
    public static boolean hasEnoughCharge(ItemStack s, int cost) { return getEstimatedCharge(s) >= cost; }

    public static void spendCharge(ItemStack s, int tick, int cost) {
        // Flushing first turns whole buffered units into persisted charge before the cost is
        // taken. Persisted 10, 2.7 buffered and cost 5 give 12 after the flush, then 7, and the
        // 0.7 fraction is dropped by clearBuffer.
        flushChargeToStack(s, tick, true);
        setCharge(s, Math.max(0, getCharge(s) - cost));
        clearBuffer(s);
    }

    /**
     * No flush happens, so all buffered charge is discarded. Persisted 10, 2.7 buffered and cost 5
     * leave 5, even though getEstimatedCharge reported 12.
     */
    public static void spendCharge(ItemStack s, int cost) {
        setCharge(s, Math.max(0, getCharge(s) - cost));
        clearBuffer(s);
    }

    public static boolean fullyCharged(ItemStack s) { return getEstimatedCharge(s) >= CHARGE_CAP; }

    /** Client channel for tool and armor charge bars. */
    public static final CustomPacketPayload.Type<ChargeSyncPayload> CHARGE_SYNC_ID =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("mellebex", "charge_sync"));

    /**
     * isArmor tells the chest item's bar from the held item's; max carries the cap so the client
     * can scale the bar.
     */
    public record ChargeSyncPayload(boolean isArmor, int charge, int max, int sources, int batterySources) implements CustomPacketPayload {
        /**
         * Field order here sets the wire order, so decoding must read the fields in the same
         * sequence.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ChargeSyncPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, ChargeSyncPayload::isArmor,
            ByteBufCodecs.VAR_INT, ChargeSyncPayload::charge,
            ByteBufCodecs.VAR_INT, ChargeSyncPayload::max,
            ByteBufCodecs.VAR_INT, ChargeSyncPayload::sources,
            ByteBufCodecs.VAR_INT, ChargeSyncPayload::batterySources,
            ChargeSyncPayload::new
        );

        @Override
        public Type<? extends CustomPacketPayload> type() { return CHARGE_SYNC_ID; }
    }

    static {
        // Registers the payload codec once, when this class is initialized.
        PayloadTypeRegistry.clientboundPlay().register(CHARGE_SYNC_ID, ChargeSyncPayload.CODEC);
    }

    /**
     * Sends one payload for each requested, non-null item, with negative counts sent as 0. If
     * syncHeld is set but held is null and syncChest is false, nothing is sent at all.
     */
    public static void syncChargeBarsToClient(ServerPlayer player, ItemStack held, boolean syncHeld, ItemStack chest, boolean syncChest, int sources, int batterySources) {
        if (player == null) return;
        if (syncHeld && held != null) {
            int charge = getEstimatedCharge(held);
            ServerPlayNetworking.send(player, new ChargeSyncPayload(false, charge, CHARGE_CAP, Math.max(0, sources), Math.max(0, batterySources)));
        }
        if (syncChest && chest != null) {
            int charge = getEstimatedCharge(chest);
            ServerPlayNetworking.send(player, new ChargeSyncPayload(true, charge, CHARGE_CAP, Math.max(0, sources), Math.max(0, batterySources)));
        }
        // When neither item is synced, still send the source counts with an empty charge.
        if (!syncHeld && !syncChest) {
            // Marked as non-armor with charge 0, so only the source counts carry information.
            ServerPlayNetworking.send(player, new ChargeSyncPayload(false, 0, CHARGE_CAP, Math.max(0, sources), Math.max(0, batterySources)));
        }
    }
}
