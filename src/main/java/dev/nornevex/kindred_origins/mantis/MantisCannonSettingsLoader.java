/*
 * Keeps the current cannon settings in one static field, which get returns and load replaces. load
 * reads a JSON resource through the given resource manager, parses it with Gson and clamps each
 * value. A missing resource, read error or parse error resets the field to the defaults and logs
 * the reason, so get never returns null.
 */
package dev.nornevex.kindred_origins.mantis;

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

public final class MantisCannonSettingsLoader {
    private static final Gson GSON = new Gson();
    private static final class_2960 CONFIG_ID = class_2960.method_60655("kindred_origins", "mantis_shrimp/cannon.json");

    /**
     * Starts as the defaults, so get works before load has ever run.
     */
    private static MantisCannonSettings settings = MantisCannonSettings.DEFAULT;

    private MantisCannonSettingsLoader() {
    }

    public static MantisCannonSettings get() {
        return settings;
    }

    public static void load(class_3300 resourceManager) {
        Optional<class_3298> resource = resourceManager.method_14486(CONFIG_ID);
        if (resource.isEmpty()) {
            settings = MantisCannonSettings.DEFAULT;
            KindredOrigins.LOGGER.warn("Missing {}, using defaults", CONFIG_ID);
            return;
        }

        // Closing the reader also closes the resource stream. A non-numeric value where a number
        // is expected throws a RuntimeException that is caught below. The whole file is then
        // dropped for the defaults; fields that did parse are not kept.
        try (InputStreamReader reader = new InputStreamReader(resource.get().method_14482(), StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            settings = parse(root);
            // The log shows full cone widths by doubling the half angles, so 17.5 appears as 35.
            KindredOrigins.LOGGER.info(
                    "Loaded Mantis cannon settings: range={}, cone={}°, sweet={}°, player={}, mob={}",
                    settings.range(),
                    settings.halfConeDegrees() * 2.0D,
                    settings.sweetSpotHalfConeDegrees() * 2.0D,
                    settings.playerDamage(),
                    settings.mobDamage());
        } catch (IOException | RuntimeException exception) {
            settings = MantisCannonSettings.DEFAULT;
            KindredOrigins.LOGGER.error("Failed to load {}, using defaults", CONFIG_ID, exception);
        }
    }

    /**
     * Each missing key falls back to its default. An empty file, which Gson reads as null, yields
     * the defaults outright.
     */
    private static MantisCannonSettings parse(JsonObject root) {
        if (root == null) {
            return MantisCannonSettings.DEFAULT;
        }

        double range = getDouble(root, "range", MantisCannonSettings.DEFAULT.range());
        double halfCone = getDouble(root, "half_cone_degrees", MantisCannonSettings.DEFAULT.halfConeDegrees());
        double sweetHalf = getDouble(root, "sweet_spot_half_cone_degrees", MantisCannonSettings.DEFAULT.sweetSpotHalfConeDegrees());
        float playerDamage = getFloat(root, "player_damage", MantisCannonSettings.DEFAULT.playerDamage());
        float mobDamage = getFloat(root, "mob_damage", MantisCannonSettings.DEFAULT.mobDamage());
        float outerDamage = getFloat(root, "outer_damage", MantisCannonSettings.DEFAULT.outerDamage());
        double sweetKnockback = getDouble(root, "sweet_spot_knockback", MantisCannonSettings.DEFAULT.sweetSpotKnockback());
        double outerKnockback = getDouble(root, "outer_knockback", MantisCannonSettings.DEFAULT.outerKnockback());
        double blockedScale = getDouble(root, "blocked_knockback_scale", MantisCannonSettings.DEFAULT.blockedKnockbackScale());
        double recoil = getDouble(root, "recoil", MantisCannonSettings.DEFAULT.recoil());

        // Counts keep their defaults unless particles is a JSON object. Inside it, missing counts
        // also default, and negative ones become 0.
        MantisCannonSettings.ParticleSettings particles = MantisCannonSettings.DEFAULT.particles();
        if (root.has("particles") && root.get("particles").isJsonObject()) {
            JsonObject particleObject = root.getAsJsonObject("particles");
            int bubbleCount = getInt(particleObject, "bubble_count", particles.bubbleCount());
            int splashCount = getInt(particleObject, "splash_count", particles.splashCount());
            int cloudCount = getInt(particleObject, "cloud_count", particles.cloudCount());
            particles = new MantisCannonSettings.ParticleSettings(
                    Math.max(0, bubbleCount),
                    Math.max(0, splashCount),
                    Math.max(0, cloudCount));
        }

        // Clamps range to at least 0.5, the half cone to at least 1, damage, knockback and recoil
        // to at least 0, and the blocked scale to 0 through 1. The sweet half cone is capped by
        // the unclamped half cone, then raised to 0.5: sweet 30 with half cone 17.5 gives 17.5,
        // and half cone 0.2 gives sweet 0.5 with half cone 1.
        return new MantisCannonSettings(
                Math.max(0.5D, range),
                Math.max(1.0D, halfCone),
                Math.max(0.5D, Math.min(sweetHalf, halfCone)),
                Math.max(0.0F, playerDamage),
                Math.max(0.0F, mobDamage),
                Math.max(0.0F, outerDamage),
                Math.max(0.0D, sweetKnockback),
                Math.max(0.0D, outerKnockback),
                Math.max(0.0D, Math.min(1.0D, blockedScale)),
                Math.max(0.0D, recoil),
                particles);
    }

    /**
     * Gson throws on a present value it cannot convert, and that failure reaches load's catch.
     */
    private static int getInt(JsonObject object, String key, int fallback) {
        return object.has(key) ? object.get(key).getAsInt() : fallback;
    }

    private static float getFloat(JsonObject object, String key, float fallback) {
        return object.has(key) ? object.get(key).getAsFloat() : fallback;
    }

    private static double getDouble(JsonObject object, String key, double fallback) {
        return object.has(key) ? object.get(key).getAsDouble() : fallback;
    }
}
