package dev.nornevex.kindred_origins;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_3298;
import net.minecraft.class_3300;

/**
 * Starts the mod the way the README does, through the launcher (so the mixins are applied), in a child JVM on the
 * test class path, with console lines on its standard input; returns all it printed.
 */
public final class ServerRun {
    private ServerRun() {
    }

    public static String run(Path world, String... lines) throws IOException, InterruptedException {
        return run(world, List.of(), lines);
    }

    public static String run(Path world, List<String> options, String... lines) throws IOException, InterruptedException {
        // The child uses this JVM's own java binary and class path and starts through the Fabric
        // launcher rather than the mod's classes.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.impl.launch.Launcher", "--world", world.toString()));
        command.addAll(options);
        // Standard error is merged into standard output, so one read collects everything the child
        // printed.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        try (OutputStream input = process.getOutputStream()) {
            // A final "stop" is always appended so the server ends even if the lines never stop
            // it. Closing the stream ends the child's input.
            input.write((String.join("\n", lines) + "\nstop\n").getBytes(StandardCharsets.UTF_8));
        }
        // This blocks until the child closes its output, so the 60-second wait below only starts
        // after that. Reading before waiting keeps a full pipe from stalling the child.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A timeout or any non-zero exit fails the test with the full output attached.
        if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
            throw new AssertionError("The server did not stop cleanly:\n" + output);
        }
        return output;
    }

    /** The last line of the output that starts, after its indent, with the prefix. */
    public static String line(String output, String prefix) {
        // A later match overwrites an earlier one, so the last status wins.
        String found = null;
        for (String line : output.split("\n")) {
            if (line.trim().startsWith(prefix)) {
                found = line.trim();
            }
        }
        if (found == null) {
            throw new AssertionError("No line starting with '" + prefix + "' in:\n" + output);
        }
        return found;
    }

    /** The text of key=value in a status line. */
    public static String field(String line, String key) {
        // The key must start the line or follow a space, so "food" does not match inside a longer
        // key. The value runs to the next whitespace.
        Matcher matcher = Pattern.compile("(?:^| )" + Pattern.quote(key) + "=(\\S+)").matcher(line);
        if (!matcher.find()) {
            throw new AssertionError("No " + key + " in: " + line);
        }
        return matcher.group(1);
    }

    public static double number(String line, String key) {
        return Double.parseDouble(field(line, key));
    }

    /** For the settings loaders: a resource manager that answers with this JSON, or with no file when it is null. */
    public static class_3300 settingsFile(String json) {
        // Each open builds a fresh stream over the same text. A null json gives an empty Optional,
        // which reads as no file.
        return id -> Optional.ofNullable(json).map(text -> new class_3298(() -> new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))));
    }

    /** A datapack file in the world folder, as a server owner would add one. */
    public static void datapack(Path world, String path, String json) throws IOException {
        // Files go under world/datapacks/test/data/, so the path starts with the namespace.
        Path file = world.resolve("datapacks/test/data").resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
    }
}
