/*
 * Mod entry point that wires everything up once at startup. It registers entity types, sound
 * events and the tick and disconnect hooks of three ability services. It then attaches five
 * command registrars to Fabric's command registration event and adds one reload listener. That
 * listener re-runs five settings loaders on every resource reload. Registration happens a single
 * time, while the loaders run again on each reload, so settings read by services can change while
 * the server runs.
 */
package dev.nornevex.kindred_origins;

import dev.nornevex.kindred_origins.blizzard.BlizzardVisualService;
import dev.nornevex.kindred_origins.blizzard.BlizzardVisualSettingsLoader;
import dev.nornevex.kindred_origins.command.BlizzardVisualCommands;
import dev.nornevex.kindred_origins.command.GrovebornCommands;
import dev.nornevex.kindred_origins.command.LeviathanCommands;
import dev.nornevex.kindred_origins.command.MantisShrimpCommands;
import dev.nornevex.kindred_origins.command.WhiteoutCommands;
import dev.nornevex.kindred_origins.groveborn.GrovebornAbilityService;
import dev.nornevex.kindred_origins.groveborn.GrovebornAbilitySettingsLoader;
import dev.nornevex.kindred_origins.leviathan.LeviathanAbilityService;
import dev.nornevex.kindred_origins.leviathan.LeviathanAbilitySettingsLoader;
import dev.nornevex.kindred_origins.mantis.MantisCannonSettingsLoader;
import dev.nornevex.kindred_origins.registry.KindredEntityTypes;
import dev.nornevex.kindred_origins.registry.KindredSoundEvents;
import dev.nornevex.kindred_origins.whiteout.WhiteoutSettingsLoader;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3300;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class KindredOrigins implements ModInitializer {
    public static final String MOD_ID = "kindred_origins";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Runs once when Fabric initializes the mod. Everything here only subscribes to events or
     * registers content, and no settings are read at this point.
     */
    @Override
    public void onInitialize() {
        KindredEntityTypes.register();
        KindredSoundEvents.register();
        BlizzardVisualService.register();
        LeviathanAbilityService.register();
        GrovebornAbilityService.register();

        // Each registrar is a method reference that matches the callback signature. Fabric invokes
        // all five each time the command dispatcher is being built, not just once.
        CommandRegistrationCallback.EVENT.register(WhiteoutCommands::register);
        CommandRegistrationCallback.EVENT.register(BlizzardVisualCommands::register);
        CommandRegistrationCallback.EVENT.register(MantisShrimpCommands::register);
        CommandRegistrationCallback.EVENT.register(LeviathanCommands::register);
        CommandRegistrationCallback.EVENT.register(GrovebornCommands::register);

        // The listener is registered for the resource type passed to ResourceManagerHelper.get,
        // and receives that type's resource manager on every reload.
        ResourceManagerHelper.get(class_3264.field_14190)
                .registerReloadListener(new SimpleSynchronousResourceReloadListener() {
                    @Override
                    public class_2960 getFabricId() {
                        // The name of the listener itself, not a file path. Each loader chooses
                        // its own resource path.
                        return class_2960.method_60655(MOD_ID, "kindred_settings");
                    }

                    @Override
                    public void method_14491(class_3300 manager) {
                        // The loaders run in this fixed order on every reload.
                        // BlizzardVisualSettingsLoader, for one, replaces its stored settings
                        // here, so service ticks after a reload see the new values.
                        WhiteoutSettingsLoader.load(manager);
                        BlizzardVisualSettingsLoader.load(manager);
                        LeviathanAbilitySettingsLoader.load(manager);
                        MantisCannonSettingsLoader.load(manager);
                        GrovebornAbilitySettingsLoader.load(manager);
                    }
                });
        LOGGER.info("Kindred Origins initialized");
    }
}
