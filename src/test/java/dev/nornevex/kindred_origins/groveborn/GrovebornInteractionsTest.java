/*
 * Runs a child server per case to check the groveborn interactions. These are loot tap on a mob,
 * sunlight kiss healing while sneaking, green-thumb crop bonuses, and mobs' peace toward a player
 * holding the presence power. Cases grant powers by id under P, act with "use", "attack" and
 * "break", and read the player and entity lines printed by "status". The result of each "use"
 * appears as a "use RESULT" line, and uses collects these in order so a sequence of actions can be
 * checked at once.
 */
package dev.nornevex.kindred_origins.groveborn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.nornevex.kindred_origins.ServerRun;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GrovebornInteractionsTest {
    private static final String P = "kindred_origins:groveborn/";
    /**
     * Sound line printed when an ability use fails.
     */
    private static final String FAIL_SOUND = "sound minecraft:entity.villager.no";

    @TempDir
    Path world;

    /**
     * Lines starting "use " in output order, one per use command in the run.
     */
    private static List<String> uses(String output) {
        return output.lines().filter(line -> line.startsWith("use ")).toList();
    }

    @Test
    void lootTapTakesACowsLootOnceForFood() throws Exception {
        // The player is #1 and the summoned cow is #2; the second use on the same cow 20 ticks
        // later is expected to pass.
        String output = ServerRun.run(world, "join Alex", "grant Alex " + P + "loot_tap", "summon minecraft:cow 2.5 64 0.5",
                "use Alex #2", "status", "tick 20", "use Alex #2", "status");
        String[] s = output.split("> status");
        String alex = ServerRun.line(s[1], "player Alex");
        assertEquals(List.of("use SUCCESS", "use PASS"), uses(output));
        // Loot is random: one to three beef and, optionally, one or two leather.
        assertTrue(ServerRun.field(alex, "inventory").matches("[123]_minecraft:beef(;[12]_minecraft:leather)?"), alex);
        // A freshly joined player's food is 20, so the tap cost 4 food.
        assertEquals("16", ServerRun.field(alex, "food"));
        // The tapped cow carries this tag, which is what makes the later use on it PASS.
        assertEquals("kindred_origins.grove_touched", ServerRun.field(ServerRun.line(s[1], "entity #2"), "tags"));
        // Alex's line is unchanged by the second use: no loot and no food cost.
        assertEquals(alex, ServerRun.line(s[2], "player Alex"));
    }

    @Test
    void sunlightKissHealsForSun() throws Exception {
        // Sneaking switches the use from tap to kiss; the cow starts at 4 health and Alex at 30
        // sun.
        String output = ServerRun.run(world, "join Alex", "grant Alex " + P + "sunlight_kiss", "grant Alex " + P + "sun_bar",
                "resource Alex " + P + "sun_bar 30", "summon minecraft:cow 2.5 64 0.5", "health #2 4", "sneak Alex on",
                "use Alex #2", "status");
        assertEquals(List.of("use SUCCESS"), uses(output));
        // 4 + 4 = 8 health for the cow.
        assertEquals(8.0, ServerRun.number(ServerRun.line(output, "entity #2"), "health"), 1e-6);
        // The kiss cost 10 sun: 30 becomes 20.
        assertTrue(ServerRun.line(output, "player Alex").contains(P + "sun_bar=20"), output);
    }

    @Test
    void zombieLeavesAPeacefulGrovebornAloneUntilHit() throws Exception {
        // Without an attack the zombie keeps no target; one hit from Alex makes it target him on
        // the next tick.
        String[] s = ServerRun.run(world, "join Alex", "grant Alex " + P + "presence", "grant Alex " + P + "sun_peace_broken_ticks",
                "summon minecraft:zombie 0.5 64 3", "tick 5", "status", "attack Alex #2", "tick", "status").split("> status");
        assertEquals("none", ServerRun.field(ServerRun.line(s[1], "entity #2"), "target"));
        assertEquals("Alex", ServerRun.field(ServerRun.line(s[2], "entity #2"), "target"));
    }

    @Test
    void greenThumbGivesOneBonusItemForAMatureCrop() throws Exception {
        // An extra chance of 1 makes the bonus certain, so only the crop's ripeness decides.
        ServerRun.datapack(world, "kindred_origins/groveborn/abilities.json", "{\"green_thumb_extra_chance\": 1}");
        String[] s = ServerRun.run(world, "join Alex", "grant Alex " + P + "green_thumb",
                "setblock 1 64 0 minecraft:wheat[age=6]", "setblock 2 64 0 minecraft:wheat[age=7]",
                "break Alex 1 64 0", "status", "break Alex 2 64 0", "status").split("> status");
        // Breaking wheat at age 6 adds nothing to the inventory.
        assertEquals("-", ServerRun.field(ServerRun.line(s[1], "player Alex"), "inventory"));
        String bonus = ServerRun.field(ServerRun.line(s[2], "player Alex"), "inventory");
        // The ripe crop adds exactly one bonus item, either wheat or seeds.
        assertTrue(bonus.equals("1_minecraft:wheat") || bonus.equals("1_minecraft:wheat_seeds"), bonus);
    }

    @Test
    void tapNeedsFoodAndTapAndKissCoolDown() throws Exception {
        // Night (time 13000) stops charging and drains the bar by one every 8 ticks. Trace: at
        // food 3 the tap fails; at food 20 it succeeds. Cow #3 is refused after 15 ticks and
        // accepted after 16. Sneaking, the kiss on cow #4 (1 health) succeeds, is refused after 19
        // ticks, and succeeds after 20, giving 1+4+4 = 9 health. Sun goes 30 - 10 - 10 - 4 drained
        // over 36 ticks = 6. Finally, at 5 sun the kiss fails.
        String output = ServerRun.run(world, "join Alex", "grant Alex " + P + "loot_tap", "grant Alex " + P + "sunlight_kiss",
                "grant Alex " + P + "sun_bar", "time 13000", "resource Alex " + P + "sun_bar 30",
                "summon minecraft:cow 2.5 64 0.5", "summon minecraft:cow 3.5 64 0.5", "summon minecraft:cow 4.5 64 0.5", "health #4 1",
                "food Alex 3", "use Alex #2", "status", "food Alex 20", "use Alex #2",
                "tick 15", "use Alex #3", "tick", "use Alex #3",
                "sneak Alex on", "use Alex #4", "tick 19", "use Alex #4", "tick", "use Alex #4", "status",
                "resource Alex " + P + "sun_bar 5", "tick 20", "use Alex #4", "status");
        String[] s = output.split("> status");
        // The eight "use" results, one per use above in order.
        assertEquals(List.of("use FAIL", "use SUCCESS", "use PASS", "use SUCCESS", "use SUCCESS", "use FAIL", "use SUCCESS", "use FAIL"), uses(output));
        String alex = ServerRun.line(s[1], "player Alex");
        assertTrue(s[1].contains(FAIL_SOUND), s[1]);
        assertEquals("-", ServerRun.field(alex, "inventory"));
        assertEquals("3", ServerRun.field(alex, "food"));
        // The failed tap must leave the cow untagged, so it can still be tapped later.
        assertEquals("-", ServerRun.field(ServerRun.line(s[1], "entity #2"), "tags"));
        assertEquals(9.0, ServerRun.number(ServerRun.line(s[2], "entity #4"), "health"), 1e-6);
        assertTrue(ServerRun.line(s[2], "player Alex").contains(P + "sun_bar=6"), s[2]);
        assertTrue(s[3].contains(FAIL_SOUND), s[3]);
        // The kiss without enough sun leaves cow #4 at 9.
        assertEquals(9.0, ServerRun.number(ServerRun.line(s[3], "entity #4"), "health"), 1e-6);
    }

    @Test
    void untouchableMobsIgnorePeaceAndPeaceReturnsWhenTheCounterEnds() throws Exception {
        // Without presence the zombie targets Alex at once. After presence is granted it drops
        // him, but the warden (#3) still targets him. After Alex hits the zombie, it keeps him as
        // its target for 1199 ticks and drops him at tick 1200, when the peace counter runs out.
        String[] s = ServerRun.run(world, "join Alex", "grant Alex " + P + "sun_bar", "grant Alex " + P + "sun_peace_broken_ticks",
                "summon minecraft:zombie 0.5 64 3", "tick", "status",
                "grant Alex " + P + "presence", "summon minecraft:warden 0.5 64 -3", "tick 2", "status",
                "attack Alex #2", "tick 1199", "status", "tick", "status").split("> status");
        assertEquals("Alex", ServerRun.field(ServerRun.line(s[1], "entity #2"), "target"));
        assertEquals("none", ServerRun.field(ServerRun.line(s[2], "entity #2"), "target"));
        assertEquals("Alex", ServerRun.field(ServerRun.line(s[2], "entity #3"), "target"));
        assertEquals("Alex", ServerRun.field(ServerRun.line(s[3], "entity #2"), "target"));
        assertEquals("none", ServerRun.field(ServerRun.line(s[4], "entity #2"), "target"));
    }

    @Test
    void lootTapFractionKeepsOneItemPerStackAndNeverMore() throws Exception {
        // Food cost and cooldown set to 0 so six taps can run back to back.
        ServerRun.datapack(world, "kindred_origins/groveborn/abilities.json",
                "{\"loot_tap_fraction\": 0.5, \"loot_tap_food_cost\": 0, \"loot_tap_cooldown_ticks\": 0}");
        String output = ServerRun.run(world, "join Alex", "grant Alex " + P + "loot_tap",
                "summon minecraft:cow 2 64 0", "summon minecraft:cow 2 64 1", "summon minecraft:cow 2 64 2",
                "summon minecraft:cow 2 64 3", "summon minecraft:cow 2 64 4", "summon minecraft:cow 2 64 5",
                "use Alex #2", "use Alex #3", "use Alex #4", "use Alex #5", "use Alex #6", "use Alex #7", "status");
        assertEquals(6, uses(output).stream().filter("use SUCCESS"::equals).count(), output);
        String inventory = ServerRun.field(ServerRun.line(output, "player Alex"), "inventory");
        // Six cows give exactly six beef, so each beef drop yields one item however large the
        // roll. Leather, if any drops, totals one to six.
        assertTrue(inventory.matches("6_minecraft:beef(;[1-6]_minecraft:leather)?"), inventory);
    }
}
