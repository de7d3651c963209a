// Stand-in for Minecraft's CreativeModeTab (see README): vanilla contents, then what mods add.
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTabOutput;

public final class CreativeModeTab {
    private final Supplier<List<Item>> vanilla;

    CreativeModeTab(Supplier<List<Item>> vanilla) { this.vanilla = vanilla; }

    /** Builds the tab's items as the game does when its screen opens. */
    public List<Item> buildContents() {
        FabricCreativeModeTabOutput output = new FabricCreativeModeTabOutput(vanilla.get());
        CreativeModeTabEvents.modifyOutputEvent(this).listeners().forEach(l -> l.modifyOutput(output));
        return output.items();
    }
}
