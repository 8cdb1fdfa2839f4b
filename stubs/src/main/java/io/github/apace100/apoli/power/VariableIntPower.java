// Stand-in for Apoli's VariableIntPower: an integer kept within the power's own min and max.
package io.github.apace100.apoli.power;

public class VariableIntPower extends Power {
    private final int min;
    private final int max;
    private int value;

    public VariableIntPower(PowerType<?> type, int min, int max, int startValue) {
        super(type);
        this.min = min;
        this.max = max;
        this.value = setValue(startValue);
    }

    public int getValue() {
        return value;
    }

    public int setValue(int newValue) {
        value = Math.max(min, Math.min(max, newValue));
        return value;
    }

    @Override
    public String toString() {
        return super.toString() + "=" + value;
    }
}
