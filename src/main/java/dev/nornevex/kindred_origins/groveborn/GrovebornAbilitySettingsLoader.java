/*
 * Reads the Groveborn tunables from one JSON resource into a static record that other code reads
 * through get(). load takes a resource manager and looks up the fixed resource. It parses the
 * resource key by key, raises or caps each value to its allowed range, and swaps in the new
 * record. A missing file, read error or bad value sets the whole record back to DEFAULT. Until
 * load runs, get returns DEFAULT.
 */
package dev.nornevex.kindred_origins.groveborn;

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

public final class GrovebornAbilitySettingsLoader {
    private static final Gson GSON = new Gson();
    private static final class_2960 CONFIG_ID = class_2960.method_60655("kindred_origins", "groveborn/abilities.json");

    /**
     * Replaced as a whole on each load instead of being changed field by field; it starts as
     * DEFAULT so calls made before any load still get usable values.
     */
    private static GrovebornAbilitySettings settings = GrovebornAbilitySettings.DEFAULT;

    private GrovebornAbilitySettingsLoader() {
    }

    /**
     * Returns the record set by the latest load, or DEFAULT before the first load or after one
     * that failed.
     */
    public static GrovebornAbilitySettings get() {
        return settings;
    }

    /**
     * Each call recomputes settings from scratch, so once the file is gone a later call goes back
     * to DEFAULT instead of keeping earlier values.
     */
    public static void load(class_3300 resourceManager) {
        Optional<class_3298> resource = resourceManager.method_14486(CONFIG_ID);
        if (resource.isEmpty()) {
            settings = GrovebornAbilitySettings.DEFAULT;
            KindredOrigins.LOGGER.warn("Missing {}, using defaults", CONFIG_ID);
            return;
        }

        // Try-with-resources closes the reader and the stream from method_14482. The catch covers
        // IOException for read failures and RuntimeException for Gson syntax errors and for getAs*
        // calls on values of the wrong type. One bad key therefore discards the whole file, not
        // just that key.
        try (InputStreamReader reader = new InputStreamReader(resource.get().method_14482(), StandardCharsets.UTF_8)) {
            // Gson returns null for an empty file, and parse turns that into DEFAULT.
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            settings = parse(root);
            KindredOrigins.LOGGER.info("Loaded Groveborn settings: sunMax={}, lootTap={}, peaceBreak={}",
                    settings.sunBarMax(), settings.lootTapFraction(), settings.peaceBreakTicks());
        } catch (IOException | RuntimeException exception) {
            settings = GrovebornAbilitySettings.DEFAULT;
            KindredOrigins.LOGGER.error("Failed to load {}, using defaults", CONFIG_ID, exception);
        }
    }

    private static GrovebornAbilitySettings parse(JsonObject root) {
        if (root == null) {
            return GrovebornAbilitySettings.DEFAULT;
        }

        GrovebornAbilitySettings d = GrovebornAbilitySettings.DEFAULT;
        // Each value comes from its key or the matching DEFAULT component, then is moved into
        // range. sun_bar_max, still_ticks_before_crop, crop_radius, peace_break_ticks and every
        // *_interval_ticks and lifetime key are raised to at least 1. The two ranges are raised to
        // at least 1.0 and the burst radius to at least 0.5. The two 0..1 fractions and the light
        // level (0..15) are kept within their bounds. Every other number is raised to at least 0.
        // For example sun_bar_max -5 becomes 1, and loot_tap_fraction 1.7 becomes 1.0.
        return new GrovebornAbilitySettings(
                Math.max(1, intOr(root, "sun_bar_max", d.sunBarMax())),
                Math.max(1, intOr(root, "sun_charge_interval_ticks", d.sunChargeIntervalTicks())),
                Math.max(0, intOr(root, "sun_charge_amount", d.sunChargeAmount())),
                Math.max(1, intOr(root, "sun_decay_interval_ticks", d.sunDecayIntervalTicks())),
                Math.max(0, intOr(root, "sun_decay_amount", d.sunDecayAmount())),
                Math.max(0, intOr(root, "ally_hunger_bar_threshold", d.allyHungerBarThreshold())),
                Math.max(1.0, doubleOr(root, "ally_hunger_range", d.allyHungerRange())),
                Math.max(1, intOr(root, "ally_hunger_interval_ticks", d.allyHungerIntervalTicks())),
                Math.max(0, intOr(root, "ally_hunger_food", d.allyHungerFood())),
                Math.max(0f, floatOr(root, "ally_hunger_saturation", d.allyHungerSaturation())),
                Math.max(1, intOr(root, "still_ticks_before_crop", d.stillTicksBeforeCrop())),
                Math.max(1, intOr(root, "crop_radius", d.cropRadius())),
                Math.max(1, intOr(root, "crop_grow_interval_ticks", d.cropGrowIntervalTicks())),
                Math.max(0f, Math.min(1f, floatOr(root, "loot_tap_fraction", d.lootTapFraction()))),
                Math.max(0, intOr(root, "loot_tap_cooldown_ticks", d.lootTapCooldownTicks())),
                Math.max(0, intOr(root, "loot_tap_food_cost", d.lootTapFoodCost())),
                Math.max(1, intOr(root, "peace_break_ticks", d.peaceBreakTicks())),
                Math.max(1, intOr(root, "vine_sound_interval_ticks", d.vineSoundIntervalTicks())),
                Math.max(0f, Math.min(1f, floatOr(root, "green_thumb_extra_chance", d.greenThumbExtraChance()))),
                Math.max(1, intOr(root, "player_heal_in_sun_interval_ticks", d.playerHealInSunIntervalTicks())),
                Math.max(0f, floatOr(root, "player_heal_in_sun_amount", d.playerHealInSunAmount())),
                Math.max(0, intOr(root, "kiss_sun_cost", d.kissSunCost())),
                Math.max(0f, floatOr(root, "kiss_heal_amount", d.kissHealAmount())),
                Math.max(0, intOr(root, "kiss_cooldown_ticks", d.kissCooldownTicks())),
                Math.max(0, intOr(root, "sun_orb_sun_cost", d.sunOrbSunCost())),
                Math.max(1, intOr(root, "sun_orb_lifetime_ticks", d.sunOrbLifetimeTicks())),
                Math.max(1.0, doubleOr(root, "sun_orb_range", d.sunOrbRange())),
                Math.max(0, Math.min(15, intOr(root, "sun_orb_light_level", d.sunOrbLightLevel()))),
                Math.max(0, intOr(root, "sun_burst_sun_cost", d.sunBurstSunCost())),
                Math.max(0f, floatOr(root, "sun_burst_heal_amount", d.sunBurstHealAmount())),
                Math.max(0.5, doubleOr(root, "sun_burst_radius", d.sunBurstRadius())),
                Math.max(0, intOr(root, "sun_burst_armor_repair", d.sunBurstArmorRepair())),
                Math.max(0, intOr(root, "sun_burst_bonemeal_radius", d.sunBurstBonemealRadius()))
        );
    }

    /**
     * A key is used whenever it is present, even if it holds JSON null or a non-number; getAsInt
     * then throws, and the catch in load sets every key back to DEFAULT.
     */
    private static int intOr(JsonObject root, String key, int fallback) {
        return root.has(key) ? root.get(key).getAsInt() : fallback;
    }

    private static float floatOr(JsonObject root, String key, float fallback) {
        return root.has(key) ? root.get(key).getAsFloat() : fallback;
    }

    private static double doubleOr(JsonObject root, String key, double fallback) {
        return root.has(key) ? root.get(key).getAsDouble() : fallback;
    }
}
