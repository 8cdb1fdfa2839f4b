/*
 * Checks the /kindred_mantis fire command and its settings loader. The two run tests fire from a
 * player with a fixed look, then read each mob's health and velocity from the final status. A
 * narrow sweet spot takes heavy damage and knockback and the rest of a wider cone less, while
 * hidden mobs, an armour stand, a teammate and a spectator are spared. The shooter is pushed back.
 * The last test feeds JSON straight to MantisCannonSettingsLoader and sorts bad input into two
 * kinds: cases where the whole file falls back to MantisCannonSettings.DEFAULT, and values clamped
 * one by one.
 */
package dev.nornevex.kindred_origins.mantis;

import static dev.nornevex.kindred_origins.ServerRun.line;
import static dev.nornevex.kindred_origins.ServerRun.number;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.nornevex.kindred_origins.ServerRun;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MantisCannonTest {
    @TempDir
    Path world;

    /**
     * Keeps the two-decimal text, so callers can compare whole strings such as 0.00,0.00,0.00.
     */
    private static String velocity(String output, String who) {
        return ServerRun.field(line(output, who), "velocity");
    }

    /**
     * Speed in the x-z plane, √(x² + z²), leaving out the vertical part.
     */
    private static double horizontal(String velocity) {
        String[] v = velocity.split(",");
        return Math.hypot(Double.parseDouble(v[0]), Double.parseDouble(v[2]));
    }

    @Test
    void fireHitsTheVisibleMobsInTheConeAndRecoilsTheShooter() throws Exception {
        // Alex's eye at 0 65.62 0.5 looks along +z (moved twice: no step velocity); the stone hides zombie #4.
        // The sweet spot is a warden (500 health), as 40 damage would kill and remove a zombie.
        // Far off, Eve's lone zombie #6 is 14.5 degrees off her aim line: outside the 8 degree sweet spot.
        String out = ServerRun.run(world, "join Alex", "move Alex 0 64 0.5", "move Alex 0 64 0.5",
                "summon minecraft:warden -0.5 64 2", "summon minecraft:zombie -0.7 64 3.5", "summon minecraft:zombie 0.5 64 4.2",
                "join Eve", "move Eve 100.5 64 0.5", "look Eve -90 0", "summon minecraft:zombie 103.7 64 1.55", "/kindred_mantis fire",
                "as Alex", "setblock 0 65 2 minecraft:stone", "look Alex 0 0", "/kindred_mantis fire", "status");

        assertEquals("command result 1", line(out, "command result"));
        assertEquals(460.0, number(line(out, "entity #2"), "health"));
        assertEquals(2.6, horizontal(velocity(out, "entity #2")), 0.01);
        // Knockback points from Alex to the warden rather than along his aim. The warden's x-z
        // offset from the eye is (-0.5, 1.5), so z gets 2.6 * 1.5/√2.5 ≈ 2.47.
        assertEquals(2.47, Double.parseDouble(velocity(out, "entity #2").split(",")[2]), 0.01);
        // #3 is in the cone but outside the sweet spot, so it takes 6 damage and knockback 1.
        assertEquals(14.0, number(line(out, "entity #3"), "health"));
        assertEquals(1.0, horizontal(velocity(out, "entity #3")), 0.01);
        // #4 is hidden behind the stone set at 0 65 2, so it is neither hurt nor moved.
        assertEquals(20.0, number(line(out, "entity #4"), "health"));
        assertEquals("0.00,0.00,0.00", velocity(out, "entity #4"));
        // Recoil pushes Alex back against his +z look and slightly up.
        assertEquals("0.00,0.05,-0.55", velocity(out, "player Alex"));
        assertEquals(14.0, number(line(out, "entity #6"), "health"));
        assertEquals(1.0, horizontal(velocity(out, "entity #6")), 0.01);
        // The bubbles read here start 1.4 blocks ahead of Alex's eye along +z.
        assertEquals("particle minecraft:bubble x40 at 0.00,65.62,1.90", line(out, "particle minecraft:bubble"));
    }

    @Test
    void blockingScalesKnockbackNearContactIgnoresPitchAndStandsTeammatesAndSpectatorsAreSpared() throws Exception {
        String out = ServerRun.run(world, "join Alex", "summon minecraft:zombie 0.5 64 2.5", "block #2 on",
                "summon minecraft:armor_stand 0.3 64 3", "summon minecraft:zombie 0.7 64 3.2", "team Alex red", "team #4 red",
                "summon minecraft:warden 0.5 66.5 1.2", "summon minecraft:warden 0.5 67.5 3", "look Alex 0 0",
                "join Bob", "move Bob -0.3 64 3", "spectator Bob on", "as Alex",
                "/kindred_mantis fire", "status");

        // The blocking zombie is the sweet spot: no damage, 0.35 of 2.6 knockback.
        assertEquals(20.0, number(line(out, "entity #2"), "health"));
        assertEquals(0.91, horizontal(velocity(out, "entity #2")), 0.01);
        // #3 is an armour stand and #4 shares Alex's red team; #6 is the warden beyond the
        // overhead reach.
        for (String spared : new String[] {"entity #3", "entity #4", "entity #6"}) {
            assertEquals("0.00,0.00,0.00", velocity(out, spared), spared);
        }
        assertEquals(20.0, number(line(out, "entity #3"), "health"));
        assertEquals(20.0, number(line(out, "entity #4"), "health"));
        // Bob is a spectator standing inside the cone, yet he takes nothing.
        assertEquals(20.0, number(line(out, "player Bob"), "health"));
        // Overhead and touching: hit although 50 degrees above the look; the one overhead 2.5 blocks out is not.
        assertEquals(494.0, number(line(out, "entity #5"), "health"));
        assertEquals(500.0, number(line(out, "entity #6"), "health"));
    }

    /**
     * Each call replaces whatever settings an earlier load left in the loader.
     */
    private static MantisCannonSettings load(String json) {
        MantisCannonSettingsLoader.load(ServerRun.settingsFile(json));
        return MantisCannonSettingsLoader.get();
    }

    @Test
    void settingsLoaderFallsBackAndClamps() {
        MantisCannonSettings d = MantisCannonSettings.DEFAULT;
        // Keys that are missing, or a particles value that is not an object, take their default.
        MantisCannonSettings partial = load("{\"range\": 6, \"particles\": 3}");
        assertEquals(6.0, partial.range());
        assertEquals(d.particles(), partial.particles());
        assertEquals(d.mobDamage(), partial.mobDamage());
        assertEquals(d, load(null));
        // A good file is loaded before each bad one, so getting DEFAULT shows the bad file reset
        // the settings rather than leaving a range of 6.
        load("{\"range\": 6}");
        assertEquals(d, load("{\"range\": "));
        load("{\"range\": 6}");
        // One wrong-typed key discards the whole file, even its valid mob_damage.
        assertEquals(d, load("{\"range\": \"far\", \"mob_damage\": 1}"));

        // Values below their floor rise to it, and a blocked scale of 3 is capped at 1.
        MantisCannonSettings s = load("{\"range\": 0.1, \"half_cone_degrees\": 0.2, \"mob_damage\": -5, \"outer_knockback\": -1,"
                + " \"blocked_knockback_scale\": 3, \"recoil\": -1, \"particles\": {\"bubble_count\": -3}}");
        assertEquals(0.5, s.range());
        assertEquals(1.0, s.halfConeDegrees());
        assertEquals(0.5, s.sweetSpotHalfConeDegrees());
        assertEquals(0.0F, s.mobDamage());
        assertEquals(0.0, s.outerKnockback());
        assertEquals(1.0, s.blockedKnockbackScale());
        assertEquals(0.0, s.recoil());
        assertEquals(new MantisCannonSettings.ParticleSettings(0, 18, 10), s.particles());
        // The blocked scale is clamped at both ends: -2 becomes 0.
        assertEquals(0.0, load("{\"blocked_knockback_scale\": -2}").blockedKnockbackScale());
        // The sweet spot never exceeds the half cone, so 30 falls to 10; it also has a floor of
        // 0.5.
        assertEquals(10.0, load("{\"half_cone_degrees\": 10, \"sweet_spot_half_cone_degrees\": 30}").sweetSpotHalfConeDegrees());
        assertEquals(0.5, load("{\"sweet_spot_half_cone_degrees\": 0.1}").sweetSpotHalfConeDegrees());
    }
}
