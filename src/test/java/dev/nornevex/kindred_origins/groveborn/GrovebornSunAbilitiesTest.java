/*
 * Checks the groveborn sun orb and sun burst commands in child servers and the ability-settings
 * loader. Every server case goes through run, which sets night, so the bar neither charges nor
 * drains while a case runs. run then joins Gina, grants both abilities and the bar, and fills it
 * to 100, so costs can be read off her powers field. Orb cases track the orb entity and the
 * level-15 light block it places where it lands, across ticks, a second cast, a world change and a
 * save and reload.
 */
package dev.nornevex.kindred_origins.groveborn;

import static dev.nornevex.kindred_origins.ServerRun.field;
import static dev.nornevex.kindred_origins.ServerRun.line;
import static dev.nornevex.kindred_origins.ServerRun.number;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.nornevex.kindred_origins.ServerRun;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;


import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GrovebornSunAbilitiesTest {
    /**
     * Entity id as printed in status lines.
     */
    private static final String ORB = "kindred_origins:sunlight_orb";
    /**
     * Block-line suffix of the orb's light block.
     */
    private static final String LIGHT = " minecraft:light[level=15]";
    /**
     * Command prefix completed by "orb" or "burst".
     */
    private static final String CAST = "/kindred_groveborn sun_";
    /**
     * Power id prefix completed by "bar", "orb" or "burst".
     */
    private static final String SUN = "kindred_origins:groveborn/sun_";

    @TempDir
    Path world;

    /** At night (no charging): Gina, both abilities, 100 sun. */
    private String run(String... lines) throws Exception {
        // The setup lines always come first, so each case's own lines act on a charged Gina at
        // night.
        return ServerRun.run(world, Stream.concat(Stream.of("time 18000", "join Gina", "grant Gina " + SUN + "bar",
                "grant Gina " + SUN + "orb", "grant Gina " + SUN + "burst", "resource Gina " + SUN + "bar 100"), Stream.of(lines)).toArray(String[]::new));
    }

    /**
     * The trailing space stops "player Gina" from matching a longer player name that starts the
     * same way.
     */
    private static String powers(String output, String player) {
        return field(line(output, "player " + player + " "), "powers");
    }

    @Test
    void sunOrbLightsTheStruckFaceUntilItsLifetimeEnds() throws Exception {
        // Looking 45 degrees down, the orb hits the ground two blocks ahead. After one tick the
        // cast has cost 25 sun. The light is still there after 1199 ticks and gone at tick 1200,
        // together with the orb.
        String[] status = run("look Gina 0 45", CAST + "orb", "tick", "status", "tick 1198", "status", "tick", "status")
                .split("> status");

        assertTrue(powers(status[1], "Gina").contains("sun_bar=75;"), status[1]);
        assertTrue(status[1].contains(ORB + " pos=0.50,64.55,2.12"), status[1]);
        assertTrue(status[2].contains("block 0,64,2" + LIGHT), status[2]);
        assertTrue(status[3].contains("block 0,64,2 minecraft:air"), status[3]);
        assertFalse(status[3].contains(ORB), status[3]);
    }

    @Test
    void sunBurstHealsRepairsAndGrows() throws Exception {
        // Start: 10 health and an iron helmet at damage 40. One burst gives +2 health, repairs the
        // helmet to damage 25, costs 45 sun (100 to 55) and grows the wheat past age 0.
        String output = run("health Gina 10", "equip Gina head minecraft:iron_helmet 40", "setblock 2 64 1 minecraft:wheat[age=0]",
                CAST + "burst", "status");

        String gina = line(output, "player Gina ");
        assertEquals(12.0, number(gina, "health"), 0.001);
        assertEquals("1_minecraft:iron_helmet_damage_25", field(gina, "armor"));
        assertTrue(field(gina, "powers").contains("sun_bar=55;"), gina);
        String crop = line(output, "block 2,64,1 ");
        assertTrue(crop.contains("wheat[age=") && !crop.endsWith("age=0]"), crop);
    }

    @Test
    void orbOnAMissOneOrbPerCasterNoLightInSolid() throws Exception {
        // Window 1: a level cast misses and the orb stops about eight blocks out at z 8.5. Window
        // 2: a second cast replaces it, and stone fills the new landing spot before the tick.
        // Window 3: a cast after moving to the nether replaces the overworld orb again.
        String output = run("look Gina 0 0", CAST + "orb", "tick", "status",
                "look Gina 0 45", CAST + "orb", "setblock 0 64 2 minecraft:stone", "tick", "status",
                "move Gina 0.5 64 0.5 nether", CAST + "orb", "tick", "status");
        String[] status = output.split("> status");

        // A miss still places the orb and its light in the air at the end of its range.
        assertTrue(status[1].contains(ORB + " pos=0.50,65.62,8.50"), status[1]);
        assertTrue(status[1].contains("block 0,65,8" + LIGHT), status[1]);
        assertTrue(status[2].contains("block 0,65,8 minecraft:air"), status[2]);
        // The stone at the landing spot stays: no light replaces a solid block.
        assertTrue(status[2].contains("block 0,64,2 minecraft:stone"), status[2]);
        // Splitting with limit -1 keeps trailing parts, so parts minus one is the number of orbs
        // printed.
        assertEquals(1, status[2].split(ORB, -1).length - 1, status[2]);
        // A cast in the other world replaces the orb left in this one.
        assertEquals(1, status[3].split(ORB, -1).length - 1, status[3]);
        // The only orb is listed after the nether world header.
        assertTrue(status[3].substring(status[3].indexOf("world minecraft:the_nether")).contains(ORB), status[3]);
        // Three casts at 25 each: 100 to 25.
        assertTrue(powers(output, "Gina").contains("sun_bar=25;"), output);
    }

    @Test
    void failWithoutPowerOrSunChangingNothing() throws Exception {
        // The first orb succeeds. At 24 sun, below the orb's cost, Gina's orb and burst both fail.
        // Commands after "join Hugo" are issued by Hugo, who has the bar but neither ability, so
        // his casts fail too.
        String output = run("look Gina 0 0", CAST + "orb", "tick", "resource Gina " + SUN + "bar 24",
                "health Gina 10", CAST + "orb", CAST + "burst",
                "join Hugo", "grant Hugo " + SUN + "bar", "resource Hugo " + SUN + "bar 100",
                "health Hugo 10", CAST + "orb", CAST + "burst", "tick", "status");

        assertEquals(2, output.split("error: Sun orb failed", -1).length - 1, output);
        assertEquals(2, output.split("error: Sun burst failed", -1).length - 1, output);
        // Failed casts spend no sun and heal no one.
        assertTrue(powers(output, "Gina").contains("sun_bar=24;"), output);
        assertTrue(powers(output, "Hugo").contains("sun_bar=100"), output);
        assertEquals(10.0, number(line(output, "player Gina "), "health"), 0.001);
        assertEquals(10.0, number(line(output, "player Hugo "), "health"), 0.001);
        String last = output.substring(output.lastIndexOf("> status"));
        // Only Gina's first orb and its light remain.
        assertEquals(1, last.split(ORB, -1).length - 1, last);
        assertTrue(last.contains("block 0,65,8" + LIGHT), last);
    }

    @Test
    void savedOrbKeepsAgeAndClearsItsLight() throws Exception {
        // The first run stops with the orb ten ticks old and saves it in the world.
        run("look Gina 0 0", CAST + "orb", "tick 10");
        // In the ground the loaded orb places no light; only the saved position clears the old one.
        String[] status = ServerRun.run(world, "move #1 0.5 60 0.5", "tick 1189", "status", "tick", "status").split("> status");

        // 10 + 1189 = 1199 ticks of age: still alive, and its old light is still in place.
        assertTrue(status[1].contains(ORB) && status[1].contains("block 0,65,8" + LIGHT), status[1]);
        assertFalse(status[2].contains(ORB), status[2]);
        // At 1200 the orb is gone and the light it placed in the previous run is cleared.
        assertTrue(status[2].contains("block 0,65,8 minecraft:air"), status[2]);
    }

    @Test
    void settingsLoaderFallsBackAndClamps() {
        // A file with one key changes only that value; the others keep their defaults.
        load("{\"sun_orb_sun_cost\": 5}");
        assertEquals(5, GrovebornAbilitySettingsLoader.get().sunOrbSunCost());
        assertEquals(GrovebornAbilitySettings.DEFAULT.sunBurstSunCost(), GrovebornAbilitySettingsLoader.get().sunBurstSunCost());
        // Truncated JSON, an empty file and a wrong value type each reset every value, even right
        // after a valid load.
        for (String bad : List.of("{", "", "{\"sun_orb_range\": \"far\"}")) {
            load("{\"sun_orb_sun_cost\": 5}");
            load(bad);
            assertEquals(GrovebornAbilitySettings.DEFAULT, GrovebornAbilitySettingsLoader.get(), bad);
        }
        // Clamps expected below: light 20 to 15, lifetime 0 to 1, range 0 to 1.0, negative costs
        // and amounts to 0, burst radius 0 to 0.5.
        load("{\"sun_orb_light_level\": 20, \"sun_orb_lifetime_ticks\": 0, \"sun_orb_range\": 0, \"sun_orb_sun_cost\": -1,"
                + " \"sun_burst_radius\": 0, \"sun_burst_heal_amount\": -1, \"sun_burst_armor_repair\": -5, \"sun_burst_bonemeal_radius\": -1}");
        GrovebornAbilitySettings s = GrovebornAbilitySettingsLoader.get();
        assertEquals(List.of(15, 1, 1.0, 0, 0.5, 0f, 0, 0), List.of(s.sunOrbLightLevel(), s.sunOrbLifetimeTicks(), s.sunOrbRange(),
                s.sunOrbSunCost(), s.sunBurstRadius(), s.sunBurstHealAmount(), s.sunBurstArmorRepair(), s.sunBurstBonemealRadius()));
        // The light level is clamped from below as well: -4 becomes 0.
        load("{\"sun_orb_light_level\": -4}");
        assertEquals(0, GrovebornAbilitySettingsLoader.get().sunOrbLightLevel());
        // No file at all also gives the defaults.
        load(null);
        assertEquals(GrovebornAbilitySettings.DEFAULT, GrovebornAbilitySettingsLoader.get());
    }

    private static void load(String json) {
        GrovebornAbilitySettingsLoader.load(ServerRun.settingsFile(json));
    }
}
