// Stand-in for Minecraft's Items (class_1802): the item fields the mod names.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8178 = VanillaContent.item("blue_ice", new class_1792(64, 0));

    private class_1802() {
    }
}
