// Stand-in for Minecraft's ItemEntity (class_1542): a dropped item stack in the world.
package net.minecraft;

public class class_1542 extends class_1297 {
    private class_1799 stack = class_1799.EMPTY;

    public class_1542(class_1299<? extends class_1542> type, class_1937 world) {
        super(type, world);
    }

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        this(VanillaContent.ITEM_ENTITY, world);
        method_5814(x, y, z);
        this.stack = stack;
    }

    public class_1799 getStack() {
        return stack;
    }

    @Override
    protected void method_5749(class_11368 input) {
        class_1792 item = class_7923.ITEM.get(class_2960.of(input.method_71441("Item").orElse("minecraft:air")));
        stack = item == null ? class_1799.EMPTY : new class_1799(item, input.method_71424("Count", 1));
    }

    @Override
    protected void method_5652(class_11372 output) {
        // Only the item id and count are saved, as separate fields; Minecraft saves the whole
        // stack under Item, with age, health and pickup delay beside it.
        if (!stack.method_7960()) {
            output.method_71469("Item", class_7923.ITEM.getId(stack.getItem()).toString());
            output.method_71465("Count", stack.method_7947());
        }
    }
}
