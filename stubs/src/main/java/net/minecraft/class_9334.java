// Stand-in for Minecraft's DataComponentTypes (class_9334).
package net.minecraft;

public final class class_9334 {
    public static final class_9331<class_4174> field_50075 = new class_9331<>("minecraft:food");
    public static final class_9331<class_10124> field_53964 = new class_9331<>("minecraft:consumable");

    private class_9334() {
    }
}
