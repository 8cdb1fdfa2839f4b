// Stand-in for Apoli's Power: one power held by an entity.
package io.github.apace100.apoli.power;

public class Power {
    private final PowerType<?> type;

    public Power(PowerType<?> type) {
        this.type = type;
    }

    public PowerType<?> getType() {
        return type;
    }

    @Override
    public String toString() {
        return type.getIdentifier().toString();
    }
}
