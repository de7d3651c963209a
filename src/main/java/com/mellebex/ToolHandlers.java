/*
 * Registers Fabric server event handlers that give the mod's redstone tools their area effects and
 * keep tools and armor charged. Once per level tick, each player is processed in turn: charge is
 * flushed from a tool whose hotbar slot was just left. Then one per-tick budget, built from nearby
 * direct and battery-relay sources, feeds the chestplate of a full redstone set and the held tool.
 * The block-break, use-block and attack callbacks each check the held item and its charge, perform
 * the effect themselves, then spend a fixed cost stamped with the shared tick counter. The tick
 * counter and the per-player last-slot map are static state shared by all handlers.
 */
package com.mellebex;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Redstone tool actions and charging.
 *
 * PICKAXE / SHOVEL: break ⇒ flat 3x3, or a vertical 3x3 facing the player in vertical mode.
 * AXE: break an unstripped log that touches non-persistent leaves ⇒ chop the same log upward (at most 16 more).
 * HOE: break ⇒ flat 3x3; right-click crops ⇒ 3x3 harvest and replant of mature crops; dirt/grass/path ⇒ 3x3 till.
 * SWORD: attack a living entity with chain enabled ⇒ zap up to 3 nearby mobs.
 */
public final class ToolHandlers {
    /**
     * Holds only static handlers and helpers, so it is never instantiated.
     */
    private ToolHandlers() {}

    /**
     * Counter advanced at the end of each server tick and passed as the time stamp to every charge
     * spend and flush.
     */
    private static int tick = 0;

    /**
     * Charge cost per successful tool action; each handler checks it with hasEnoughCharge before
     * acting and spends it only after the effect has run.
     */
    public static final int COST_PICK = 32;
    public static final int COST_AXE = 32;
    public static final int COST_SHOVEL = 24;
    public static final int COST_HOE = 20;
    public static final int COST_SWORD = 48;

    /**
     * Most extra logs chopColumn removes above the broken one, so one chop clears at most 17 logs
     * in total.
     */
    private static final int AXE_CHOP_LIMIT = 16;

    /**
     * Cap on distinct log positions the tree search may collect; once the visited set grows past
     * it the search stops and returns false rather than scanning a huge log build without end.
     */
    private static final int NATURAL_TREE_LOG_SCAN_LIMIT = 512;

    /**
     * Selected hotbar slot seen on each player's previous level tick, keyed by UUID, so a slot
     * change can be detected; entries are overwritten every tick and never removed here.
     */
    private static final Map<UUID, HeldToolState> LAST_HELD_TOOL = new HashMap<>();

    /**
     * Immutable record of the one slot index remembered per player.
     */
    private static final class HeldToolState {
        final int slot;

        HeldToolState(int slot) {
            this.slot = slot;
        }
    }

    /**
     * Call once at mod start: each call adds another full set of listeners, which would count
     * ticks and charge items more than once per tick.
     */
    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(s -> tick++);

        // Any player copy resets the shared counter to zero for every player, so later spend and
        // flush stamps restart from zero.
        ServerPlayerEvents.COPY_FROM.register((oldP, newP, alive) -> tick = 0);

        // Flush the charge of a tool when the selected slot changes, then charge held tool and full armor set.
        ServerTickEvents.END_LEVEL_TICK.register(world -> {
            // Runs once per level per tick, so each player is handled only in the level they are
            // currently in.
            world.players().forEach(entity -> {
                if (!(entity instanceof ServerPlayer player)) return;

                int currentSlot = player.getInventory().getSelectedSlot();
                UUID pid = entity.getUUID();
                HeldToolState previous = LAST_HELD_TOOL.get(pid);

                // When the selection moved since last tick, the stack left in the old slot has its
                // charge flushed to the item; on a player's first tick there is no entry and
                // nothing is flushed.
                if (previous != null && previous.slot != currentSlot) {
                    ItemStack old = player.getInventory().getItem(previous.slot);
                    if (isRedstoneTool(old)) {
                        ToolChargeHelper.flushChargeToStack(old, tick, true);
                    }
                }

                LAST_HELD_TOOL.put(pid, new HeldToolState(currentSlot));

                ItemStack mainHand = player.getMainHandItem();
                ItemStack offHand = player.getOffhandItem();
                // The main hand wins; the off hand is used only when the main hand holds no
                // redstone tool, and if neither does, held stays the main-hand stack so isRedTool
                // comes out false.
                ItemStack held = isRedstoneTool(mainHand)
                        ? mainHand
                        : isRedstoneTool(offHand) ? offHand : mainHand;

                boolean isRedTool = isRedstoneTool(held);
                // The counts of nearby direct and battery-relay sources become two capped per-tick
                // rates inside one budget that the chestplate and the tool then draw from in turn.
                int directSources = ToolChargeHelper.directSourcesNearby(player);
                int batterySources = ToolChargeHelper.batteryRelaySourcesNearby(player);
                EquipmentChargeBudget budget = new EquipmentChargeBudget(
                        ToolChargeHelper.chargePerTickCapped(directSources),
                        ToolChargeHelper.chargePerTickCapped(batterySources));
                boolean hasAll = isWearingFullSet(player);
                ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);

                // The chestplate draws before the tool, so when the budget is short the armor set
                // is served first.
                if (hasAll) chargeFromNearby(player, chest, budget);
                if (isRedTool) chargeFromNearby(player, held, budget);

                // Sent every tick, even with no redstone tool held, so the client shows the
                // current flags and source counts.
                ToolChargeHelper.syncChargeBarsToClient(player, held, isRedTool, chest, hasAll, directSources, batterySources);
            });

        });

        // Returning false cancels the vanilla break because the handler has already destroyed the
        // block itself as part of its area; returning true leaves the normal single break
        // untouched, as when the block lacks the tool's tag or the tool lacks charge.
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, be) -> {
            ItemStack right = player.getMainHandItem();
            if (!isRedstoneTool(right)) return true;
            // The axe acts only on unstripped logs of a natural tree; stripped or player-built
            // logs fall through to a normal single break that costs no charge.
            if (right.is(ModItems.REDSTONE_AXE)) {
                if (!state.is(BlockTags.MINEABLE_WITH_AXE)) return true;
                if (!ToolChargeHelper.hasEnoughCharge(right, COST_AXE)) return true;
                if (!isNaturalAxeChopEligible(world, pos, state)) return true;

                // chopColumn also destroys the clicked log, which is why the vanilla break must be
                // cancelled here.
                chopColumn(world, pos, player, state);
                ToolChargeHelper.spendCharge(right, tick, COST_AXE);
                return false;
            } else if (right.is(ModItems.REDSTONE_PICKAXE)) {
                if (!state.is(BlockTags.MINEABLE_WITH_PICKAXE)) return true;
                if (!ToolChargeHelper.hasEnoughCharge(right, COST_PICK)) return true;

                // The area always includes the clicked block, which has just passed the tag check,
                // so cancelling the vanilla break does not leave it standing.
                mineOriented3x3(world, pos, player, BlockTags.MINEABLE_WITH_PICKAXE,
                        MiningModeHelper.isVertical(right));
                ToolChargeHelper.spendCharge(right, tick, COST_PICK);
                return false; // cancel original, we performed ourselves.
            } else if (right.is(ModItems.REDSTONE_SHOVEL)) {
                if (!state.is(BlockTags.MINEABLE_WITH_SHOVEL)) return true;
                if (!ToolChargeHelper.hasEnoughCharge(right, COST_SHOVEL)) return true;

                mineOriented3x3(world, pos, player, BlockTags.MINEABLE_WITH_SHOVEL,
                        MiningModeHelper.isVertical(right));
                ToolChargeHelper.spendCharge(right, tick, COST_SHOVEL);
                return false;
            } else if (right.is(ModItems.REDSTONE_HOE)) {
                if (!state.is(BlockTags.MINEABLE_WITH_HOE)) return true;
                if (!ToolChargeHelper.hasEnoughCharge(right, COST_HOE)) return true;

                // Hoe breaking is always flat and ignores the vertical mining mode.
                mine3x3(world, pos, player, BlockTags.MINEABLE_WITH_HOE);
                ToolChargeHelper.spendCharge(right, tick, COST_HOE);
                return false;
            } else if (right.is(ModItems.REDSTONE_SWORD)) {
                return true; // sword only affects entities
            }
            return true;
        });


        // Hoe right click.
        UseBlockCallback.EVENT.register((pl, world, hand, hit) -> {
            // Either hand may trigger this; only a redstone hoe in the used hand goes on, and the
            // client side passes so that only the server changes blocks and spends charge.
            ItemStack held = pl.getItemInHand(hand);
            if (!held.is(ModItems.REDSTONE_HOE)) return InteractionResult.PASS;
            if (world.isClientSide()) return InteractionResult.PASS;
            if (!ToolChargeHelper.hasEnoughCharge(held, COST_HOE)) return InteractionResult.PASS;


            BlockPos origin = hit.getBlockPos();
            BlockState state = world.getBlockState(origin);
            boolean acted = false;
            // The clicked block picks the action: crops harvest, farmland does nothing, dirt,
            // grass or path till, anything else passes; charge is spent on any crop click, even
            // when no crop in the area is mature.
            if (state.getBlock() instanceof CropBlock) {
                // Conditional harvest in 3x3 around clicked crop.
                harvest3x3(world, origin, pl);
                ToolChargeHelper.spendCharge(held, tick, COST_HOE);
                acted = true;
            } else if (state.getBlock() instanceof FarmlandBlock) {
                // Farmland is already tilled, so it passes without spending charge.
                acted = false;
            } else if (state.is(Blocks.DIRT)
                    || state.is(Blocks.GRASS_BLOCK)
                    || state.is(Blocks.DIRT_PATH)) {
                // Till costs one hoe charge per click, however many blocks are tilled.
                till3x3(world, origin, pl);
                ToolChargeHelper.spendCharge(held, tick, COST_HOE);
                acted = true;
            }
            // SUCCESS ends use handling for this click; PASS lets other handlers and the normal
            // item use run.
            return acted ? InteractionResult.SUCCESS : InteractionResult.PASS;
        });

        // Sword attack: zap nearby mobs with a particle arc; the normal attack still goes through.
        AttackEntityCallback.EVENT.register((pl, world, hand, target, hit) -> {
            ItemStack held = pl.getItemInHand(hand);
            if (!held.is(ModItems.REDSTONE_SWORD)) return InteractionResult.PASS;
            if (world.isClientSide()) return InteractionResult.PASS;
            // The chain toggle is looked up per player UUID; with it off the sword attacks
            // normally and spends nothing.
            if (!ArmorPulseHandler.isSwordChainEnabled(pl.getUUID())) return InteractionResult.PASS; // chain off = plain
            if (!ToolChargeHelper.hasEnoughCharge(held, COST_SWORD)) return InteractionResult.PASS;

            // Non-living targets get no zap and cost no charge.
            if (!(target instanceof LivingEntity)) return InteractionResult.PASS;
            zapNearbyWithArc(world, pl, target);
            ToolChargeHelper.spendCharge(held, tick, COST_SWORD);
            // Always PASS, so the struck target still takes the normal attack; the zap is extra
            // damage to other mobs, and its charge is spent even if no mob was in range.
            return InteractionResult.PASS;
        });
    }

    /**
     * All four armor slots must hold the matching redstone piece; any other item or an empty slot
     * fails.
     */
    private static boolean isWearingFullSet(ServerPlayer player) {
        return player.getItemBySlot(EquipmentSlot.HEAD).is(ModItems.REDSTONE_HELMET)
                && player.getItemBySlot(EquipmentSlot.CHEST).is(ModItems.REDSTONE_CHESTPLATE)
                && player.getItemBySlot(EquipmentSlot.LEGS).is(ModItems.REDSTONE_LEGGINGS)
                && player.getItemBySlot(EquipmentSlot.FEET).is(ModItems.REDSTONE_BOOTS);
    }

    /**
     * Only the five tools count; redstone armor pieces return false.
     */
    public static boolean isRedstoneTool(ItemStack s) {
        return s.is(ModItems.REDSTONE_SWORD) || s.is(ModItems.REDSTONE_PICKAXE)
                || s.is(ModItems.REDSTONE_AXE) || s.is(ModItems.REDSTONE_SHOVEL)
                || s.is(ModItems.REDSTONE_HOE);
    }

    /**
     * Stripped variants are told apart by a registry path starting with stripped_; a block with no
     * registry key counts as unstripped.
     */
    private static boolean isUnstrippedLog(BlockState state) {
        if (!state.is(BlockTags.LOGS)) return false;

        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        return id == null || !id.getPath().startsWith("stripped_");
    }

    // A log counts as a natural tree if the connected same-type logs touch non-persistent leaves.
    private static boolean isNaturalAxeChopEligible(Level world, BlockPos start, BlockState state) {
        // Breadth-first search over all 26 neighbours of each log, diagonals included, following
        // only logs of the exact same block; it returns true at the first non-persistent leaf
        // beside any visited log, so a log pile next to player-placed, persistent leaves stays
        // ineligible.
        if (!isUnstrippedLog(state)) return false;

        Block logBlock = state.getBlock();
        Set<Long> visited = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        // Positions are tracked as packed longs so a log reached from several neighbours is queued
        // only once.
        visited.add(start.asLong());
        // immutable() keeps a queued position from changing if the caller's position is mutable.
        queue.add(start.immutable());

        while (!queue.isEmpty() && visited.size() <= NATURAL_TREE_LOG_SCAN_LIMIT) {
            BlockPos current = queue.removeFirst();
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) {
                            continue;
                        }

                        BlockPos npos = current.offset(dx, dy, dz);
                        BlockState neighbor = world.getBlockState(npos);

                        if (neighbor.getBlock() instanceof LeavesBlock
                                && !neighbor.getValue(LeavesBlock.PERSISTENT)) {
                            return true;
                        }

                        if (neighbor.getBlock() == logBlock && isUnstrippedLog(neighbor)) {
                            long packed = npos.asLong();
                            if (visited.add(packed)) {
                                queue.addLast(npos.immutable());
                            }
                        }
                    }
                }
            }
        }

        // Reached when the connected logs touch no natural leaves or the scan cap ended the
        // search.
        return false;
    }

    /**
     * Asks the budget for at most the stack's remaining capacity, with a callback that draws the
     * requested amount from the player's relay charge; the amount the budget returns is what gets
     * added to the stack.
     */
    private static void chargeFromNearby(ServerPlayer player, ItemStack stack, EquipmentChargeBudget budget) {
        float accepted = budget.take(
                ToolChargeHelper.remainingChargeCapacity(stack),
                requested -> BatteryNetworkManager.consumeRelayCharge(player, (float) requested));
        ToolChargeHelper.accrueChargeAmount(stack, accepted);
    }

    /**
     * Flat 3x3 on the centre's own Y level; only blocks in the tag are destroyed, with drops, and
     * the player is passed as breaker. For centre (10,64,10) it covers x and z 9..11 at y 64.
     */
    private static void mine3x3(Level world, BlockPos center, Player player, TagKey<Block> mineTag) {
        if (!(world instanceof ServerLevel)) return;

        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos bp = center.offset(dx, 0, dz);
                BlockState s = world.getBlockState(bp);
                if (s.is(mineTag)) {
                    world.destroyBlock(bp, true, player);
                }
            }
        }
    }

    /**
     * The vertical plane always faces the player: facing north or south it spans X, facing east or
     * west it spans Z. Facing north at centre (10,64,10) it covers x 9..11, y 63..65, z 10.
     */
    private static void mineOriented3x3(Level world, BlockPos center, Player player, TagKey<Block> mineTag, boolean vertical) {
        if (!vertical) {
            mine3x3(world, center, player, mineTag);
            return;
        }

        if (!(world instanceof ServerLevel)) return;
        boolean columnNorthSouth = player.getDirection().getAxis() == Direction.Axis.Z;

        for (int horizontal = -1; horizontal <= 1; horizontal++) {
            for (int dy = -1; dy <= 1; dy++) {
                BlockPos bp = columnNorthSouth
                        ? center.offset(horizontal, dy, 0)
                        : center.offset(0, dy, horizontal);
                BlockState s = world.getBlockState(bp);
                if (s.is(mineTag)) {
                    world.destroyBlock(bp, true, player);
                }
            }
        }
    }

    /**
     * Breaks the clicked log, then walks straight up breaking logs of the same block until another
     * block or the limit; side branches and logs below stay. On a 20-log trunk broken at the
     * bottom, 17 go and the top 3 remain.
     */
    private static void chopColumn(Level world, BlockPos start, Player player, BlockState startState) {
        if (!(world instanceof ServerLevel)) return;
        if (!isUnstrippedLog(startState)) return;

        Block logBlock = startState.getBlock();
        world.destroyBlock(start, true, player);

        BlockPos.MutableBlockPos cursor = start.above().mutable();
        int chopped = 0;
        while (chopped < AXE_CHOP_LIMIT) {
            BlockState state = world.getBlockState(cursor);
            // The unstripped check is repeated per block because the same-block test alone would
            // not stop at a stripped log registered as that block.
            if (state.getBlock() != logBlock || !isUnstrippedLog(state)) break;
            world.destroyBlock(cursor, true, player);
            chopped++;
            cursor.move(0, 1, 0);
        }
    }

    /**
     * Only fully grown crops are taken: drops are computed as if broken by the player with the
     * main-hand item, even when the hoe was used from the off hand, then the crop is reset to age
     * 0, which replants it without using a seed.
     */
    private static void harvest3x3(Level world, BlockPos center, Player player) {
        if (world instanceof ServerLevel serverWorld) {
            BlockPos.betweenClosedStream(center.offset(-1, 0, -1), center.offset(1, 0, 1)).forEach(pos -> {
                BlockState state = world.getBlockState(pos);
                Block block = state.getBlock();
                if (block instanceof CropBlock crop && crop.isMaxAge(state)) {
                    // Crops have no block entity, so null is passed for it.
                    List<ItemStack> drops = Block.getDrops(state, serverWorld, pos, null, player,
                            player.getMainHandItem());
                    for (ItemStack drop : drops) {
                        Block.popResource(serverWorld, pos, drop);
                    }

                    // UPDATE_ALL updates neighbours and sends the change to clients.
                    world.setBlock(pos, crop.getStateForAge(0), Block.UPDATE_ALL);
                    world.playSound(null, pos, SoundEvents.CROP_PLANTED,
                            SoundSource.BLOCKS, 0.8f, 1.0f);
                }
            });
        }
    }

    /**
     * Tills each dirt, grass or path block in the 3x3 at the clicked level, the clicked one
     * included, and plays the till sound and a red burst at each block that turns to farmland.
     */
    private static void till3x3(Level world, BlockPos center, Player player) {
        BlockPos.betweenClosedStream(center.offset(-1, 0, -1), center.offset(1, 0, 1)).forEach(pos -> {
            BlockState state = world.getBlockState(pos);
            if (!(state.is(Blocks.DIRT)
                    || state.is(Blocks.GRASS_BLOCK)
                    || state.is(Blocks.DIRT_PATH))) {
                return;
            }

            // A block covered by anything other than air is left untilled.
            if (!world.getBlockState(pos.above()).isAir()) return;

            if (world instanceof ServerLevel serverWorld) {
                world.setBlock(pos, Blocks.FARMLAND.defaultBlockState(), Block.UPDATE_ALL);
                world.playSound(null, pos, SoundEvents.HOE_TILL,
                        SoundSource.BLOCKS, 0.8f, 1.0f);
                // Ten particles spread 0.2 blocks around the top centre of the tilled block.
                serverWorld.sendParticles(ParticleBurst.RED_DUST,
                        pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5,
                        10, 0.2, 0.2, 0.2, 0.01);
            }
        });
    }

    /**
     * Skips the centre block and stops once budgetCap blocks are destroyed; with budgetCap 0 or
     * less the check runs only after a destroy, so one block still goes.
     */
    private static void mine3x3(Level world, BlockPos center, Player player,
                                      TagKey<Block> mineTag, int budgetCap) {
        if (!(world instanceof ServerLevel)) return;
        int budget = 0;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos bp = center.offset(dx, 0, dz);
                BlockState s = world.getBlockState(bp);
                if (s.is(mineTag) && !bp.equals(center)) {
                    world.destroyBlock(bp, true, player);
                    budget++;
                    if (budget >= budgetCap) return;
                }
            }
        }
    }

    /**
     * With doCenter false only the ring of up to eight neighbours is destroyed, leaving the centre
     * to the normal break.
     */
    private static void mine3x3(Level world, BlockPos center, Player player,
                                      TagKey<Block> mineTag, boolean doCenter) {
        if (!(world instanceof ServerLevel)) return;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos bp = center.offset(dx, 0, dz);
                if (!doCenter && bp.equals(center)) continue;
                BlockState s = world.getBlockState(bp);
                if (s.is(mineTag)) world.destroyBlock(bp, true, player);
            }
        }
    }

    // Flat 3x3 mining followed by a burnout sound at the given pitch.
    private static void mine3x3(Level world, BlockPos center, Player player,
                                      TagKey<Block> mineTag, double pitchMul) {
        // Both the mining and the burnout sound at the centre happen only on the server; the pitch
        // is narrowed to float.
        if (world instanceof ServerLevel serverWorld) {
            mine3x3(world, center, player, mineTag);
            serverWorld.playSound(null, center, SoundEvents.REDSTONE_TORCH_BURNOUT,
                    SoundSource.PLAYERS, 0.4f, (float) pitchMul);
        }
    }

    /**
     * Only living entities other than the caster pass; players, all tamable animals whether tamed
     * or not, horse-type mounts, allays and villager-type traders are excluded.
     */
    public static boolean canAffectTarget(Player caster, Entity target) {
        if (target == null) return false;
        if (target == caster) return false;
        if (!(target instanceof LivingEntity)) return false;
        if (target instanceof Player) return false; // PvP off
        if (target instanceof TamableAnimal) return false;
        if (target instanceof AbstractHorse) return false;
        if (target instanceof Allay) return false;
        if (target instanceof AbstractVillager) return false;
        return true;
    }

    private static void zapNearbyWithArc(Level world, Player caster, Entity origin) {
        if (!(world instanceof ServerLevel serverWorld)) return;
        // Searches the struck target's box grown by 10 blocks each way, excluding the target
        // itself, and hits only the first three matches in the order returned, for 6 damage each
        // as a player attack.
        world.getEntities(origin, origin.getBoundingBox().inflate(10), e -> canAffectTarget(caster, e))
             .stream().limit(3).forEach(e -> {
                 e.hurtServer(serverWorld, serverWorld.damageSources().playerAttack(caster), 6.0F);
                 ((LivingEntity) e).invulnerableTime = 0;
                 // The beam runs from mid-height of the struck target to mid-height of each zapped
                 // mob.
                 drawBeam(serverWorld, origin.position().add(0, origin.getBbHeight() * 0.5, 0),
                           e.position().add(0, e.getBbHeight() * 0.5, 0));
             });
    }

    /** Draw a particle line from {@code from} to {@code to} in the given world. */
    private static void drawBeam(ServerLevel world, Vec3 from, Vec3 to) {
        Vec3 diff = to.subtract(from);
        // Ten particles per block of distance: a 4.5-block gap gives 45 steps and 46 points from t
        // 0 to 1. Under 0.1 blocks, steps is 0 and one particle at from is sent, with no division
        // by zero.
        int steps = (int) (diff.length() * 10);
        RandomSource rand = world.getRandom();

        DustParticleOptions dust = ParticleBurst.RED_DUST;

        for (int i = 0; i <= steps; i++) {
            double t = steps == 0 ? 0.0 : (double) i / steps;
            Vec3 point = from.add(diff.scale(t));
            // Jitter
            point = point.add(
                    rand.nextGaussian() * 0.02,
                    rand.nextGaussian() * 0.02,
                    rand.nextGaussian() * 0.02
            );
            // Count 1 with zero spread and speed puts each particle exactly at its jittered point.
            world.sendParticles(dust, point.x, point.y, point.z, 1, 0.0, 0.0, 0.0, 0.0);
        }

        // Beam sound
        world.playSound(null, from.x, from.y, from.z,
                SoundEvents.REDSTONE_TORCH_BURNOUT,
                SoundSource.PLAYERS,
                0.6f, 1.2f);
    }

    /** Shared red dust particle options for tilling and zap effects. */
    private static final class ParticleBurst {
        /**
         * Built once and shared, with scale 1.0.
         */
        private static final DustParticleOptions RED_DUST =
                new DustParticleOptions(0xFF0000, 1.0f);
    }
}
