/*
 * Loads the Leviathan ability settings from a JSON resource and keeps the result in a static field
 * that other code reads through get(). load looks the resource up in the given resource manager,
 * parses it with Gson, and builds a record in which every key is optional and every number gets a
 * lower bound. A missing resource or any read or parse failure replaces the whole record with
 * DEFAULT, rather than keeping part of the file or the previous values. Until load runs, get
 * returns DEFAULT.
 */
package dev.nornevex.kindred_origins.leviathan;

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

public final class LeviathanAbilitySettingsLoader {

    private static final Gson GSON = new Gson();
    /**
     * Resource path inside the kindred_origins namespace; the same identifier is used for the
     * lookup and in every log message.
     */
    private static final class_2960 CONFIG_ID = class_2960.method_60655("kindred_origins", "leviathan/abilities.json");

    /**
     * Replaced wholesale on each load and never mutated in place, so a caller holding a record
     * keeps a consistent set of values across a later reload.
     */
    private static LeviathanAbilitySettings settings = LeviathanAbilitySettings.DEFAULT;

    private LeviathanAbilitySettingsLoader() {
    }

    public static LeviathanAbilitySettings get() {
        return settings;
    }

    public static void load(class_3300 resourceManager) {
        Optional<class_3298> optionalResource = resourceManager.method_14486(CONFIG_ID);
        // A missing file is not treated as an error: defaults are installed and only a warning is
        // logged, which also discards settings from any earlier successful load.
        if (optionalResource.isEmpty()) {
            settings = LeviathanAbilitySettings.DEFAULT;
            KindredOrigins.LOGGER.warn("Missing {}, using defaults", CONFIG_ID);
            return;
        }

        try (InputStreamReader reader = new InputStreamReader(
                optionalResource.get().method_14482(),
                StandardCharsets.UTF_8
        )) {
            // fromJson can throw on malformed JSON, and parse can throw on a value of the wrong
            // type; both end up in the catch below.
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            settings = parse(root);
            KindredOrigins.LOGGER.info(
                    "Loaded Leviathan ability settings: massMax={}, hit={}, kill={}, exitMass={}",
                    settings.massMax(),
                    settings.massPerHit(),
                    settings.massOnKill(),
                    settings.apexExitMass()
            );
        } catch (IOException | RuntimeException e) {
            // Failure resets to DEFAULT as a whole, so one bad field discards every other valid
            // field in the file.
            settings = LeviathanAbilitySettings.DEFAULT;
            KindredOrigins.LOGGER.error("Failed to load {}, using defaults", CONFIG_ID, e);
        }
    }

    private static LeviathanAbilitySettings parse(JsonObject root) {
        // A null root, which Gson returns for an empty resource, is handled here rather than by
        // the catch in load.
        if (root == null) {
            return LeviathanAbilitySettings.DEFAULT;
        }

        LeviathanAbilitySettings d = LeviathanAbilitySettings.DEFAULT;
        // Arguments are positional and must follow the record's component order. Each value is
        // read from its snake_case key, falls back to the default when the key is absent, and is
        // then raised to a floor; for example, roar_pitch 0 becomes 0.1 and mass_max -5 becomes 1.
        return new LeviathanAbilitySettings(
                Math.max(0.0F, floatOr(root, "bite_damage", d.biteDamage())),
                Math.max(0.5D, doubleOr(root, "bite_range", d.biteRange())),
                Math.max(0.5D, doubleOr(root, "apex_bite_range", d.apexBiteRange())),
                Math.max(1.0D, doubleOr(root, "bite_half_cone_degrees", d.biteHalfConeDegrees())),
                Math.max(1, intOr(root, "mass_max", d.massMax())),
                Math.max(0, intOr(root, "mass_per_hit", d.massPerHit())),
                Math.max(0, intOr(root, "mass_on_kill", d.massOnKill())),
                Math.max(0.0F, floatOr(root, "heal_per_bite", d.healPerBite())),
                Math.max(0, intOr(root, "bite_food", d.biteFood())),
                Math.max(0.0F, floatOr(root, "bite_saturation", d.biteSaturation())),
                Math.max(1, intOr(root, "apex_duration_ticks", d.apexDurationTicks())),
                Math.max(0, intOr(root, "apex_exit_mass", d.apexExitMass())),
                Math.max(0, intOr(root, "stage_grace_ticks", d.stageGraceTicks())),
                Math.max(1, intOr(root, "digest_mass_cost", d.digestMassCost())),
                Math.max(0, intOr(root, "digest_food", d.digestFood())),
                Math.max(0.0F, floatOr(root, "digest_saturation", d.digestSaturation())),
                Math.max(0.0F, floatOr(root, "digest_heal", d.digestHeal())),
                Math.max(0, intOr(root, "digest_cooldown_ticks", d.digestCooldownTicks())),
                Math.max(0, intOr(root, "apex_absorption_amplifier", d.apexAbsorptionAmplifier())),
                Math.max(1, intOr(root, "apex_absorption_ticks", d.apexAbsorptionTicks())),
                Math.max(1.0D, doubleOr(root, "boss_bar_range", d.bossBarRange())),
                Math.max(1.0D, doubleOr(root, "roar_range", d.roarRange())),
                Math.max(1, intOr(root, "roar_freeze_ticks", d.roarFreezeTicks())),
                Math.max(0, intOr(root, "roar_freeze_amplifier", d.roarFreezeAmplifier())),
                Math.max(1, intOr(root, "roar_effect_ticks", d.roarEffectTicks())),
                Math.max(0, intOr(root, "roar_weakness_amplifier", d.roarWeaknessAmplifier())),
                Math.max(0, intOr(root, "roar_nausea_amplifier", d.roarNauseaAmplifier())),
                Math.max(0, intOr(root, "roar_cooldown_ticks", d.roarCooldownTicks())),
                Math.max(0.0D, doubleOr(root, "roar_knockback_horizontal", d.roarKnockbackHorizontal())),
                Math.max(0.0D, doubleOr(root, "roar_knockback_vertical", d.roarKnockbackVertical())),
                Math.max(0.0F, floatOr(root, "roar_volume", d.roarVolume())),
                Math.max(0.1F, floatOr(root, "roar_pitch", d.roarPitch())),
                Math.max(0.5D, doubleOr(root, "punch_blast_radius", d.punchBlastRadius())),
                Math.max(0.0F, floatOr(root, "punch_blast_damage", d.punchBlastDamage())),
                Math.max(0.0D, doubleOr(root, "punch_blast_knockback", d.punchBlastKnockback())),
                Math.max(0.0D, doubleOr(root, "punch_blast_knockback_vertical", d.punchBlastKnockbackVertical())),
                Math.max(0, intOr(root, "punch_blast_cooldown_ticks", d.punchBlastCooldownTicks())),
                Math.max(0.0D, doubleOr(root, "apex_punch_knockback", d.apexPunchKnockback())),
                Math.max(0.0D, doubleOr(root, "apex_punch_knockback_vertical", d.apexPunchKnockbackVertical())),
                Math.max(0.5D, doubleOr(root, "apex_sweep_range", d.apexSweepRange())),
                Math.max(0.0F, floatOr(root, "apex_sweep_damage", d.apexSweepDamage())),
                Math.max(0.0D, doubleOr(root, "apex_sweep_knockback", d.apexSweepKnockback()))
        );
    }

    /**
     * has is true for a key set to JSON null, and getAsInt then throws, so an explicit null fails
     * the whole load instead of falling back; a numeric string such as "5" is accepted.
     */
    private static int intOr(JsonObject root, String key, int fallback) {
        return root.has(key) ? root.get(key).getAsInt() : fallback;
    }

    /**
     * Same lookup as intOr, for float fields, with the same handling of null and string values.
     */
    private static float floatOr(JsonObject root, String key, float fallback) {
        return root.has(key) ? root.get(key).getAsFloat() : fallback;
    }

    private static double doubleOr(JsonObject root, String key, double fallback) {
        return root.has(key) ? root.get(key).getAsDouble() : fallback;
    }
}
