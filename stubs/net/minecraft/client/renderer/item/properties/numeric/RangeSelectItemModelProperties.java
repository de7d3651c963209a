// Stand-in for Minecraft's RangeSelectItemModelProperties (see README): the property types by id.
package net.minecraft.client.renderer.item.properties.numeric;

import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;

import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

public final class RangeSelectItemModelProperties {
    private RangeSelectItemModelProperties() {}

    private static final ExtraCodecs.LateBoundIdMapper<Identifier, MapCodec<? extends RangeSelectItemModelProperty>> ID_MAPPER =
            new ExtraCodecs.LateBoundIdMapper<>();

    /** Reads the "property" of a range_select model, as the item model loader does. */
    public static RangeSelectItemModelProperty decode(JsonObject model) {
        Identifier id = Identifier.parse(model.get("property").getAsString());
        MapCodec<? extends RangeSelectItemModelProperty> codec = ID_MAPPER.getValue(id);
        if (codec == null) throw new IllegalArgumentException("Unknown range_select property " + id);
        return codec.decode(model);
    }
}
