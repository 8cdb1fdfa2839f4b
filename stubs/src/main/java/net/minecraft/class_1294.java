// Stand-in for Minecraft's StatusEffects (class_1294): the status effects, registered by id.
package net.minecraft;

public final class class_1294 {
    public static final class_6880<class_1291> field_5898 = register("absorption");
    public static final class_6880<class_1291> field_5909 = register("slowness");
    public static final class_6880<class_1291> field_5911 = register("weakness");
    public static final class_6880<class_1291> field_5916 = register("nausea");
    public static final class_6880<class_1291> BLINDNESS = register("blindness");
    public static final class_6880<class_1291> HUNGER = register("hunger");

    private class_1294() {
    }

    private static class_6880<class_1291> register(String path) {
        return class_7923.field_41174.register(class_2960.method_60655("minecraft", path), new class_1291());
    }
}
