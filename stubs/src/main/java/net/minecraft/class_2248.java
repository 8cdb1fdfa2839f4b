// Stand-in for Minecraft's Block (class_2248): solidity, replaceability, properties and dropped stacks.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_2248 {
    private final boolean solid;
    private final boolean replaceable;
    private final class_2680 defaultState;

    public class_2248(boolean solid, boolean replaceable, class_2769<?>... properties) {
        this.solid = solid;
        this.replaceable = replaceable;
        Map<class_2769<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (class_2769<?> property : properties) {
            values.put(property, property.defaultValue());
        }
        this.defaultState = new class_2680(this, values);
    }

    public class_2680 method_9564() {
        return defaultState;
    }

    public boolean isSolid() {
        return solid;
    }

    public boolean isReplaceable() {
        return replaceable;
    }

    /** Rolls the block's loot table, blocks/<path>. */
    public static List<class_1799> method_9609(class_2680 state, class_3218 world, class_2338 pos, class_2586 blockEntity, class_1297 entity, class_1799 tool) {
        class_2960 id = class_7923.BLOCK.getId(state.method_26204());
        class_5321<class_52> key = class_5321.method_29179(class_7924.LOOT_TABLE, class_2960.method_60655(id.getNamespace(), "blocks/" + id.getPath()));
        class_52 table = world.method_8503().method_58576().method_58295(key);
        // Only the world goes into the loot context here, and the position, block entity, entity
        // and tool are ignored; Minecraft passes them to the loot table.
        return table.method_51878(new class_8567.class_8568(world).method_51875(class_173.BLOCK));
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.BLOCK.getId(this));
    }
}
