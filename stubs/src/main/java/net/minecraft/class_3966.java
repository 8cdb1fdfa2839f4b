// Stand-in for Minecraft's EntityHitResult (class_3966): where a player's click met an entity.
package net.minecraft;

public class class_3966 extends class_239 {
    public class_3966(class_243 pos) {
        super(pos);
    }

    @Override
    public class_240 method_17783() {
        return class_240.ENTITY;
    }
}
