// Stand-in for Minecraft's ServerPlayer (see README): a player on the server, joined to one client.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    public Connection connection;
    /**
     * Players start at permission level 4 here, unlike the game, which reads it from the server's
     * operator list.
     */
    private int permissionLevel = 4;

    public ServerPlayer(ServerLevel level, UUID uuid) { super(level, uuid); }

    @Override public ServerLevel level() { return (ServerLevel) level; }
    public void setPermissionLevel(int level) { permissionLevel = level; }
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(level().getServer(), this, permissionLevel); }

    @Override
    public void sendOverlayMessage(Component message) {
        if (connection != null) connection.sendToClient(client -> client.gui.setOverlayMessage(message));
    }

    public void sendSystemMessage(Component message) {
        if (connection != null) connection.sendToClient(client -> client.gui.addChat(message));
    }
}
