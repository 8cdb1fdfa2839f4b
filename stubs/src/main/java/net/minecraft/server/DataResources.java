// Stand-in for the server's data packs: data/<namespace>/<path> from the world's datapacks/<name>/ folders, which
// override the class path's data (the mod's and the stand-ins' resources).
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

public final class DataResources implements class_3300 {
    private final Path datapacks;

    public DataResources(Path worldDir) {
        this.datapacks = worldDir.resolve("datapacks");
    }

    /** The data folders, the one that wins first. */
    private List<Path> roots() {
        try {
            List<Path> roots = new ArrayList<>();
            if (Files.isDirectory(datapacks)) {
                try (Stream<Path> packs = Files.list(datapacks)) {
                    // Only unzipped pack folders count, taken in name order; Minecraft also loads
                    // zip packs and orders packs by the world's enabled list.
                    packs.sorted().map(pack -> pack.resolve("data")).filter(Files::isDirectory).forEach(roots::add);
                }
            }
            for (URL url : Collections.list(DataResources.class.getClassLoader().getResources("data"))) {
                if (url.getProtocol().equals("file")) {
                    roots.add(Path.of(url.toURI()));
                }
            }
            return roots;
        } catch (IOException | URISyntaxException exception) {
            throw new IllegalStateException("Cannot list the data folders", exception);
        }
    }

    @Override
    public Optional<class_3298> method_14486(class_2960 id) {
        return roots().stream().map(root -> root.resolve(id.getNamespace()).resolve(id.getPath()))
                .filter(Files::isRegularFile).findFirst().map(DataResources::resource);
    }

    @Override
    public Map<class_2960, class_3298> findResources(String folder) {
        Map<class_2960, class_3298> found = new LinkedHashMap<>();
        List<Path> roots = roots();
        Collections.reverse(roots);
        for (Path root : roots) {
            try (Stream<Path> namespaces = Files.list(root)) {
                for (Path namespace : namespaces.toList()) {
                    Path start = namespace.resolve(folder);
                    if (!Files.isDirectory(start)) {
                        continue;
                    }
                    try (Stream<Path> files = Files.walk(start)) {
                        files.filter(Files::isRegularFile).forEach(file -> found.put(
                                class_2960.method_60655(namespace.getFileName().toString(), namespace.relativize(file).toString().replace('\\', '/')),
                                resource(file)));
                    }
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        return found;
    }

    private static class_3298 resource(Path file) {
        return new class_3298(() -> Files.newInputStream(file));
    }
}
