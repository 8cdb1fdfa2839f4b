/*
 * Tracks one storm per owner by mapping the owner's UUID to the storm's UUID in a static
 * concurrent map. cast discards the caster's tracked storm, spawns a new one at the player's
 * position with the current loader settings, and records it only if spawning succeeds.
 * registerLoaded adds storms to the map and discards any storm whose owner already maps to a
 * different id. unregister drops an entry only while it still points at the given storm.
 */
package dev.nornevex.kindred_origins.whiteout;

import dev.nornevex.kindred_origins.entity.WhiteoutStormEntity;
import dev.nornevex.kindred_origins.registry.KindredEntityTypes;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;

public final class WhiteoutStormService {
    private static final Map<UUID, UUID> OWNER_TO_STORM = new ConcurrentHashMap<>();

    private WhiteoutStormService() {
    }

    public static boolean cast(class_3222 player) {
        class_3218 level = player.method_51469();
        UUID ownerId = player.method_5667();
        // This runs before the spawn attempt, so a failed cast still removes the old storm and
        // leaves the caster with no tracked storm.
        discardExisting(level, ownerId);

        WhiteoutSettings settings = WhiteoutSettingsLoader.get();
        WhiteoutStormEntity storm = KindredEntityTypes.WHITEOUT_STORM.method_5883(level, class_3730.field_16461);
        // method_5883 can return null, which fails the cast after the previous storm is already
        // gone.
        if (storm == null) {
            return false;
        }

        class_243 position = player.method_73189();
        storm.method_5814(position.field_1352, position.field_1351, position.field_1350);
        // Owner and settings are set before method_8649 is called to add the storm to the level.
        storm.configure(ownerId, settings);

        if (!level.method_8649(storm)) {
            return false;
        }

        // The storm is recorded only after method_8649 returns true, so a rejected spawn leaves no
        // map entry.
        OWNER_TO_STORM.put(ownerId, storm.method_5667());
        return true;
    }

    public static void unregister(WhiteoutStormEntity storm) {
        UUID ownerId = storm.getOwnerUuid();
        if (ownerId == null) {
            return;
        }
        // Returning null removes the entry, but only while it still holds this storm's id. That
        // way, removing a stale storm after a newer cast does not erase the newer mapping.
        OWNER_TO_STORM.computeIfPresent(ownerId, (ignored, stormId) -> stormId.equals(storm.method_5667()) ? null : stormId);
    }

    public static void registerLoaded(WhiteoutStormEntity storm) {
        UUID ownerId = storm.getOwnerUuid();
        if (ownerId == null) {
            return;
        }

        // putIfAbsent lets the first storm for an owner win. A later storm with a different id is
        // discarded, while the same id registering again is left alone.
        UUID existing = OWNER_TO_STORM.putIfAbsent(ownerId, storm.method_5667());
        if (existing != null && !existing.equals(storm.method_5667())) {
            storm.method_31472();
        }
    }

    private static void discardExisting(class_3218 level, UUID ownerId) {
        UUID stormId = OWNER_TO_STORM.remove(ownerId);
        if (stormId == null) {
            return;
        }

        // Looks the storm up by UUID with method_73284 first and method_66347 as a fallback. If
        // neither finds it, the map entry is already removed and nothing else happens.
        class_1297 entity = level.method_73284(stormId);
        if (entity == null) {
            entity = level.method_66347(stormId);
        }
        if (entity != null) {
            entity.method_31472();
        }
    }
}
