// Stand-in for Minecraft's BlockBehaviour (see README): the properties a block is built from.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public Properties properties() { return properties; }

    public static class Properties {
        public boolean air;
        public boolean solid = true;
        public boolean requiresCorrectTool;
        public ToIntFunction<BlockState> lightEmission = state -> 0;
        /** Stand-in only: where the block must lean on a solid block to survive. */
        public Support support = Support.NONE;
        /** Stand-in only: the state properties of a vanilla block that has no class of its own here. */
        public final List<Property<?>> stateProperties = new ArrayList<>();

        public static Properties of() { return new Properties(); }

        public Properties setId(ResourceKey<Block> key) { return this; }
        public Properties strength(float destroyTime, float explosionResistance) { return this; }
        public Properties sound(SoundType sound) { return this; }
        public Properties requiresCorrectToolForDrops() { requiresCorrectTool = true; return this; }
        public Properties lightLevel(ToIntFunction<BlockState> light) { lightEmission = light; return this; }
        public Properties noCollision() { solid = false; return this; }
        public Properties air() { air = true; solid = false; return this; }
        public Properties support(Support where) { support = where; return noCollision(); }

        public Properties with(Property<?>... added) {
            stateProperties.addAll(List.of(added));
            return this;
        }
    }

    public enum Support { NONE, FLOOR, WALL, ATTACHED_FACE }
}
