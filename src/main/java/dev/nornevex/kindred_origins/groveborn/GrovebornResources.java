/*
 * Reads and writes Groveborn state that lives in Apoli powers looked up by fixed identifiers. The
 * has* checks ask whether the entity's power component holds a given power type. The sun bar and
 * the peace-broken counter are VariableIntPower values accessed through getVariablePower. Writes
 * through setValue are raised to at least 0 and synced to clients. Each accessor gives false or an
 * empty OptionalInt when the entity is null, the power type is unregistered, the component is
 * absent or the power is missing.
 */
package dev.nornevex.kindred_origins.groveborn;

import io.github.apace100.apoli.component.PowerHolderComponent;
import io.github.apace100.apoli.power.Power;
import io.github.apace100.apoli.power.PowerType;
import io.github.apace100.apoli.power.PowerTypeRegistry;
import io.github.apace100.apoli.power.VariableIntPower;

import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.class_1309;
import net.minecraft.class_2960;

public final class GrovebornResources {
    /**
     * SUN_BAR_ID and PEACE_BROKEN_ID are read as variable powers; the other ids are only checked
     * for presence.
     */
    private static final class_2960 SUN_BAR_ID = class_2960.method_60655("kindred_origins", "groveborn/sun_bar");
    private static final class_2960 PEACE_BROKEN_ID = class_2960.method_60655("kindred_origins", "groveborn/sun_peace_broken_ticks");
    private static final class_2960 PRESENCE_POWER_ID = class_2960.method_60655("kindred_origins", "groveborn/presence");
    private static final class_2960 LOOT_TAP_POWER_ID = class_2960.method_60655("kindred_origins", "groveborn/loot_tap");
    private static final class_2960 GREEN_THUMB_POWER_ID = class_2960.method_60655("kindred_origins", "groveborn/green_thumb");
    private static final class_2960 GARDEN_WHISPER_POWER_ID = class_2960.method_60655("kindred_origins", "groveborn/garden_whisper");
    private static final class_2960 CLIMBING_POWER_ID = class_2960.method_60655("kindred_origins", "groveborn/climbing");
    private static final class_2960 KISS_POWER_ID = class_2960.method_60655("kindred_origins", "groveborn/sunlight_kiss");
    private static final class_2960 SUN_ORB_POWER_ID = class_2960.method_60655("kindred_origins", "groveborn/sun_orb");
    private static final class_2960 SUN_BURST_POWER_ID = class_2960.method_60655("kindred_origins", "groveborn/sun_burst");

    private GrovebornResources() {
    }

    /**
     * Stricter than hasPower: the power must also be a VariableIntPower.
     */
    public static boolean hasSunPower(class_1309 entity) {
        return getVariablePower(entity, SUN_BAR_ID).isPresent();
    }

    public static boolean hasPresence(class_1309 entity) {
        return hasPower(entity, PRESENCE_POWER_ID);
    }

    public static boolean hasLootTap(class_1309 entity) {
        return hasPower(entity, LOOT_TAP_POWER_ID);
    }

    public static boolean hasGreenThumb(class_1309 entity) {
        return hasPower(entity, GREEN_THUMB_POWER_ID);
    }

    public static boolean hasGardenWhisper(class_1309 entity) {
        return hasPower(entity, GARDEN_WHISPER_POWER_ID);
    }

    public static boolean hasClimbing(class_1309 entity) {
        return hasPower(entity, CLIMBING_POWER_ID);
    }

    public static boolean hasKiss(class_1309 entity) {
        return hasPower(entity, KISS_POWER_ID);
    }

    public static boolean hasSunOrb(class_1309 entity) {
        return hasPower(entity, SUN_ORB_POWER_ID);
    }

    public static boolean hasSunBurst(class_1309 entity) {
        return hasPower(entity, SUN_BURST_POWER_ID);
    }

    /**
     * Leaves the bar unchanged and returns false when there is no sun bar or it holds less than
     * cost. For example bar 20 with cost 25 returns false, while bar 30 drops to 5. The write goes
     * through setSunBar, so it is synced.
     */
    public static boolean trySpendSun(class_1309 entity, int cost) {
        OptionalInt bar = getSunBar(entity);
        if (bar.isEmpty() || bar.getAsInt() < cost) {
            return false;
        }
        setSunBar(entity, bar.getAsInt() - cost);
        return true;
    }

    public static OptionalInt getSunBar(class_1309 entity) {
        return getValue(entity, SUN_BAR_ID);
    }

    public static OptionalInt setSunBar(class_1309 entity, int value) {
        return setValue(entity, SUN_BAR_ID, value);
    }

    public static OptionalInt getPeaceBrokenTicks(class_1309 entity) {
        return getValue(entity, PEACE_BROKEN_ID);
    }

    public static OptionalInt setPeaceBrokenTicks(class_1309 entity, int value) {
        return setValue(entity, PEACE_BROKEN_ID, value);
    }

    /**
     * A missing counter counts as not broken.
     */
    public static boolean isPeaceBroken(class_1309 entity) {
        OptionalInt ticks = getPeaceBrokenTicks(entity);
        return ticks.isPresent() && ticks.getAsInt() > 0;
    }

    /**
     * Needs the presence power and a peace-broken counter that is absent or zero; with the counter
     * at 15 the entity is not peaceful until it counts down.
     */
    public static boolean isPeaceful(class_1309 entity) {
        return hasPresence(entity) && !isPeaceBroken(entity);
    }

    /**
     * Counts the timer down by one per call and returns the new value. At 0 it returns 0 without
     * writing or syncing, and it returns empty when the power is missing.
     */
    public static OptionalInt decrementPeaceBrokenTicks(class_1309 entity) {
        Optional<VariableIntPower> power = getVariablePower(entity, PEACE_BROKEN_ID);
        if (power.isEmpty()) {
            return OptionalInt.empty();
        }

        int current = power.get().getValue();
        if (current <= 0) {
            return OptionalInt.of(0);
        }

        // Writes the power directly instead of through setValue, which skips the sync on every
        // write; current is at least 1 here, so the result stays non-negative. The sync test uses
        // the value before the decrement. Starting from 41, syncs happen when current is 40 and 20
        // (new values 39 and 19) and again on reaching 0.
        int applied = power.get().setValue(current - 1);
        // Sync only on reaching zero or once per second to limit network traffic
        if (applied == 0 || current % 20 == 0) {
            PowerHolderComponent.syncPower(entity, PowerTypeRegistry.get(PEACE_BROKEN_ID));
        }
        return OptionalInt.of(applied);
    }

    /**
     * contains is checked first, so PowerTypeRegistry.get is only called for registered ids.
     */
    private static boolean hasPower(class_1309 entity, class_2960 powerId) {
        if (entity == null || !PowerTypeRegistry.contains(powerId)) {
            return false;
        }

        PowerType<?> powerType = PowerTypeRegistry.get(powerId);
        PowerHolderComponent component = PowerHolderComponent.KEY.getNullable(entity);
        return component != null && component.hasPower(powerType);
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

        // Negative requests are stored as 0, and applied is whatever value the power kept. Each
        // successful write is synced at once, unlike decrementPeaceBrokenTicks.
        int applied = power.get().setValue(Math.max(0, value));
        PowerHolderComponent.syncPower(entity, PowerTypeRegistry.get(powerId));
        return OptionalInt.of(applied);
    }

    /**
     * Also empty when the power exists but is not a VariableIntPower, so a has* check and this
     * lookup can disagree for the same id.
     */
    private static Optional<VariableIntPower> getVariablePower(class_1309 entity, class_2960 powerId) {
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
