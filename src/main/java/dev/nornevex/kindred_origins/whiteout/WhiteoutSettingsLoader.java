/*
 * Reads kindred_origins:whiteout/storm.json from a resource manager into a WhiteoutSettings stored
 * in one static field that get() returns. Each load call replaces that field. It stores DEFAULT
 * when the file is absent or any IO or runtime error occurs while reading or parsing, and the
 * parsed values otherwise. Missing keys fall back to the matching DEFAULT value, and the top-level
 * numbers are clamped to floors before the record is built. Until load is first called, get()
 * returns DEFAULT.
 */
package dev.nornevex.kindred_origins.whiteout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.nornevex.kindred_origins.KindredOrigins;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

public final class WhiteoutSettingsLoader {
    private static final Gson GSON = new Gson();
    private static final class_2960 CONFIG_ID = class_2960.method_60655("kindred_origins", "whiteout/storm.json");
    private static WhiteoutSettings settings = WhiteoutSettings.DEFAULT;

    private WhiteoutSettingsLoader() {
    }

    public static WhiteoutSettings get() {
        return settings;
    }

    public static void load(class_3300 resourceManager) {
        Optional<class_3298> resource = resourceManager.method_14486(CONFIG_ID);
        // An empty Optional counts as a missing file. Settings reset to DEFAULT with a warning,
        // discarding any values loaded earlier.
        if (resource.isEmpty()) {
            settings = WhiteoutSettings.DEFAULT;
            KindredOrigins.LOGGER.warn("Missing {}, using defaults", CONFIG_ID);
            return;
        }

        // try-with-resources closes the reader, and the stream under it, whether parse succeeds or
        // throws.
        try (InputStreamReader reader = new InputStreamReader(resource.get().method_14482(), StandardCharsets.UTF_8)) {
            settings = parse(GSON.fromJson(reader, JsonObject.class));
            KindredOrigins.LOGGER.info(
                    "Loaded Whiteout settings: radius={}, lifetime={}t, chip={}, knockback={}",
                    settings.radius(),
                    settings.lifetimeTicks(),
                    settings.chipDamage(),
                    settings.knockbackStrength()
            );
        } catch (IOException | RuntimeException exception) {
            // RuntimeException covers Gson syntax errors and the getAs calls in parse failing on
            // wrong types, including a null from a missing effect id. One bad value therefore
            // discards the whole file, not just that key.
            settings = WhiteoutSettings.DEFAULT;
            KindredOrigins.LOGGER.error("Failed to load {}, using defaults", CONFIG_ID, exception);
        }
    }

    private static WhiteoutSettings parse(JsonObject root) {
        // Gson returns null when the input is empty, so an empty file yields DEFAULT here instead
        // of an error.
        if (root == null) {
            return WhiteoutSettings.DEFAULT;
        }

        // Each key is optional, but a present key with a non-numeric value throws, and load
        // catches it.
        double radius = root.has("radius") ? root.get("radius").getAsDouble() : WhiteoutSettings.DEFAULT.radius();
        int lifetime = root.has("lifetime_ticks") ? root.get("lifetime_ticks").getAsInt() : WhiteoutSettings.DEFAULT.lifetimeTicks();
        int refresh = root.has("refresh_interval_ticks") ? root.get("refresh_interval_ticks").getAsInt() : WhiteoutSettings.DEFAULT.refreshIntervalTicks();
        int frozen = root.has("frozen_ticks") ? root.get("frozen_ticks").getAsInt() : WhiteoutSettings.DEFAULT.frozenTicks();
        int effectDuration = root.has("effect_duration_ticks") ? root.get("effect_duration_ticks").getAsInt() : WhiteoutSettings.DEFAULT.effectDurationTicks();
        float chipDamage = root.has("chip_damage") ? root.get("chip_damage").getAsFloat() : WhiteoutSettings.DEFAULT.chipDamage();
        double knockbackStrength = root.has("knockback_strength") ? root.get("knockback_strength").getAsDouble() : WhiteoutSettings.DEFAULT.knockbackStrength();
        int knockbackInterval = root.has("knockback_interval_ticks") ? root.get("knockback_interval_ticks").getAsInt() : WhiteoutSettings.DEFAULT.knockbackIntervalTicks();

        List<WhiteoutSettings.StormEffect> effects = new ArrayList<>();
        // A missing or non-array effects key keeps the three default effects. An empty array
        // yields an empty list, meaning no effects.
        if (root.has("effects") && root.get("effects").isJsonArray()) {
            JsonArray array = root.getAsJsonArray("effects");
            for (JsonElement element : array) {
                // Each element must be an object with an id; otherwise this line or the next
                // throws and load falls back to DEFAULT. Ids are stored as plain strings and are
                // not checked here.
                JsonObject obj = element.getAsJsonObject();
                String id = obj.get("id").getAsString();
                int amplifier = obj.has("amplifier") ? obj.get("amplifier").getAsInt() : 0;
                effects.add(new WhiteoutSettings.StormEffect(id, amplifier));
            }
        } else {
            effects.addAll(WhiteoutSettings.DEFAULT.effects());
        }

        // Particle values fall back one field at a time to the default particle settings. Unlike
        // the top-level numbers, none of them are clamped.
        WhiteoutSettings.ParticleSettings particles = WhiteoutSettings.DEFAULT.particles();
        if (root.has("particles") && root.get("particles").isJsonObject()) {
            JsonObject obj = root.getAsJsonObject("particles");
            int snowflake = obj.has("snowflake_count") ? obj.get("snowflake_count").getAsInt() : particles.snowflakeCount();
            int cloud = obj.has("cloud_count") ? obj.get("cloud_count").getAsInt() : particles.cloudCount();
            int interval = obj.has("interval_ticks") ? obj.get("interval_ticks").getAsInt() : particles.intervalTicks();
            particles = new WhiteoutSettings.ParticleSettings(snowflake, cloud, interval);
        }

        // Clamping example: a radius of 0.2 becomes 0.5, and a lifetime of 0 or -5 becomes 1.
        // Frozen -3 becomes 0, and negative chip damage or knockback becomes 0. List.copyOf stores
        // an unmodifiable copy of the effect list.
        return new WhiteoutSettings(
                Math.max(0.5D, radius),
                Math.max(1, lifetime),
                Math.max(1, refresh),
                Math.max(0, frozen),
                Math.max(1, effectDuration),
                Math.max(0.0F, chipDamage),
                Math.max(0.0D, knockbackStrength),
                Math.max(1, knockbackInterval),
                List.copyOf(effects),
                particles
        );
    }
}
