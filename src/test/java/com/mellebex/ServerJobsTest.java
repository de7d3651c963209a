/*
 * Runs the mod's server-side features end to end through the started game and the one test player.
 * It covers the gamemaster-only command that builds a grid of charging elements and passive
 * charging of held tools and worn armour, with its HUD line. It also covers the blast toggle sent
 * from client to server, the pulse fired by holding sneak, and the sword-chain toggle surviving a
 * server restart. Every test begins with freshSpot to reset position and equipment. The pulse and
 * chain toggles are kept per player by ArmorPulseHandler, so tests switch them back themselves.
 */
package com.mellebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.main.Main;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.storage.LevelResource;

class ServerJobsTest {
    /**
     * Runs the command as the given source and returns the messages that source received, as plain
     * strings.
     */
    private static List<String> run(CommandSourceStack source, String command) {
        TestGame.server().getCommands().performPrefixedCommand(source, command);
        return source.getFeedback().stream().map(Component::getString).toList();
    }

    @Test
    void chargeTestCommandBuildsTheGridForGamemastersOnly() {
        BlockPos spot = TestGame.freshSpot();
        ServerPlayer player = TestGame.player();
        // The command runs at the player's current permission; the test sets it back to 4 further
        // down, after its level-0 check.
        List<String> feedback = run(player.createCommandSourceStack(), "/redstone-enhancements charge test");

        ServerLevel level = TestGame.level();
        // The box searched spans 9 blocks either side in x and 1 to 30 blocks south in z, one
        // block above the spot. The number of charging states found there must equal the count in
        // the feedback.
        List<BlockPos> elements = BlockPos.betweenClosedStream(spot.offset(-9, 1, 1), spot.offset(9, 1, 30))
                .filter(p -> ToolChargeHelper.isRedstoneChargingElement(level.getBlockState(p))).toList();
        assertEquals(List.of("Placed " + elements.size() + " Redstone charging element states in a supported test grid."), feedback);
        // Requiring more than 20 rules out a near-empty grid that would still match its own
        // reported count.
        assertTrue(elements.size() > 20);
        // Every element must rest on smooth stone and pass canSurvive, so parts that need support
        // are never placed floating.
        elements.forEach(p -> assertTrue(level.getBlockState(p.below()).is(Blocks.SMOOTH_STONE), p.toString()));
        elements.forEach(p -> assertTrue(level.getBlockState(p).canSurvive(level, p), p.toString()));

        // At level 0 the requirement hides the literal, so the dispatcher reports the command as
        // unknown rather than as denied.
        player.setPermissionLevel(0);
        assertEquals(List.of("Unknown or incomplete command: redstone-enhancements charge test"),
                run(player.createCommandSourceStack(), "/redstone-enhancements charge test"));
        // Permission goes back to 4 so later tests keep a gamemaster player. The server's own
        // source gets past the requirement but has no player, so the command refuses.
        player.setPermissionLevel(4);
        assertEquals(List.of("A player is required to run this command here"),
                run(TestGame.server().createCommandSourceStack(), "/redstone-enhancements charge test"));
    }

    /** Four distinct powered sources beside the player: 4 × 0.5 = 2 charge a second. */
    private static void placeFourSources(BlockPos spot) {
        ServerLevel level = TestGame.level();
        // Stone every two blocks along x, one below the feet and three blocks south, gives each
        // source a block to stand on.
        for (int i = 0; i < 4; i++) level.setBlock(spot.offset(2 * i, -1, 3), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // States are set directly rather than powered by wiring, so the charging code must judge
        // each block by its state alone.
        level.setBlock(spot.offset(0, 0, 3), Blocks.LEVER.defaultBlockState().setValue(BlockStateProperties.POWERED, true), Block.UPDATE_ALL);
        level.setBlock(spot.offset(2, 0, 3), Blocks.REDSTONE_LAMP.defaultBlockState().setValue(BlockStateProperties.LIT, true), Block.UPDATE_ALL);
        level.setBlock(spot.offset(4, 0, 3), Blocks.PISTON.defaultBlockState().setValue(BlockStateProperties.EXTENDED, true), Block.UPDATE_ALL);
        level.setBlock(spot.offset(6, 0, 3), Blocks.REDSTONE_LAMP.defaultBlockState(), Block.UPDATE_ALL);
    }

    @Test
    void heldToolsAndTheWornSetChargeFromDistinctSourcesAndSyncTheHud() {
        BlockPos spot = TestGame.freshSpot();
        placeFourSources(spot);
        ServerPlayer player = TestGame.player();
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModItems.REDSTONE_PICKAXE));
        // 100 ticks is 5 seconds at 20 ticks a second. At 2 charge a second that gives 10, and the
        // 9 to 10 range allows one unit of slack for the estimate.
        TestGame.ticks(100);
        int toolCharge = ToolChargeHelper.getEstimatedCharge(player.getMainHandItem());
        assertTrue(toolCharge >= 9 && toolCharge <= 10, "5 s at 2/s gave " + toolCharge);
        // The HUD shows the source count and the rate with two decimals: 4 sources × 0.5 gives
        // +2.00/s.
        assertTrue(TestGame.CLIENT.gui.render().texts().contains("Sources: 4 | +2.00/s"));

        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        // With the hand empty, the chestplate of the full set is what charges, starting from 0.
        TestGame.wearFullSet(0);
        TestGame.ticks(100);
        int chestCharge = ToolChargeHelper.getEstimatedCharge(player.getItemBySlot(EquipmentSlot.CHEST));
        assertTrue(chestCharge >= 9 && chestCharge <= 10, "5 s at 2/s gave " + chestCharge);
    }

    @Test
    void blastToggleNeedsTheFullSetAndTheServerAnswersWithTheRealState() {
        TestGame.freshSpot();
        ServerPlayer player = TestGame.player();
        // Without the full set the server refuses the toggle, so the pulse stays off.
        ClientPlayNetworking.send(new MelleBex.BlastTogglePayload(true));
        // Three ticks give the payload time to reach the server, and the answer time to come back,
        // before the state is read.
        TestGame.ticks(3);
        assertFalse(ArmorPulseHandler.isPulseEnabled(player.getUUID()));

        TestGame.wearFullSet(500);
        ClientPlayNetworking.send(new MelleBex.BlastTogglePayload(true));
        TestGame.ticks(3);
        assertTrue(ArmorPulseHandler.isPulseEnabled(player.getUUID()));
        // The armour bar is drawn in the pulse's colour only once the client has the server's answer.
        assertEquals(0xFFFF4040, TestGame.CLIENT.gui.render().image().getRGB(4, 4) | 0xFF000000);
        ClientPlayNetworking.send(new MelleBex.BlastTogglePayload(false));
        TestGame.ticks(3);
        // OR-ing with 0xFF000000 forces full alpha, so only the colour channels are compared. Grey
        // at pixel (4,4) is the bar once the server confirms the pulse is off.
        assertEquals(0xFF808080, TestGame.CLIENT.gui.render().image().getRGB(4, 4) | 0xFF000000);
    }

    @Test
    void heldSneakFiresThePulseAtMobsOnlyAndCostsItsCharge() throws Exception {
        BlockPos spot = TestGame.freshSpot();
        ServerPlayer player = TestGame.player();
        ServerLevel level = TestGame.level();
        TestGame.wearFullSet(300);
        // The pulse is switched on directly on the server, skipping the network toggle tested
        // above.
        ArmorPulseHandler.setPulseEnabled(level, player.getUUID(), true);
        // Anonymous subclasses give a tamable animal, a horse-like mob and a villager-like mob;
        // with the allay, these four kinds must come through unharmed.
        List<LivingEntity> spared = List.of(new TamableAnimal(level) {}, new AbstractHorse(level) {}, new Allay(level), new AbstractVillager(level) {});
        Zombie zombie = new Zombie(level);
        // x starts at 1 and rises, putting the zombie one block east of the player and each spared
        // mob one block further.
        int x = 1;
        for (LivingEntity mob : List.of(zombie, spared.get(0), spared.get(1), spared.get(2), spared.get(3))) {
            mob.setPos(spot.getX() + x++, spot.getY(), spot.getZ() + 0.5);
            level.addFreshEntity(mob);
        }

        player.setShiftKeyDown(true);
        // realTicks sleeps 50 ms a tick, so 10 ticks is about half a second of held sneak, which
        // must not fire yet. The 15 more that follow bring it to about 1.25 s.
        TestGame.realTicks(10);
        assertEquals(20f, zombie.getHealth(), "half a second is not enough");
        TestGame.realTicks(15);
        player.setShiftKeyDown(false);
        TestGame.ticks(1);
        // Switching the pulse off keeps the enabled toggle from carrying into later tests.
        ArmorPulseHandler.setPulseEnabled(level, player.getUUID(), false);

        assertTrue(zombie.getHealth() < 20f);
        // Positive x and y velocity means the zombie, east of the player, was pushed away and
        // upward.
        assertTrue(zombie.getDeltaMovement().x > 0 && zombie.getDeltaMovement().y > 0);
        spared.forEach(mob -> assertEquals(20f, mob.getHealth(), mob.getClass().getSuperclass().getSimpleName()));
        // The chestplate started at 300, so ending at 50 means 250 charge was spent.
        assertEquals(50, ToolChargeHelper.getCharge(player.getItemBySlot(EquipmentSlot.CHEST)));
    }

    /**
     * Equips the sword and chestplate, waits 5 ticks, then sneaks for 3 ticks and releases; the
     * test expects this to flip the sword chain once.
     */
    private static void sneakWithSwordAndChestplate(ServerPlayer player) {
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModItems.REDSTONE_SWORD));
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.REDSTONE_CHESTPLATE));
        TestGame.ticks(5);
        player.setShiftKeyDown(true);
        TestGame.ticks(3);
        player.setShiftKeyDown(false);
        TestGame.ticks(2);
    }

    @Test
    void sneakWithSwordAndChestplateFlipsTheChainAndTheTogglesOutliveARestart() throws Exception {
        TestGame.freshSpot();
        ServerPlayer player = TestGame.player();
        sneakWithSwordAndChestplate(player);
        // The chain starts enabled, so one sneak turns it off.
        assertEquals("Sword Chain: OFF", TestGame.CLIENT.gui.overlayMessage().getString());
        assertFalse(ArmorPulseHandler.isSwordChainEnabled(player.getUUID()));
        // The toggle is already in data/mellebex_player_prefs.json in the world folder before any
        // shutdown, as this read shows.
        String prefs = Files.readString(TestGame.server().getWorldPath(LevelResource.ROOT).resolve("data/mellebex_player_prefs.json"));
        assertTrue(prefs.contains("\"sword\": false"), prefs);

        // Restarting the integrated server on the same world folder drops in-memory state, so the
        // OFF read back after one tick has to come from the saved prefs.
        TestGame.CLIENT.stopServer();
        TestGame.CLIENT.startIntegratedServer(TestGame.WORLD, Main.PLAYER);
        TestGame.ticks(1);
        // The player is fetched again, since the restart creates a new ServerPlayer.
        player = TestGame.player();
        assertFalse(ArmorPulseHandler.isSwordChainEnabled(player.getUUID()));

        // The second flip turns the chain back on, leaving it as the other tests expect it.
        sneakWithSwordAndChestplate(player);
        assertEquals("Sword Chain: ON", TestGame.CLIENT.gui.overlayMessage().getString());
        assertTrue(ArmorPulseHandler.isSwordChainEnabled(player.getUUID()));
    }
}
