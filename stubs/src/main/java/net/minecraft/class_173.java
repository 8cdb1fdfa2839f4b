// Stand-in for Minecraft's LootContextTypes (class_173).
package net.minecraft;

public final class class_173 {
    /**
     * Only a name here; Minecraft's context types also define their parameter sets.
     */
    public static final class_176 field_1173 = new class_176("entity");
    public static final class_176 BLOCK = new class_176("block");

    private class_173() {
    }
}
