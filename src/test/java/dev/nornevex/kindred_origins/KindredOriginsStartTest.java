/*
 * Starts the mod in a child server through ServerRun and checks its start-up log: the
 * initialization line, one "Loaded" line per settings file, and a mantis command that is refused
 * from the console but succeeds once a player has joined. The second test summons entities in one
 * run, then starts a second run on the same temp world with --client. That second run proves the
 * saved entities come back and get the mod's renderers, while a plain zombie has none.
 */
package dev.nornevex.kindred_origins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KindredOriginsStartTest {
    @TempDir
    Path world;

    @Test
    void startsTheModAndRunsItsCommandsForPlayersOnly() throws Exception {
        // The first command comes before anyone joins, so the console issues it; the same command
        // after "join Alex" is expected to succeed.
        String output = ServerRun.run(world, "/kindred_mantis fire", "join Alex", "/kindred_mantis fire");

        assertTrue(output.contains("Kindred Origins initialized"), output);
        for (String loaded : List.of("Whiteout settings", "Blizzard visual settings", "Leviathan ability settings", "Mantis cannon settings", "Groveborn settings")) {
            assertTrue(output.contains("Loaded " + loaded), loaded);
        }
        // The refusal must print directly under the echoed console command, not somewhere else in
        // the log.
        assertTrue(output.contains("> /kindred_mantis fire\nerror: A player is required to run this command here"), output);
        // ServerRun.line keeps the last matching line, so this reads the result of the command
        // issued after the join.
        assertEquals("command result 1", ServerRun.line(output, "command result"));
    }

    @Test
    void clientStartRendersTheModsEntitiesAndAStopKeepsThem() throws Exception {
        ServerRun.run(world, "summon kindred_origins:whiteout_storm 0 64 0", "summon kindred_origins:sunlight_orb 0 66 0", "summon minecraft:zombie 3 64 3");

        // No entities are summoned here: anything reported must have been saved by the first run's
        // stop and loaded back from the shared world folder.
        String output = ServerRun.run(world, List.of("--client"), "status");

        assertTrue(output.contains("WhiteoutStormRenderer state class_10017"), output);
        assertTrue(output.contains("SunlightOrbRenderer state class_10017"), output);
        assertTrue(output.contains("no renderer for minecraft:zombie"), output);
    }
}
