/*
 * Checks the Leviathan apex melee and raw-meat eating by running scripted lines on a test server
 * through ServerRun, then reading health, velocity and particle lines from its output. Every test
 * goes through run, which puts the joins, grants, Bob's move and Alex's apex ticks ahead of the
 * test's own lines. As a result, Alex always attacks in apex form while Bob's apex ticks are never
 * set. The blast tests expect damage and push to fall linearly from the struck mob to nothing at
 * 4.5 blocks.
 */
package dev.nornevex.kindred_origins.leviathan;

import static dev.nornevex.kindred_origins.ServerRun.line;
import static dev.nornevex.kindred_origins.ServerRun.number;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.nornevex.kindred_origins.ServerRun;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LeviathanApexMeleeTest {
    /**
     * JUnit gives each test a new empty folder, so every ServerRun world starts fresh.
     */
    @TempDir
    Path world;

    /** Runs the lines after Bob (at 20.5 64 -1.5) and Alex join, each with the four Leviathan powers; Alex in apex form. */
    private String run(String... lines) throws Exception {
        // Setup goes first, so the test's lines act on players already holding all four powers.
        // The two joins take entity numbers 1 and 2, so each test's first summoned mob is #3.
        List<String> all = new ArrayList<>();
        for (String name : List.of("Bob", "Alex")) {
            all.add("join " + name);
            for (String power : List.of("mass_bar", "mass_apex_ticks", "mass_body_stage", "mass_stage_grace_ticks")) {
                all.add("grant " + name + " kindred_origins:leviathan_spawn/" + power);
            }
        }
        all.add("move Bob 20.5 64 -1.5");
        all.add("resource Alex kindred_origins:leviathan_spawn/mass_apex_ticks 400");
        all.addAll(List.of(lines));
        return ServerRun.run(world, all.toArray(String[]::new));
    }

    /**
     * The space after the name stops entity #4 from also matching a longer number such as #40.
     */
    private static double[] velocity(String output, String who) {
        return Arrays.stream(ServerRun.field(line(output, who + " "), "velocity").split(",")).mapToDouble(Double::parseDouble).toArray();
    }

    @Test
    void sneakingApexPunchBlastsMobsByDistance() throws Exception {
        String output = run("summon minecraft:zombie 0.5 64 2.5", "summon minecraft:zombie 0.5 64 4.5",
                "sneak Alex on", "attack Alex #3", "status");

        // #3 is the blast centre, at distance 0, so it takes the full 8: 20 - 8 = 12.
        assertEquals(12.0, number(line(output, "entity #3 "), "health"), 0.01);
        // #4 stands 2 blocks out in a 4.5 radius: 8 * (1 - 2/4.5) ≈ 4.44 damage, leaving about
        // 15.56.
        assertEquals(20.0 - 8.0 * (1.0 - 2.0 / 4.5), number(line(output, "entity #4 "), "health"), 0.01);
        // The push scales by the same 5/9: 3.5 away from the centre (here +z) becomes about 1.94,
        // and 1.15 up becomes about 0.64.
        assertArrayEquals(new double[] {0.0, 1.15 * 5.0 / 9.0, 3.5 * 5.0 / 9.0}, velocity(output, "entity #4"), 0.01);
        assertTrue(output.contains("particle minecraft:explosion_emitter x1 at 0.50,64.98,2.50"), output);
    }

    @Test
    void leviathanEatsRawMeatFullAndFastOthersKeepTheGamesAnswer() throws Exception {
        String output = run("food Alex 20", "eat Alex minecraft:beef", "eat Alex minecraft:bread", "food Alex 10",
                "eat Alex minecraft:bread", "join Cleo", "food Cleo 20",
                "eat Cleo minecraft:beef", "food Cleo 10", "eat Cleo minecraft:beef");

        assertTrue(output.contains("Alex ate minecraft:beef in 3 ticks"), output);
        assertTrue(output.contains("Alex cannot eat minecraft:bread"), output);
        assertTrue(output.contains("Alex ate minecraft:bread in 32 ticks"), output);
        assertTrue(output.contains("Cleo cannot eat minecraft:beef"), output);
        assertTrue(output.contains("Cleo ate minecraft:beef in 32 ticks"), output);
    }

    @Test
    void blastIsASphereOfRadius45WithA16TickCooldown() throws Exception {
        String output = run("summon minecraft:zombie 0.5 64 2.5", "summon minecraft:zombie -3.9 64 2.5",
                "summon minecraft:zombie 3.8 64 5.8", "sneak Alex on", "attack Alex #3", "status",
                "tick 15", "attackblock Alex 0 63 8 up", "status", "tick", "attackblock Alex 0 63 9 up", "status");

        // Only output before the wait is searched, so these reads come from the first status.
        String first = output.substring(0, output.indexOf("> tick 15"));
        // #4 is 4.4 blocks from #3, just inside the radius: 8 * 0.1/4.5 ≈ 0.18 damage and a push
        // of 3.5 * 0.1/4.5 ≈ 0.08 toward -x.
        assertEquals(20.0 - 8.0 * 0.1 / 4.5, number(line(first, "entity #4 "), "health"), 0.01);
        assertEquals(-3.5 * 0.1 / 4.5, velocity(first, "entity #4")[0], 0.01);
        // #5 is 3.3 blocks off on both x and z, about 4.67 away: inside a 4.5 box but outside the
        // sphere.
        assertEquals(20.0, number(line(first, "entity #5 "), "health"), 0.001);
        assertArrayEquals(new double[3], velocity(first, "entity #5"), 0.001);
        // A block punch 15 ticks after the blast sets off nothing; one tick later, the punch on
        // block 0 63 9 does.
        assertFalse(output.contains("at 0.50,64.05,8.50"), output);
        assertTrue(output.contains("particle minecraft:explosion_emitter x1 at 0.50,64.05,9.50"), output);
    }

    @Test
    void apexPunchShovesAndSweepsNothingExtraOutsideApex() throws Exception {
        // Alex punches without sneaking; #4 sits 2 blocks off #3 on x and z, and #5 is 3.5 blocks
        // further along z. Bob, with no apex ticks, hits #6 and sneak-punches a block near #6 and
        // #7.
        String output = run("summon minecraft:zombie 0.5 64 2.5", "summon minecraft:zombie 2.5 64 4.5",
                "summon minecraft:zombie 0.5 64 6", "summon minecraft:zombie 20.5 64 0.5", "summon minecraft:zombie 22.5 64 0.5",
                "attack Alex #3", "attack Bob #6", "sneak Bob on", "attackblock Bob 20 63 0 up", "status");

        assertEquals(19.0, number(line(output, "entity #3 "), "health"), 0.001);
        assertArrayEquals(new double[] {0.0, 0.55, 1.6}, velocity(output, "entity #3"), 0.01);
        assertEquals(18.0, number(line(output, "entity #4 "), "health"), 0.001);
        // The sweep costs #4 2 health and moves it at speed 1 along its x-z offset (2, 4) from
        // 0.5, 0.5.
        assertArrayEquals(new double[] {2.0 / Math.sqrt(20.0), 0.0, 4.0 / Math.sqrt(20.0)}, velocity(output, "entity #4"), 0.01);
        assertEquals(20.0, number(line(output, "entity #5 "), "health"), 0.001);
        assertEquals(19.0, number(line(output, "entity #6 "), "health"), 0.001);
        assertArrayEquals(new double[3], velocity(output, "entity #6"), 0.001);
        assertEquals(20.0, number(line(output, "entity #7 "), "health"), 0.001);
        // No blast happens: Alex did not sneak, and Bob's sneaking block punch has no apex ticks
        // behind it.
        assertFalse(output.contains("explosion_emitter"), output);
    }
}
