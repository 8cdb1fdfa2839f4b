// Stand-in for Minecraft's ResourceManager (class_3300): data files by id (data/<namespace>/<path>).
package net.minecraft;

import java.util.Map;
import java.util.Optional;

public interface class_3300 {
    Optional<class_3298> method_14486(class_2960 id);

    /** Every file under data/<namespace>/<folder>/, keyed by namespace:folder/rest. */
    default Map<class_2960, class_3298> findResources(String folder) {
        // Empty here, where Minecraft lists the matching files.
        return Map.of();
    }
}
