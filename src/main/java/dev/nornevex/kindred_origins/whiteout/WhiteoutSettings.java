/*
 * Holds the tuning values for a whiteout storm, its effects as raw string ids with amplifiers, and
 * its particle settings. DEFAULT is the value WhiteoutSettingsLoader falls back to when its JSON
 * is missing or unreadable. It also supplies each key the JSON leaves out.
 */
package dev.nornevex.kindred_origins.whiteout;

import java.util.List;

import net.minecraft.class_1291;
import net.minecraft.class_6880;

public record WhiteoutSettings(
        double radius,
        int lifetimeTicks,
        int refreshIntervalTicks,
        int frozenTicks,
        int effectDurationTicks,
        float chipDamage,
        double knockbackStrength,
        int knockbackIntervalTicks,
        List<WhiteoutSettings.StormEffect> effects,
        WhiteoutSettings.ParticleSettings particles
) {
    /**
     * Values follow component order: radius 7.0, lifetime 300, refresh 10, frozen 200, effect
     * duration 40, chip damage 1.0, knockback 0.4 every 20. List.of makes the effect list
     * unmodifiable.
     */
    public static final WhiteoutSettings DEFAULT = new WhiteoutSettings(
            7.0D,
            300,
            10,
            200,
            40,
            1.0F,
            0.4D,
            20,
            List.of(
                    new StormEffect("minecraft:blindness", 0),
                    new StormEffect("minecraft:hunger", 0),
                    new StormEffect("minecraft:weakness", 0)
            ),
            new ParticleSettings(36, 10, 2)
    );

    public record StormEffect(String id, int amplifier) {
    }

    public record ParticleSettings(int snowflakeCount, int cloudCount, int intervalTicks) {
    }

    /**
     * Unlike StormEffect, this holds a class_6880 holder instead of a string id.
     */
    public record ResolvedEffect(class_6880<class_1291> effect, int amplifier) {
    }
}
