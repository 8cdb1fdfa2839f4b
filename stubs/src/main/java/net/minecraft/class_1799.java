// Stand-in for Minecraft's ItemStack (class_1799): an item, a count and the damage taken.
package net.minecraft;

public final class class_1799 {
    public static final class_1799 EMPTY = new class_1799(null, 0);
    private final class_1792 item;
    private int count;
    private int damage;

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public class_1792 getItem() {
        return item;
    }

    public boolean method_7960() {
        // An air item with a positive count counts as non-empty in this stub; Minecraft treats air
        // stacks as empty.
        return item == null || count <= 0;
    }

    public int method_7947() {
        return count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public boolean method_7963() {
        return !method_7960() && item.maxDamage() > 0;
    }

    public boolean method_7986() {
        return method_7963() && damage > 0;
    }

    public int method_7919() {
        return damage;
    }

    public void method_7974(int damage) {
        this.damage = method_7963() ? Math.max(0, Math.min(item.maxDamage(), damage)) : 0;
    }

    public class_1799 method_7972() {
        class_1799 copy = new class_1799(item, count);
        copy.damage = damage;
        return copy;
    }

    public boolean method_31573(class_6862<class_1792> tag) {
        return !method_7960() && tag.contains(class_7923.ITEM.getId(item));
    }

    public <T> T method_58694(class_9331<T> type) {
        return method_7960() ? null : item.get(type);
    }

    /** The use time of a consumable item: its consume time in ticks; 0 for other items. */
    public int method_7935(class_1309 user) {
        class_10124 consumable = method_58694(class_9334.field_53964);
        return consumable == null ? 0 : consumable.consumeTicks();
    }

    @Override
    public String toString() {
        return method_7960() ? "empty" : count + " " + item + (damage > 0 ? " damage " + damage : "");
    }
}
