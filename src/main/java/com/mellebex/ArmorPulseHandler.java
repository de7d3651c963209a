/*
 * Handles each player on every level tick: a wearer of the redstone chestplate can fire a
 * charge-powered area blast by holding sneak, and a fresh shift press while holding the redstone
 * sword flips sword chaining. Both toggles are read lazily from a JSON map, copied into the
 * in-memory maps, written back on every change and pushed to the client once per join. tickPlayer
 * runs a per-player sneak state machine: LAST_SNEAKING detects a new press, SNEAK_START_MS times
 * the hold, and PULSE_FIRED_THIS_SNEAK allows only one blast per hold. init must run before any of
 * this happens, because it registers the lifecycle, disconnect and tick callbacks.
 */
package com.mellebex;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;

/**
 * Per-player state lives in static maps keyed by UUID and is cleared when the server stops; the
 * sync flag also when the player disconnects. Only the pulse and sword toggles outlive that, in a
 * JSON file under the world's data folder.
 */
public final class ArmorPulseHandler {

    private ArmorPulseHandler() {}

    /**
     * Set when the server starts and cleared when it stops; while it is null,
     * firstServerWorldOrNull finds no level.
     */
    private static MinecraftServer SERVER = null;

    // Pulse blast charge cost
    private static final int COST = 250;
    private static final long PULSE_HOLD_MS = 1000L;
    /**
     * tickPlayer counts this down only on ticks where the chestplate is worn, so a shift edge
     * caused by the pulse toggle does not also flip sword chaining.
     */
    private static final int SWORD_TOGGLE_SUPPRESS_TICKS = 3;

    /**
     * Wall-clock time at which the current timed sneak began; a missing entry means timing has not
     * started.
     */
    private static final Map<UUID, Long> SNEAK_START_MS = new HashMap<>();
    private static final Map<UUID, Boolean> PULSE_FIRED_THIS_SNEAK = new HashMap<>();
    private static final Map<UUID, Boolean> PULSE_ENABLED = new HashMap<>();
    private static final Map<UUID, Boolean> SWORD_CHAIN_ENABLED = new HashMap<>();
    /**
     * The sneak state seen on the previous tick, compared with the current state to detect a fresh
     * press.
     */
    private static final Map<UUID, Boolean> LAST_SNEAKING = new HashMap<>();
    private static final Map<UUID, Integer> SWORD_TOGGLE_SUPPRESS = new HashMap<>();

    // Ensures we sync persisted toggle/sword state to clients once per join.
    private static final Map<UUID, Boolean> TOGGLE_STATE_SYNC_SENT = new HashMap<>();

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * The anonymous TypeToken subclass keeps the generic argument, so Gson builds PlayerPrefs
     * values instead of untyped maps.
     */
    private static final Type PREF_MAP_TYPE = new TypeToken<Map<String, PlayerPrefs>>() {}.getType();

    /**
     * Null means the file has not been read yet; the server-stop hook sets it back to null so the
     * next server re-reads its own world's file.
     */
    private static Map<String, PlayerPrefs> DISK_PREFS = null;

    /**
     * Gson fills these fields by reflection, so a field missing from the JSON stays false,
     * including sword.
     */
    private static final class PlayerPrefs {
        boolean pulse;
        boolean sword;
    }

    private static Path prefsPath(ServerLevel world) {
        return world.getServer().getWorldPath(LevelResource.ROOT).resolve("data").resolve("mellebex_player_prefs.json");
    }

    /**
     * Reads the file at most once per server; a missing file, unreadable content or a literal null
     * document all leave an empty map, so callers can dereference DISK_PREFS safely.
     */
    private static void loadPrefs(ServerLevel world) {
        if (DISK_PREFS != null) return;
        Path path = prefsPath(world);
        if (!Files.exists(path)) {
            DISK_PREFS = new HashMap<>();
            return;
        }
        try {
            DISK_PREFS = GSON.fromJson(Files.readString(path), PREF_MAP_TYPE);
            if (DISK_PREFS == null) DISK_PREFS = new HashMap<>();
        } catch (Exception ignored) {
            DISK_PREFS = new HashMap<>();
        }
    }

    /**
     * Rewrites the whole map on each call; an IO failure is dropped and only the in-memory state
     * keeps the change.
     */
    private static void savePrefs(ServerLevel world) {
        try {
            Path path = prefsPath(world);
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(DISK_PREFS));
        } catch (IOException ignored) {
        }
    }

    /**
     * tickPlayer calls this on every tick, so the maps are overwritten from DISK_PREFS each time;
     * a setter that skipped persist would be reverted on the next tick. A player seen for the
     * first time gets pulse off and sword on, saved immediately.
     */
    private static void ensureLoaded(ServerLevel world, UUID id) {
        loadPrefs(world);
        String key = id.toString();
        PlayerPrefs prefs = DISK_PREFS.get(key);
        if (prefs == null) {
            prefs = new PlayerPrefs();
            prefs.pulse = false;
            prefs.sword = true;
            DISK_PREFS.put(key, prefs);
            savePrefs(world);
        }
        PULSE_ENABLED.put(id, prefs.pulse);
        SWORD_CHAIN_ENABLED.put(id, prefs.sword);
    }

    /**
     * Copies the current map values into the player's record, creating it if absent, with the same
     * defaults as ensureLoaded.
     */
    private static void persist(ServerLevel world, UUID id) {
        loadPrefs(world);
        PlayerPrefs prefs = DISK_PREFS.get(id.toString());
        if (prefs == null) {
            prefs = new PlayerPrefs();
            DISK_PREFS.put(id.toString(), prefs);
        }
        prefs.pulse = PULSE_ENABLED.getOrDefault(id, false);
        prefs.sword = SWORD_CHAIN_ENABLED.getOrDefault(id, true);
        savePrefs(world);
    }

    /**
     * Sends nothing if the player is not in this level or is not a ServerPlayer.
     */
    private static void syncToggleStateToClient(ServerLevel world, UUID playerId) {
        if (world == null) return;
        Player pe = world.getPlayerByUUID(playerId);
        if (pe instanceof ServerPlayer sp) {
            boolean pulse = PULSE_ENABLED.getOrDefault(playerId, false);
            boolean sword = SWORD_CHAIN_ENABLED.getOrDefault(playerId, true);
            ServerPlayNetworking.send(sp, new MelleBex.ToggleStateSyncPayload(pulse, sword));
        }
    }

    /**
     * Needs all four redstone pieces; a null player, meaning one not found in the level, counts as
     * not wearing them.
     */
    private static boolean hasFullRedstoneSet(Player p) {
        if (p == null) return false;
        return p.getItemBySlot(EquipmentSlot.HEAD).is(ModItems.REDSTONE_HELMET)
            && p.getItemBySlot(EquipmentSlot.CHEST).is(ModItems.REDSTONE_CHESTPLATE)
            && p.getItemBySlot(EquipmentSlot.LEGS).is(ModItems.REDSTONE_LEGGINGS)
            && p.getItemBySlot(EquipmentSlot.FEET).is(ModItems.REDSTONE_BOOTS);
    }

    public static void init() {

        ServerLifecycleEvents.SERVER_STARTED.register(server -> SERVER = server);
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            SERVER = null;
            DISK_PREFS = null;
            TOGGLE_STATE_SYNC_SENT.clear();
            SNEAK_START_MS.clear();
            PULSE_FIRED_THIS_SNEAK.clear();
            PULSE_ENABLED.clear();
            SWORD_CHAIN_ENABLED.clear();
            LAST_SNEAKING.clear();
            SWORD_TOGGLE_SUPPRESS.clear();
        });
        // Only the sync flag is dropped here, so the next join resends the stored toggles while
        // the other maps keep their entries.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> TOGGLE_STATE_SYNC_SENT.remove(handler.player.getUUID()));

        // Runs after each level's tick for the players in that level, which ticks each player once
        // per server tick.
        ServerTickEvents.END_LEVEL_TICK.register(world -> world.players().forEach(p -> tickPlayer(world, p)));
    }

    /**
     * A request to enable is forced to false unless the full set is worn; disabling always goes
     * through.
     */
    public static void setPulseEnabled(ServerLevel world, UUID playerId, boolean enabled) {
        ensureLoaded(world, playerId);
        Player pe = world.getPlayerByUUID(playerId);
        if (enabled && !hasFullRedstoneSet(pe)) {
            enabled = false;
        }
        PULSE_ENABLED.put(playerId, enabled);
        persist(world, playerId);

        // Prevent sneak-toggle edge from immediately disabling/enabling sword chain via shift-hold.
        SWORD_TOGGLE_SUPPRESS.put(playerId, SWORD_TOGGLE_SUPPRESS_TICKS);

        // Sync the new toggle state to the client.
        syncToggleStateToClient(world, playerId);
        // Marks the sync as done so tickPlayer does not send it again.
        TOGGLE_STATE_SYNC_SENT.put(playerId, true);
    }

    public static boolean isPulseEnabled(UUID playerId) {
        return PULSE_ENABLED.getOrDefault(playerId, false);
    }

    // Compat helpers
    public static void setBlastEnabled(UUID playerId, boolean enabled) {
        // Finds a level only while the server is running and the player is in one of its levels.
        ServerLevel world = firstServerWorldOrNull(playerId);
        if (world == null) {
            // Fallback when the player isn't in any loaded world: pulse stays off
            PULSE_ENABLED.put(playerId, false);
            // Not persisted; on the player's next tick, ensureLoaded replaces this value with the
            // stored one.
            SWORD_TOGGLE_SUPPRESS.put(playerId, SWORD_TOGGLE_SUPPRESS_TICKS);
            return;
        }
        setPulseEnabled(world, playerId, enabled);
    }

    public static boolean isBlastEnabled(UUID playerId) {
        return isPulseEnabled(playerId);
    }

    /**
     * Unlike the pulse setter, this checks no armour.
     */
    public static void setSwordChainEnabled(ServerLevel world, UUID playerId, boolean enabled) {
        ensureLoaded(world, playerId);
        SWORD_CHAIN_ENABLED.put(playerId, enabled);
        persist(world, playerId);
        syncToggleStateToClient(world, playerId);
        TOGGLE_STATE_SYNC_SENT.put(playerId, true);
    }

    public static boolean isSwordChainEnabled(UUID playerId) {
        return SWORD_CHAIN_ENABLED.getOrDefault(playerId, true);
    }

    /**
     * Returns the first level, in getAllLevels order, that contains the player.
     */
    private static ServerLevel firstServerWorldOrNull(UUID playerId) {
        if (SERVER == null) return null;
        for (ServerLevel w : SERVER.getAllLevels()) {
            if (w == null) continue;
            if (w.getPlayerByUUID(playerId) != null) return w;
        }
        return null;
    }

    private static void tickPlayer(ServerLevel world, Player p) {
        UUID id = p.getUUID();
        ItemStack chest = p.getItemBySlot(EquipmentSlot.CHEST);

        // Ensure we have persisted state loaded for this player.
        ensureLoaded(world, id);
        // Push loaded/persisted state to client once (on first tick after join).
        if (!Boolean.TRUE.equals(TOGGLE_STATE_SYNC_SENT.get(id))) {
            syncToggleStateToClient(world, id);
            TOGGLE_STATE_SYNC_SENT.put(id, true);
        }

        // Without the chestplate, hold state is cleared and sneaking is recorded as false, so
        // equipping it while already sneaking registers as a fresh press on the next tick.
        if (!chest.is(ModItems.REDSTONE_CHESTPLATE)) {
            SNEAK_START_MS.remove(id);
            PULSE_FIRED_THIS_SNEAK.remove(id);
            LAST_SNEAKING.put(id, false);
            return;
        }

        boolean sneakingNow = p.isShiftKeyDown();
        boolean sneakingLast = LAST_SNEAKING.getOrDefault(id, false);
        boolean shiftPressed = sneakingNow && !sneakingLast;

        // The count is decremented before the check, so a value of 3 goes to 2 and 1 on two
        // blocked ticks, then reaches 0 on the third tick, is removed and allows the toggle.
        int suppress = SWORD_TOGGLE_SUPPRESS.getOrDefault(id, 0);
        if (suppress > 0) {
            suppress--;
            if (suppress <= 0) SWORD_TOGGLE_SUPPRESS.remove(id);
            else SWORD_TOGGLE_SUPPRESS.put(id, suppress);
        }

        // After a toggle the hold timer is cleared, so the same sneak restarts its timing on this
        // tick further down.
        if (shiftPressed && suppress <= 0) {
            ItemStack held = p.getMainHandItem();
            if (held.is(ModItems.REDSTONE_SWORD)) {
                boolean next = !isSwordChainEnabled(id);
                setSwordChainEnabled(world, id, next);
                p.sendOverlayMessage(
                        Component.literal("Sword Chain: ").append(Component.literal(next ? "ON" : "OFF").withStyle(next ? ChatFormatting.GREEN : ChatFormatting.RED))
                );
                SNEAK_START_MS.remove(id);
                PULSE_FIRED_THIS_SNEAK.remove(id);
            }
        }

        // Releasing sneak resets timing and the fired flag, so each new hold can fire once.
        if (!sneakingNow) {
            SNEAK_START_MS.remove(id);
            PULSE_FIRED_THIS_SNEAK.remove(id);
            LAST_SNEAKING.put(id, false);
            return;
        }

        if (!isPulseEnabled(id)) {
            LAST_SNEAKING.put(id, true);
            return;
        }

        if (Boolean.TRUE.equals(PULSE_FIRED_THIS_SNEAK.get(id))) {
            LAST_SNEAKING.put(id, true);
            return;
        }

        // The first timed tick only records the start; a pulse needs a later tick at least
        // PULSE_HOLD_MS afterwards.
        long now = System.currentTimeMillis();
        Long start = SNEAK_START_MS.get(id);
        if (start == null) {
            SNEAK_START_MS.put(id, now);
            LAST_SNEAKING.put(id, true);
            return;
        }

        if (now - start < PULSE_HOLD_MS) {
            LAST_SNEAKING.put(id, true);
            return;
        }

        // Flush buffered charge into the stack before reading it.
        ToolChargeHelper.flushChargeToStack(chest, p.tickCount, true);

        int charge = ToolChargeHelper.getCharge(chest);
        // Below the cost nothing is spent and the fired flag stays unset, so every tick of the
        // hold retries.
        if (charge < COST) {
            LAST_SNEAKING.put(id, true);
            return;
        }

        // Floating division grows the radius with charge: 250 gives 2 + 5 = 7 blocks and 1000
        // gives 22.
        double radius = 2.0 + (charge / 50.0);
        // With no valid target the charge is kept and the check repeats on each tick while sneak
        // is held.
        if (!hasValidTargetsNearby(p, radius)) {
            LAST_SNEAKING.put(id, true);
            return;
        }

        firePulse(p, charge);

        // Deduct the pulse cost and clear any pending buffer.
        int remaining = Math.max(0, charge - COST);
        ToolChargeHelper.setCharge(chest, remaining);
        ToolChargeHelper.clearBuffer(chest);

        PULSE_FIRED_THIS_SNEAK.put(id, true);
        LAST_SNEAKING.put(id, true);
    }

    /**
     * Only non-player living entities can be hit, and the blast never hits its source.
     */
    private static boolean canAffect(Player source, Entity target) {
        if (target == null) return false;
        if (target == source) return false;
        if (!(target instanceof LivingEntity)) return false;
        if (target instanceof Player) return false;

        // Spare tamed pets, horses, allays and villagers.
        if (target instanceof TamableAnimal) return false;
        if (target instanceof AbstractHorse) return false;
        if (target instanceof Allay) return false;
        if (target instanceof AbstractVillager) return false;
        return true;
    }

    /**
     * Uses the same box and filter as firePulse, so a true result means the blast will hit at
     * least one entity.
     */
    private static boolean hasValidTargetsNearby(Player p, double radius) {
        ServerLevel sw = (ServerLevel) p.level();
        return sw.getEntities(p, p.getBoundingBox().inflate(radius)).stream().anyMatch(e -> canAffect(p, e));
    }

    private static void firePulse(Player p, int charge) {
        // Recomputed with the same formula as in tickPlayer, so the checked area and the hit area
        // match.
        double radius = 2.0 + (charge / 50.0);
        ServerLevel sw = (ServerLevel) p.level();

        sw.getEntities(p, p.getBoundingBox().inflate(radius)).stream()
            .filter(e -> canAffect(p, e))
            .forEach(e -> {
                LivingEntity le = (LivingEntity) e;
                // Damage is a tenth of the charge, for example 25 at 250 charge.
                le.hurtServer(sw, sw.damageSources().explosion(p, null), charge * 0.10f);
                // Knockback points away from the player horizontally, with strength 0.6 +
                // charge/300 (about 1.43 at 250) and a fixed upward push of 0.22.
                Vec3 knock = le.position().subtract(p.position()).normalize().scale(0.6 + (charge / 300.0));
                le.push(knock.x, 0.22, knock.z);
            });

        sw.sendParticles(ParticleTypes.EXPLOSION_EMITTER, p.getX(), p.getY(), p.getZ(), 1, 0, 0, 0, 0.0);
        DustParticleOptions dust = new DustParticleOptions(0xFF0000, 1.0f);
        // Scatters 140 dust particles in a box 2·radius wide around the player, from foot height
        // up to 1.3 blocks above.
        for (int i = 0; i < 140; i++) {
            Vec3 pos = p.position().add(
                (sw.getRandom().nextDouble() - 0.5) * radius * 2,
                sw.getRandom().nextDouble() * 1.3,
                (sw.getRandom().nextDouble() - 0.5) * radius * 2
            );
            sw.sendParticles(dust, pos.x, pos.y, pos.z, 1, 0, 0, 0, 0.0);
        }
    }
}
