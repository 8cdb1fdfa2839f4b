/*
 * Registers the kindred_groveborn command with sun_orb and sun_burst subcommands, which cast the
 * Groveborn abilities for the player running them. Each handler passes the player to a service
 * that returns a boolean. On false it sends a failure message to the source and returns 0, and on
 * success it returns 1. The requirement sits on the root node and covers both subcommands.
 */
package dev.nornevex.kindred_origins.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.nornevex.kindred_origins.groveborn.GrovebornAbilityService;
import dev.nornevex.kindred_origins.groveborn.SunlightOrbService;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7157;

public final class GrovebornCommands {
    private GrovebornCommands() {
    }

    public static void register(CommandDispatcher<class_2168> dispatcher, class_7157 registryAccess, class_2170.class_5364 environment) {
        dispatcher.register(class_2170.method_9247("kindred_groveborn")
                .requires(class_2170.method_71774(class_2170.field_31839))
                .then(class_2170.method_9247("sun_orb").executes(GrovebornCommands::sunOrb))
                .then(class_2170.method_9247("sun_burst").executes(GrovebornCommands::sunBurst)));
    }

    /**
     * A false from SunlightOrbService.cast becomes the error text plus result 0, so callers that
     * check the command result can tell a failed cast from a successful one.
     */
    private static int sunOrb(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        boolean ok = SunlightOrbService.cast(player);
        if (!ok) {
            context.getSource().method_9213(class_2561.method_43470("Sun orb failed"));
            return 0;
        }
        return 1;
    }

    /**
     * Same result scheme as sunOrb, but the cast is done by GrovebornAbilityService.castSunBurst.
     */
    private static int sunBurst(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        boolean ok = GrovebornAbilityService.castSunBurst(player);
        if (!ok) {
            context.getSource().method_9213(class_2561.method_43470("Sun burst failed"));
            return 0;
        }
        return 1;
    }
}
