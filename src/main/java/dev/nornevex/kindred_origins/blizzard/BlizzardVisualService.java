/*
 * Keeps a swirl of snowflake, ice-item and cloud particles around players for a bounded time.
 * start records an expiry tick, computed as the shared counter plus safetyLifetimeTicks, and emits
 * one round at once. After that, the end-of-tick handler advances the counter and, every
 * intervalTicks ticks, emits again for each tracked player. On other ticks it only prunes entries
 * that have expired or whose player lookup fails. stop and the disconnect hook remove entries
 * early. Without register, the counter never advances, so entries are never pruned or re-emitted.
 */
package dev.nornevex.kindred_origins.blizzard;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2392;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class BlizzardVisualService {
    private static final double FULL_ROTATION_RADIANS = Math.PI * 2.0;
    // Three particle arms spaced evenly around the orbit.
    private static final double ARM_PHASE_RADIANS = FULL_ROTATION_RADIANS / 3.0;
    /**
     * Maps a player UUID to the absolute counter value at which its swirl ends. For example, start
     * at tick 100 with the default 220 gives 320.
     */
    private static final Map<UUID, Integer> ACTIVE_UNTIL_TICK = new ConcurrentHashMap<>();
    /**
     * Counts end-of-tick events since register and is never reset. It is the single clock for both
     * expiry and the swirl angle.
     */
    private static int serverTick;

    private BlizzardVisualService() {}

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(BlizzardVisualService::onServerTick);
        // The handler's player is passed on to stop, which ignores null.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> stop(handler.method_32311()));
    }

    public static void start(class_3222 player) {
        BlizzardVisualSettings settings = BlizzardVisualSettingsLoader.get();
        // put overwrites any earlier entry, so calling start again extends the lifetime instead of
        // adding a second swirl.
        ACTIVE_UNTIL_TICK.put(player.method_5667(), serverTick + settings.safetyLifetimeTicks());
        // Emits right away rather than waiting for the next interval tick.
        emitFor(player, settings);
    }

    public static void stop(class_3222 player) {
        if (player != null) {
            ACTIVE_UNTIL_TICK.remove(player.method_5667());
        }
    }

    private static void onServerTick(MinecraftServer server) {
        // The counter is incremented before the empty check, so the swirl angle keeps advancing
        // even while nobody is tracked.
        serverTick++;
        if (ACTIVE_UNTIL_TICK.isEmpty()) {
            return;
        }

        BlizzardVisualSettings settings = BlizzardVisualSettingsLoader.get();
        // intervalTicks is always at least 1 (DEFAULT or clamped by the loader), so the modulo
        // never divides by zero. With the default of 2, even ticks emit and odd ticks only prune.
        if (serverTick % settings.intervalTicks() != 0) {
            cleanupExpired(server);
            return;
        }

        Iterator<Map.Entry<UUID, Integer>> iterator = ACTIVE_UNTIL_TICK.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Integer> entry = iterator.next();
            // The comparison uses <=, so an entry expiring at 320 is dropped at tick 320 without a
            // final emission.
            if (entry.getValue() <= serverTick) {
                iterator.remove();
                continue;
            }

            class_3222 player = server.method_3760().method_14602(entry.getKey());
            if (player == null || player.method_31481() || !player.method_5805()) {
                iterator.remove();
                continue;
            }
            emitFor(player, settings);
        }
    }

    // Drops expired or absent players on ticks that emit no particles.
    private static void cleanupExpired(MinecraftServer server) {
        Iterator<Map.Entry<UUID, Integer>> iterator = ACTIVE_UNTIL_TICK.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Integer> entry = iterator.next();
            if (entry.getValue() <= serverTick) {
                iterator.remove();
                continue;
            }

            class_3222 player = server.method_3760().method_14602(entry.getKey());
            if (player == null || player.method_31481() || !player.method_5805()) {
                iterator.remove();
            }
        }
    }

    private static void emitFor(class_3222 player, BlizzardVisualSettings settings) {
        // Emission happens only when the player's world is a class_3218. Otherwise it is silently
        // skipped.
        if (!(player.method_51469() instanceof class_3218 level)) {
            return;
        }

        // The default of 12° per tick gives a full orbit every 30 ticks, about 24° between
        // emissions at interval 2. Because the angle comes from the shared counter, every player's
        // swirl is in the same phase.
        double angle = Math.toRadians(settings.angularSpeedDegreesPerTick()) * serverTick;
        emitBurst(level, player, settings, settings.snowflake(), class_2398.field_28013, angle);
        emitBurst(level, player, settings, settings.blueIce(), new class_2392(class_2398.field_11218, new class_1799(class_1802.field_8178)), angle + ARM_PHASE_RADIANS);
        emitBurst(level, player, settings, settings.cloud(), class_2398.field_11204, angle + ARM_PHASE_RADIANS * 2.0);
    }

    private static void emitBurst(class_3218 level, class_3222 player, BlizzardVisualSettings settings, BlizzardVisualSettings.ParticleBurst burst, class_2394 particle, double angle) {
        if (burst.count() <= 0) {
            return;
        }

        // x and z trace a circle of orbitRadius around the player. y bobs with sin(2·angle), which
        // gives two rises per orbit. At angle 0, a snowflake burst sits at x+1, z, and y+0.5.
        double x = player.method_23317() + Math.cos(angle) * settings.orbitRadius();
        double y = player.method_23318() + burst.yOffset() + Math.sin(angle * 2.0) * settings.verticalWaveAmplitude();
        double z = player.method_23321() + Math.sin(angle) * settings.orbitRadius();
        level.method_65096(particle, x, y, z, burst.count(),
                burst.spreadX(), burst.spreadY(), burst.spreadZ(), burst.speed());
    }
}
