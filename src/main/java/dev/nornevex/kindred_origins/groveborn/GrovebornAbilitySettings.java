/*
 * Holds all the Groveborn tunables as one immutable record, covering the sun bar, ally feeding,
 * crop growth, loot tapping, peace timing, and the costs and effects of the kiss, orb and burst
 * abilities. GrovebornAbilitySettingsLoader builds it from JSON, falling back to DEFAULT for each
 * missing key or for the whole file.
 */
package dev.nornevex.kindred_origins.groveborn;

/**
 * Tunables for Groveborn sun resources and passive actions (JSON-backed).
 */
public record GrovebornAbilitySettings(
        int sunBarMax,
        int sunChargeIntervalTicks,
        int sunChargeAmount,
        int sunDecayIntervalTicks,
        int sunDecayAmount,
        int allyHungerBarThreshold,
        double allyHungerRange,
        int allyHungerIntervalTicks,
        int allyHungerFood,
        float allyHungerSaturation,
        int stillTicksBeforeCrop,
        int cropRadius,
        int cropGrowIntervalTicks,
        float lootTapFraction,
        int lootTapCooldownTicks,
        int lootTapFoodCost,
        int peaceBreakTicks,
        int vineSoundIntervalTicks,
        float greenThumbExtraChance,
        int playerHealInSunIntervalTicks,
        float playerHealInSunAmount,
        int kissSunCost,
        float kissHealAmount,
        int kissCooldownTicks,
        int sunOrbSunCost,
        int sunOrbLifetimeTicks,
        double sunOrbRange,
        int sunOrbLightLevel,
        int sunBurstSunCost,
        float sunBurstHealAmount,
        double sunBurstRadius,
        int sunBurstArmorRepair,
        int sunBurstBonemealRadius
) {
    /**
     * Values are positional and must follow the component order; for example the first row gives
     * sunBarMax 100, sunChargeIntervalTicks 12 and sunChargeAmount 1. Each component also serves
     * as the loader's fallback when its JSON key is absent.
     */
    public static final GrovebornAbilitySettings DEFAULT = new GrovebornAbilitySettings(
            100, 12, 1,
            8, 1,
            60, 8.0, 80, 1, 0.1f,
            140, 2, 60,
            1f, 16, 4,
            1200,
            12, 0.35f,
            40, 1.0f,
            10, 4.0f, 20,
            25, 1200, 8.0, 15,
            45, 2.0f, 6.0, 15, 4
    );
}
