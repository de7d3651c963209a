// Stand-in for Fabric API's BlockColorRegistry (see README): the tint sources of each block.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.world.level.block.Block;

public final class BlockColorRegistry {
    private BlockColorRegistry() {}

    private static final Map<Block, List<BlockTintSource>> TINTS = new ConcurrentHashMap<>();

    public static void register(List<BlockTintSource> sources, Block... blocks) {
        for (Block block : blocks) TINTS.put(block, List.copyOf(sources));
    }

    /** The sources by tint index, as the block renderer reads them. */
    public static List<BlockTintSource> get(Block block) { return TINTS.getOrDefault(block, List.of()); }
}
