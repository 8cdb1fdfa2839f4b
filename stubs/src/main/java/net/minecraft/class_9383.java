// Stand-in for Minecraft's ReloadableRegistries (class_9383) and its Lookup: the server's loot tables.
package net.minecraft;

import java.util.Map;

public final class class_9383 {
    private class_9383() {
    }

    public static final class class_9385 {
        private final Map<class_2960, class_52> lootTables;

        public class_9385(Map<class_2960, class_52> lootTables) {
            this.lootTables = lootTables;
        }

        public class_52 method_58295(class_5321<class_52> key) {
            return lootTables.getOrDefault(key.value(), class_52.field_948);
        }
    }
}
