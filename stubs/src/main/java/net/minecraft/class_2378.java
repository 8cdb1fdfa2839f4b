// Stand-in for Minecraft's Registry (class_2378): values by id, in registration order.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class class_2378<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, class_6880.class_6883<T>> entries = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();

    public class_2378(class_5321<? extends class_2378<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        registry.register(id, value);
        return value;
    }

    public static <V, T extends V> T method_39197(class_2378<V> registry, class_5321<V> key, T value) {
        return method_10230(registry, key.value(), value);
    }

    public class_6880.class_6883<T> register(class_2960 id, T value) {
        if (entries.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration of " + id + " in " + key);
        }
        class_6880.class_6883<T> reference = new class_6880.class_6883<>(id, value);
        entries.put(id, reference);
        ids.put(value, id);
        return reference;
    }

    public Optional<class_6880.class_6883<T>> method_10223(class_2960 id) {
        return Optional.ofNullable(entries.get(id));
    }

    public T get(class_2960 id) {
        class_6880.class_6883<T> reference = entries.get(id);
        // An unknown id gives null here in every registry; in Minecraft a defaulted registry, such
        // as the block registry, returns its default entry instead.
        return reference == null ? null : reference.comp_349();
    }

    public class_2960 getId(T value) {
        return ids.get(value);
    }
}
