// Stand-in for Minecraft's ReadView (class_11368): saved entity data, read.
package net.minecraft;

import java.util.Optional;

public interface class_11368 {
    Optional<String> method_71441(String key);

    int method_71424(String key, int fallback);

    Optional<Integer> method_71439(String key);
}
