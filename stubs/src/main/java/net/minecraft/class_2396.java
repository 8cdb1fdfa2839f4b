// Stand-in for Minecraft's ParticleType (class_2396); a type without parameters is its own effect.
package net.minecraft;

public final class class_2396<T extends class_2394> implements class_2394 {
    private final String id;

    class_2396(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
