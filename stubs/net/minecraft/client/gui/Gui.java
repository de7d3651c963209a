// Stand-in for Minecraft's Gui (see README): the open screen, the overlay message, chat, and the HUD.
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class Gui {
    private Screen screen;
    private Component overlayMessage;

    public Screen screen() { return screen; }
    public void setScreen(Screen screen) { this.screen = screen; }
    public Component overlayMessage() { return overlayMessage; }

    public void setOverlayMessage(Component message) {
        overlayMessage = message;
        System.out.println("[OVERLAY] " + message.getString());
    }

    /** Chat is logged, as the game logs it. */
    public void addChat(Component message) { System.out.println("[CHAT] " + message.getString()); }

    /** Draws every HUD element onto a fresh frame of the game's scaled size. */
    public GuiGraphicsExtractor render() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(320, 240);
        HudElementRegistry.elements().forEach(e -> e.extractRenderState(graphics, DeltaTracker.ONE));
        return graphics;
    }
}
