/*
 * Keeps a per-stack vertical 3x3 mining flag in the stack's custom data, for the redstone pickaxe
 * and shovel. toggle reads the current flag through isVertical and writes back its inverse,
 * returning the new value.
 */
package com.mellebex;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class MiningModeHelper {
    private MiningModeHelper() {}

    private static final String NBT_VERTICAL = "vertical_3x3";

    public static boolean isSupported(ItemStack stack) {
        return stack.is(ModItems.REDSTONE_PICKAXE) || stack.is(ModItems.REDSTONE_SHOVEL);
    }

    public static boolean isVertical(ItemStack stack) {
        if (!isSupported(stack)) return false;
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) return false;
        CompoundTag tag = data.copyTag();
        // A missing key or non-boolean value reads as false, so a fresh stack starts in the
        // non-vertical mode.
        return tag.getBoolean(NBT_VERTICAL).orElse(false);
    }

    public static boolean toggle(ItemStack stack) {
        boolean vertical = !isVertical(stack);
        CustomData.update(DataComponents.CUSTOM_DATA, stack,
                tag -> tag.putBoolean(NBT_VERTICAL, vertical));
        return vertical;
    }
}
