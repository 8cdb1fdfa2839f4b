// Stand-in for Minecraft's ParticleTypes (class_2398): the particle types the mod spawns, by id.
package net.minecraft;

public final class class_2398 {
    public static final class_2396<?> field_11201 = type("damage_indicator");
    public static final class_2396<?> field_11202 = type("splash");
    public static final class_2396<?> field_11204 = type("cloud");
    public static final class_2396<?> field_11205 = type("crit");
    public static final class_2396<?> field_11207 = type("end_rod");
    public static final class_2396<?> field_11211 = type("happy_villager");
    public static final class_2396<class_2392> field_11218 = type("item");
    public static final class_2396<?> field_11221 = type("explosion_emitter");
    public static final class_2396<?> field_11227 = type("sweep_attack");
    public static final class_2396<?> field_11236 = type("explosion");
    public static final class_2396<?> field_11237 = type("poof");
    public static final class_2396<?> field_11238 = type("bubble");
    public static final class_2396<class_9381> field_17909 = type("flash");
    public static final class_2396<?> field_28013 = type("snowflake");
    public static final class_2396<?> field_38908 = type("sonic_boom");

    private class_2398() {
    }

    private static <T extends class_2394> class_2396<T> type(String path) {
        return new class_2396<>("minecraft:" + path);
    }
}
