// Stand-in for Minecraft's PlayerEntity (class_1657): hunger, inventory, spectator mode and dropping items.
package net.minecraft;

public abstract class class_1657 extends class_1309 {
    private final class_1702 hungerManager = new class_1702();
    private final class_1661 inventory = new class_1661();
    private boolean spectator;

    protected class_1657(class_1299<? extends class_1657> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected double eyeHeight() {
        return 1.62D;
    }

    public float method_7292() {
        return 0.0F;
    }

    public class_1702 method_7344() {
        return hungerManager;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    @Override
    public boolean method_7325() {
        return spectator;
    }

    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }

    /**
     * retainOwnership is ignored, and the item gets no throw velocity, pickup delay or thrower,
     * unlike Minecraft.
     */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack.method_7960()) {
            return null;
        }
        class_1542 item = new class_1542(method_73183(), method_23317(), method_33571().field_1351 - 0.3D, method_23321(), stack);
        method_73183().method_8649(item);
        return item;
    }
}
