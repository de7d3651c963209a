/*
 * Drives each redstone tool through the server's own paths for breaking, using and attacking, and
 * checks which blocks change, what drops and how much charge is taken. Each test takes a fresh
 * spot from TestGame and works 4 blocks below the player. hold puts a tool with a set charge in
 * the main hand, and charge() reads what is left after the action. Several tests first hold one
 * unit less than the cost and show that the action then stays plain and keeps the charge. Mining
 * mode is toggled by a client payload, and the overlay message shows the server's answer.
 */
package com.mellebex;

import static com.mellebex.TestGame.level;
import static com.mellebex.TestGame.player;
import static net.minecraft.world.level.block.Blocks.*;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.AGE_7;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

class ToolJobsTest {
    /**
     * Callback for cube, given each offset from the centre.
     */
    interface Cell { void at(int x, int y, int z); }

    private static void cube(int ex, int ey, int ez, Cell f) {
        // Visits every offset from -e to +e on each axis inclusive, so cube(1, 0, 1) is a flat 3x3
        // and cube(2, 1, 1) is 5 by 3 by 3.
        for (int x = -ex; x <= ex; x++) for (int y = -ey; y <= ey; y++) for (int z = -ez; z <= ez; z++) f.at(x, y, z);
    }

    /**
     * The work area sits 4 blocks below the block the player stands in.
     */
    private static BlockPos work() { return TestGame.freshSpot().offset(0, -4, 0); }
    private static void hold(Item item, int charge) { player().setItemSlot(EquipmentSlot.MAINHAND, TestGame.charged(item, charge)); }
    private static int charge() { return ToolChargeHelper.getCharge(player().getMainHandItem()); }
    private static void set(BlockPos pos, BlockState state) { level().setBlock(pos, state, Block.UPDATE_ALL); }
    private static void set(BlockPos pos, Block block) { set(pos, block.defaultBlockState()); }
    private static Block at(BlockPos pos) { return level().getBlockState(pos).getBlock(); }
    /**
     * destroyBlock goes through the game mode the way a player's break does, so the tool's break
     * handling and the drops apply.
     */
    private static void breakAt(BlockPos pos) { player().gameMode.destroyBlock(pos); }
    /**
     * The hit is always on the block's top face.
     */
    private static InteractionResult use(BlockPos pos) { return player().gameMode.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(pos, Direction.UP)); }

    /**
     * Counts item entities of this item within 30 blocks (900 is 30 squared), which covers the
     * whole work area; other tests' spots are 1000 blocks apart.
     */
    private static long drops(BlockPos near, Item item) {
        return level().getEntities().stream().filter(e -> e instanceof ItemEntity i && i.getItem().is(item)
                && e.blockPosition().distSqr(near) < 900).count();
    }

    private static String toggleMode() {
        // The overlay is set to "-" first, so an item that gets no answer reads back as "-" rather
        // than the previous message.
        TestGame.CLIENT.gui.setOverlayMessage(Component.literal("-"));
        ClientPlayNetworking.send(new MelleBex.MiningModeTogglePayload());
        TestGame.ticks(3);
        return TestGame.CLIENT.gui.overlayMessage().getString();
    }

    /**
     * Generic so the caller keeps the mob's own type, such as Zombie.
     */
    private static <T extends LivingEntity> T mob(T mob, BlockPos at) {
        mob.setPos(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
        level().addFreshEntity(mob);
        return mob;
    }

    @Test
    void pickaxeBreaksFlat3x3OfPickaxeBlocksFor32AndOnlyTheClickedOneBelow() {
        BlockPos c = work(), lone = c.offset(5, 0, 0);
        // A 3x3 of stone with one smooth-stone corner and one dirt corner, a stone above the
        // centre and one just past the edge. lone is 5 blocks east, with a stone neighbour of its
        // own.
        cube(1, 0, 1, (x, y, z) -> set(c.offset(x, y, z), STONE));
        set(c.offset(1, 0, 1), SMOOTH_STONE);
        set(c.offset(-1, 0, 1), DIRT);
        set(c.offset(0, 1, 0), STONE);
        set(c.offset(2, 0, 0), STONE);
        set(lone, STONE);
        set(lone.offset(1, 0, 0), STONE);
        // 31 is one short of the 32 an area break costs.
        hold(ModItems.REDSTONE_PICKAXE, 31);

        // With too little charge only lone breaks: its neighbour stays, the charge is untouched,
        // and a single stone drops.
        breakAt(lone);
        assertEquals(AIR, at(lone));
        assertEquals(STONE, at(lone.offset(1, 0, 0)));
        assertEquals(31, charge());
        assertEquals(1, drops(c, STONE.asItem()));

        ToolChargeHelper.setCharge(player().getMainHandItem(), 32);
        breakAt(c);
        // Smooth stone counts as a pickaxe block and is broken. Dirt stays, as do the stones above
        // the 3x3 and beyond its edge.
        cube(1, 0, 1, (x, y, z) -> assertEquals(x == -1 && z == 1 ? DIRT : AIR, at(c.offset(x, y, z)), x + "," + z));
        assertEquals(STONE, at(c.offset(0, 1, 0)));
        assertEquals(STONE, at(c.offset(2, 0, 0)));
        // Seven stones broken in the 3x3 (nine minus the smooth and dirt corners) plus the one
        // from lone make 8.
        assertEquals(8, drops(c, STONE.asItem()));
        assertEquals(1, drops(c, SMOOTH_STONE.asItem()));
        // 32 - 32 leaves 0.
        assertEquals(0, charge());
    }

    @Test
    void shovelBreaksFlat3x3OfShovelBlocksFor24AndOnlyTheClickedOneBelow() {
        BlockPos c = work();
        cube(1, 0, 1, (x, y, z) -> set(c.offset(x, y, z), DIRT));
        set(c.offset(-1, 0, -1), GRASS_BLOCK);
        set(c.offset(1, 0, -1), DIRT_PATH);
        set(c.offset(1, 0, 1), FARMLAND);
        set(c.offset(-1, 0, 1), STONE);
        set(c.offset(0, 0, 2), DIRT);
        // 23 is one short of the 24 a shovel area break costs.
        hold(ModItems.REDSTONE_SHOVEL, 23);

        // With 23 charge only the clicked block goes, and the centre dirt stays.
        breakAt(c.offset(0, 0, 1));
        assertEquals(AIR, at(c.offset(0, 0, 1)));
        assertEquals(DIRT, at(c));
        assertEquals(23, charge());

        ToolChargeHelper.setCharge(player().getMainHandItem(), 24);
        breakAt(c);
        // Grass, path and farmland count as shovel blocks and are cleared; only the stone corner
        // is left.
        cube(1, 0, 1, (x, y, z) -> assertEquals(x == -1 && z == 1 ? STONE : AIR, at(c.offset(x, y, z)), x + "," + z));
        assertEquals(DIRT, at(c.offset(0, 0, 2)));
        assertEquals(1, drops(c, FARMLAND.asItem()));
        assertEquals(0, charge());
    }

    @Test
    void miningModeToggleFlipsPickaxeAndShovelAndIgnoresOtherItems() {
        BlockPos c = work();
        hold(ModItems.REDSTONE_PICKAXE, 0);
        // Each toggle flips between VERTICAL and HORIZONTAL. The sword gets no answer, so the
        // overlay keeps "-".
        assertEquals("3x3 Mining: VERTICAL", toggleMode());
        assertEquals("3x3 Mining: HORIZONTAL", toggleMode());
        hold(ModItems.REDSTONE_SWORD, 0);
        assertEquals("-", toggleMode());
        hold(ModItems.REDSTONE_SHOVEL, 24);
        assertEquals("3x3 Mining: VERTICAL", toggleMode());

        // A 5x3x3 dirt block facing south (yaw 0) checks that vertical mode clears x -1..1 and y
        // -1..1 in the z = 0 plane, leaving the other planes and the x = ±2 columns.
        cube(2, 1, 1, (x, y, z) -> set(c.offset(x, y, z), DIRT));
        breakAt(c);
        cube(2, 1, 1, (x, y, z) -> assertEquals(z == 0 && Math.abs(x) <= 1 ? AIR : DIRT, at(c.offset(x, y, z)), x + "," + y + "," + z));
        assertEquals(0, charge());
    }

    @Test
    void verticalPickaxePlaneStandsAcrossAnEastFacing() {
        BlockPos c = work();
        hold(ModItems.REDSTONE_PICKAXE, 32);
        assertEquals("3x3 Mining: VERTICAL", toggleMode());
        // Yaw -90 faces east, so the plane cleared is x = 0, across y and z.
        player().setYRot(-90);
        cube(1, 1, 1, (x, y, z) -> set(c.offset(x, y, z), STONE));
        breakAt(c);
        cube(1, 1, 1, (x, y, z) -> assertEquals(x == 0 ? AIR : STONE, at(c.offset(x, y, z)), x + "," + y + "," + z));
        assertEquals(0, charge());
    }

    @Test
    void axeFellsANaturalTreeUpTo16LogsAboveFor32() {
        BlockPos c = work();
        // 19 logs: the broken bottom log plus 16 above makes 17, leaving the top two.
        for (int y = 0; y < 19; y++) set(c.offset(0, y, 0), OAK_LOG);
        set(c.offset(1, 18, 0), OAK_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, false));
        hold(ModItems.REDSTONE_AXE, 32);

        breakAt(c);
        for (int y = 0; y < 19; y++) assertEquals(y < 17 ? AIR : OAK_LOG, at(c.offset(0, y, 0)), "y" + y);
        assertEquals(17, drops(c, OAK_LOG.asItem()));
        assertEquals(0, charge());
    }

    @Test
    void axeBreaksLogsWithOnlyPersistentLeavesAndStrippedLogsAloneForFree() {
        BlockPos c = work(), s = c.offset(6, 0, 0);
        for (int y = 0; y < 3; y++) {
            set(c.offset(0, y, 0), OAK_LOG);
            set(s.offset(0, y, 0), STRIPPED_OAK_LOG);
        }
        set(c.offset(1, 1, 0), OAK_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true));
        set(s.offset(1, 1, 0), OAK_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, false));
        // Persistent leaves and stripped logs don't count as a tree, so each break takes one block
        // and the 100 charge is kept.
        hold(ModItems.REDSTONE_AXE, 100);

        breakAt(c);
        breakAt(s);
        assertEquals(AIR, at(c));
        assertEquals(OAK_LOG, at(c.offset(0, 1, 0)));
        assertEquals(AIR, at(s));
        assertEquals(STRIPPED_OAK_LOG, at(s.offset(0, 1, 0)));
        assertEquals(100, charge());
    }

    @Test
    void hoeBreaksFlat3x3OfHoeBlocksFor20() {
        BlockPos c = work();
        // Leaves count as hoe blocks. The stone at (0,-1) and the leaves above the centre must
        // stay.
        cube(1, 0, 1, (x, y, z) -> set(c.offset(x, y, z), OAK_LEAVES));
        set(c.offset(0, 0, -1), STONE);
        set(c.offset(0, 1, 0), OAK_LEAVES);
        hold(ModItems.REDSTONE_HOE, 20);

        breakAt(c);
        cube(1, 0, 1, (x, y, z) -> assertEquals(x == 0 && z == -1 ? STONE : AIR, at(c.offset(x, y, z)), x + "," + z));
        assertEquals(OAK_LEAVES, at(c.offset(0, 1, 0)));
        assertEquals(0, charge());
    }

    @Test
    void hoeRightClickOnACropHarvestsAndReplantsTheMatureCropsOf3x3For20() {
        BlockPos c = work();
        // Wheat at AGE_7 of 7 is ripe.
        BlockState ripe = WHEAT.defaultBlockState().setValue(AGE_7, 7);
        cube(1, 0, 1, (x, y, z) -> set(c.offset(x, y, z), WHEAT));
        set(c.offset(1, 0, 0), ripe);
        set(c.offset(-1, 0, 1), ripe);
        set(c.offset(0, 0, -1), WHEAT.defaultBlockState().setValue(AGE_7, 3));
        set(c.offset(2, 0, 0), ripe);
        hold(ModItems.REDSTONE_HOE, 20);

        // The clicked centre is itself unripe, yet the two ripe crops in the 3x3 are harvested and
        // reset to age 0. The age-3 crop and the ripe one at x = 2, outside the area, are left
        // alone.
        assertEquals(InteractionResult.SUCCESS, use(c));
        assertEquals(0, level().getBlockState(c.offset(1, 0, 0)).getValue(AGE_7));
        assertEquals(0, level().getBlockState(c.offset(-1, 0, 1)).getValue(AGE_7));
        assertEquals(3, level().getBlockState(c.offset(0, 0, -1)).getValue(AGE_7));
        assertEquals(7, level().getBlockState(c.offset(2, 0, 0)).getValue(AGE_7));
        // Two ripe crops give two wheat drops and two seed drops.
        assertEquals(2, drops(c, Items.WHEAT));
        assertEquals(2, drops(c, Items.WHEAT_SEEDS));
        assertEquals(0, charge());
    }

    @Test
    void hoeRightClickTillsThe3x3WithAirAboveFor20AndPassesOnFarmland() {
        BlockPos c = work();
        cube(1, 0, 1, (x, y, z) -> set(c.offset(x, y, z), DIRT));
        set(c.offset(1, 0, 0), GRASS_BLOCK);
        set(c.offset(-1, 0, 0), DIRT_PATH);
        set(c.offset(0, 1, -1), STONE);
        set(c.offset(2, 0, 0), DIRT);
        // 40 is enough for two area uses at 20, so the second use below fails for lack of work,
        // not lack of charge.
        hold(ModItems.REDSTONE_HOE, 40);

        assertEquals(InteractionResult.SUCCESS, use(c));
        // Grass and path turn to farmland along with the dirt.
        cube(1, 0, 1, (x, y, z) -> assertEquals(x == 0 && z == -1 ? DIRT : FARMLAND, at(c.offset(x, y, z)), x + "," + z));
        assertEquals(DIRT, at(c.offset(2, 0, 0)));
        assertEquals(20, charge());

        // A second use finds only farmland, returns PASS and takes no charge.
        assertEquals(InteractionResult.PASS, use(c));
        assertEquals(20, charge());
    }

    @Test
    void swordChainHurtsThreeOtherMobsNearbyWithABeamFor48SparingProtectedKinds() {
        BlockPos s = TestGame.freshSpot();
        List<LivingEntity> spared = List.of(mob(new TamableAnimal(level()) {}, s.offset(1, 0, 0)),
                mob(new AbstractHorse(level()) {}, s.offset(-1, 0, 0)), mob(new Allay(level()), s.offset(0, 0, 1)),
                mob(new AbstractVillager(level()) {}, s.offset(0, 0, -1)));
        Zombie far = mob(new Zombie(level()), s.offset(15, 0, 0));
        Zombie target = mob(new Zombie(level()), s.offset(3, 0, 0));
        // Four zombies at different distances from the target. Only the count of three chained
        // zombies is asserted, not which three.
        List<Zombie> near = List.of(mob(new Zombie(level()), s.offset(4, 0, 0)), mob(new Zombie(level()), s.offset(3, 0, 5)),
                mob(new Zombie(level()), s.offset(13, 0, 0)), mob(new Zombie(level()), s.offset(3, 0, -9)));
        hold(ModItems.REDSTONE_SWORD, 48);
        // Particles are cleared so the later check sees only what this attack spawns.
        level().particles.clear();

        player().gameMode.attack(target);
        // 20 - 6 gives 14 for the target and for each chained zombie alike.
        assertEquals(14.0f, target.getHealth());
        assertEquals(3, near.stream().filter(z -> z.getHealth() == 14.0f).count());
        assertEquals(1, near.stream().filter(z -> z.getHealth() == 20.0f).count());
        assertEquals(20.0f, far.getHealth());
        spared.forEach(e -> assertEquals(20.0f, e.getHealth()));
        // The player is not hurt by their own chain.
        assertEquals(20.0f, player().getHealth());
        assertTrue(level().particles.stream().anyMatch(p -> p instanceof DustParticleOptions));
        // 48 - 48 leaves 0.
        assertEquals(0, charge());
    }

    @Test
    void swordWithChainOffOrTooLittleChargeIsAPlainAttack() {
        BlockPos s = TestGame.freshSpot();
        Zombie a = mob(new Zombie(level()), s.offset(2, 0, 0));
        Zombie b = mob(new Zombie(level()), s.offset(3, 0, 0));
        Zombie bystander = mob(new Zombie(level()), s.offset(4, 0, 0));
        level().particles.clear();
        // The finally block turns the chain back on so a failed assertion can't leave it off for
        // later tests, since the toggle is kept per player.
        try {
            ArmorPulseHandler.setSwordChainEnabled(level(), player().getUUID(), false);
            hold(ModItems.REDSTONE_SWORD, 100);
            player().gameMode.attack(a);
            assertEquals(100, charge());
            ArmorPulseHandler.setSwordChainEnabled(level(), player().getUUID(), true);
            hold(ModItems.REDSTONE_SWORD, 47);
            player().gameMode.attack(b);
            // 47 is one short of the 48 cost, so the attack stays plain and keeps its charge.
            assertEquals(47, charge());
        } finally {
            ArmorPulseHandler.setSwordChainEnabled(level(), player().getUUID(), true);
        }
        assertEquals(14.0f, a.getHealth());
        assertEquals(14.0f, b.getHealth());
        assertEquals(20.0f, bystander.getHealth());
        // No particles at all means neither attack drew a beam.
        assertTrue(level().particles.isEmpty());
    }
}
