// Stand-in for Minecraft's Blocks (class_2246): the block fields the mod names.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_31037 = VanillaContent.block("light", new class_6089());

    private class_2246() {
    }
}
