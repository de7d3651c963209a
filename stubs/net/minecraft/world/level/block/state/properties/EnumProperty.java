// Stand-in for Minecraft's EnumProperty (see README).
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public final class EnumProperty<E extends Enum<E>> extends Property<E> {
    @SafeVarargs
    private EnumProperty(String name, E... values) { super(name, List.of(values)); }

    /**
     * Unlike Minecraft's create, which also takes the enum's class, this stub takes only a name
     * and the values.
     */
    @SafeVarargs
    public static <E extends Enum<E>> EnumProperty<E> create(String name, E... values) { return new EnumProperty<>(name, values); }
}
