// Stand-in for Minecraft's Connection (see README): the link between the in-process client and the
// server. Each side handles what the other sent when it next ticks.
package net.minecraft.network;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

public final class Connection {
    private final Queue<Consumer<Minecraft>> toClient = new ConcurrentLinkedQueue<>();
    private final Queue<Consumer<ServerPlayer>> toServer = new ConcurrentLinkedQueue<>();
    public ServerPlayer player;

    public void sendToClient(Consumer<Minecraft> packet) { toClient.add(packet); }
    public void sendToServer(Consumer<ServerPlayer> packet) { toServer.add(packet); }

    public void handleClientbound(Minecraft client) {
        for (Consumer<Minecraft> packet; (packet = toClient.poll()) != null; ) packet.accept(client);
    }

    public void handleServerbound() {
        for (Consumer<ServerPlayer> packet; (packet = toServer.poll()) != null; ) packet.accept(player);
    }
}
