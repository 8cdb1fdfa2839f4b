/*
 * Casts a player's sunlight orb and tracks one orb UUID per owner UUID in a static map. cast
 * checks the power and spends sun, then removes the owner's previous orb. It then creates the new
 * orb, places it along the player's look ray, spawns it and records it. registerLoaded and
 * unregister take an orb entity and add or drop its map entry. registerLoaded discards an orb
 * whose owner already maps to a different orb.
 */
package dev.nornevex.kindred_origins.groveborn;

import dev.nornevex.kindred_origins.entity.SunlightOrbEntity;
import dev.nornevex.kindred_origins.registry.KindredEntityTypes;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

public final class SunlightOrbService {
    /**
     * Stores UUIDs rather than entities, so a stale entry only makes a later lookup fail.
     */
    private static final Map<UUID, UUID> OWNER_TO_ORB = new ConcurrentHashMap<>();

    private SunlightOrbService() {
    }

    /**
     * Returns true only once the orb is in the world; once sun has been spent, each later failure
     * adds the cost back to the bar before returning false.
     */
    public static boolean cast(class_3222 player) {
        if (!GrovebornResources.hasSunOrb(player)) {
            return false;
        }

        GrovebornAbilitySettings settings = GrovebornAbilitySettingsLoader.get();
        if (!GrovebornResources.trySpendSun(player, settings.sunOrbSunCost())) {
            return false;
        }

        class_3218 world = player.method_51469();
        UUID owner = player.method_5667();
        // Runs after spending, so a cast without enough sun leaves the old orb in place; after
        // this point a successful cast replaces the old orb instead of adding a second.
        discardExisting(world, owner);

        SunlightOrbEntity orb = KindredEntityTypes.SUNLIGHT_ORB.method_5883(world, class_3730.field_16461);
        if (orb == null) {
            // Refund the spent sun
            GrovebornResources.setSunBar(player, GrovebornResources.getSunBar(player).orElse(0) + settings.sunOrbSunCost());
            return false;
        }

        // With default settings the orb lands within 8 blocks and configure receives lifetime 1200
        // and light 15.
        class_243 pos = resolveSpawnPos(player, settings.sunOrbRange());
        orb.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        orb.configure(owner, settings.sunOrbLifetimeTicks(), settings.sunOrbLightLevel());
        boolean spawned = world.method_8649(orb);
        if (!spawned) {
            GrovebornResources.setSunBar(player, GrovebornResources.getSunBar(player).orElse(0) + settings.sunOrbSunCost());
            return false;
        }
        // Recorded only after method_8649 reports success, so a failed spawn leaves no entry.
        OWNER_TO_ORB.put(owner, orb.method_5667());
        return true;
    }

    // Raycasts along the look direction; on a block hit, offsets slightly off the hit face
    private static class_243 resolveSpawnPos(class_3222 player, double range) {
        class_243 eye = player.method_33571();
        class_243 endPos = eye.method_1019(player.method_5720().method_1021(range));
        // Traces from the eye to endPos and excludes the player itself; a miss returns endPos at
        // full range even if it is in open air.
        class_3965 hit = player.method_51469().method_17742(new class_3959(
                eye,
                endPos,
                class_3959.class_3960.field_17559,
                class_3959.class_242.field_1348,
                player
        ));
        if (hit.method_17783() == class_239.class_240.field_1333) {
            return endPos;
        }

        class_2350 side = hit.method_17780();
        // Moves 0.55 along the hit face's normal from the exact hit point, so a top-face hit at y
        // 65.0 gives y 65.55 and the orb starts outside the block.
        return hit.method_17784().method_1031(side.method_10148() * 0.55, side.method_10164() * 0.55, side.method_10165() * 0.55);
    }

    public static void unregister(SunlightOrbEntity orb) {
        UUID owner = orb.getOwnerUuid();
        if (owner == null) {
            return;
        }

        // Returning null from computeIfPresent deletes the entry, but only when it still points to
        // this orb, so a newer orb's entry for the same owner survives.
        OWNER_TO_ORB.computeIfPresent(owner, (uuid, orbId) -> orbId.equals(orb.method_5667()) ? null : orbId);
    }

    public static void registerLoaded(SunlightOrbEntity orb) {
        UUID owner = orb.getOwnerUuid();
        if (owner == null) {
            return;
        }

        // putIfAbsent claims the owner slot in one step. If a different orb already holds it, this
        // one is discarded; registering the same orb again changes nothing.
        UUID existing = OWNER_TO_ORB.putIfAbsent(owner, orb.method_5667());
        if (existing != null && !existing.equals(orb.method_5667())) {
            orb.method_31472();
        }
    }

    private static void discardExisting(class_3218 world, UUID owner) {
        // Removing first means the entry is gone even when the entity cannot be found.
        UUID existingId = OWNER_TO_ORB.remove(owner);
        if (existingId == null) {
            return;
        }

        // Looks the orb up in two ways, one after the other: method_73284 searches this world and
        // then the server's other worlds, so an orb left behind in another world is found too;
        // method_66347 looks in this world only. An orb that neither finds is dropped from the map
        // only, and registerLoaded will discard it if it loads later.
        class_1297 entity = world.method_73284(existingId);
        if (entity == null) {
            entity = world.method_66347(existingId);
        }
        if (entity != null) {
            entity.method_31472();
        }
    }
}
