// Stand-in for Minecraft's Screen (see README): an open menu.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class Screen {
    public Screen(Component title) {}
}
