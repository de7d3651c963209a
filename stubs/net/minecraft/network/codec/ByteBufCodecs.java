// Stand-in for Minecraft's ByteBufCodecs (see README).
package net.minecraft.network.codec;

import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    private ByteBufCodecs() {}

    public static final StreamCodec<RegistryFriendlyByteBuf, Boolean> BOOL =
            StreamCodec.ofMember((v, buf) -> buf.writeBoolean(v), RegistryFriendlyByteBuf::readBoolean);
    public static final StreamCodec<RegistryFriendlyByteBuf, Integer> VAR_INT =
            StreamCodec.ofMember((v, buf) -> buf.writeVarInt(v), RegistryFriendlyByteBuf::readVarInt);
}
