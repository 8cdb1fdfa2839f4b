// Stand-in for Minecraft's BlockHitResult (class_3965): where a ray met a block, or missed.
package net.minecraft;

public class class_3965 extends class_239 {
    private final class_2350 side;
    private final boolean missed;

    public class_3965(class_243 pos, class_2350 side, boolean missed) {
        super(pos);
        this.side = side;
        this.missed = missed;
    }

    @Override
    public class_240 method_17783() {
        return missed ? class_240.field_1333 : class_240.BLOCK;
    }

    public class_2350 method_17780() {
        return side;
    }
}
