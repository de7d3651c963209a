// Stand-in for Fabric API's creative tab output (see README): a tab's items, in order.
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;

public final class FabricCreativeModeTabOutput {
    private final List<Item> items;

    public FabricCreativeModeTabOutput(List<Item> items) { this.items = new ArrayList<>(items); }

    public void accept(Item item) { items.add(item); }

    /** Puts the item just after the anchor, or last when the tab lacks the anchor. */
    public void insertAfter(Item anchor, Item item) {
        int at = items.indexOf(anchor);
        items.add(at < 0 ? items.size() : at + 1, item);
    }

    public List<Item> items() { return items; }
}
