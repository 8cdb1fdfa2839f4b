/*
 * Checks the groveborn per-tick effects through child-server runs. Cases cover sun-bar charging
 * and draining, garden growth after standing still, feeding and healing of nearby players, the
 * peace counter, and the climbing sound. Cases advance time with "tick", change time, weather,
 * blocks and positions between status commands, and read each counter from the player's powers
 * text with power. The expected numbers follow a charge of one every 12 ticks in open daylight and
 * a drain of one every 8 ticks otherwise, floored at 0.
 */
package dev.nornevex.kindred_origins.groveborn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.nornevex.kindred_origins.ServerRun;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GrovebornTickTest {
    private static final String P = "kindred_origins:groveborn/";

    @TempDir
    Path world;

    /**
     * Reads the digits after "<prefix><power>=" in the player's status line; fails the case if the
     * power is not printed.
     */
    private static int power(String status, String who, String power) {
        Matcher m = Pattern.compile(P + power + "=(\\d+)").matcher(ServerRun.line(status, "player " + who));
        assertTrue(m.find(), status);
        return Integer.parseInt(m.group(1));
    }

    @Test
    void sunBarChargesByDayUnderOpenSkyOnly() throws Exception {
        // Alex stands under open sky, Bob under a stone block six above him, and Cara in the
        // nether. Charging happens at ticks 12 and 24. At night, 24 ticks drain Alex's 2 to 0. In
        // rain by day the bar stays at 0.
        String[] s = ServerRun.run(world, "join Alex", "grant Alex " + P + "sun_bar",
                "join Bob", "grant Bob " + P + "sun_bar", "move Bob 5.5 64 0.5", "setblock 5 70 0 minecraft:stone",
                "join Cara", "grant Cara " + P + "sun_bar", "move Cara 0.5 64 0.5 nether",
                "tick 23", "status", "tick", "status",
                "time 13000", "tick 24", "status", "time 0", "weather rain", "tick 24", "status").split("> status");
        assertEquals(1, power(s[1], "Alex", "sun_bar"));
        assertEquals(2, power(s[2], "Alex", "sun_bar"));
        assertEquals(0, power(s[2], "Bob", "sun_bar"));
        assertEquals(0, power(s[2], "Cara", "sun_bar"));
        // At night and in the rain the bar drains instead.
        assertEquals(0, power(s[3], "Alex", "sun_bar"));
        assertEquals(0, power(s[4], "Alex", "sun_bar"));
    }

    @Test
    void outOfTheSunTheBarLosesOneEvery8TicksDownToZero() throws Exception {
        // From 50 at night: 50 after 7 ticks, 49 after 8, and after 200 ticks 50 - 25 = 25. From
        // 1, sixteen ticks reach 0 and go no lower.
        String[] s = ServerRun.run(world, "join Alex", "grant Alex " + P + "sun_bar", "resource Alex " + P + "sun_bar 50",
                "time 13000", "tick 7", "status", "tick", "status", "tick 192", "status",
                "resource Alex " + P + "sun_bar 1", "tick 16", "status").split("> status");
        int[] bars = {50, 49, 25, 0};
        for (int i = 0; i < bars.length; i++) {
            assertEquals(bars[i], power(s[i + 1], "Alex", "sun_bar"), s[i + 1]);
        }
    }

    @Test
    void gardenGrowsACropAndTheGrassUnderfootAfterStandingStill() throws Exception {
        // Alex stands still on his spawn block above the grass at 0,63,0. Nothing has changed
        // after 198 ticks. At 199 the wheat two blocks out grows and short grass appears on the
        // grass block, while the wheat at 3,64,0 stays at age 0.
        String[] s = ServerRun.run(world, "join Alex", "grant Alex " + P + "sun_bar", "grant Alex " + P + "garden_whisper",
                "setblock 2 64 2 minecraft:wheat", "setblock 3 64 0 minecraft:wheat", "setblock 0 63 0 minecraft:grass_block",
                "tick 198", "status", "tick", "status").split("> status");
        assertEquals("block 2,64,2 minecraft:wheat[age=0]", ServerRun.line(s[1], "block 2,64,2"));
        assertFalse(s[1].contains("block 0,64,0"), s[1]);
        assertFalse(ServerRun.line(s[2], "block 2,64,2").endsWith("[age=0]"), s[2]);
        assertEquals("block 0,64,0 minecraft:short_grass", ServerRun.line(s[2], "block 0,64,0"));
        assertEquals("block 3,64,0 minecraft:wheat[age=0]", ServerRun.line(s[2], "block 3,64,0"));
    }

    @Test
    void exposureWrapsTheDayAndRainOrARoofStopsTheCharge() throws Exception {
        // Time 30000 is 6000 into a day, so the bar charges at tick 12. Rain during tick 24 alone
        // costs that charge, which then comes at tick 36. Stone over Alex's head makes the bar
        // drain to 0 over 24 ticks. At 36500, which is 12500 into a day, it stays at 0 even with
        // the roof gone.
        String[] s = ServerRun.run(world, "join Alex", "grant Alex " + P + "sun_bar", "time 30000", "tick 12", "status",
                "tick 11", "weather rain", "tick", "weather clear", "tick 11", "status", "tick", "status",
                "setblock 0 66 0 minecraft:stone", "tick 24", "status",
                "setblock 0 66 0 minecraft:air", "time 36500", "tick 24", "status").split("> status");
        int[] bars = {1, 1, 2, 0, 0};
        for (int i = 0; i < bars.length; i++) {
            assertEquals(bars[i], power(s[i + 1], "Alex", "sun_bar"), s[i + 1]);
        }
    }

    @Test
    void gardenNeedsStillnessOnTheGround() throws Exception {
        // Alex moves after 100 ticks, so his wheat grows only 200 ticks after that move: not at
        // 199, yes at 200. Bob is placed in the air two blocks up, and his wheat never grows.
        String[] s = ServerRun.run(world, "join Alex", "grant Alex " + P + "sun_bar", "grant Alex " + P + "garden_whisper",
                "setblock 1 64 0 minecraft:wheat",
                "join Bob", "grant Bob " + P + "sun_bar", "grant Bob " + P + "garden_whisper", "move Bob 10.5 66 0.5",
                "setblock 11 66 0 minecraft:wheat",
                "tick 100", "move Alex 0.5 64 1.0", "tick 199", "status", "tick", "status").split("> status");
        assertEquals("block 1,64,0 minecraft:wheat[age=0]", ServerRun.line(s[1], "block 1,64,0"));
        assertFalse(ServerRun.line(s[2], "block 1,64,0").endsWith("[age=0]"), s[2]);
        assertEquals("block 11,66,0 minecraft:wheat[age=0]", ServerRun.line(s[2], "block 11,66,0"));
    }

    @Test
    void sunFeedsPlayersInRangeHealsAndPeaceCountsDown() throws Exception {
        // Alex has 60 sun, peace counter 100, and 10 food and health. Bob (8 blocks away) and Cara
        // (9) are hungry without powers. Dan is near with full food. Eve is under a roof with her
        // own bar, and Fay is far off at 59 sun.
        String[] s = ServerRun.run(world, "join Alex", "grant Alex " + P + "sun_bar", "grant Alex " + P + "sun_peace_broken_ticks",
                "resource Alex " + P + "sun_bar 60", "resource Alex " + P + "sun_peace_broken_ticks 100", "food Alex 10", "health Alex 10",
                "join Bob", "move Bob 8.5 64 0.5", "food Bob 10",
                "join Cara", "move Cara 9.5 64 0.5", "food Cara 10",
                "join Dan", "move Dan 2.5 64 0.5",
                "join Eve", "grant Eve " + P + "sun_bar", "move Eve 20.5 64 0.5", "setblock 20 70 0 minecraft:stone", "health Eve 10",
                "join Fay", "grant Fay " + P + "sun_bar", "resource Fay " + P + "sun_bar 59", "move Fay 40.5 64 0.5", "food Fay 10",
                "tick 79", "status", "tick", "status", "tick 30", "status").split("> status");
        String alex = ServerRun.line(s[1], "player Alex");
        assertEquals("10", ServerRun.field(alex, "food"));
        // One point of healing by tick 79.
        assertEquals(11.0, ServerRun.number(alex, "health"), 1e-6);
        // The peace counter falls one per tick: 100 - 79 = 21.
        assertEquals(21, power(s[1], "Alex", "sun_peace_broken_ticks"));
        alex = ServerRun.line(s[2], "player Alex");
        assertEquals(12.0, ServerRun.number(alex, "health"), 1e-6);
        for (String fed : new String[] {alex, ServerRun.line(s[2], "player Bob")}) {
            // At tick 80 both Alex and Bob, 8 blocks away, get +1 food and saturation 5.0 to 5.2.
            assertEquals("11", ServerRun.field(fed, "food"), fed);
            assertEquals(5.2, ServerRun.number(fed, "saturation"), 1e-6);
        }
        // Cara, 9 blocks away, is not fed.
        assertEquals("10", ServerRun.field(ServerRun.line(s[2], "player Cara"), "food"));
        // Fay reaches 60 sun only at tick 12, so her first feeding falls at tick 91
        assertEquals("10", ServerRun.field(ServerRun.line(s[2], "player Fay"), "food"));
        // Dan's food was full, and his saturation stays at 5.0.
        assertEquals(5.0, ServerRun.number(ServerRun.line(s[2], "player Dan"), "saturation"), 1e-6);
        // Eve, under stone, is not healed.
        assertEquals(10.0, ServerRun.number(ServerRun.line(s[2], "player Eve"), "health"), 1e-6);
        assertEquals(20, power(s[2], "Alex", "sun_peace_broken_ticks"));
        // After 110 ticks the counter stops at 0.
        assertEquals(0, power(s[3], "Alex", "sun_peace_broken_ticks"));
    }

    @Test
    void climbingAgainstAWallPlaysTheVineSoundEvery12Ticks() throws Exception {
        // Alex, with climbing, is pressed against stone at z 0.6; Bob is in the same spot by his
        // own wall but lacks the power.
        String vine = "sound minecraft:block.vine.step at ";
        String[] s = ServerRun.run(world, "join Alex", "grant Alex " + P + "sun_bar", "grant Alex " + P + "climbing",
                "setblock 0 64 1 minecraft:stone", "move Alex 0.5 64 0.6",
                "join Bob", "grant Bob " + P + "sun_bar", "move Bob 5.5 64 0.5", "setblock 5 64 1 minecraft:stone", "move Bob 5.5 64 0.6",
                "tick 11", "status", "tick", "status", "move Alex 0.5 64 0.4", "tick 12", "status").split("> status");
        // No sound before tick 12.
        assertFalse(s[1].contains(vine), s[1]);
        // At tick 12, a single vine sound plays at Alex's position with this volume and pitch.
        assertEquals(vine + "0.50,64.00,0.60 volume 0.35 pitch 1.00", ServerRun.line(s[2], vine));
        // Equal first and last index means Bob produced no sound.
        assertEquals(s[2].indexOf(vine), s[2].lastIndexOf(vine), s[2]);
        // Stepped back to z 0.4, off the wall, Alex makes no sound in the next 12 ticks.
        assertFalse(s[3].contains(vine), s[3]);
    }
}
