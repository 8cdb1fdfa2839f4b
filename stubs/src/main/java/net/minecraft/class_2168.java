// Stand-in for Minecraft's ServerCommandSource (class_2168): who runs a command, with what rights, and where its output goes.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Consumer;

public final class class_2168 {
    private final class_3222 player;
    private final int permissionLevel;
    private final Consumer<String> output;

    public class_2168(class_3222 player, int permissionLevel, Consumer<String> output) {
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public void method_9213(class_2561 message) {
        // Writes plain text prefixed "error: " to the output callback, unlike Minecraft, which
        // sends a red message.
        output.accept("error: " + message.getString());
    }

    public boolean hasPermissionLevel(int level) {
        return permissionLevel >= level;
    }
}
