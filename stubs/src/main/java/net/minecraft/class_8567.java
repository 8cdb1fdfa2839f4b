// Stand-in for Minecraft's LootWorldContext (class_8567) and its Builder: the world and parameters of a loot roll.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public record class_8567(class_3218 world, Map<class_169<?>, Object> parameters, float luck, class_176 type) {
    public static final class class_8568 {
        private final class_3218 world;
        private final Map<class_169<?>, Object> parameters = new HashMap<>();
        private float luck;

        public class_8568(class_3218 world) {
            this.world = world;
        }

        public <T> class_8568 method_51874(class_169<T> parameter, T value) {
            parameters.put(parameter, value);
            return this;
        }

        public <T> class_8568 method_51877(class_169<T> parameter, T value) {
            return value == null ? this : method_51874(parameter, value);
        }

        public class_8568 method_51871(float luck) {
            this.luck = luck;
            return this;
        }

        public class_8567 method_51875(class_176 type) {
            // Unlike Minecraft, build checks no parameters against the type, so a missing or
            // disallowed parameter never throws.
            return new class_8567(world, Map.copyOf(parameters), luck, type);
        }
    }
}
