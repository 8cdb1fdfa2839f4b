// Stand-in for Minecraft's CommandManager (class_2170): literals and permission checks for the command tree.
package net.minecraft;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.function.Predicate;

public final class class_2170 {
    public static final int field_31839 = 2;

    private class_2170() {
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    public static Predicate<class_2168> method_71774(int level) {
        return source -> source.hasPermissionLevel(level);
    }

    public enum class_5364 {
        ALL, DEDICATED, INTEGRATED
    }
}
