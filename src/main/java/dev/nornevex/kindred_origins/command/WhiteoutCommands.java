/*
 * Registers the kindred_whiteout command with one cast subcommand that creates a Whiteout storm
 * for the executing player through WhiteoutStormService. The service's boolean decides the result:
 * 1 when the storm is created, or an error message and 0 otherwise.
 */
package dev.nornevex.kindred_origins.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.nornevex.kindred_origins.whiteout.WhiteoutStormService;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7157;

public final class WhiteoutCommands {
    private WhiteoutCommands() {
    }

    public static void register(CommandDispatcher<class_2168> dispatcher, class_7157 registryAccess, class_2170.class_5364 environment) {
        dispatcher.register(class_2170.method_9247("kindred_whiteout")
                .requires(class_2170.method_71774(class_2170.field_31839))
                .then(class_2170.method_9247("cast")
                        .executes(WhiteoutCommands::cast)));
    }

    /**
     * The service reports whether a storm was spawned; false produces the failure text and result
     * 0 and leaves nothing else changed here.
     */
    private static int cast(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        boolean spawned = WhiteoutStormService.cast(player);
        if (!spawned) {
            context.getSource().method_9213(class_2561.method_43470("Failed to create Whiteout storm"));
            return 0;
        }
        return 1;
    }
}
