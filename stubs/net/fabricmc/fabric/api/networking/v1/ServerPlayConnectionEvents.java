// Stand-in for Fabric API's ServerPlayConnectionEvents (see README). The stand-in's Connection
// stands where the game's packet listener would, holding the player.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayConnectionEvents {
    private ServerPlayConnectionEvents() {}

    public static final Event<Disconnect> DISCONNECT = new Event<>();

    public interface Disconnect { void onPlayDisconnect(Connection handler, MinecraftServer server); }
}
