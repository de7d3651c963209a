// Stand-in for Minecraft's Window (see README): a real GLFW window with no rendering context.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

public final class Window {
    private final long handle;

    Window() {
        GLFW.glfwInitHint(GLFW.GLFW_PLATFORM, GLFW.GLFW_PLATFORM_X11);
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start; run under a display (xvfb-run)");
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        handle = GLFW.glfwCreateWindow(320, 240, "Minecraft", 0, 0);
        if (handle == 0) throw new IllegalStateException("GLFW could not open a window");
    }

    public long handle() { return handle; }
    void pollEvents() { GLFW.glfwPollEvents(); }
}
