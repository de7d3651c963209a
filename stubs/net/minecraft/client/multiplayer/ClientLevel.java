// Stand-in for Minecraft's ClientLevel (see README): the blocks and block entities the server sent.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientLevel extends Level implements ClientGamePacketListener {
    public ClientLevel() { super(Level.OVERWORLD); }

    @Override public boolean isClientSide() { return true; }
    /**
     * Always empty here, unlike the game's ClientLevel, which lists its loaded players.
     */
    @Override public List<Player> players() { return List.of(); }

    @Override
    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        BlockEntity be = getBlockEntity(packet.pos());
        if (be != null && be.getType() == packet.type()) be.loadWithComponents(packet.tag(), registryAccess());
    }
}
