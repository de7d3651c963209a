// Stand-in for Minecraft's FarmlandBlock (see README).
package net.minecraft.world.level.block;

public class FarmlandBlock extends Block {
    public FarmlandBlock(Properties properties) { super(properties); }
}
