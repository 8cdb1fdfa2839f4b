/*
 * Immutable settings for the blizzard swirl: emission timing in ticks, orbit geometry, and one
 * ParticleBurst per particle arm.
 */
package dev.nornevex.kindred_origins.blizzard;

public record BlizzardVisualSettings(
        int intervalTicks,
        int safetyLifetimeTicks,
        double orbitRadius,
        double angularSpeedDegreesPerTick,
        double verticalWaveAmplitude,
        ParticleBurst snowflake,
        ParticleBurst blueIce,
        ParticleBurst cloud
) {
    /**
     * Used whenever the config is missing or unreadable, and field by field for absent keys. These
     * values emit every other tick and cap a swirl at 220 ticks.
     */
    public static final BlizzardVisualSettings DEFAULT = new BlizzardVisualSettings(
            2,
            220,
            1.0D,
            12.0D,
            0.25D,
            new ParticleBurst(40, 0.5D, 0.8D, 1.0D, 0.8D, 0.05D),
            new ParticleBurst(20, 1.0D, 0.5D, 0.8D, 0.5D, 0.08D),
            new ParticleBurst(14, 0.8D, 0.6D, 0.6D, 0.6D, 0.03D)
    );

    /**
     * count particles per emission, with yOffset added to the player's Y before the wave, and
     * per-axis spread plus speed passed through to the particle call.
     */
    public record ParticleBurst(
            int count,
            double yOffset,
            double spreadX,
            double spreadY,
            double spreadZ,
            double speed
    ) {}
}
