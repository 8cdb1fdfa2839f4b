/*
 * Checks the leviathan bite, digest, apex and roar commands in child servers, plus the
 * ability-settings loader and the mass-to-body-stage thresholds. Every server case goes through
 * run, which joins Alex first and grants him the four counter powers. The powers field of each
 * status line then lists mass, apex ticks, body stage and grace ticks, which counters reads in
 * that order. Each command also prints a "command result" line, and results collects them so
 * success (1) and refusal (0) can be checked in order.
 */
package dev.nornevex.kindred_origins.leviathan;

import static dev.nornevex.kindred_origins.ServerRun.field;
import static dev.nornevex.kindred_origins.ServerRun.line;
import static dev.nornevex.kindred_origins.ServerRun.number;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.nornevex.kindred_origins.ServerRun;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Stream;


import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LeviathanAbilityTest {
    /**
     * Sets Alex's mass when a number is appended.
     */
    private static final String MASS = "resource Alex kindred_origins:leviathan_spawn/mass_bar ";
    /**
     * Sets Alex's stage grace ticks when a number is appended.
     */
    private static final String GRACE = "resource Alex kindred_origins:leviathan_spawn/mass_stage_grace_ticks ";

    @TempDir
    Path world;

    private String run(String... lines) throws Exception {
        Stream<String> grants = Stream.of("mass_bar", "mass_apex_ticks", "mass_body_stage", "mass_stage_grace_ticks")
                .map(power -> "grant Alex kindred_origins:leviathan_spawn/" + power);
        // Alex's join and grants always come before the case's own lines.
        return ServerRun.run(world, Stream.of(Stream.of("join Alex"), grants, Stream.of(lines)).flatMap(s -> s).toArray(String[]::new));
    }

    /** Mass, apex ticks, body stage and grace ticks of a status line. */
    private static List<Integer> counters(String status) {
        // Takes every "=number" in the powers field, in print order.
        return Pattern.compile("=(\\d+)").matcher(field(status, "powers")).results().map(m -> Integer.valueOf(m.group(1))).toList();
    }

    private static List<String> results(String out) {
        // Drops the 15 characters of "command result " and keeps the number.
        return out.lines().filter(l -> l.startsWith("command result")).map(l -> l.substring(15)).toList();
    }

    @Test
    void biteFeedsOnAMobAndDigestTurnsMassIntoFood() throws Exception {
        // Bob joins last, so the first bite comes from him, without powers, and fails; "as Alex"
        // makes Alex the issuer again. The zombie is entity #3, after the two players.
        String out = run("join Bob", "/kindred_leviathan bite", "as Alex", "summon minecraft:zombie 0.5 64 3", "food Alex 10",
                "health Alex 10", "look Alex 0 0", "/kindred_leviathan bite", "status", MASS + 40, "/kindred_leviathan secondary", "status");
        assertTrue(out.contains("error: Leviathan bite failed\ncommand result 0"), out);
        assertEquals(List.of("0", "1", "1"), results(out));
        String[] status = out.split("> status");
        String bitten = line(status[1], "player Alex");
        // The bite takes the zombie from 20 to 16.
        assertEquals(16.0, number(line(status[1], "entity #3"), "health"));
        assertEquals(List.of(8, 0, 0, 0), counters(bitten));
        // The bite gives Alex 8 mass, food 10 to 11 and saturation 5.0 to 5.4, but no health.
        assertEquals(List.of(10.0, 11.0, 5.4), List.of(number(bitten, "health"), number(bitten, "food"), number(bitten, "saturation")));
        String digested = line(status[2], "player Alex");
        assertEquals(List.of(20, 0, 0, 0), counters(digested));
        // Digesting from 40 mass leaves 20 and raises health to 14, food to 17 and saturation to
        // 15.
        assertEquals(List.of(14.0, 17.0, 15.0), List.of(number(digested, "health"), number(digested, "food"), number(digested, "saturation")));
    }

    @Test
    void apexShowsItsBarNearbyInTheSameWorldAndEndsAtExitMass() throws Exception {
        // Bob is 10 blocks away in the same world and Nia is in the nether. Sneaking while using
        // secondary at 200 mass enters apex.
        String out = run("join Bob", "move Bob 10.5 64 0.5", "join Nia", "move Nia 0.5 64 0.5 nether", "as Alex", MASS + 200, GRACE + 50,
                "sneak Alex on", "/kindred_leviathan secondary", "tick 100", "status", "tick 300", "status");
        String[] status = out.split("> status");
        String apex = line(status[1], "player Alex");
        // The boss bar title has spaces replaced by underscores, followed by the filled fraction.
        assertEquals("Apex_Leviathan_—_Alex@0.750", field(apex, "bars"));
        assertEquals("Apex_Leviathan_—_Alex@0.750", field(line(status[1], "player Bob"), "bars"));
        assertEquals("-", field(line(status[1], "player Nia"), "bars"));
        assertEquals("minecraft:absorption/1/100", field(apex, "effects"));
        // After 100 ticks the apex counter reads 300 while mass holds at 200.
        assertEquals(List.of(200, 300, 0, 0), counters(apex));

        String after = line(status[2], "player Alex");
        // When apex ends, mass drops to 60, the apex counter and grace clear, and the body stage
        // becomes 1.
        assertEquals(List.of(60, 0, 1, 0), counters(after));
        assertEquals("-", field(after, "bars"));
        assertEquals("-", field(line(status[2], "player Bob"), "bars"));
    }

    @Test
    void bodyStageRisesAtOnceAndFallsOnlyAfterTheGrace() throws Exception {
        // Trace: 120 mass sets stage 2 within one tick. At 10 mass the stage stays 2 for 300
        // ticks, with grace down to 1, then falls straight to 0 on the next tick.
        String out = run(MASS + 120, "tick", "status", MASS + 10, "tick 300", "status", "tick", "status");
        String[] status = out.split("> status");
        assertEquals(List.of(120, 0, 2, 0), counters(line(status[1], "player Alex")));
        assertEquals(List.of(10, 0, 2, 1), counters(line(status[2], "player Alex")));
        assertEquals(List.of(10, 0, 0, 0), counters(line(status[3], "player Alex")));
    }

    @Test
    void digestAndRoarWaitOutTheirCooldownsAndApexBitesHeal() throws Exception {
        String out = run(MASS + 60, "/kindred_leviathan secondary", "tick 59", "/kindred_leviathan secondary", "tick",
                "/kindred_leviathan secondary", MASS + 200, "sneak Alex on", "/kindred_leviathan secondary", "summon minecraft:zombie 0.5 64 8.5",
                "look Alex 0 0", "health Alex 10", "/kindred_leviathan bite", "/kindred_leviathan secondary", "status", "tick 159",
                "/kindred_leviathan secondary", "tick", "/kindred_leviathan secondary");
        // digest, digest too soon, digest, enter apex, bite, roar, roar too soon, roar
        assertEquals(List.of("1", "0", "1", "1", "1", "1", "0", "1"), results(out));
        String alex = line(out, "player Alex");
        // The bite in apex heals Alex from 10 to 16.
        assertEquals(16.0, number(alex, "health"));
        // Mass still reads 200 after the apex bite and roar.
        assertEquals(200, counters(alex).get(0));
        String zombie = line(out, "entity #2");
        assertEquals(16.0, number(zombie, "health"));
        // The roar launches the zombie upward and away from Alex along +z.
        assertEquals("0.00,1.40,1.05", field(zombie, "velocity"));
        // Roar effects as id/amplifier/duration in ticks.
        assertEquals("minecraft:weakness/0/100;minecraft:nausea/0/100;minecraft:slowness/1/60", field(zombie, "effects"));
    }

    @Test
    void targetBodyStageFollowsTheMassThresholds() {
        // Below 50 gives stage 0, 50 to 99 stage 1, and 100 or more stage 2.
        assertEquals(List.of(0, 0, 1, 1, 2), Stream.of(0, 49, 50, 99, 100).map(LeviathanAbilitySettings::targetBodyStage).toList());
    }

    private static LeviathanAbilitySettings load(String json) {
        LeviathanAbilitySettingsLoader.load(ServerRun.settingsFile(json));
        return LeviathanAbilitySettingsLoader.get();
    }

    @Test
    void settingsLoaderFallsBackAndClamps() {
        LeviathanAbilitySettings d = LeviathanAbilitySettings.DEFAULT;
        // A one-key file changes only that key.
        LeviathanAbilitySettings partial = load("{\"mass_per_hit\": 12}");
        assertEquals(List.of(12, d.massOnKill()), List.of(partial.massPerHit(), partial.massOnKill()));
        // No file, truncated JSON and a wrong value type each give the defaults, even after a
        // valid load.
        assertEquals(d, load(null));
        load("{\"mass_per_hit\": 12}");
        assertEquals(d, load("{\"mass_per_hit\": 12"));
        load("{\"mass_per_hit\": 12}");
        assertEquals(d, load("{\"mass_per_hit\": 12, \"mass_max\": \"full\"}"));

        // Expected clamps: bite damage -1 to 0, range 0 to 0.5, mass max and apex duration to 1,
        // grace -1 to 0, digest cost 0 to 1, boss bar range 0 to 1.0, roar pitch 0 to 0.1.
        LeviathanAbilitySettings s = load("{\"bite_damage\": -1, \"bite_range\": 0, \"mass_max\": 0, \"apex_duration_ticks\": -5,"
                + " \"stage_grace_ticks\": -1, \"digest_mass_cost\": 0, \"boss_bar_range\": 0, \"roar_pitch\": 0}");
        assertEquals(List.of(0.0F, 0.5, 1, 1, 0, 1, 1.0, 0.1F), List.of(s.biteDamage(), s.biteRange(), s.massMax(),
                s.apexDurationTicks(), s.stageGraceTicks(), s.digestMassCost(), s.bossBarRange(), s.roarPitch()));
    }
}
