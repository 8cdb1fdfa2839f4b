// Stand-in for Minecraft's LightBlock (class_6089): an invisible, replaceable block with a light level.
package net.minecraft;

public class class_6089 extends class_2248 {
    public static final class_2758 field_31187 = class_2758.of("level", 0, 15);

    public class_6089() {
        super(false, true, field_31187);
    }
}
