/*
 * Keeps at most one boss bar per apex player, keyed by UUID, and decides who sees it. start builds
 * a full bar, tick sets its fill from the remaining apex time and refreshes viewers, and clear or
 * clearAll discard bars; tick is a no-op before start.
 */
package dev.nornevex.kindred_origins.leviathan;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1259;
import net.minecraft.class_2561;
import net.minecraft.class_3213;
import net.minecraft.class_3222;

public final class LeviathanApexBossBars {

    private static final Map<UUID, class_3213> BARS = new ConcurrentHashMap<>();

    private LeviathanApexBossBars() {
    }

    public static void start(class_3222 apexPlayer) {
        // Removing any existing bar first keeps a repeated start from leaving an old bar behind.
        clear(apexPlayer.method_5667());
        class_3213 bar = new class_3213(
                class_2561.method_43470("Apex Leviathan — " + apexPlayer.method_5820()),
                class_1259.class_1260.field_5780,
                class_1259.class_1261.field_5795
        );
        bar.method_5406(false);
        bar.method_5410(false);
        bar.method_5411(false);
        bar.method_5408(1.0F);
        BARS.put(apexPlayer.method_5667(), bar);
        syncViewers(apexPlayer, LeviathanAbilitySettingsLoader.get().bossBarRange());
    }

    public static void tick(class_3222 apexPlayer, int remainingTicks, int durationTicks, double range) {
        class_3213 bar = BARS.get(apexPlayer.method_5667());
        if (bar == null) {
            return;
        }
        // Fill is remaining over total, clamped to 0–1; for example, 100 of 400 ticks gives 0.25.
        // A non-positive total gives an empty bar instead of dividing by zero.
        float progress = durationTicks <= 0
                ? 0.0F
                : Math.max(0.0F, Math.min(1.0F, (float) remainingTicks / durationTicks));
        bar.method_5408(progress);
        syncViewers(apexPlayer, range);
    }

    public static void clear(UUID playerId) {
        class_3213 bar = BARS.remove(playerId);
        if (bar != null) {
            bar.method_14094();
        }
    }

    public static void clearAll() {
        // Iterates a snapshot of the keys, since clear removes entries from the map.
        for (UUID id : new HashSet<>(BARS.keySet())) {
            clear(id);
        }
    }

    private static void syncViewers(class_3222 apexPlayer, double range) {
        class_3213 bar = BARS.get(apexPlayer.method_5667());
        if (bar == null) {
            return;
        }
        double rangeSq = range * range;
        Set<class_3222> shouldSee = new HashSet<>();
        // Players count as viewers only when their method_27983 value matches the apex player's
        // and their squared distance is within range squared.
        for (class_3222 other : apexPlayer.method_51469().method_8503().method_3760().method_14571()) {
            if (!other.method_51469().method_27983().equals(apexPlayer.method_51469().method_27983())) {
                continue;
            }
            if (other.method_5858(apexPlayer) <= rangeSq) {
                shouldSee.add(other);
            }
        }
        for (class_3222 viewer : shouldSee) {
            bar.method_14088(viewer);
        }
        // The viewer collection is copied before anyone out of range is removed, since removal
        // changes it during the loop.
        for (class_3222 viewer : List.copyOf(bar.method_14092())) {
            if (!shouldSee.contains(viewer)) {
                bar.method_14089(viewer);
            }
        }
    }
}
