// Stand-in for Minecraft's Block (see README): states, survival, placement and drops.
package net.minecraft.world.level.block;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BlockStateProperties.AttachFace;

public class Block extends BlockBehaviour {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        builder.add(properties.stateProperties.toArray(new net.minecraft.world.level.block.state.properties.Property<?>[0]));
        createBlockStateDefinition(builder);
        stateDefinition = builder.create();
        defaultState = stateDefinition.any();
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}
    protected final void registerDefaultState(BlockState state) { defaultState = state; }
    public final BlockState defaultBlockState() { return defaultState; }
    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }
    public Item asItem() { return Item.byBlock(this); }

    /** Called after a player placed this block. */
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {}

    public boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        return switch (properties.support) {
            case NONE -> true;
            case FLOOR -> level.getBlockState(pos.below()).isSolid();
            case WALL -> leansOn(level, pos, state.getValue(BlockStateProperties.HORIZONTAL_FACING).getOpposite());
            case ATTACHED_FACE -> {
                AttachFace face = state.getValue(BlockStateProperties.ATTACH_FACE);
                yield leansOn(level, pos, face == AttachFace.FLOOR ? Direction.DOWN : face == AttachFace.CEILING ? Direction.UP
                        : state.getValue(BlockStateProperties.HORIZONTAL_FACING).getOpposite());
            }
        };
    }

    private static boolean leansOn(Level level, BlockPos pos, Direction side) {
        return level.getBlockState(pos.relative(side)).isSolid();
    }

    /** What the block drops where the mod ships no loot table for it. */
    protected List<ItemStack> vanillaDrops(BlockState state) {
        Item item = asItem();
        return item == Items.AIR ? List.of() : List.of(new ItemStack(item));
    }

    /** Reads the block's loot table from data/NAMESPACE/loot_table/blocks/PATH.json on the classpath. */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity be, Entity breaker, ItemStack tool) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        URL table = Block.class.getClassLoader().getResource("data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json");
        if (table == null) return state.getBlock().vanillaDrops(state);
        List<ItemStack> drops = new ArrayList<>();
        try (var reader = new InputStreamReader(table.openStream(), StandardCharsets.UTF_8)) {
            // Every item entry of every pool drops once, ignoring rolls, weights, conditions,
            // functions and the tool; Minecraft evaluates all of these, so a table may drop more,
            // less or other items.
            for (JsonElement pool : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("pools")) {
                for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
                    JsonObject e = entry.getAsJsonObject();
                    if ("minecraft:item".equals(e.get("type").getAsString())) {
                        drops.add(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(e.get("name").getAsString()))));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return drops;
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity be, Entity breaker, ItemStack tool) {
        if (level instanceof ServerLevel server) {
            getDrops(state, server, pos, be, breaker, tool).forEach(drop -> popResource(level, pos, drop));
        }
    }

    /**
     * The item appears at the block's centre every time; Minecraft jitters the spot and skips
     * drops when the block-drops game rule is off.
     */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (!stack.isEmpty()) level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
    }
}
