/*
 * Checks the blizzard swirl both in a running server and in its visual-settings loader. The server
 * tests split the output on "> status", so element i holds what followed the i-th status command
 * and element 0 holds the start-up text. The loader tests pass JSON through ServerRun.settingsFile
 * and read back the settings that BlizzardVisualSettingsLoader keeps between calls. Every case
 * therefore overwrites whatever the previous load left behind.
 */
package dev.nornevex.kindred_origins.blizzard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.nornevex.kindred_origins.ServerRun;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BlizzardTest {
    /**
     * Groups: 1 particle name, 2 count, 3 to 5 the x, y and z position.
     */
    private static final Pattern PARTICLE = Pattern.compile("particle (\\S+) x(\\d+) at ([-\\d.]+),([-\\d.]+),([-\\d.]+)");

    @TempDir
    Path world;

    @Test
    void startSwirlsThreeBurstsAroundThePlayerAndStopEndsIt() throws Exception {
        String out = ServerRun.run(world, "as console", "/kindred_blizzard start", "join Alex", "/kindred_blizzard start", "status",
                "move Alex 5.5 64 0.5", "tick 2", "status", "/kindred_blizzard stop", "tick 2", "status");
        String[] status = out.split("> status");

        // A start from the console must be refused with this error and no swirl.
        assertTrue(out.contains("> /kindred_blizzard start\nerror: A player is required to run this command here"), out);
        // Expected horizontal centre of the swirl for each status: Alex's spawn x, then x after
        // the move, showing the swirl follows the player.
        double[] playerX = {0.5, 5.5};
        for (int i = 1; i <= 2; i++) {
            Matcher m = PARTICLE.matcher(status[i]);
            // Burst order within one status: snowflake, blue-ice item particles, then cloud, each
            // with its fixed count.
            String[] names = {"minecraft:snowflake 40", "minecraft:item(minecraft:blue_ice) 20", "minecraft:cloud 14"};
            // Per-arm height above the feet at y 64; the 0.26 tolerance leaves room for the
            // swirl's vertical wave.
            double[] heights = {0.5, 1.0, 0.8};
            double sumX = 0, sumZ = 0;
            for (int arm = 0; arm < 3; arm++) {
                assertTrue(m.find(), status[i]);
                assertEquals(names[arm], m.group(1) + " " + m.group(2));
                double dx = Double.parseDouble(m.group(3)) - playerX[i - 1], dz = Double.parseDouble(m.group(5)) - 0.5;
                assertEquals(1.0, Math.hypot(dx, dz), 0.01, "one block out");
                assertEquals(64 + heights[arm], Double.parseDouble(m.group(4)), 0.26);
                sumX += dx;
                sumZ += dz;
            }
            // Three unit offsets summing to zero are a third of a turn apart.
            assertEquals(0.0, Math.hypot(sumX, sumZ), 0.02, status[i]);
            // Exactly three bursts per status, no fourth.
            assertFalse(m.find(), status[i]);
        }
        // After the stop and two more ticks, nothing is emitted.
        assertFalse(status[3].contains("particle"), status[3]);
    }

    @Test
    void theSwirlEndsAfterItsLifetimeOnDisconnectAndOnDeath() throws Exception {
        // The first window checks that the swirl still runs after 218 ticks and is gone by 220.
        // The next two windows restart it and expect it gone after a leave and rejoin, and after
        // the player dies.
        String[] status = ServerRun.run(world, "join Alex", "/kindred_blizzard start", "tick 218", "status", "tick 2", "status",
                "/kindred_blizzard start", "leave Alex", "join Alex", "tick 2", "status",
                "/kindred_blizzard start", "health Alex 0", "tick 2", "status").split("> status");

        assertTrue(status[1].contains("particle minecraft:snowflake x40"), status[1]);
        for (int i = 2; i <= 4; i++) {
            assertFalse(status[i].contains("particle"), status[i]);
        }
    }

    @Test
    void aCountOfZeroTurnsOneArmOff() throws Exception {
        // A count of 0 for blue ice alone, written as a world datapack so the server loads it at
        // start.
        ServerRun.datapack(world, "kindred_origins/blizzard_form/visuals.json", "{\"particles\": {\"blue_ice\": {\"count\": 0}}}");
        String out = ServerRun.run(world, "join Alex", "/kindred_blizzard start", "status");

        // Right after start the snowflake arm sits one block east of Alex at x 0.5, z 0.5, giving
        // x 1.50, and 0.5 above the feet, giving y 64.50.
        assertTrue(out.contains("particle minecraft:snowflake x40 at 1.50,64.50,0.50"), out);
        assertTrue(out.contains("particle minecraft:cloud x14"), out);
        assertFalse(out.contains("blue_ice"), out);
    }

    @Test
    void aMissingOrMalformedFileGivesTheDefaults() {
        // Each bad input follows a valid load, so passing means the bad file itself restored the
        // defaults: no file (null), truncated JSON, and an empty file.
        for (String json : new String[] {null, "{\"interval_ticks\": 4,", ""}) {
            load("{\"interval_ticks\": 4}");
            assertEquals(BlizzardVisualSettings.DEFAULT, load(json), json);
        }
    }

    @Test
    void valuesAreClampedAndABadArmKeepsItsDefaults() {
        BlizzardVisualSettings d = BlizzardVisualSettings.DEFAULT;
        // Expected clamps: intervals 0 and -1 become 1; negative radius and wave amplitude become
        // 0; a negative angular speed is kept. For the snowflake arm, count and spreads go to 0
        // and a negative y offset is kept. "cloud" given as a bare number, not an object, keeps
        // its defaults, and the absent blue-ice arm keeps its defaults too.
        assertEquals(new BlizzardVisualSettings(1, 1, 0.0, -12.0, 0.0, new BlizzardVisualSettings.ParticleBurst(0, -0.5, 0.0, 0.0, 0.0, 0.0), d.blueIce(), d.cloud()),
                load("{\"interval_ticks\": 0, \"safety_lifetime_ticks\": -1, \"swirl\": {\"orbit_radius\": -1, \"angular_speed_degrees_per_tick\": -12,"
                        + " \"vertical_wave_amplitude\": -0.5}, \"particles\": {\"snowflake\": {\"count\": -5, \"y_offset\": -0.5, \"spread_x\": -1,"
                        + " \"spread_y\": -1, \"spread_z\": -1, \"speed\": -1}, \"cloud\": 7}}"));
        // An arm object with only a count keeps the arm's other default values.
        assertEquals(new BlizzardVisualSettings.ParticleBurst(3, 1.0, 0.5, 0.8, 0.5, 0.08), load("{\"particles\": {\"blue_ice\": {\"count\": 3}}}").blueIce());
    }

    /**
     * Loads into the loader's static state, then reads it back with get.
     */
    private static BlizzardVisualSettings load(String json) {
        BlizzardVisualSettingsLoader.load(ServerRun.settingsFile(json));
        return BlizzardVisualSettingsLoader.get();
    }
}
