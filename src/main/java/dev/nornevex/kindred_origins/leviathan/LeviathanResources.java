/*
 * Reads and writes four integer counters kept as Apoli variable-int powers and looked up by fixed
 * identifiers: mass, apex ticks, body stage and stage grace ticks. Every accessor resolves the
 * power through getVariablePower, so a null entity or one lacking the power yields an empty result
 * or false instead of throwing. Writes floor at zero and sync through
 * PowerHolderComponent.syncPower, while the two countdowns sync only at set points.
 */
package dev.nornevex.kindred_origins.leviathan;

import io.github.apace100.apoli.component.PowerHolderComponent;
import io.github.apace100.apoli.power.Power;
import io.github.apace100.apoli.power.PowerType;
import io.github.apace100.apoli.power.PowerTypeRegistry;
import io.github.apace100.apoli.power.VariableIntPower;

import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.class_1309;
import net.minecraft.class_2960;

public final class LeviathanResources {

    private static final class_2960 MASS_POWER_ID = class_2960.method_60655("kindred_origins", "leviathan_spawn/mass_bar");
    private static final class_2960 APEX_POWER_ID = class_2960.method_60655("kindred_origins", "leviathan_spawn/mass_apex_ticks");
    private static final class_2960 BODY_STAGE_POWER_ID = class_2960.method_60655("kindred_origins", "leviathan_spawn/mass_body_stage");
    private static final class_2960 STAGE_GRACE_POWER_ID = class_2960.method_60655("kindred_origins", "leviathan_spawn/mass_stage_grace_ticks");

    private LeviathanResources() {
    }

    public static boolean hasMassPower(class_1309 entity) {
        return getVariablePower(entity, MASS_POWER_ID).isPresent();
    }

    public static OptionalInt getMass(class_1309 entity) {
        return getValue(entity, MASS_POWER_ID);
    }

    public static OptionalInt getApexTicks(class_1309 entity) {
        return getValue(entity, APEX_POWER_ID);
    }

    public static OptionalInt getBodyStage(class_1309 entity) {
        return getValue(entity, BODY_STAGE_POWER_ID);
    }

    public static OptionalInt getStageGraceTicks(class_1309 entity) {
        return getValue(entity, STAGE_GRACE_POWER_ID);
    }

    /**
     * An absent apex power counts as not apex, as does a count of zero.
     */
    public static boolean isApex(class_1309 entity) {
        OptionalInt ticks = getApexTicks(entity);
        return ticks.isPresent() && ticks.getAsInt() > 0;
    }

    public static OptionalInt setMass(class_1309 entity, int value) {
        return setValue(entity, MASS_POWER_ID, value);
    }

    public static OptionalInt addMass(class_1309 entity, int amount, int max) {
        Optional<VariableIntPower> power = getVariablePower(entity, MASS_POWER_ID);
        if (power.isEmpty()) {
            return OptionalInt.empty();
        }

        // Negative amounts add nothing and the sum is capped at max; for example, 195 + 8 with max
        // 200 gives 200. A value already above max is lowered to max.
        int next = Math.min(max, power.get().getValue() + Math.max(0, amount));
        int applied = power.get().setValue(next);
        PowerHolderComponent.syncPower(entity, PowerTypeRegistry.get(MASS_POWER_ID));
        return OptionalInt.of(applied);
    }

    public static boolean trySpendMass(class_1309 entity, int amount) {
        OptionalInt mass = getMass(entity);
        // Spending fails without change when the power is absent, the amount is not positive, or
        // mass is short. Spending exactly all mass, say 20 of 20, succeeds and leaves 0.
        if (mass.isEmpty() || amount <= 0 || mass.getAsInt() < amount) {
            return false;
        }
        // Goes through setMass, so the decrease is synced.
        setMass(entity, mass.getAsInt() - amount);
        return true;
    }

    public static OptionalInt setApexTicks(class_1309 entity, int value) {
        return setValue(entity, APEX_POWER_ID, value);
    }

    public static OptionalInt setBodyStage(class_1309 entity, int value) {
        // Clamped to 0–2, the same range targetBodyStage produces.
        return setValue(entity, BODY_STAGE_POWER_ID, Math.max(0, Math.min(2, value)));
    }

    public static OptionalInt setStageGraceTicks(class_1309 entity, int value) {
        return setValue(entity, STAGE_GRACE_POWER_ID, value);
    }

    public static OptionalInt decrementApexTicks(class_1309 entity) {
        return decrement(entity, APEX_POWER_ID, true);
    }

    public static OptionalInt decrementStageGraceTicks(class_1309 entity) {
        return decrement(entity, STAGE_GRACE_POWER_ID, false);
    }

    private static OptionalInt getValue(class_1309 entity, class_2960 powerId) {
        Optional<VariableIntPower> power = getVariablePower(entity, powerId);
        return power.isPresent() ? OptionalInt.of(power.get().getValue()) : OptionalInt.empty();
    }

    private static OptionalInt setValue(class_1309 entity, class_2960 powerId, int value) {
        Optional<VariableIntPower> power = getVariablePower(entity, powerId);
        if (power.isEmpty()) {
            return OptionalInt.empty();
        }
        // Negative values are stored as 0; the result returned is whatever setValue reports, not
        // the requested value.
        int applied = power.get().setValue(Math.max(0, value));
        PowerHolderComponent.syncPower(entity, PowerTypeRegistry.get(powerId));
        return OptionalInt.of(applied);
    }

    /** Counts down by one; syncs on reaching zero, and every 20 ticks when syncOften is set. */
    private static OptionalInt decrement(class_1309 entity, class_2960 powerId, boolean syncOften) {
        Optional<VariableIntPower> power = getVariablePower(entity, powerId);
        if (power.isEmpty()) {
            return OptionalInt.empty();
        }

        int current = power.get().getValue();
        // A counter already at zero stays there and reports 0 without syncing.
        if (current <= 0) {
            return OptionalInt.of(0);
        }

        int applied = power.get().setValue(current - 1);
        // The periodic test uses the pre-decrement value. With syncOften, a countdown from 400
        // syncs when current is 400, 380 and so on down to 20, and again on reaching 0; without
        // it, only the step to 0 syncs.
        if (applied == 0 || current - 1 == 0) {
            PowerHolderComponent.syncPower(entity, PowerTypeRegistry.get(powerId));
        } else if (syncOften && current % 20 == 0) {
            PowerHolderComponent.syncPower(entity, PowerTypeRegistry.get(powerId));
        }
        return OptionalInt.of(applied);
    }

    private static Optional<VariableIntPower> getVariablePower(class_1309 entity, class_2960 powerId) {
        // Every public method goes through here. A null entity, an unregistered power id, a
        // missing component, a power the entity lacks, or a power of another type each give an
        // empty result.
        if (entity == null || !PowerTypeRegistry.contains(powerId)) {
            return Optional.empty();
        }
        PowerType<?> powerType = PowerTypeRegistry.get(powerId);
        PowerHolderComponent component = PowerHolderComponent.KEY.getNullable(entity);
        if (component == null || !component.hasPower(powerType)) {
            return Optional.empty();
        }
        Power power = component.getPower(powerType);
        if (power instanceof VariableIntPower variableIntPower) {
            return Optional.of(variableIntPower);
        }
        return Optional.empty();
    }
}
