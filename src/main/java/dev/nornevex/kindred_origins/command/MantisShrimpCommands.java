/*
 * Registers the kindred_mantis command with one fire subcommand that fires the Mantis cannon for
 * the executing player through MantisCannonService. The service's boolean decides the result: 1 on
 * success, or an error message and 0 on failure.
 */
package dev.nornevex.kindred_origins.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.nornevex.kindred_origins.mantis.MantisCannonService;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7157;

public final class MantisShrimpCommands {
    private MantisShrimpCommands() {
    }

    public static void register(CommandDispatcher<class_2168> dispatcher, class_7157 registryAccess, class_2170.class_5364 environment) {
        dispatcher.register(class_2170.method_9247("kindred_mantis")
                .requires(class_2170.method_71774(class_2170.field_31839))
                .then(class_2170.method_9247("fire")
                        .executes(MantisShrimpCommands::fire)));
    }

    /**
     * If fire returns false, the source gets the failure text and 0 is returned, which callers
     * that check the command result see as a failed run.
     */
    private static int fire(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        boolean fired = MantisCannonService.fire(player);
        if (!fired) {
            context.getSource().method_9213(class_2561.method_43470("Failed to fire Mantis cannon"));
            return 0;
        }
        return 1;
    }
}
