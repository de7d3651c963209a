// Stand-in for Fabric API's HudElementRegistry (see README): HUD elements, drawn in order.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private HudElementRegistry() {}

    private static final List<HudElement> ELEMENTS = new CopyOnWriteArrayList<>();

    /**
     * The id is ignored in this stub, while Fabric tracks each element by its id.
     */
    public static void addLast(Identifier id, HudElement element) { ELEMENTS.add(element); }

    public static Iterable<HudElement> elements() { return ELEMENTS; }

    public interface HudElement { void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker); }
}
