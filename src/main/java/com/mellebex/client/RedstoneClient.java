/*
 * Client entry point. It registers the battery preview item property, a HUD layer, two end-of-tick
 * input handlers, a battery block tint and two server-to-client receivers. The receivers copy
 * server charge and toggle values into static volatile fields on the client thread. drawBars reads
 * those fields every frame and clears the held or armour values once the matching gear is gone, so
 * stale numbers are not shown before the next sync. The mining-mode handler reads altShiftWasDown,
 * which the Alt+Shift handler updates each tick and is registered before it.
 */
package com.mellebex.client;

import com.mellebex.CrouchModeInput;
import com.mellebex.MiningModeHelper;
import com.mellebex.ModBlocks;
import com.mellebex.ModItems;
import com.mellebex.MelleBex;
import com.mellebex.ToolChargeHelper;
import com.mellebex.ToolHandlers;
import com.mellebex.block.RedstonePowerBatteryBlock;
import com.mellebex.block.entity.RedstonePowerBatteryBlockEntity;
import com.mellebex.client.mixin.RangeSelectPropertiesAccessor;

import java.util.List;
import java.util.Locale;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.BlockColorRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;

import org.lwjgl.glfw.GLFW;

public final class RedstoneClient implements ClientModInitializer {
    /**
     * Local copy of the armour pulse state. Alt+Shift flips it, and each toggle-state sync
     * overwrites it.
     */
    private static boolean pulseEnabled = false;
    private static boolean swordChainEnabled = true;
    private static boolean altShiftWasDown = false;
    /**
     * Holds shift-press state across ticks and is reset whenever there is no player or window.
     */
    private static final CrouchModeInput miningModeInput = new CrouchModeInput();

    // Server-authoritative HUD values (heldItem charge represents tool charge on client).
    private static volatile int syncedHeldCharge = 0;
    /**
     * Maximums are kept at least 1, both by default and when a payload is applied.
     */
    private static volatile int syncedHeldMax = 1;
    private static volatile int syncedArmorCharge = 0;
    private static volatile int syncedArmorMax = 1;
    private static volatile boolean hasSyncedHeld = false;
    private static volatile boolean hasSyncedArmor = false;
    private static volatile int syncedSources = 0;
    private static volatile int syncedBatterySources = 0;
    private static final float INFO_TEXT_SCALE = 0.75f;
    /**
     * Per-source rate shown on the HUD, capped at 40/s. For example, 3 sources show +1.50/s, and
     * 80 or more sources all show +40.00/s.
     */
    private static final float DISPLAY_PER_SOURCE_PER_SEC = 0.5f;
    private static final float DISPLAY_MAX_PER_SEC = 40.0f;

    @Override
    public void onInitializeClient() {
        // Adds the codec under mellebex:battery_preview to the range-select property id map, so
        // item models can refer to BatteryPreviewProperty by that id.
        RangeSelectPropertiesAccessor.mellebex$getIdMapper().put(
                Identifier.fromNamespaceAndPath("mellebex", "battery_preview"),
                BatteryPreviewProperty.CODEC
        );
        
        HudElementRegistry.addLast(
                Identifier.fromNamespaceAndPath("mellebex", "charge_bars"),
                this::drawBars
        );
        ClientTickEvents.END_CLIENT_TICK.register(RedstoneClient::handleAltShiftToggle);
        ClientTickEvents.END_CLIENT_TICK.register(RedstoneClient::handleMiningModeToggle);
        // Battery tint is green while INITIAL is true and blue otherwise.
        BlockColorRegistry.register(
                List.of((BlockTintSource) state ->
                        state.getValue(RedstonePowerBatteryBlock.INITIAL) ? 0x35D04F : 0x3E8EFF
                ),
                ModBlocks.REDSTONE_POWER_BATTERY
        );
        registerChargeHudSyncReceiver();
        registerToggleStateSyncReceiver();
    }

    private static void registerChargeHudSyncReceiver() {
        ClientPlayNetworking.registerGlobalReceiver(ToolChargeHelper.CHARGE_SYNC_ID,
                (payload, context) -> {
                    // The handler is handed to the client thread before any field is written, so
                    // that field writes and HUD reads happen on the same thread.
                    context.client().execute(() -> applyChargeSyncPayload(payload));
                });
    }

    private static void registerToggleStateSyncReceiver() {
        ClientPlayNetworking.registerGlobalReceiver(MelleBex.TOGGLE_STATE_SYNC_S2C_ID,
                (payload, context) -> {
                    context.client().execute(() -> applyToggleStateSyncPayload(payload));
                });
    }

    private static void applyChargeSyncPayload(ToolChargeHelper.ChargeSyncPayload payload) {
        if (payload == null) return;
        // Values are clamped first, e.g. max 0 becomes 1 and charge 5 then becomes 1. The source
        // counts are shared by armour and held payloads, so the last payload received sets them.
        int max = Math.max(1, payload.max());
        int charge = Math.max(0, Math.min(max, payload.charge()));
        syncedSources = Math.max(0, payload.sources());
        syncedBatterySources = Math.max(0, payload.batterySources());
        // One payload fills either the armour slots or the held slots, never both.
        if (payload.isArmor()) {
            syncedArmorCharge = charge;
            syncedArmorMax = max;
            hasSyncedArmor = true;
        } else {
            syncedHeldCharge = charge;
            syncedHeldMax = max;
            hasSyncedHeld = true;
        }
    }

    private static void handleMiningModeToggle(Minecraft client) {
        if (client == null || client.player == null || client.getWindow() == null) {
            miningModeInput.reset();
            return;
        }

        // Mining mode can be toggled only with no screen open, a supported main-hand item and a
        // server that accepts the toggle packet.
        boolean eligible = client.gui.screen() == null
                && MiningModeHelper.isSupported(client.player.getMainHandItem())
                && ClientPlayNetworking.canSend(MelleBex.MINING_MODE_TOGGLE_C2S_ID);
        // Uses the previous tick's Alt+Shift value together with a full armour set, so poll can
        // tell when shift belongs to the armour shortcut.
        boolean armourShortcutActive = altShiftWasDown && hasFullSet(client.player);
        if (miningModeInput.poll(client.options.keyShift.isDown(), eligible, armourShortcutActive)) {
            ClientPlayNetworking.send(new MelleBex.MiningModeTogglePayload());
        }
    }

    private static void applyToggleStateSyncPayload(MelleBex.ToggleStateSyncPayload payload) {
        if (payload == null) return;
        pulseEnabled = payload.pulseEnabled();
        swordChainEnabled = payload.swordChainEnabled();
    }

    private static void handleAltShiftToggle(Minecraft client) {
        if (client == null || client.player == null || client.getWindow() == null) return;
        // Clearing the flag while a screen is open means keys still held after it closes count as
        // a new press.
        if (client.gui.screen() != null) {
            altShiftWasDown = false;
            return;
        }

        // Reads the physical Alt and Shift keys straight from GLFW, so rebinding key mappings does
        // not change this shortcut.
        long window = client.getWindow().handle();
        boolean altDown = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_ALT) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_ALT) == GLFW.GLFW_PRESS;
        boolean shiftDown = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;
        boolean altShiftDown = altDown && shiftDown;

        // Edge-triggered: the toggle fires only on the tick Alt+Shift goes from up to down, and
        // only with the full armour set worn.
        if (altShiftDown && !altShiftWasDown && hasFullSet(client.player)) {
            // Flips the local state immediately and sends the new value. A later toggle-state sync
            // can still overwrite it.
            pulseEnabled = !pulseEnabled;
            ClientPlayNetworking.send(new MelleBex.BlastTogglePayload(pulseEnabled));
            var msg = Component.literal("Armour Pulse: ")
                    .append(Component.literal(pulseEnabled ? "ON" : "OFF")
                            .withStyle(pulseEnabled ? ChatFormatting.GREEN : ChatFormatting.RED));
            client.player.sendOverlayMessage(msg);
        }

        altShiftWasDown = altShiftDown;
    }

    /**
     * Draws bars at x=4 from y=4, each 9 px below the previous one: armour, then held tool, then
     * the looked-at battery, then the source text lines. The text appears only if some bar was
     * drawn or a battery item is held.
     */
    private void drawBars(GuiGraphicsExtractor ctx, DeltaTracker tickCounter) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        int x = 4;
        int y = 4;
        boolean showSourceInfo = false;

        // Armor bar (server synced)
        if (hasFullSet(mc.player)) {
            int charge = hasSyncedArmor ? syncedArmorCharge : 0;
            int max = hasSyncedArmor ? syncedArmorMax : 1;
            drawBar(ctx, x, y, charge, max, 0xFF4040, pulseEnabled);
            y += 9;
            showSourceInfo = true;
        } else {
            // Clearing here makes a newly re-equipped set show 0 until a fresh armour payload
            // arrives.
            hasSyncedArmor = false;
            syncedArmorCharge = 0;
            syncedArmorMax = 1;
        }

        // Held item bar (server synced)
        ItemStack main = mc.player.getMainHandItem();
        ItemStack off  = mc.player.getOffhandItem();
        // Picks the main hand if it is a mod tool, otherwise the off hand if it is one. Otherwise
        // it falls back to the main hand, which then fails the check below.
        ItemStack heldItem = isModTool(main) ? main : isModTool(off) ? off : main; // prioritize main hand
        boolean holdingBattery = main.is(ModBlocks.REDSTONE_POWER_BATTERY_ITEM)
                || off.is(ModBlocks.REDSTONE_POWER_BATTERY_ITEM);
        if (isModTool(heldItem)) {
            int charge = hasSyncedHeld ? syncedHeldCharge : 0;
            // Before the first held sync, the bar maximum is the item's max damage.
            int max = hasSyncedHeld ? syncedHeldMax : Math.max(1, heldItem.getMaxDamage());
            // The bar is coloured only when the charge covers one use of that tool's ability;
            // otherwise it is grey.
            boolean ok = charge >= abilityCost(heldItem);
            // Sword bar also reflects the chain toggle state.
            boolean enabled = ok && (!heldItem.is(ModItems.REDSTONE_SWORD) || swordChainEnabled);
            drawBar(ctx, x, y, charge, max, 0xFFA000, enabled);
            y += 9;
            showSourceInfo = true;
        } else {
            hasSyncedHeld = false;
            syncedHeldCharge = 0;
            syncedHeldMax = 1;
        }

        if (holdingBattery) {
            showSourceInfo = true;
        }

        // Look-at battery bar (uses the block entity's charge)
        var hit = mc.hitResult;
        // The battery charge comes from the client block entity, which is kept current by update
        // packets.
        if (hit instanceof BlockHitResult bhr
                && mc.level != null
                && mc.level.getBlockState(bhr.getBlockPos()).is(ModBlocks.REDSTONE_POWER_BATTERY)) {
            var be = mc.level.getBlockEntity(bhr.getBlockPos());
            if (be instanceof RedstonePowerBatteryBlockEntity battery) {
                int charge = battery.getCharge();
                drawBar(ctx, x, y, charge, RedstonePowerBatteryBlockEntity.CAPACITY,
                        0x35D04F, charge > 0);
                y += 9;
                showSourceInfo = true;
            }
        }

        // The rate is a display estimate worked out from the synced source count, not a value sent
        // by the server.
        if (showSourceInfo && syncedSources > 0) {
            int sources = syncedSources;
            float rate = Math.min(sources * DISPLAY_PER_SOURCE_PER_SEC, DISPLAY_MAX_PER_SEC);
            String line = "Sources: " + sources + " | +" + String.format(Locale.ROOT, "%.2f", rate) + "/s";
            drawSmallText(ctx, mc, line, x, y);
            y += 9;
        }
        // If there are no sources online, show nothing.

        if (showSourceInfo && syncedBatterySources > 0) {
            float batteryRate = Math.min(syncedBatterySources * DISPLAY_PER_SOURCE_PER_SEC, DISPLAY_MAX_PER_SEC);
            String line = "Battery Relay: " + syncedBatterySources
                    + " | +" + String.format(Locale.ROOT, "%.2f", batteryRate) + "/s";
            drawSmallText(ctx, mc, line, x, y);
        }
    }

    private static void drawSmallText(GuiGraphicsExtractor ctx, Minecraft mc, String line, int x, int y) {
        if (mc == null || mc.font == null) return;
        ctx.pose().pushMatrix();
        ctx.pose().scale(INFO_TEXT_SCALE, INFO_TEXT_SCALE);
        // Divides by the scale so the scaled text lands at the unscaled position, e.g. x 4 becomes
        // 5, which is drawn at 3.75 px.
        int sx = (int) (x / INFO_TEXT_SCALE);
        int sy = (int) (y / INFO_TEXT_SCALE);
        ctx.text(mc.font, line, sx, sy, 0xFFFFFFFF);
        ctx.pose().popMatrix();
    }

    private void drawBar(GuiGraphicsExtractor ctx, int x, int y, int val, int max, int color, boolean enabled) {
        int w = 80;
        int safeMax = Math.max(1, max);
        int safeVal = Math.max(0, Math.min(safeMax, val));
        // Fill width is proportional to the value, e.g. 250 of 1000 gives 80*250/1000 = 20 px.
        // Clamping keeps it between 0 and 80.
        int filled = (int)((w * safeVal) / (float)safeMax);
        int bgColor = 0x55000000;
        // OR-ing in 0xFF000000 makes the RGB colour opaque; disabled bars are drawn in opaque
        // grey.
        int fillColor = enabled ? (0xFF000000 | color) : 0xFF808080;
        ctx.fill(x, y, x + w, y + 7, bgColor);
        ctx.fill(x, y, x + filled, y + 7, fillColor);
    }

    /**
     * True only when all four redstone armour pieces are worn in their matching slots.
     */
    private static boolean hasFullSet(Player p) {
        return p.getItemBySlot(EquipmentSlot.HEAD).is(ModItems.REDSTONE_HELMET)
                && p.getItemBySlot(EquipmentSlot.CHEST).is(ModItems.REDSTONE_CHESTPLATE)
                && p.getItemBySlot(EquipmentSlot.LEGS).is(ModItems.REDSTONE_LEGGINGS)
                && p.getItemBySlot(EquipmentSlot.FEET).is(ModItems.REDSTONE_BOOTS);
    }

    private static boolean isModTool(ItemStack s) {
        return s.is(ModItems.REDSTONE_SWORD) || s.is(ModItems.REDSTONE_PICKAXE)
                || s.is(ModItems.REDSTONE_AXE) || s.is(ModItems.REDSTONE_SHOVEL)
                || s.is(ModItems.REDSTONE_HOE);
    }

    private static int abilityCost(ItemStack s) {
        if (s.is(ModItems.REDSTONE_PICKAXE)) return ToolHandlers.COST_PICK;
        if (s.is(ModItems.REDSTONE_SHOVEL))  return ToolHandlers.COST_SHOVEL;
        if (s.is(ModItems.REDSTONE_AXE))     return ToolHandlers.COST_AXE;
        if (s.is(ModItems.REDSTONE_HOE))     return ToolHandlers.COST_HOE;
        // Every other stack falls through to the sword's cost.
        return ToolHandlers.COST_SWORD; // sword fallback
    }
}
