/*
 * Numeric item-model property that ignores the stack, level and owner. It passes the milliseconds
 * elapsed since this class was loaded to BatteryPreviewAnimation.frameAt, and the range select
 * picks a model from that value.
 */
package com.mellebex.client;

import com.mojang.serialization.MapCodec;
import com.mellebex.BatteryPreviewAnimation;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperty;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemStack;

public record BatteryPreviewProperty() implements RangeSelectItemModelProperty {
    public static final MapCodec<BatteryPreviewProperty> CODEC = MapCodec.unit(new BatteryPreviewProperty());
    /**
     * Set once at class initialisation, so every instance shares the same time origin.
     */
    private static final long START_NANOS = System.nanoTime();

    @Override
    public float get(ItemStack stack, ClientLevel level, ItemOwner owner, int seed) {
        return BatteryPreviewAnimation.frameAt((System.nanoTime() - START_NANOS) / 1_000_000L);
    }

    @Override
    public MapCodec<? extends RangeSelectItemModelProperty> type() {
        return CODEC;
    }
}
