// Stand-in for Minecraft's Font (see README): an AWT font the size of the game's.
package net.minecraft.client.gui;

public final class Font {
    public final int lineHeight = 9;
    final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
}
