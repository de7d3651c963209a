// Stand-in for Minecraft's LocalPlayer (see README): the client's copy of its player.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, UUID uuid) { super(level, uuid); }

    @Override
    public void sendOverlayMessage(Component message) { Minecraft.getInstance().gui.setOverlayMessage(message); }
}
