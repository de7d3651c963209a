// Stand-in for Minecraft's SoundEvents (see README).
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public final class SoundEvents {
    private SoundEvents() {}

    public static final Holder<SoundEvent> ARMOR_EQUIP_IRON = Holder.direct(new SoundEvent("item.armor.equip_iron"));
    public static final SoundEvent CROP_PLANTED = new SoundEvent("item.crop.plant");
    public static final SoundEvent HOE_TILL = new SoundEvent("item.hoe.till");
    public static final SoundEvent REDSTONE_TORCH_BURNOUT = new SoundEvent("block.redstone_torch.burnout");
}
