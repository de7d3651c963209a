// Stand-in for Minecraft's Item (see README): durability, tool and armour slot come from its properties.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class Item {
    private static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    protected final Properties properties;

    public Item(Properties properties) { this.properties = properties; }

    public static Item byBlock(Block block) { return BY_BLOCK.getOrDefault(block, Items.AIR); }
    static void bindBlock(Block block, Item item) { BY_BLOCK.put(block, item); }

    public int getMaxDamage() { return properties.durability; }
    public float getAttackDamage() { return properties.attackDamage; }

    public boolean isCorrectToolForDrops(BlockState state) {
        // A sword is never correct here, while the game's sword is correct for cobwebs.
        return properties.mineable != null && state.is(properties.mineable)
                && !state.is(properties.material.incorrectBlocksForDrops());
    }

    /** A right click on a block that no callback took. */
    public InteractionResult useOn(Player player, Level level, BlockHitResult hit, ItemStack stack) {
        return InteractionResult.PASS;
    }

    public static class Properties {
        int durability;
        float attackDamage;
        ToolMaterial material;
        TagKey<Block> mineable;

        /**
         * The key is ignored; in the game an item built without an id throws.
         */
        public Properties setId(ResourceKey<Item> key) { return this; }
        public Properties useBlockDescriptionPrefix() { return this; }
        public Properties durability(int max) { durability = max; return this; }

        public Properties sword(ToolMaterial m, float damage, float speed) { return tool(m, null, damage); }
        public Properties pickaxe(ToolMaterial m, float damage, float speed) { return tool(m, BlockTags.MINEABLE_WITH_PICKAXE, damage); }
        public Properties axe(ToolMaterial m, float damage, float speed) { return tool(m, BlockTags.MINEABLE_WITH_AXE, damage); }
        public Properties shovel(ToolMaterial m, float damage, float speed) { return tool(m, BlockTags.MINEABLE_WITH_SHOVEL, damage); }
        public Properties hoe(ToolMaterial m, float damage, float speed) { return tool(m, BlockTags.MINEABLE_WITH_HOE, damage); }

        private Properties tool(ToolMaterial m, TagKey<Block> mines, float damage) {
            material = m;
            mineable = mines;
            attackDamage = damage + m.attackDamageBonus();
            return durability(m.durability());
        }

        public Properties humanoidArmor(ArmorMaterial m, ArmorType type) {
            // Only durability is set; the game also adds the equippable slot, armour attributes
            // and repair item.
            return durability(type.getDurability(m.durability()));
        }
    }
}
