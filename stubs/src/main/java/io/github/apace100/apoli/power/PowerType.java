// Stand-in for Apoli's PowerType: a power read from data, which makes the power an entity holds.
package io.github.apace100.apoli.power;

import com.google.gson.JsonObject;

import net.minecraft.class_2960;

public final class PowerType<T extends Power> {
    private final class_2960 id;
    private final JsonObject data;

    public PowerType(class_2960 id, JsonObject data) {
        this.id = id;
        this.data = data;
    }

    public class_2960 getIdentifier() {
        return id;
    }

    /** "apoli:resource" powers hold a value from min to max; every other type is a plain power. */
    public Power create() {
        if ("apoli:resource".equals(data.get("type").getAsString())) {
            int min = data.get("min").getAsInt();
            return new VariableIntPower(this, min, data.get("max").getAsInt(), data.has("start_value") ? data.get("start_value").getAsInt() : min);
        }
        return new Power(this);
    }
}
