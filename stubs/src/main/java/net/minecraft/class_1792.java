// Stand-in for Minecraft's Item (class_1792): max stack size, durability and data components.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1792 {
    /**
     * Stack size and durability are plain fields in this stub; in Minecraft they are data
     * components of the item.
     */
    private final int maxCount;
    private final int maxDamage;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1792(int maxCount, int maxDamage) {
        this.maxCount = maxCount;
        this.maxDamage = maxDamage;
    }

    public <T> class_1792 with(class_9331<T> type, T value) {
        components.put(type, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(class_9331<T> type) {
        return (T) components.get(type);
    }

    public int maxCount() {
        return maxCount;
    }

    public int maxDamage() {
        return maxDamage;
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.ITEM.getId(this));
    }
}
