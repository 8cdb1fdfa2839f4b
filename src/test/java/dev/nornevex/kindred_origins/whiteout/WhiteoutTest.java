/*
 * Checks the /kindred_whiteout cast command and WhiteoutSettingsLoader. Scripted ServerRun
 * sessions check four things: only mobs inside the storm's sphere are frozen, hurt and pushed,
 * never the caster; a datapack file's settings apply and go away with the file; each caster keeps
 * a single storm; and a storm lasts 300 ticks. Some runs share one temp world, so a later run
 * loads what an earlier one saved. The loader tests feed JSON in directly and check the fallback
 * to WhiteoutSettings.DEFAULT and per-value clamping.
 */
package dev.nornevex.kindred_origins.whiteout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.nornevex.kindred_origins.ServerRun;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;


import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WhiteoutTest {
    private static final String DEFAULT_EFFECTS = "minecraft:blindness/0/40;minecraft:hunger/0/40;minecraft:weakness/0/40";

    @TempDir
    Path world;

    @Test
    void castFreezesChillsHurtsAndPushesTheMobsInsideOnly() throws Exception {
        // The first cast runs from the console and must fail. After Alex joins, the second cast
        // leaves a storm at 0.50,64.00,0.50, with #2 7 blocks along z and #3 5 blocks out on both
        // x and z.
        String out = ServerRun.run(world, "as console", "/kindred_whiteout cast", "join Alex",
                "summon minecraft:zombie 0.5 64 7.5", "summon minecraft:zombie 5.5 64 5.5", "/kindred_whiteout cast", "tick 20", "status");

        assertTrue(out.contains("> /kindred_whiteout cast\nerror: A player is required to run this command here"), out);
        assertTrue(out.contains("kindred_origins:whiteout_storm pos=0.50,64.00,0.50"), out);
        // 7 blocks away: inside; 7.07 away (inside the box, outside the sphere): untouched
        String inside = ServerRun.line(out, "entity #2 minecraft:zombie");
        assertEquals(200, ServerRun.number(inside, "frozen"));
        assertEquals(DEFAULT_EFFECTS, ServerRun.field(inside, "effects"));
        assertEquals(19.0, ServerRun.number(inside, "health"), 1e-6);
        // The push is flat: 0.4 across x and z, and nothing upward.
        String[] v = ServerRun.field(inside, "velocity").split(",");
        assertEquals(0.4, Math.hypot(Double.parseDouble(v[0]), Double.parseDouble(v[2])), 0.01);
        assertEquals(0.0, Double.parseDouble(v[1]));
        // Each spared line is cut down to the text between velocity= and powers, so velocity,
        // health, frozen and effects are compared at once. The caster is spared just like the
        // zombie outside.
        for (String spared : List.of(ServerRun.line(out, "entity #3 minecraft:zombie"), ServerRun.line(out, "player Alex"))) {
            assertEquals("0.00,0.00,0.00 health=20.00 frozen=0 effects=-", spared.replaceAll(".* velocity=(.*) powers.*", "$1"), spared);
        }
    }

    @Test
    void aDatapackFileIsUsedAndItsRemovalBringsTheDefaultsBack() throws Exception {
        ServerRun.datapack(world, "kindred_origins/whiteout/storm.json",
                "{\"radius\": 3, \"effects\": [{\"id\": \"minecraft:slowness\"}, {\"id\": \"minecraft:no_such_effect\"}]}");
        String custom = ServerRun.run(world, "join Alex", "summon minecraft:zombie 0.5 64 3.5", "summon minecraft:zombie 0.5 64 4.5",
                "/kindred_whiteout cast", "tick 10", "status");
        // Deleting the file between the two runs is what makes the second run use the defaults.
        Files.delete(world.resolve("datapacks/test/data/kindred_origins/whiteout/storm.json"));
        // A file changes only between runs (a start reloads data as /reload does); the zombies and the storm come
        // back from the save, and the loaded storm yields to Alex's new one.
        String defaults = ServerRun.run(world, "join Alex", "/kindred_whiteout cast", "tick 10", "status");

        // The radius of 3 reaches the zombie at z 3.5 but not the one at 4.5. Only slowness is
        // applied, because the unknown effect id is dropped.
        assertEquals("200 minecraft:slowness/0/40", frozenAndEffects(custom, "entity #2 minecraft:zombie pos=0.50,64.00,3.50"));
        assertEquals("0 -", frozenAndEffects(custom, "entity #3 minecraft:zombie pos=0.50,64.00,4.50"));
        // In the second run, the zombie at z 4.5 is #2, and the default radius now reaches it.
        assertEquals("200 " + DEFAULT_EFFECTS, frozenAndEffects(defaults, "entity #2 minecraft:zombie pos=0.50,64.00,4.50"));
        assertEquals(1, storms(defaults));
    }

    @Test
    void oneStormPerCasterAlsoForAStormSavedAndLoadedBack() throws Exception {
        String first = ServerRun.run(world, "join Alex", "/kindred_whiteout cast", "tick 5", "/kindred_whiteout cast", "tick 285", "status");
        // Splitting on the status command gives pieces 1 to 4 after the four statuses. Piece 2
        // follows Alex's recast, and pieces 3 and 4 come 299 and 300 ticks after that cast.
        String[] later = ServerRun.run(world, "join Alex", "summon minecraft:zombie 2.5 64 0.5", "tick 5", "status",
                "/kindred_whiteout cast", "status", "tick 299", "status", "tick", "status").split("> status");

        // The second cast replaced the first instead of adding another.
        assertEquals(1, storms(first));
        // Saved at age 285, loaded: age 290 refreshes the zombie, and the owner is still spared.
        assertTrue(ServerRun.number(ServerRun.line(later[1], "entity #3 minecraft:zombie"), "frozen") > 0, later[1]);
        assertEquals(0, ServerRun.number(ServerRun.line(later[1], "player Alex"), "frozen"));
        assertEquals(1, storms(later[1]));
        // The recast replaced the storm loaded from the save.
        assertEquals(1, storms(later[2]));
        assertEquals(1, storms(later[3]));
        assertEquals(0, storms(later[4]), "gone after 300 ticks");
    }

    @Test
    void aMissingOrMalformedFileGivesTheDefaults() {
        // A good file of radius 3 is loaded first each time, so getting DEFAULT shows the missing,
        // cut-off or empty file reset the settings.
        for (String json : new String[] {null, "{\"radius\": 3,", ""}) {
            load("{\"radius\": 3}");
            assertEquals(WhiteoutSettings.DEFAULT, load(json), json);
        }
    }

    @Test
    void valuesAreClampedAndAnEmptyEffectsArrayGivesNone() {
        // Each number below its floor is raised to it, as radius 0.1 becomes 0.5 and the zero or
        // negative tick counts become 0 or 1. An explicit empty effects array stays empty instead
        // of falling back to the default effects.
        assertEquals(new WhiteoutSettings(0.5, 1, 1, 0, 1, 0.0F, 0.0, 1, List.of(), WhiteoutSettings.DEFAULT.particles()),
                load("{\"radius\": 0.1, \"lifetime_ticks\": 0, \"refresh_interval_ticks\": -3, \"frozen_ticks\": -5, \"effect_duration_ticks\": 0,"
                        + " \"chip_damage\": -1, \"knockback_strength\": -0.4, \"knockback_interval_ticks\": 0, \"effects\": []}"));
        // A file naming only radius keeps the default effects.
        WhiteoutSettings partial = load("{\"radius\": 3}");
        assertEquals(3.0, partial.radius());
        assertEquals(WhiteoutSettings.DEFAULT.effects(), partial.effects());
    }

    private static String frozenAndEffects(String out, String prefix) {
        String line = ServerRun.line(out, prefix);
        return ServerRun.field(line, "frozen") + " " + ServerRun.field(line, "effects");
    }

    /**
     * Each storm line contributes one split point. The -1 limit keeps trailing empty pieces, so a
     * match at the very end still counts.
     */
    private static int storms(String out) {
        return out.split("kindred_origins:whiteout_storm pos=", -1).length - 1;
    }

    /**
     * Each call replaces whatever settings an earlier load left in the loader.
     */
    private static WhiteoutSettings load(String json) {
        WhiteoutSettingsLoader.load(ServerRun.settingsFile(json));
        return WhiteoutSettingsLoader.get();
    }
}
