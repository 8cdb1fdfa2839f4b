// Stand-in for Minecraft's IntProperty (class_2758): an integer property from min to max.
package net.minecraft;

public final class class_2758 extends class_2769<Integer> {
    private final int min;
    private final int max;

    private class_2758(String name, int min, int max) {
        super(name);
        this.min = min;
        this.max = max;
    }

    public static class_2758 of(String name, int min, int max) {
        return new class_2758(name, min, max);
    }

    public int max() {
        return max;
    }

    @Override
    public Integer defaultValue() {
        return min;
    }

    @Override
    public Integer parse(String value) {
        // Bad input throws here, whereas Minecraft's parse returns an empty Optional.
        int parsed = Integer.parseInt(value);
        if (parsed < min || parsed > max) {
            throw new IllegalArgumentException(getName() + " must be from " + min + " to " + max);
        }
        return parsed;
    }
}
