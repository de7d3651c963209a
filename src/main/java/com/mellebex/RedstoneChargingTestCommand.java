/*
 * The grid is exposed as an operator-only command. buildGrid sorts the source blocks by registry
 * id and expands each one into operational variants with operationalVariants. Each variant is
 * placed in the next cell, with findSupportedState varying only non-operational properties until a
 * state can survive there. The number of states placed is both reported to the source and returned
 * as the command result.
 */
package com.mellebex;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Builds a test grid of Redstone-charging-element block states in front of the player.
 *
 * <p>Cells are laid out in rows of ten relative to the player's facing. Each source gets a smooth
 * stone floor below it. Where no suitable state survives at the cell, a supporting block is placed
 * on the side facing the player before trying again.
 */
public final class RedstoneChargingTestCommand {
    private RedstoneChargingTestCommand() {}

    /**
     * Cells per row before wrapping to the next row further ahead.
     */
    private static final int COLUMNS = 10;
    /**
     * Distance in blocks between neighbouring cells, leaving one empty block between sources.
     */
    private static final int CELL_SPACING = 2;

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Produces "/redstone-enhancements charge test", usable only with gamemaster permission.
        dispatcher.register(Commands.literal("redstone-enhancements")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("charge")
                        .then(Commands.literal("test")
                                .executes(RedstoneChargingTestCommand::buildGrid))));
    }

    private static int buildGrid(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Throws for non-player sources such as the console, so the command fails before anything
        // is placed.
        ServerPlayer player = context.getSource().getPlayerOrException();
        ServerLevel level = context.getSource().getLevel();
        Direction forward = player.getDirection();
        Direction right = forward.getClockWise();
        BlockPos playerPos = player.blockPosition();

        // Only a block's default state is tested, so blocks whose default state is not a charging
        // element are skipped entirely. Sorting by registry id keeps the cell order identical
        // between runs.
        List<Block> sources = BuiltInRegistries.BLOCK.stream()
                .filter(block -> ToolChargeHelper.isRedstoneChargingElement(block.defaultBlockState()))
                .sorted(Comparator.comparing(block -> BuiltInRegistries.BLOCK.getKey(block).toString()))
                .toList();

        int placed = 0;
        for (Block block : sources) {
            for (BlockState requestedState : operationalVariants(block)) {
                // The running count picks the cell. For placed = 13: column 3, row 1, sideOffset =
                // 3*2 - 9*2/2 = -3, forwardOffset = 1*2 + 1 = 3. Columns span -9 to +9, centred on
                // the player, and the first row is one block ahead.
                int column = placed % COLUMNS;
                int row = placed / COLUMNS;
                int sideOffset = column * CELL_SPACING - ((COLUMNS - 1) * CELL_SPACING / 2);
                int forwardOffset = row * CELL_SPACING + 1;
                BlockPos sourcePos = playerPos
                        .relative(forward, forwardOffset)
                        .relative(right, sideOffset)
                        .above();
                BlockPos floorPos = sourcePos.below();
                // The floor is placed before the survival check so states that need a block below
                // can survive.
                level.setBlock(floorPos, Blocks.SMOOTH_STONE.defaultBlockState(), Block.UPDATE_ALL);

                BlockState state = findSupportedState(requestedState, level, sourcePos);
                if (state == null) {
                    // The support goes on the cell's side nearer the player, then the search is
                    // repeated against it.
                    BlockPos supportPos = sourcePos.relative(forward.getOpposite());
                    level.setBlock(supportPos, Blocks.SMOOTH_STONE.defaultBlockState(), Block.UPDATE_ALL);
                    state = findSupportedState(requestedState, level, sourcePos);
                }
                // If no state survives even with support, the requested state is still placed so
                // each variant keeps its cell and is counted.
                if (state == null) state = requestedState;
                level.setBlock(sourcePos, state, Block.UPDATE_ALL);
                placed++;
            }
        }

        // Effectively final copy, required for capture by the message lambda.
        int finalPlaced = placed;
        context.getSource().sendSuccess(
                () -> Component.literal("Placed " + finalPlaced
                        + " Redstone charging element states in a supported test grid."),
                true);
        return placed;
    }

    /**
     * Enumerates combinations of operational properties. Power is sampled at its two extremes;
     * non-operational properties keep their default values.
     */
    private static List<BlockState> operationalVariants(Block block) {
        // Builds the cartesian product one property at a time, starting from the default state. A
        // block with powered (2 values) and power (16 values) yields 2 * 2 = 4 states, because
        // power contributes only 0 and 15.
        List<BlockState> variants = new ArrayList<>();
        variants.add(block.defaultBlockState());

        List<Property<?>> operational = block.defaultBlockState().getProperties().stream()
                .filter(RedstoneChargingTestCommand::isOperationalProperty)
                .sorted(Comparator.comparing(Property::getName))
                .toList();
        for (Property<?> property : operational) {
            List<BlockState> expanded = new ArrayList<>();
            for (BlockState state : variants) {
                for (Comparable<?> value : representativeValues(property)) {
                    expanded.add(setProperty(state, property, value));
                }
            }
            variants = expanded;
        }
        return variants.stream().distinct().toList();
    }

    private static boolean isOperationalProperty(Property<?> property) {
        return switch (property.getName()) {
            // Matching is by property name alone, so any block's property with one of these names
            // counts as operational.
            case "powered", "lit", "extended", "triggered", "enabled", "inverted", "power" -> true;
            default -> false;
        };
    }

    private static List<Comparable<?>> representativeValues(Property<?> property) {
        List<Comparable<?>> values = new ArrayList<>(property.getPossibleValues());
        // Values are sorted numerically by parsing their text, so 0..15 reduces to [0, 15]. A
        // power property with two or fewer values keeps them all.
        if ("power".equals(property.getName()) && values.size() > 2) {
            values.sort(Comparator.comparingInt(value -> Integer.parseInt(value.toString())));
            return List.of(values.getFirst(), values.getLast());
        }
        return values;
    }

    /**
     * Raw types let the wildcard Property<?> and Comparable<?> be passed to setValue's generic
     * signature.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static BlockState setProperty(BlockState state, Property property, Comparable value) {
        return state.setValue(property, value);
    }

    /**
     * Tries the preferred state first, then every state of the block with the same operational
     * values, ordered by how many properties differ. The closest surviving variant wins, for
     * example the same state with another facing. Returns null when none can survive at pos.
     */
    private static BlockState findSupportedState(BlockState preferred, ServerLevel level, BlockPos pos) {
        if (preferred.canSurvive(level, pos)) return preferred;
        List<BlockState> states = preferred.getBlock().getStateDefinition().getPossibleStates().stream()
                .filter(state -> hasSameOperationalValues(preferred, state))
                .sorted(Comparator.comparingInt(state -> differingProperties(preferred, state)))
                .toList();
        for (BlockState state : states) {
            if (state.canSurvive(level, pos)) return state;
        }
        return null;
    }

    private static boolean hasSameOperationalValues(BlockState requested, BlockState candidate) {
        // Only the requested state's properties are checked; candidates come from the same block's
        // state definition, so they carry the same properties.
        for (Property<?> property : requested.getProperties()) {
            if (isOperationalProperty(property) && !hasSameValue(requested, candidate, property)) return false;
        }
        return true;
    }

    /**
     * Operational properties are included in the count, but they already match after the filter,
     * so only the other properties affect the sort.
     */
    private static int differingProperties(BlockState preferred, BlockState candidate) {
        int differences = 0;
        for (Property<?> property : preferred.getProperties()) {
            if (!hasSameValue(preferred, candidate, property)) differences++;
        }
        return differences;
    }

    /**
     * The type parameter captures the wildcard so both getValue calls return the same T for
     * equals.
     */
    private static <T extends Comparable<T>> boolean hasSameValue(
            BlockState preferred, BlockState candidate, Property<T> property) {
        return preferred.getValue(property).equals(candidate.getValue(property));
    }
}
