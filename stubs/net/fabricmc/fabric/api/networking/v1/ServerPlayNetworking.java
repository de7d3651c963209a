// Stand-in for Fabric API's ServerPlayNetworking (see README): receivers of client payloads, and
// sending to a player's client.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        // A second receiver for the id replaces the first here, while Fabric keeps the first and
        // returns false.
        RECEIVERS.put(type.id(), handler);
    }

    public static boolean hasReceiver(Identifier id) { return RECEIVERS.containsKey(id); }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        byte[] bytes = PayloadTypeRegistry.clientboundPlay().encode(payload);
        Identifier id = payload.type().id();
        player.connection.sendToClient(client -> ClientPlayNetworking.receive(client, id, bytes));
    }

    /** Decodes a payload that arrived from the player's client and hands it to its receiver. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void receive(ServerPlayer player, Identifier id, byte[] bytes) {
        CustomPacketPayload payload = PayloadTypeRegistry.serverboundPlay().decode(id, bytes);
        PlayPayloadHandler handler = RECEIVERS.get(id);
        if (handler != null) handler.receive(payload, new Context(player.level().getServer(), player));
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> { void receive(T payload, Context context); }

    /**
     * This stub lacks the responseSender() that Fabric's context gives.
     */
    public record Context(MinecraftServer server, ServerPlayer player) {}
}
