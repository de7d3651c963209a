// Stand-in for Fabric API's ClientPlayNetworking (see README): receivers of server payloads, and
// sending to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}

    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        RECEIVERS.put(type.id(), handler);
    }

    /** True while connected to a server that has a receiver for the type. */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return Minecraft.getInstance().getConnection() != null && ServerPlayNetworking.hasReceiver(type.id());
    }

    public static void send(CustomPacketPayload payload) {
        byte[] bytes = PayloadTypeRegistry.serverboundPlay().encode(payload);
        Identifier id = payload.type().id();
        Minecraft.getInstance().getConnection().sendToServer(player -> ServerPlayNetworking.receive(player, id, bytes));
    }

    /** Decodes a payload that arrived from the server and hands it to its receiver. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void receive(Minecraft client, Identifier id, byte[] bytes) {
        CustomPacketPayload payload = PayloadTypeRegistry.clientboundPlay().decode(id, bytes);
        PlayPayloadHandler handler = RECEIVERS.get(id);
        if (handler != null) handler.receive(payload, new Context(client));
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> { void receive(T payload, Context context); }

    public record Context(Minecraft client) {}
}
