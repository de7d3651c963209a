// Stand-in for Minecraft's ArmorType (see README): base durability of each piece.
package net.minecraft.world.item.equipment;

public enum ArmorType {
    HELMET(11), CHESTPLATE(16), LEGGINGS(15), BOOTS(13);

    private final int baseDurability;

    ArmorType(int baseDurability) { this.baseDurability = baseDurability; }

    public int getDurability(int multiplier) { return baseDurability * multiplier; }
}
