package com.mellebex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Starts the game once per test run through the stand-in launcher, as a user would, and gives each
 * test a fresh empty spot far from the others.
 */
final class TestGame {
    private TestGame() {}

    static final Path WORLD;
    static final Minecraft CLIENT;
    private static int spots;

    static {
        try {
            WORLD = Files.createTempDirectory("mellebex-world");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CLIENT = Main.start(WORLD);
    }

    static MinecraftServer server() { return CLIENT.getSingleplayerServer(); }
    static ServerLevel level() { return server().overworld(); }
    static ServerPlayer player() { return level().players().getFirst(); }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) CLIENT.runTick();
    }

    /** Runs ticks at the game's pace, for what is timed in wall-clock milliseconds. */
    static void realTicks(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            CLIENT.runTick();
            Thread.sleep(50);
        }
    }

    /**
     * Moves the player, standing still, not sneaking, with empty hands and no armour, facing south,
     * to a spot 1000 blocks past the last one, and returns the block the player stands in.
     */
    static BlockPos freshSpot() {
        ServerPlayer player = player();
        BlockPos spot = new BlockPos(1000 * ++spots, 64, 0);
        player.setPos(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5);
        player.setYRot(0);
        player.setXRot(0);
        player.setShiftKeyDown(false);
        player.getInventory().setSelectedSlot(0);
        for (EquipmentSlot slot : EquipmentSlot.values()) player.setItemSlot(slot, ItemStack.EMPTY);
        ticks(2);
        return spot;
    }

    /** A stack of the item carrying the given charge, stored the way the mod stores it. */
    static ItemStack charged(Item item, int charge) {
        ItemStack stack = new ItemStack(item);
        ToolChargeHelper.setCharge(stack, charge);
        return stack;
    }

    static void wearFullSet(int chestCharge) {
        ServerPlayer player = player();
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModItems.REDSTONE_HELMET));
        player.setItemSlot(EquipmentSlot.CHEST, charged(ModItems.REDSTONE_CHESTPLATE, chestCharge));
        player.setItemSlot(EquipmentSlot.LEGS, new ItemStack(ModItems.REDSTONE_LEGGINGS));
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(ModItems.REDSTONE_BOOTS));
    }
}
