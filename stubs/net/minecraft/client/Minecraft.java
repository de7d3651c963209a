// Stand-in for Minecraft's client (see README): a GLFW window, the player and level as the server
// sends them, the crosshair target, the HUD, and an integrated server ticked beside it.
package net.minecraft.client;

import java.nio.file.Path;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Minecraft {
    private static final double REACH = 4.5;
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public HitResult hitResult;
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public final Options options;
    private final Window window = new Window();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private Connection connection;
    private MinecraftServer server;
    private boolean sentShift;

    public Minecraft() {
        instance = this;
        options = new Options(window);
    }

    public static Minecraft getInstance() { return instance; }
    public Window getWindow() { return window; }
    public Connection getConnection() { return connection; }
    public MinecraftServer getSingleplayerServer() { return server; }
    public void execute(Runnable task) { tasks.add(task); }

    /** Starts the integrated server on the world folder and joins it as the given player. */
    public void startIntegratedServer(Path worldDir, UUID profile) {
        server = new MinecraftServer(worldDir);
        server.start();
        join(profile);
    }

    /** Leaves the integrated server, which keeps running, and joins it again on a new connection. */
    public void rejoin(UUID profile) {
        server.disconnect(connection.player);
        join(profile);
    }

    private void join(UUID profile) {
        connection = new Connection();
        level = new ClientLevel();
        player = new LocalPlayer(level, profile);
        server.placeNewPlayer(profile, connection);
    }

    public void stopServer() {
        server.stop();
        server = null;
        connection = null;
        player = null;
        level = null;
    }

    /** One game tick: the client's, then the integrated server's. */
    public void runTick() {
        tick();
        if (server != null) server.tick();
    }

    private void tick() {
        window.pollEvents();
        if (connection != null) connection.handleClientbound(this);
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (player != null) {
            hitResult = pick();
            // As in the game, the player's movement keys are not read while a screen is open.
            boolean shift = gui.screen() == null && options.keyShift.isDown();
            if (shift != sentShift) connection.sendToServer(p -> p.setShiftKeyDown(shift));
            sentShift = shift;
        }
        ClientTickEvents.END_CLIENT_TICK.listeners().forEach(l -> l.onEndTick(this));
    }

    /** The first block along the player's look within reach, found in small steps. */
    private HitResult pick() {
        Vec3 eye = player.position().add(0, 1.62, 0), look = player.getLookAngle();
        BlockPos last = BlockPos.containing(eye.x, eye.y, eye.z);
        for (double d = 0; d <= REACH; d += 0.01) {
            Vec3 at = eye.add(look.scale(d));
            BlockPos pos = BlockPos.containing(at.x, at.y, at.z);
            if (!level.getBlockState(pos).isAir()) {
                for (Direction face : Direction.values()) {
                    if (pos.relative(face).equals(last)) return new BlockHitResult(pos, face);
                }
                return new BlockHitResult(pos, Direction.UP);
            }
            last = pos;
        }
        return null;
    }
}
