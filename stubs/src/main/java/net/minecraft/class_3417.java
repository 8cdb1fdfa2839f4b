// Stand-in for Minecraft's SoundEvents (class_3417): the sound events the mod plays, by id.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_14706 = sound("entity.player.attack.sweep");
    public static final class_3414 field_15008 = sound("entity.villager.no");
    public static final class_3414 field_15013 = sound("block.beacon.activate");
    public static final class_3414 field_15203 = sound("entity.generic.extinguish_fire");
    public static final class_3414 field_18058 = sound("entity.fox.bite");
    public static final class_3414 field_19149 = sound("entity.player.burp");
    public static final class_3414 field_23061 = sound("block.vine.step");
    public static final class_3414 field_26980 = sound("block.amethyst_block.chime");
    public static final class_3414 field_28599 = sound("block.sweet_berry_bush.pick_berries");
    public static final class_3414 field_38830 = sound("entity.warden.sonic_boom");
    public static final class_6880.class_6883<class_3414> field_15152 = reference("entity.generic.explode");
    public static final class_6880.class_6883<class_3414> field_14896 = reference("entity.generic.splash");
    public static final class_6880.class_6883<class_3414> field_20614 = reference("entity.generic.eat");

    private class_3417() {
    }

    private static class_3414 sound(String path) {
        return reference(path).comp_349();
    }

    private static class_6880.class_6883<class_3414> reference(String path) {
        class_2960 id = class_2960.method_60655("minecraft", path);
        return class_7923.field_41172.register(id, class_3414.method_47908(id));
    }
}
