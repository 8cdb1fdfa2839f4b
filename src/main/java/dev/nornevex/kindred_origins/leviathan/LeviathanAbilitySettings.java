/*
 * Holds every tunable number for the Leviathan abilities in one immutable record, plus built-in
 * defaults and a mapping from mass to body stage.
 */
package dev.nornevex.kindred_origins.leviathan;

/**
 * The loader gives each component a floor of 0, 0.1, 0.5 or 1 and no ceiling, so every loaded
 * value is non-negative.
 */
public record LeviathanAbilitySettings(
        float biteDamage,
        double biteRange,
        double apexBiteRange,
        double biteHalfConeDegrees,
        int massMax,
        int massPerHit,
        int massOnKill,
        float healPerBite,
        int biteFood,
        float biteSaturation,
        int apexDurationTicks,
        int apexExitMass,
        int stageGraceTicks,
        int digestMassCost,
        int digestFood,
        float digestSaturation,
        float digestHeal,
        int digestCooldownTicks,
        int apexAbsorptionAmplifier,
        int apexAbsorptionTicks,
        double bossBarRange,
        double roarRange,
        int roarFreezeTicks,
        int roarFreezeAmplifier,
        int roarEffectTicks,
        int roarWeaknessAmplifier,
        int roarNauseaAmplifier,
        int roarCooldownTicks,
        double roarKnockbackHorizontal,
        double roarKnockbackVertical,
        float roarVolume,
        float roarPitch,
        double punchBlastRadius,
        float punchBlastDamage,
        double punchBlastKnockback,
        double punchBlastKnockbackVertical,
        int punchBlastCooldownTicks,
        double apexPunchKnockback,
        double apexPunchKnockbackVertical,
        double apexSweepRange,
        float apexSweepDamage,
        double apexSweepKnockback
) {

    /**
     * Used whole when the config is missing or unreadable, and per field when a key is absent.
     * Values match components by position, so 200 is massMax and 60 is apexExitMass.
     */
    public static final LeviathanAbilitySettings DEFAULT = new LeviathanAbilitySettings(
            4.0F,
            5.5D,
            10.0D,
            52.0D,
            200,
            8,
            30,
            6.0F,
            1,
            0.2F,
            400,
            60,
            300,
            20,
            6,
            0.8F,
            4.0F,
            60,
            1,
            200,
            48.0D,
            20.0D,
            60,
            1,
            100,
            0,
            0,
            160,
            1.05D,
            1.4D,
            1.0F,
            0.85F,
            4.5D,
            8.0F,
            3.5D,
            1.15D,
            16,
            1.6D,
            0.55D,
            3.25D,
            2.0F,
            1.0D
    );

    /** Body stage for a mass value: 0 (&lt;50), 1 (50–99), 2 (100+). */
    public static int targetBodyStage(int mass) {
        // Each limit is exclusive: 49 gives stage 0, 50 to 99 give stage 1, 100 and above give 2,
        // and negative mass falls into stage 0.
        if (mass < 50) {
            return 0;
        } else if (mass < 100) {
            return 1;
        }
        return 2;
    }
}
