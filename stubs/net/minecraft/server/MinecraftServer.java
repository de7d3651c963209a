// Stand-in for Minecraft's integrated server (see README): one overworld, a world folder, a task
// queue run on its own tick, commands, and the Fabric lifecycle and tick events.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldDir;
    private final ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD);
    private final Commands commands = new Commands();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public MinecraftServer(Path worldDir) { this.worldDir = worldDir; }

    public void start() {
        CommandRegistrationCallback.EVENT.listeners().forEach(l -> l.register(commands.getDispatcher(), HolderLookup.Provider.EMPTY, Commands.CommandSelection.INTEGRATED));
        ServerLifecycleEvents.SERVER_STARTED.listeners().forEach(l -> l.onServerStarted(this));
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPED.listeners().forEach(l -> l.onServerStopped(this));
    }

    public ServerPlayer placeNewPlayer(UUID id, Connection connection) {
        ServerPlayer player = new ServerPlayer(overworld, id);
        // Always this fixed spot here; the game places a new player at its saved position or the
        // world spawn.
        player.setPos(0.5, 64, 0.5);
        player.connection = connection;
        connection.player = player;
        overworld.addFreshEntity(player);
        return player;
    }

    /** The player leaves; the server keeps running. */
    public void disconnect(ServerPlayer player) {
        ServerPlayConnectionEvents.DISCONNECT.listeners().forEach(l -> l.onPlayDisconnect(player.connection, this));
        overworld.removePlayerImmediately(player);
    }

    /**
     * Always queued for the next tick here; the game's server runs a task at once when called on
     * its own thread.
     */
    public void execute(Runnable task) { tasks.add(task); }
    public ServerLevel overworld() { return overworld; }
    /**
     * Only the overworld here; the game's server also has the Nether and the End.
     */
    public Iterable<ServerLevel> getAllLevels() { return List.of(overworld); }
    public Commands getCommands() { return commands; }
    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.id()).normalize(); }
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null, 4); }

    /** Handles what clients sent, runs queued tasks, ticks each level, then syncs each player to its client. */
    public void tick() {
        overworld.players().forEach(p -> p.connection.handleServerbound());
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        for (ServerLevel level : getAllLevels()) {
            level.tick();
            ServerTickEvents.END_LEVEL_TICK.listeners().forEach(l -> l.onEndTick(level));
        }
        ServerTickEvents.END_SERVER_TICK.listeners().forEach(l -> l.onEndTick(this));
        overworld.players().forEach(MinecraftServer::syncToClient);
    }

    /** Sends the player's position, facing and equipment to its client, as the game's own packets do. */
    private static void syncToClient(ServerPlayer player) {
        var position = player.position();
        float yRot = player.getYRot(), xRot = player.getXRot();
        int selected = player.getInventory().getSelectedSlot();
        var equipment = new java.util.EnumMap<EquipmentSlot, net.minecraft.world.item.ItemStack>(EquipmentSlot.class);
        for (EquipmentSlot slot : EquipmentSlot.values()) equipment.put(slot, player.getItemBySlot(slot).copy());
        player.connection.sendToClient(client -> {
            client.player.setPos(position.x, position.y, position.z);
            client.player.setYRot(yRot);
            client.player.setXRot(xRot);
            client.player.getInventory().setSelectedSlot(selected);
            equipment.forEach(client.player::setItemSlot);
        });
    }
}
