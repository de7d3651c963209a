// Stand-in launcher (see README): loads the mod as Fabric Loader does, opens the client with its
// integrated server (one level, one player), runs 20 ticks a second and reads chat lines from
// standard input; a line starting with / runs as the player's command. End of input saves the last
// HUD frame as hud.png in the world folder and stops the server.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.fabricmc.loader.impl.ModLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class Main {
    private Main() {}

    public static final UUID PLAYER = UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8));

    /** Loads the mod, opens the client and joins a fresh integrated server on the world folder. */
    public static Minecraft start(Path worldDir) {
        Minecraft client = new Minecraft();
        ModLoader.load();
        client.startIntegratedServer(worldDir, PLAYER);
        return client;
    }

    public static void main(String[] args) throws Exception {
        Path world = Files.createDirectories(Path.of(args.length > 0 ? args[0] : "run/world"));
        Minecraft client = start(world);
        BlockingQueue<Optional<String>> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (var in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(Optional.of(line));
            } catch (java.io.IOException ignored) {
            }
            lines.add(Optional.empty());
        });
        reader.setDaemon(true);
        reader.start();
        System.out.println("Ready: type chat lines or /commands; end input to stop.");
        for (long next = System.nanoTime(); ; next += 50_000_000L) {
            for (Optional<String> line; (line = lines.poll()) != null; ) {
                if (line.isEmpty()) {
                    stop(client, world);
                    return;
                }
                chat(client.getSingleplayerServer(), line.get());
            }
            client.runTick();
            Thread.sleep(Math.max(0, (next + 50_000_000L - System.nanoTime()) / 1_000_000L));
        }
    }

    private static void chat(MinecraftServer server, String line) {
        server.execute(() -> {
            ServerPlayer player = server.overworld().players().getFirst();
            if (line.startsWith("/")) server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
            else player.sendSystemMessage(Component.literal("<Player> " + line));
        });
    }

    private static void stop(Minecraft client, Path world) throws Exception {
        for (int i = 0; i < 3; i++) client.runTick();
        client.gui.render().save(world.resolve("hud.png"));
        client.stopServer();
        System.exit(0);
    }
}
