// Stand-in for Minecraft's KeyMapping (see README): reads its key from the window.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

public final class KeyMapping {
    private final Window window;
    private final int key;

    KeyMapping(Window window, int key) { this.window = window; this.key = key; }

    public boolean isDown() { return GLFW.glfwGetKey(window.handle(), key) == GLFW.GLFW_PRESS; }
}
