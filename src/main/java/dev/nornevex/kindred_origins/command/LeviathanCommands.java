/*
 * Registers the kindred_leviathan command with bite and secondary subcommands, each passing the
 * executing player to LeviathanAbilityService. A false return from the service becomes an error
 * message and result 0, and true becomes result 1. The requirement sits on the root node, so it
 * applies to both subcommands.
 */
package dev.nornevex.kindred_origins.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.nornevex.kindred_origins.leviathan.LeviathanAbilityService;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7157;

public final class LeviathanCommands {
    private LeviathanCommands() {
    }

    public static void register(CommandDispatcher<class_2168> dispatcher, class_7157 registryAccess, class_2170.class_5364 environment) {
        dispatcher.register(class_2170.method_9247("kindred_leviathan")
                .requires(class_2170.method_71774(class_2170.field_31839))
                .then(class_2170.method_9247("bite").executes(LeviathanCommands::bite))
                .then(class_2170.method_9247("secondary").executes(LeviathanCommands::secondary)));
    }

    /**
     * The player lookup can throw CommandSyntaxException before the ability is tried, and the
     * dispatcher then reports it.
     */
    private static int bite(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        boolean ok = LeviathanAbilityService.bite(player);
        if (!ok) {
            context.getSource().method_9213(class_2561.method_43470("Leviathan bite failed"));
            return 0;
        }
        return 1;
    }

    /**
     * Uses the same 0/1 scheme as bite, with its own failure text, so the two abilities can be
     * told apart in feedback.
     */
    private static int secondary(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        boolean ok = LeviathanAbilityService.secondary(player);
        if (!ok) {
            context.getSource().method_9213(class_2561.method_43470("Leviathan secondary failed"));
            return 0;
        }
        return 1;
    }
}
