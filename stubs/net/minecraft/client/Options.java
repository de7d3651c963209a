// Stand-in for Minecraft's Options (see README): the sneak key, left shift by default.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

public final class Options {
    public final KeyMapping keyShift;

    Options(Window window) { keyShift = new KeyMapping(window, GLFW.GLFW_KEY_LEFT_SHIFT); }
}
