/*
 * Registers the kindred_blizzard command with start and stop subcommands, which turn the blizzard
 * visual on or off for the player who runs them by passing that player to BlizzardVisualService.
 * The requirement is set on the root node, so it gates both subcommands.
 */
package dev.nornevex.kindred_origins.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.nornevex.kindred_origins.blizzard.BlizzardVisualService;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3222;
import net.minecraft.class_7157;

public final class BlizzardVisualCommands {
    private BlizzardVisualCommands() {
    }

    public static void register(CommandDispatcher<class_2168> dispatcher, class_7157 registryAccess, class_2170.class_5364 environment) {
        dispatcher.register(class_2170.method_9247("kindred_blizzard")
                .requires(class_2170.method_71774(class_2170.field_31839))
                .then(class_2170.method_9247("start")
                        .executes(BlizzardVisualCommands::start))
                .then(class_2170.method_9247("stop")
                        .executes(BlizzardVisualCommands::stop)));
    }

    /**
     * Takes the player from the command source; any CommandSyntaxException from that lookup goes
     * to the dispatcher and nothing is started. Otherwise it always returns 1, because the service
     * call reports no outcome.
     */
    private static int start(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        BlizzardVisualService.start(player);
        return 1;
    }

    /**
     * Mirrors start, so it also returns 1 whether or not a visual was running for this player.
     */
    private static int stop(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        BlizzardVisualService.stop(player);
        return 1;
    }
}
