// Stand-in for Minecraft's TagKey (class_6862); the tags' contents are bound on each data reload.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public record class_6862<T>(class_5321<? extends class_2378<T>> registry, class_2960 id) {
    private static final Map<class_6862<?>, Set<class_2960>> CONTENTS = new HashMap<>();

    public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) {
        return new class_6862<>(registry, id);
    }

    public static void bind(Map<class_6862<?>, Set<class_2960>> contents) {
        // Contents are held statically by key here; Minecraft's TagKey holds none, and its
        // registries bind them.
        CONTENTS.clear();
        CONTENTS.putAll(contents);
    }

    public boolean contains(class_2960 valueId) {
        return CONTENTS.getOrDefault(this, Set.of()).contains(valueId);
    }
}
