/*
 * Server-ticked entity that places a light block where it stands for a limited lifetime and
 * removes that block when it goes away. On its first server tick it registers with
 * SunlightOrbService and places the light. Each tick after that it ages, emitting particles every
 * 10 ticks, until it discards itself. Removal clears the light and unregisters. The light
 * position, age, lifetime, level and owner are saved and loaded, so a reloaded orb can still clear
 * a block it placed before the save.
 */
package dev.nornevex.kindred_origins.entity;

import dev.nornevex.kindred_origins.groveborn.SunlightOrbService;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2680;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_6089;

import org.jetbrains.annotations.Nullable;

public class SunlightOrbEntity extends class_1297 {
    @Nullable
    private UUID ownerUuid;
    /**
     * Incremented once per server tick; the orb discards itself when this reaches lifetimeTicks.
     */
    private int ageTicks;
    /**
     * Defaults to 20 * 60 = 1200 ticks when configure is not called and none is loaded.
     */
    private int lifetimeTicks = 20 * 60;
    private int lightLevel = 15;

    /**
     * Set only after a light block was actually placed, and cleared once it is removed; null means
     * there is nothing to clean up.
     */
    @Nullable
    private class_2338 lightPos;
    /**
     * Not saved, so a loaded orb registers again on its first server tick.
     */
    private boolean registered;

    public SunlightOrbEntity(class_1299<? extends SunlightOrbEntity> entityType, class_1937 level) {
        super(entityType, level);
        this.field_5960 = true;
        this.method_5875(true);
        this.method_5648(true);
        this.method_5684(true);
    }

    /**
     * Must run before the first server tick for lightLevel to affect the placed block, because
     * placeLight reads it then. Lifetime is raised to at least 1, and the level is clamped to
     * 0..15. For example, configure(id, 0, 20) gives lifetime 1 and level 15. Age restarts at 0.
     */
    public void configure(UUID ownerUuid, int lifetimeTicks, int lightLevel) {
        this.ownerUuid = ownerUuid;
        this.lifetimeTicks = Math.max(1, lifetimeTicks);
        this.lightLevel = Math.max(0, Math.min(15, lightLevel));
        this.ageTicks = 0;
    }

    @Nullable
    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    /**
     * Returns false for every damage source and amount.
     */
    @Override
    public boolean method_64397(class_3218 level, class_1282 damageSource, float amount) {
        return false;
    }

    @Override
    public void method_5773() {
        super.method_5773();

        // Only a server level drives registration, lifetime and particles; on other levels the
        // tick stops after the base class.
        if (!(this.method_73183() instanceof class_3218 serverLevel)) {
            return;
        }

        // Runs once per instance, for both newly cast and loaded orbs. After a load, the saved
        // block usually still occupies the position, so placeLight returns early and keeps the
        // restored lightPos.
        if (!registered) {
            SunlightOrbService.registerLoaded(this);
            registered = true;
            placeLight(serverLevel);
        }

        ageTicks++;
        // With the default 1200, ticks 1 to 1199 run normally, and on the tick where age reaches
        // 1200 the orb is discarded before any particles.
        if (ageTicks >= lifetimeTicks) {
            this.method_31472();
            return;
        }

        // Every 10th tick emits 2 particles of one type and 1 of another at the orb's position.
        if (ageTicks % 10 == 0) {
            serverLevel.method_65096(class_2398.field_11207, this.method_23317(), this.method_23318(), this.method_23321(), 2, 0.12, 0.12, 0.12, 0.01);
            serverLevel.method_65096(class_2398.field_11211, this.method_23317(), this.method_23318(), this.method_23321(), 1, 0.2, 0.2, 0.2, 0.0);
        }
    }

    private void placeLight(class_3218 level) {
        class_2338 pos = this.method_24515();
        class_2680 existing = level.method_8320(pos);
        // Placement goes ahead only if the existing state passes at least one of the two checks.
        // Otherwise the occupied block is left untouched and lightPos stays as it was.
        if (!existing.method_26215() && !existing.method_45474()) {
            return;
        }

        class_2680 light = class_2246.field_31037
                .method_9564()
                .method_11657(class_6089.field_31187, lightLevel);
        // lightPos is recorded only when the block change succeeds, so clearLight never removes a
        // block this orb did not place.
        if (level.method_8652(pos, light, 3)) {
            lightPos = pos.method_10062();
        }
    }

    private void clearLight(class_3218 level) {
        if (lightPos == null) {
            return;
        }

        // Removes the block only if it is still the light block, so anything that replaced it
        // meanwhile survives.
        if (level.method_8320(lightPos).method_27852(class_2246.field_31037)) {
            level.method_8650(lightPos, false);
        }
        lightPos = null;
    }

    @Override
    public void method_5650(class_1297.class_5529 reason) {
        // Cleanup happens before super so the level and position are still usable; it runs only on
        // a server level.
        if (!this.method_73183().method_8608() && this.method_73183() instanceof class_3218 serverLevel) {
            clearLight(serverLevel);
            SunlightOrbService.unregister(this);
        }
        super.method_5650(reason);
    }

    @Override
    protected void method_5749(class_11368 input) {
        // A missing or malformed Owner string yields a null owner instead of aborting the load.
        Optional<String> owner = input.method_71441("Owner");
        this.ownerUuid = owner.map(value -> {
            try {
                return UUID.fromString(value);
            } catch (IllegalArgumentException ignored) {
                return null;
            }
        }).orElse(null);

        this.ageTicks = input.method_71424("Age", 0);
        this.lifetimeTicks = input.method_71424("Lifetime", 20 * 60);
        this.lightLevel = input.method_71424("LightLevel", 15);

        // The light position is restored only when all three coordinates are present; otherwise
        // lightPos is not set here.
        Optional<Integer> x = input.method_71439("LightX");
        Optional<Integer> y = input.method_71439("LightY");
        Optional<Integer> z = input.method_71439("LightZ");
        if (x.isPresent() && y.isPresent() && z.isPresent()) {
            lightPos = new class_2338(x.get(), y.get(), z.get());
        }
    }

    @Override
    protected void method_5652(class_11372 output) {
        // Owner is written only when set, matching the read side, where an absent key becomes
        // null.
        if (ownerUuid != null) {
            output.method_71469("Owner", ownerUuid.toString());
        }
        output.method_71465("Age", ageTicks);
        output.method_71465("Lifetime", lifetimeTicks);
        output.method_71465("LightLevel", lightLevel);

        if (lightPos != null) {
            output.method_71465("LightX", lightPos.method_10263());
            output.method_71465("LightY", lightPos.method_10264());
            output.method_71465("LightZ", lightPos.method_10260());
        }
    }

    @Override
    public boolean method_5863() {
        return false;
    }

    @Override
    public boolean method_5810() {
        return false;
    }

    @Override
    public boolean method_30948(class_1297 entity) {
        return false;
    }
}
