// Stand-in for Minecraft's ServerLevel (see README): ticks its block entities and entities, and
// sends block changes to the client.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    /** Stand-in only: the particles sent, in order. */
    public final List<ParticleOptions> particles = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
    }

    @Override public boolean isClientSide() { return false; }
    public MinecraftServer getServer() { return server; }

    @Override
    public List<ServerPlayer> players() {
        return entities.stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).toList();
    }

    public void removePlayerImmediately(ServerPlayer player) { entities.remove(player); }

    /**
     * Runs only block entity tickers and entity ticks; the game's level tick also advances time,
     * weather, chunks and scheduled ticks.
     */
    public void tick() {
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.getLevel() == this && getBlockEntity(be.getBlockPos()) == be) tickBlockEntity(be);
        }
        new ArrayList<>(entities).forEach(e -> e.tick());
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void tickBlockEntity(BlockEntity be) {
        BlockState state = be.getBlockState();
        BlockEntityTicker ticker = ((EntityBlock) state.getBlock()).getTicker(this, state, be.getType());
        if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
    }

    /**
     * Only records the type and returns count, unlike the game, which sends a packet to each
     * nearby player and returns how many received it.
     */
    public int sendParticles(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(type);
        return count;
    }

    /** Sends the new state, and the block entity's update packet where it has one, to the client. */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity be = getBlockEntity(pos);
        Packet<ClientGamePacketListener> packet = be == null ? null : be.getUpdatePacket();
        for (ServerPlayer player : players()) {
            if (player.connection == null) continue;
            player.connection.sendToClient(client -> {
                client.level.setBlock(pos, newState, 0);
                if (packet != null) packet.handle(client.level);
            });
        }
    }
}
