/*
 * Registers one sound event, kindred_origins:leviathan.roar, during class initialisation and
 * exposes it as LEVIATHAN_ROAR.
 */
package dev.nornevex.kindred_origins.registry;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

public final class KindredSoundEvents {
    public static final class_3414 LEVIATHAN_ROAR = register("leviathan.roar");

    private KindredSoundEvents() {
    }

    public static void register() {
        // no-op. touching this class is enough
    }

    /**
     * One id serves both as the registry key and inside the event built by method_47908, so the
     * two cannot drift apart.
     */
    private static class_3414 register(String path) {
        class_2960 id = class_2960.method_60655("kindred_origins", path);
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }
}
