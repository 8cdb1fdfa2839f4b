// Stand-in for Minecraft's CropBlock (class_2302): ages 0-7, mature at 7; bone meal adds 2 to 5.
package net.minecraft;

public class class_2302 extends class_2248 implements class_2256 {
    public static final class_2758 AGE = class_2758.of("age", 0, 7);

    public class_2302() {
        super(false, false, AGE);
    }

    public boolean method_9825(class_2680 state) {
        return state.get(AGE) >= AGE.max();
    }

    @Override
    public boolean method_9651(class_4538 world, class_2338 pos, class_2680 state) {
        return !method_9825(state);
    }

    @Override
    public boolean method_9650(class_1937 world, class_5819 random, class_2338 pos, class_2680 state) {
        return true;
    }

    @Override
    public void method_9652(class_3218 world, class_5819 random, class_2338 pos, class_2680 state) {
        int age = Math.min(AGE.max(), state.get(AGE) + 2 + random.method_43048(4));
        world.method_8652(pos, state.method_11657(AGE, age), 2);
    }
}
