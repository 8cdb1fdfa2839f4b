/*
 * Reads blizzard_form/visuals.json from the resource manager into the single static settings value
 * that get hands to the service. Each load replaces that value wholesale. A missing file, an
 * unreadable stream, malformed JSON or a wrongly typed field resets everything to DEFAULT, while
 * absent fields fall back one by one. parse clamps tick values to at least 1 and radii, amplitude,
 * counts, spreads and speeds to at least 0. Angular speed is left unclamped, so a negative value
 * turns the swirl the other way.
 */
package dev.nornevex.kindred_origins.blizzard;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import dev.nornevex.kindred_origins.KindredOrigins;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

public final class BlizzardVisualSettingsLoader {
    private static final Gson GSON = new Gson();
    private static final class_2960 CONFIG_ID = class_2960.method_60655(KindredOrigins.MOD_ID, "blizzard_form/visuals.json");
    /**
     * Starts at DEFAULT, so get returns usable values before the first reload.
     */
    private static BlizzardVisualSettings settings = BlizzardVisualSettings.DEFAULT;

    private BlizzardVisualSettingsLoader() {}

    public static BlizzardVisualSettings get() {
        return settings;
    }

    public static void load(class_3300 resourceManager) {
        Optional<class_3298> resource = resourceManager.method_14486(CONFIG_ID);
        // A missing file resets to DEFAULT rather than keeping the previous settings.
        if (resource.isEmpty()) {
            settings = BlizzardVisualSettings.DEFAULT;
            KindredOrigins.LOGGER.warn("Missing {}, using defaults", CONFIG_ID);
            return;
        }

        try (InputStreamReader reader = new InputStreamReader(resource.get().method_14482(), StandardCharsets.UTF_8)) {
            // Gson returns null for an empty file, and parse maps that null to DEFAULT.
            settings = parse(GSON.fromJson(reader, JsonObject.class));
            KindredOrigins.LOGGER.info("Loaded Blizzard visual settings: interval={}t, safety={}t",
                    settings.intervalTicks(), settings.safetyLifetimeTicks());
        } catch (IOException | RuntimeException exception) {
            settings = BlizzardVisualSettings.DEFAULT;
            KindredOrigins.LOGGER.error("Failed to load {}, using defaults", CONFIG_ID, exception);
        }
    }

    private static BlizzardVisualSettings parse(JsonObject root) {
        if (root == null) {
            return BlizzardVisualSettings.DEFAULT;
        }

        int interval = root.has("interval_ticks") ? root.get("interval_ticks").getAsInt() : BlizzardVisualSettings.DEFAULT.intervalTicks();
        int safety = root.has("safety_lifetime_ticks") ? root.get("safety_lifetime_ticks").getAsInt() : BlizzardVisualSettings.DEFAULT.safetyLifetimeTicks();
        // A missing or non-object section becomes an empty object, so every lookup in it misses
        // and the defaults apply.
        JsonObject swirl = root.has("swirl") && root.get("swirl").isJsonObject() ? root.getAsJsonObject("swirl") : new JsonObject();
        double orbitRadius = swirl.has("orbit_radius") ? swirl.get("orbit_radius").getAsDouble() : BlizzardVisualSettings.DEFAULT.orbitRadius();
        double angularSpeed = swirl.has("angular_speed_degrees_per_tick") ? swirl.get("angular_speed_degrees_per_tick").getAsDouble() : BlizzardVisualSettings.DEFAULT.angularSpeedDegreesPerTick();
        double verticalWave = swirl.has("vertical_wave_amplitude") ? swirl.get("vertical_wave_amplitude").getAsDouble() : BlizzardVisualSettings.DEFAULT.verticalWaveAmplitude();
        JsonObject particles = root.has("particles") && root.get("particles").isJsonObject() ? root.getAsJsonObject("particles") : new JsonObject();

        // For example, interval 0 becomes 1, which emits every tick, and a negative orbit radius
        // becomes 0, which stacks the arms on the player's axis.
        return new BlizzardVisualSettings(
                Math.max(1, interval),
                Math.max(1, safety),
                Math.max(0.0D, orbitRadius),
                angularSpeed,
                Math.max(0.0D, verticalWave),
                parseBurst(particles, "snowflake", BlizzardVisualSettings.DEFAULT.snowflake()),
                parseBurst(particles, "blue_ice", BlizzardVisualSettings.DEFAULT.blueIce()),
                parseBurst(particles, "cloud", BlizzardVisualSettings.DEFAULT.cloud())
        );
    }

    private static BlizzardVisualSettings.ParticleBurst parseBurst(JsonObject particles, String key, BlizzardVisualSettings.ParticleBurst fallback) {
        // A missing or non-object entry keeps the entire fallback burst.
        if (!particles.has(key) || !particles.get(key).isJsonObject()) {
            return fallback;
        }
        JsonObject burst = particles.getAsJsonObject(key);
        int count = burst.has("count") ? burst.get("count").getAsInt() : fallback.count();
        double yOffset = burst.has("y_offset") ? burst.get("y_offset").getAsDouble() : fallback.yOffset();
        double spreadX = burst.has("spread_x") ? burst.get("spread_x").getAsDouble() : fallback.spreadX();
        double spreadY = burst.has("spread_y") ? burst.get("spread_y").getAsDouble() : fallback.spreadY();
        double spreadZ = burst.has("spread_z") ? burst.get("spread_z").getAsDouble() : fallback.spreadZ();
        double speed = burst.has("speed") ? burst.get("speed").getAsDouble() : fallback.speed();
        // A count clamped to 0 makes emitBurst skip that arm. yOffset is left unclamped, so a
        // burst may sit below the player.
        return new BlizzardVisualSettings.ParticleBurst(Math.max(0, count), yOffset, Math.max(0.0D, spreadX), Math.max(0.0D, spreadY), Math.max(0.0D, spreadZ), Math.max(0.0D, speed));
    }
}
