/*
 * Fabric mod entry point that registers the mod's blocks, block entities, items, handlers and a
 * command, then wires up three custom network payloads and adds the mod's items to three creative
 * tabs. Clients send a blast toggle or a mining mode toggle, and the server applies it through a
 * task on the server executor. Every blast toggle is answered with a state sync payload holding
 * the player's current pulse and sword chain flags. Payload types are registered with their codecs
 * before the receivers that use them are registered.
 */
package com.mellebex;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class MelleBex implements ModInitializer {

    /**
     * Each channel id lives in the mellebex namespace, and each payload's type() returns the
     * matching id so the registered codec is found for it.
     */
    public static final CustomPacketPayload.Type<BlastTogglePayload> BLAST_TOGGLE_C2S_ID = new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("mellebex", "blast_toggle_c2s"));
    public static final CustomPacketPayload.Type<ToggleStateSyncPayload> TOGGLE_STATE_SYNC_S2C_ID = new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("mellebex", "toggle_state_sync_s2c"));
    public static final CustomPacketPayload.Type<MiningModeTogglePayload> MINING_MODE_TOGGLE_C2S_ID = new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("mellebex", "mining_mode_toggle_c2s"));

    @Override
    public void onInitialize() {
        ModBlocks.register();
        ModBlockEntities.register();
        ModItems.register();
        ToolHandlers.init();
        ArmorPulseHandler.init();
        BatteryNetworkManager.init();
        // The callback fires for each command dispatcher setup, so the test command is added to
        // every fresh dispatcher.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> RedstoneChargingTestCommand.register(dispatcher));
        PayloadTypeRegistry.serverboundPlay().register(BLAST_TOGGLE_C2S_ID, BlastTogglePayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(MINING_MODE_TOGGLE_C2S_ID, MiningModeTogglePayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(TOGGLE_STATE_SYNC_S2C_ID, ToggleStateSyncPayload.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(BLAST_TOGGLE_C2S_ID, (payload, context) -> {
            // Only the boolean is read here; all player and world access happens inside the
            // executor task below.
            boolean enabled = payload.enabled();
            // Equipment and pulse state are read and changed through the server executor rather
            // than directly in the receiver.
            context.server().execute(() -> {
                ServerLevel world = context.player().level();
                // Checks all four armor slots by item identity only, so any redstone piece counts
                // regardless of its damage or components.
                boolean hasFullSet = context.player().getItemBySlot(EquipmentSlot.HEAD).is(ModItems.REDSTONE_HELMET)
                        && context.player().getItemBySlot(EquipmentSlot.CHEST).is(ModItems.REDSTONE_CHESTPLATE)
                        && context.player().getItemBySlot(EquipmentSlot.LEGS).is(ModItems.REDSTONE_LEGGINGS)
                        && context.player().getItemBySlot(EquipmentSlot.FEET).is(ModItems.REDSTONE_BOOTS);
                // Enabling needs the full set: with enabled true and the boots slot empty, pulse
                // is forced to false and the sync tells the client it is off. Disabling is always
                // applied, with or without armor.
                if (enabled && !hasFullSet) {
                    ArmorPulseHandler.setPulseEnabled(world, context.player().getUUID(), false);
                    // The early return skips the second set and sync, so exactly one sync goes out
                    // per request.
                    sendToggleStateSync(context.player());
                    return;
                }
                ArmorPulseHandler.setPulseEnabled(world, context.player().getUUID(), enabled);
                sendToggleStateSync(context.player());
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(MINING_MODE_TOGGLE_C2S_ID, (payload, context) -> {
            context.server().execute(() -> {
                ItemStack stack = context.player().getMainHandItem();
                // An unsupported main hand item drops the request silently, with no overlay
                // message and no state change.
                if (!MiningModeHelper.isSupported(stack)) {
                    return;
                }

                // toggle flips the mode stored on the stack and returns the new value: true shows
                // VERTICAL in green, false shows HORIZONTAL in yellow.
                boolean vertical = MiningModeHelper.toggle(stack);
                context.player().sendOverlayMessage(Component.literal("3x3 Mining: ").append(
                        Component.literal(vertical ? "VERTICAL" : "HORIZONTAL").withStyle(vertical ? ChatFormatting.GREEN : ChatFormatting.YELLOW)
                ));
            });
        });

        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.COMBAT).register(entries -> {
            entries.insertAfter(Items.DIAMOND_SWORD, ModItems.REDSTONE_SWORD);
            entries.insertAfter(Items.DIAMOND_HELMET, ModItems.REDSTONE_HELMET);
            // Each later armor piece is anchored on the one just inserted, so the set lands after
            // the diamond helmet in helmet, chestplate, leggings, boots order.
            entries.insertAfter(ModItems.REDSTONE_HELMET, ModItems.REDSTONE_CHESTPLATE);
            entries.insertAfter(ModItems.REDSTONE_CHESTPLATE, ModItems.REDSTONE_LEGGINGS);
            entries.insertAfter(ModItems.REDSTONE_LEGGINGS, ModItems.REDSTONE_BOOTS);
        });

        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.TOOLS_AND_UTILITIES).register(entries -> {
            entries.insertAfter(Items.GOLDEN_PICKAXE, ModItems.REDSTONE_PICKAXE);
            entries.insertAfter(Items.GOLDEN_AXE, ModItems.REDSTONE_AXE);
            entries.insertAfter(Items.GOLDEN_SHOVEL, ModItems.REDSTONE_SHOVEL);
            entries.insertAfter(Items.GOLDEN_HOE, ModItems.REDSTONE_HOE);
        });

        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.REDSTONE_BLOCKS).register(entries -> {
            // accept appends the battery item at the end of the tab instead of placing it after a
            // vanilla entry.
            entries.accept(ModBlocks.REDSTONE_POWER_BATTERY_ITEM);
        });
    }

    /**
     * Echoes both flags as ArmorPulseHandler stores them for this UUID; the sword chain flag is
     * sent but never changed by this class.
     */
    public static void sendToggleStateSync(ServerPlayer player) {
        // A null player makes this a no-op, so nothing is sent.
        if (player == null) {
            return;
        }
        boolean pulse = ArmorPulseHandler.isPulseEnabled(player.getUUID());
        boolean sword = ArmorPulseHandler.isSwordChainEnabled(player.getUUID());
        ServerPlayNetworking.send(player, new ToggleStateSyncPayload(pulse, sword));
    }

    public record BlastTogglePayload(boolean enabled) implements CustomPacketPayload {
        /**
         * Encodes as a single boolean.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, BlastTogglePayload> CODEC = StreamCodec.ofMember(
                (value, buf) -> buf.writeBoolean(value.enabled()),
                buf -> new BlastTogglePayload(buf.readBoolean())
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return BLAST_TOGGLE_C2S_ID;
        }
    }

    public record MiningModeTogglePayload() implements CustomPacketPayload {
        /**
         * The payload has no fields: the encoder writes nothing and the decoder builds an empty
         * record, so only the packet's arrival matters.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, MiningModeTogglePayload> CODEC = StreamCodec.ofMember(
                (value, buf) -> {
                },
                buf -> new MiningModeTogglePayload()
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return MINING_MODE_TOGGLE_C2S_ID;
        }
    }

    public record ToggleStateSyncPayload(boolean pulseEnabled, boolean swordChainEnabled) implements CustomPacketPayload {
        public static final StreamCodec<RegistryFriendlyByteBuf, ToggleStateSyncPayload> CODEC = StreamCodec.ofMember(
                (value, buf) -> {
                    buf.writeBoolean(value.pulseEnabled());
                    buf.writeBoolean(value.swordChainEnabled());
                },
                buf -> new ToggleStateSyncPayload(buf.readBoolean(), buf.readBoolean())
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TOGGLE_STATE_SYNC_S2C_ID;
        }
    }
}
