// Stand-in for Apoli's PowerTypeRegistry: the power types read from data/<namespace>/powers/ on each reload.
package io.github.apace100.apoli.power;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

public final class PowerTypeRegistry {
    private static final Map<class_2960, PowerType<?>> TYPES = new HashMap<>();

    private PowerTypeRegistry() {
    }

    public static boolean contains(class_2960 id) {
        return TYPES.containsKey(id);
    }

    public static PowerType<?> get(class_2960 id) {
        PowerType<?> type = TYPES.get(id);
        if (type == null) {
            throw new IllegalArgumentException("Could not get power type from id '" + id + "', as it was not registered!");
        }
        return type;
    }

    public static void reload(class_3300 manager) throws IOException {
        TYPES.clear();
        for (Map.Entry<class_2960, class_3298> file : manager.findResources("powers").entrySet()) {
            String path = file.getKey().getPath();
            class_2960 id = class_2960.method_60655(file.getKey().getNamespace(), path.substring("powers/".length(), path.length() - ".json".length()));
            try (Reader reader = new InputStreamReader(file.getValue().method_14482(), StandardCharsets.UTF_8)) {
                // Each file is kept as raw JSON, and its type is never checked against a power
                // factory. Apoli instead parses every power through its registered factory.
                JsonObject data = JsonParser.parseReader(reader).getAsJsonObject();
                TYPES.put(id, new PowerType<>(id, data));
            }
        }
    }
}
