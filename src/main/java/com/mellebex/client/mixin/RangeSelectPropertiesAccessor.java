package com.mellebex.client.mixin;

import com.mojang.serialization.MapCodec;

import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperties;
import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperty;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Opens the private id mapper of range-select item model properties, so the client can add the
 * battery preview property to it.
 */
@Mixin(RangeSelectItemModelProperties.class)
public interface RangeSelectPropertiesAccessor {
    @Accessor("ID_MAPPER")
    static ExtraCodecs.LateBoundIdMapper<Identifier, MapCodec<? extends RangeSelectItemModelProperty>> mellebex$getIdMapper() {
        // The mixin loader replaces this body; reaching it means the mixin was not applied.
        throw new AssertionError();
    }
}
