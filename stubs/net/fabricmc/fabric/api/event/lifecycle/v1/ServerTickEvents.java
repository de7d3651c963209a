// Stand-in for Fabric API's ServerTickEvents (see README).
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public final class ServerTickEvents {
    private ServerTickEvents() {}

    /**
     * These stub events lack Fabric's invoker(), so their listeners are fired by the host.
     */
    public static final Event<EndTick> END_SERVER_TICK = new Event<>();
    public static final Event<EndLevelTick> END_LEVEL_TICK = new Event<>();

    public interface EndTick { void onEndTick(MinecraftServer server); }

    public interface EndLevelTick { void onEndTick(ServerLevel level); }
}
