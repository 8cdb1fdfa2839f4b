// Stand-in for Minecraft's ConsumableComponent (class_10124): how long an item takes to use, and whether it may be used now.
package net.minecraft;

public record class_10124(float consumeSeconds, class_1839 comp_3086) {
    public int consumeTicks() {
        return (int) (consumeSeconds * 20.0F);
    }

    /** A player eats food only while not full, unless the food may always be eaten. */
    public boolean method_62844(class_1309 user, class_1799 stack) {
        class_4174 food = stack.method_58694(class_9334.field_50075);
        if (food != null && user instanceof class_1657 player) {
            return food.canAlwaysEat() || player.method_7344().method_7587();
        }
        return true;
    }
}
