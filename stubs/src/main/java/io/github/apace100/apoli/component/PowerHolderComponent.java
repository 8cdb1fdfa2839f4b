// Stand-in for Apoli's PowerHolderComponent: the powers each living entity holds, kept by UUID as a player's saved data is.
package io.github.apace100.apoli.component;

import io.github.apace100.apoli.power.Power;
import io.github.apace100.apoli.power.PowerType;
import io.github.apace100.apoli.power.PowerTypeRegistry;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2960;

public final class PowerHolderComponent {
    public static final Key KEY = new Key();
    private static final Map<UUID, PowerHolderComponent> COMPONENTS = new HashMap<>();
    private final Map<class_2960, Power> powers = new LinkedHashMap<>();

    public boolean hasPower(PowerType<?> type) {
        return powers.containsKey(type.getIdentifier()) && PowerTypeRegistry.contains(type.getIdentifier());
    }

    public Power getPower(PowerType<?> type) {
        return hasPower(type) ? powers.get(type.getIdentifier()) : null;
    }

    /** As Apoli's "power grant": a power already held is kept with its value. */
    public void grant(PowerType<?> type) {
        powers.putIfAbsent(type.getIdentifier(), type.create());
    }

    public Collection<Power> getPowers() {
        return powers.values();
    }

    /** Nothing to sync: there is no client here. */
    public static void syncPower(class_1297 entity, PowerType<?> type) {
    }

    public static final class Key {
        public PowerHolderComponent getNullable(class_1297 entity) {
            return entity instanceof class_1309 ? COMPONENTS.computeIfAbsent(entity.method_5667(), ignored -> new PowerHolderComponent()) : null;
        }
    }
}
