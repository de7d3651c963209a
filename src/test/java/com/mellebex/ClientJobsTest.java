/*
 * Drives the real client window under Xvfb, sending key presses with xdotool and reading the
 * rendered HUD both as an image and as text lines. Each test sets up equipment and blocks through
 * TestGame and waits a few ticks for the client to catch up. It then checks bar colours and
 * widths, overlay messages and toggle state. The tests cover the HUD's armour, tool and battery
 * bars, each tool's charge cost, toggle state sent again on rejoin, the Alt+Shift pulse toggle,
 * the sneak tap for mining mode, the battery tint and the item preview frames.
 */
package com.mellebex;

import static com.mellebex.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mellebex.block.RedstonePowerBatteryBlock;
import com.mellebex.block.entity.RedstonePowerBatteryBlockEntity;

import java.awt.image.BufferedImage;
import java.io.InputStreamReader;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.BlockColorRegistry;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperties;
import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperty;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ClientJobsTest {
    static {
        TestGame.level();
    }

    /** Runs e.g. "keydown Alt_L Shift_L" on the game window under Xvfb. */
    static void xdo(String keys) {
        // Focuses the first window titled exactly Minecraft before sending the keys; a non-zero
        // exit fails the test, and checked exceptions are rethrown unchecked.
        try {
            assertEquals(0, new ProcessBuilder("sh", "-c", "xdotool windowfocus --sync $(xdotool search --name '^Minecraft$' | head -1) " + keys)
                    .inheritIO().start().waitFor(), "xdotool " + keys);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void press(String keys, int heldTicks) {
        xdo("keydown " + keys);
        ticks(heldTicks);
        xdo("keyup " + keys);
        // The three ticks after release let the client handle the key-up before the caller checks
        // anything.
        ticks(3);
    }

    static void hold(Item item, int charge) {
        player().setItemSlot(EquipmentSlot.MAINHAND, charged(item, charge));
        // Waits three ticks so the client sees the new item before the next render.
        ticks(3);
    }

    static boolean pulse() { return ArmorPulseHandler.isPulseEnabled(player().getUUID()); }
    static boolean vertical() { return MiningModeHelper.isVertical(player().getMainHandItem()); }
    static String overlay() { return CLIENT.gui.overlayMessage() == null ? "" : CLIENT.gui.overlayMessage().getString(); }

    /** "RRGGBB/width" of HUD bar row n: colour at its left end and its opaque (filled) length. */
    static String bar(GuiGraphicsExtractor g, int row) {
        BufferedImage img = g.image();
        // Rows are 9 px apart from y 4 and are sampled 3 px down, so row 1 is read at y 16; the
        // scan walks right from x 4 while pixels are fully opaque, up to 80.
        int y = 4 + 9 * row + 3, w = 0;
        while (w < 80 && img.getRGB(4 + w, y) >>> 24 == 0xFF) w++;
        // The colour is taken at the bar's left end with alpha stripped, giving for example
        // 808080/40.
        return String.format("%06X/%d", img.getRGB(4, y) & 0xFFFFFF, w);
    }

    static boolean shows(GuiGraphicsExtractor g, int rgb) {
        BufferedImage img = g.image();
        // Matches only a fully opaque pixel of exactly that colour, anywhere in the frame.
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++) if (img.getRGB(x, y) == (0xFF000000 | rgb)) return true;
        return false;
    }

    @AfterEach
    void leaveClean() {
        // Releases both keys, closes any screen, turns the pulse off and the sword chain on, so
        // every test starts from the same state.
        xdo("keyup Alt_L Shift_L");
        CLIENT.gui.setScreen(null);
        ArmorPulseHandler.setPulseEnabled(level(), player().getUUID(), false);
        ArmorPulseHandler.setSwordChainEnabled(level(), player().getUUID(), true);
        ticks(3);
    }

    @Test
    void hudDrawsArmourToolAndLookedAtBatteryBarsWithSourceLines() {
        BlockPos at = freshSpot();
        // One source for the player; the battery also sees a second one 16 blocks past it.
        level().setBlock(at.offset(-2, 0, 0), Blocks.REDSTONE_LAMP.defaultBlockState(), Block.UPDATE_ALL);
        level().setBlock(at.offset(0, 1, 18), Blocks.REDSTONE_LAMP.defaultBlockState().setValue(BlockStateProperties.LIT, true), Block.UPDATE_ALL);
        BlockPos pos = at.offset(0, 1, 2);
        // The block is set straight into a state with INITIAL false, so the battery relays at once
        // without a first charge.
        level().setBlock(pos, ModBlocks.REDSTONE_POWER_BATTERY.defaultBlockState().setValue(RedstonePowerBatteryBlock.INITIAL, false), Block.UPDATE_ALL);
        var battery = (RedstonePowerBatteryBlockEntity) level().getBlockEntity(pos);
        battery.setChargeFromNetwork(505);
        wearFullSet(505);
        hold(ModItems.REDSTONE_PICKAXE, 255);
        var g = CLIENT.gui.render();
        // Widths match 80 px for 1000 charge, rounded down: 505 gives 40 and 255 gives 20; the
        // armour bar is grey while the pulse is off.
        assertEquals(List.of("808080/40", "FFA000/20", "35D04F/40"), List.of(bar(g, 0), bar(g, 1), bar(g, 2)));
        // The battery sees two sources and relays 1.00 a second; the player sees one source at
        // 0.50.
        assertTrue(g.texts().containsAll(List.of("Sources: 1 | +0.50/s", "Battery Relay: 2 | +1.00/s")), g.texts()::toString);

        ArmorPulseHandler.setPulseEnabled(level(), player().getUUID(), true);
        battery.setChargeFromNetwork(805);
        ticks(2);
        g = CLIENT.gui.render();
        // With the pulse on, the armour bar turns red, and a charge of 805 gives a 64 px battery
        // bar.
        assertEquals(List.of("FF4040/40", "35D04F/64"), List.of(bar(g, 0), bar(g, 2)));

        // Turned round and without a helmet, the armour bar drops out so the tool bar moves up to
        // row 0, and no battery bar is drawn in either colour.
        player().setYRot(180);
        player().setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        ticks(3);
        g = CLIENT.gui.render();
        assertEquals("FFA000/20", bar(g, 0));
        assertFalse(shows(g, 0x35D04F) || shows(g, 0xFF4040));
    }

    @Test
    void toolBarIsGreyBelowEachToolsCostAndForTheSwordWhileItsChainIsOff() {
        freshSpot();
        // Cost of each tool: at cost - 1 the bar is grey, and at cost it is orange.
        Object[][] costs = {{ModItems.REDSTONE_PICKAXE, 32}, {ModItems.REDSTONE_AXE, 32}, {ModItems.REDSTONE_SHOVEL, 24},
                {ModItems.REDSTONE_HOE, 20}, {ModItems.REDSTONE_SWORD, 48}};
        for (Object[] c : costs) {
            int cost = (int) c[1];
            hold((Item) c[0], cost - 1);
            assertTrue(bar(CLIENT.gui.render(), 0).startsWith("808080"), c[0] + " below cost");
            hold((Item) c[0], cost);
            assertTrue(bar(CLIENT.gui.render(), 0).startsWith("FFA000"), c[0] + " at cost");
        }
        ArmorPulseHandler.setSwordChainEnabled(level(), player().getUUID(), false);
        hold(ModItems.REDSTONE_SWORD, 1000);
        // With the chain off, the sword's bar is grey even when full, 80 px at 1000.
        assertEquals("808080/80", bar(CLIENT.gui.render(), 0));
        // The main hand's tool wins over the off hand's; with no tool in the main hand the off hand counts.
        hold(ModItems.REDSTONE_AXE, 31);
        player().setItemSlot(EquipmentSlot.OFFHAND, charged(ModItems.REDSTONE_HOE, 1000));
        ticks(3);
        // The main-hand axe at 31 is below its cost of 32 and still decides the bar: 31 * 80 /
        // 1000 gives 2 px.
        assertEquals("808080/2", bar(CLIENT.gui.render(), 0));
        player().setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        ticks(3);
        // With the main hand empty, the off-hand hoe at 1000 shows, orange and full.
        assertEquals("FFA000/80", bar(CLIENT.gui.render(), 0));
    }

    @Test
    void aPlayerRejoiningTheRunningServerIsSentTheToggleStateAgain() {
        // The player leaves before the new state reaches the client, then comes back.
        ArmorPulseHandler.setSwordChainEnabled(level(), player().getUUID(), false);
        CLIENT.rejoin(Main.PLAYER);
        freshSpot();
        hold(ModItems.REDSTONE_SWORD, 1000);
        assertEquals("808080/80", bar(CLIENT.gui.render(), 0));
    }

    @Test
    void altShiftTogglesThePulseOncePerPressOnlyWithTheFullSetAndNoScreen() {
        freshSpot();
        wearFullSet(0);
        ticks(3);
        xdo("keydown Alt_L Shift_L");
        ticks(6);
        long w = CLIENT.getWindow().handle();
        assertEquals(List.of(GLFW.GLFW_PRESS, GLFW.GLFW_PRESS),
                List.of(GLFW.glfwGetKey(w, GLFW.GLFW_KEY_LEFT_ALT), GLFW.glfwGetKey(w, GLFW.GLFW_KEY_LEFT_SHIFT)));
        // Both keys are confirmed down through GLFW, and the pulse is already on while they are
        // held, so the toggle fires on the press and not on the release.
        assertEquals("Armour Pulse: ON", overlay());
        assertTrue(pulse());
        xdo("keyup Alt_L Shift_L");
        ticks(3);
        // A second press turns it back off.
        press("Alt_L Shift_L", 3);
        assertEquals("Armour Pulse: OFF", overlay());
        assertFalse(pulse());

        // The server's state sync sets the client's: the next press turns it off again.
        ArmorPulseHandler.setPulseEnabled(level(), player().getUUID(), true);
        ticks(2);
        press("Alt_L Shift_L", 3);
        assertFalse(pulse());

        ArmorPulseHandler.setPulseEnabled(level(), player().getUUID(), true);
        // Without boots the set is incomplete, so the press must leave the pulse on.
        player().setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
        ticks(3);
        // A marker message shows that the overlay stays untouched when the press does nothing.
        CLIENT.gui.setOverlayMessage(Component.literal("-"));
        press("Alt_L Shift_L", 3);
        assertTrue(pulse());
        assertEquals("-", overlay());

        wearFullSet(0);
        ticks(3);
        xdo("keydown Alt_L Shift_L");
        ticks(3);
        // The new press turned the pulse off while the keys are still held.
        assertFalse(pulse());
        // A press under a screen does nothing; keys still held when it closes count as a new press.
        CLIENT.gui.setOverlayMessage(Component.literal("-"));
        CLIENT.gui.setScreen(new Screen(Component.literal("x")));
        xdo("keyup Alt_L Shift_L");
        ticks(2);
        xdo("keydown Alt_L Shift_L");
        ticks(3);
        assertFalse(pulse());
        assertEquals("-", overlay());
        CLIENT.gui.setScreen(null);
        ticks(3);
        assertTrue(pulse());
    }

    @Test
    void sneakTapWithAPickaxeOrShovelTogglesMiningModeOnce() {
        freshSpot();
        hold(ModItems.REDSTONE_PICKAXE, 0);
        // A 3-tick tap is within the tap limit and flips the pickaxe to vertical.
        press("Shift_L", 3);
        assertTrue(vertical());
        assertEquals("3x3 Mining: VERTICAL", overlay());

        // A 12-tick hold is a sneak, not a tap, so the mode stays.
        press("Shift_L", 12);
        assertTrue(vertical(), "long hold");
        CLIENT.gui.setScreen(new Screen(Component.literal("x")));
        // The key goes down under a screen and is released after the screen closes; that press is
        // spoiled and must not toggle.
        xdo("keydown Shift_L");
        ticks(3);
        CLIENT.gui.setScreen(null);
        press("Shift_L", 0);
        assertTrue(vertical(), "press begun under a screen");
        wearFullSet(0);
        ticks(3);
        // Alt+Shift toggles the pulse and must not count as a sneak tap.
        press("Alt_L Shift_L", 3);
        assertTrue(pulse());
        assertTrue(vertical(), "Alt+Shift");

        // Released while the client still sees the axe; a packet sent anyway would flip the server's pickaxe.
        hold(ModItems.REDSTONE_AXE, 0);
        xdo("keydown Shift_L");
        ticks(3);
        player().setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModItems.REDSTONE_PICKAXE));
        xdo("keyup Shift_L");
        ticks(3);
        // The fresh pickaxe is not vertical and stays that way, since no toggle was sent for it.
        assertFalse(vertical(), "another item");

        hold(ModItems.REDSTONE_SHOVEL, 0);
        // The shovel takes the same tap as the pickaxe.
        press("Shift_L", 3);
        assertTrue(vertical(), "shovel");
    }

    @Test
    void batteryTintIsGreenWhileInitialAndBlueAfter() {
        var tint = BlockColorRegistry.get(ModBlocks.REDSTONE_POWER_BATTERY).getFirst();
        BlockState state = ModBlocks.REDSTONE_POWER_BATTERY.defaultBlockState();
        // INITIAL alone picks the tint: green 0x35D04F while it is set, blue 0x3E8EFF once it is
        // cleared.
        assertEquals(0x35D04F, tint.color(state.setValue(RedstonePowerBatteryBlock.INITIAL, true)));
        assertEquals(0x3E8EFF, tint.color(state.setValue(RedstonePowerBatteryBlock.INITIAL, false)));
    }

    @Test
    void batteryPreviewPropertyStepsThroughTheFramesEvery400Ms() throws Exception {
        JsonObject model;
        try (var in = new InputStreamReader(getClass().getResourceAsStream("/assets/mellebex/items/redstone_power_battery.json"))) {
            model = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("model");
        }
        // The model must have one entry per frame, as many as BatteryPreviewAnimation.FRAMES.
        assertEquals(BatteryPreviewAnimation.FRAMES, model.getAsJsonArray("entries").size());
        RangeSelectItemModelProperty property = RangeSelectItemModelProperties.decode(model);
        // Spins until the value changes, which marks a frame boundary to time from.
        float first = property.get(ItemStack.EMPTY, CLIENT.level, null, 0);
        while (property.get(ItemStack.EMPTY, CLIENT.level, null, 0) == first) Thread.sleep(1);
        // Sample mid-frame, 200 ms past the change, then once per frame.
        long change = System.nanoTime() / 1_000_000L;
        Thread.sleep(200);
        float frame = property.get(ItemStack.EMPTY, CLIENT.level, null, 0);
        // frameAt gives a whole number from 0 to 4.
        assertTrue(frame == (int) frame && frame >= 0 && frame <= 4, "frame " + frame);
        for (int i = 1; i <= 5; i++) {
            // Each sleep aims at an absolute time measured from the change, so wait errors do not
            // add up; after i frames the value has moved i steps on, wrapping at 5.
            Thread.sleep(change + 200 + 400L * i - System.nanoTime() / 1_000_000L);
            assertEquals((frame + i) % 5, property.get(ItemStack.EMPTY, CLIENT.level, null, 0));
        }
    }
}
