/*
 * Holds every tunable value for one cannon shot as an immutable record: reach, half-cone angles in
 * degrees, damage by target kind, knockback, blocked scaling, recoil and particle counts.
 */
package dev.nornevex.kindred_origins.mantis;

public record MantisCannonSettings(
        double range,
        double halfConeDegrees,
        double sweetSpotHalfConeDegrees,
        float playerDamage,
        float mobDamage,
        float outerDamage,
        double sweetSpotKnockback,
        double outerKnockback,
        double blockedKnockbackScale,
        double recoil,
        ParticleSettings particles
) {
    /**
     * Used whenever the config resource is missing or fails to load.
     */
    public static final MantisCannonSettings DEFAULT = new MantisCannonSettings(
            4.0D,
            17.5D,
            8.0D,
            16.0F,
            40.0F,
            6.0F,
            2.6D,
            1.0D,
            0.35D,
            0.55D,
            new ParticleSettings(40, 18, 10)
    );

    public record ParticleSettings(int bubbleCount, int splashCount, int cloudCount) {
    }
}
