// Stand-in for Fabric API's CreativeModeTabEvents (see README).
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.item.CreativeModeTab;

public final class CreativeModeTabEvents {
    private CreativeModeTabEvents() {}

    private static final Map<CreativeModeTab, Event<ModifyOutput>> EVENTS = new ConcurrentHashMap<>();

    /**
     * This stub's events lack Fabric's invoker(), so their listeners are fired by the host.
     */
    public static Event<ModifyOutput> modifyOutputEvent(CreativeModeTab tab) { return EVENTS.computeIfAbsent(tab, t -> new Event<>()); }

    public interface ModifyOutput { void modifyOutput(FabricCreativeModeTabOutput output); }
}
