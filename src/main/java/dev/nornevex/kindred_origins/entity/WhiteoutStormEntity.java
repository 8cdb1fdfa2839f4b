/*
 * Server-ticked storm entity that, for a configured lifetime, repeatedly freezes, buffs or
 * debuffs, damages and shoves living entities within a radius, excluding its owner. Its behaviour
 * comes from a WhiteoutSettings object, taken from WhiteoutSettingsLoader by default or passed to
 * configure. The effect ids in those settings are resolved into registry entries whenever the
 * settings change. On its first server tick it registers with WhiteoutStormService, and removal
 * unregisters it. Each tick advances the age, and separate intervals drive zone effects, gusts and
 * particles until the lifetime ends. Only the owner and age are saved.
 */
package dev.nornevex.kindred_origins.entity;

import dev.nornevex.kindred_origins.whiteout.WhiteoutSettings;
import dev.nornevex.kindred_origins.whiteout.WhiteoutSettingsLoader;
import dev.nornevex.kindred_origins.whiteout.WhiteoutStormService;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1282;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

public class WhiteoutStormEntity extends class_1297 {
    @Nullable
    private UUID ownerUuid;
    private int ageTicks;
    /**
     * Starts from the loader's current settings so an entity created without configure, such as
     * one being loaded, still has values to tick with.
     */
    private WhiteoutSettings settings = WhiteoutSettingsLoader.get();
    /**
     * Derived from settings.effects() and rebuilt by resolveEffects whenever settings is replaced;
     * never modified in place.
     */
    private List<WhiteoutSettings.ResolvedEffect> resolvedEffects = List.of();
    /**
     * Not saved, so a loaded storm registers again on its first server tick.
     */
    private boolean registered;

    public WhiteoutStormEntity(class_1299<? extends WhiteoutStormEntity> entityType, class_1937 level) {
        super(entityType, level);
        this.field_5960 = true;
        this.method_5875(true);
        this.method_5648(true);
        this.method_5684(true);
        // Resolves the effects of the default settings so applyZoneEffects has a list even if
        // configure is never called.
        resolveEffects();
    }

    /**
     * Resets the age so the storm runs its full lifetime under the new settings, and re-resolves
     * effects to match them.
     */
    public void configure(UUID ownerUuid, WhiteoutSettings settings) {
        this.ownerUuid = ownerUuid;
        this.settings = settings;
        this.ageTicks = 0;
        resolveEffects();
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

        if (!(this.method_73183() instanceof class_3218 serverLevel)) {
            return;
        }

        if (!registered) {
            WhiteoutStormService.registerLoaded(this);
            registered = true;
        }

        ageTicks++;
        // For example, with lifetimeTicks 200 the storm acts on ticks 1 to 199 and is discarded on
        // tick 200 before any interval work.
        if (ageTicks >= settings.lifetimeTicks()) {
            this.method_31472();
            return;
        }

        if (ageTicks % settings.refreshIntervalTicks() == 0) {
            applyZoneEffects(serverLevel);
        }

        if (ageTicks % settings.knockbackIntervalTicks() == 0) {
            applyGust(serverLevel);
        }

        // The particle interval is raised to at least 1 before the modulo, so a configured 0 makes
        // particles spawn every tick.
        if (ageTicks % Math.max(1, settings.particles().intervalTicks()) == 0) {
            spawnParticles(serverLevel);
        }
    }

    /**
     * A box grown by radius on each axis pre-filters candidates, then the squared-distance test
     * trims them to a sphere. For example, with radius 4 an entity 3 blocks away horizontally and
     * 3 vertically lies inside the box, but its squared distance of 18 exceeds 16, so it is
     * excluded. A null owner excludes nobody.
     */
    private List<class_1309> targetsInZone(class_3218 serverLevel) {
        double radius = settings.radius();
        class_238 box = this.method_5829().method_1009(radius, radius, radius);
        return serverLevel.method_8390(class_1309.class, box, entity ->
                entity.method_5805() && (ownerUuid == null || !entity.method_5667().equals(ownerUuid))
                        && entity.method_5858(this) <= radius * radius);
    }

    /**
     * Each target first gets its frozen ticks set to frozenTicks, then one new effect instance per
     * resolved effect with the shared duration and that effect's amplifier.
     */
    private void applyZoneEffects(class_3218 serverLevel) {
        for (class_1309 target : targetsInZone(serverLevel)) {
            target.method_32317(settings.frozenTicks());

            for (WhiteoutSettings.ResolvedEffect resolved : resolvedEffects) {
                target.method_6092(new class_1293(resolved.effect(), settings.effectDurationTicks(), resolved.amplifier(), true, true, true));
            }
        }
    }

    /**
     * Chip damage is applied only when positive, and knockback only when strength is positive. A
     * target can therefore take damage without being pushed, and a zero strength skips the push
     * but not the damage.
     */
    private void applyGust(class_3218 serverLevel) {
        float chipDamage = settings.chipDamage();
        double strength = settings.knockbackStrength();
        class_1282 damageSource = serverLevel.method_48963().method_48836();

        for (class_1309 target : targetsInZone(serverLevel)) {
            if (chipDamage > 0f) {
                target.method_64419(damageSource, chipDamage);
            }

            if (strength <= 0.0) {
                continue;
            }

            // Each target gets its own random horizontal direction, taken as a fraction from the
            // entity's random source times 2π.
            double angle = this.field_5974.method_43058() * Math.PI * 2.0;
            double dx = Math.cos(angle) * strength;
            double dz = Math.sin(angle) * strength;
            class_243 motion = target.method_18798();
            // Horizontal velocity is halved and the push is then added, while vertical velocity is
            // kept. For example, with strength 0.8 and angle 0, a motion of (0.4, -0.1, 0.2)
            // becomes (1.0, -0.1, 0.1).
            target.method_18800(motion.field_1352 / 2.0 + dx, motion.field_1351, motion.field_1350 / 2.0 + dz);
            target.field_64356 = true;
            target.field_6037 = true;
        }
    }

    /**
     * Both bursts are centred 1 block above the entity, with spreads that scale with the radius.
     * With radius 6, snowflakes spread 3.3 horizontally and 2.1 vertically, and clouds spread 2.7
     * and 1.5.
     */
    private void spawnParticles(class_3218 serverLevel) {
        double radius = settings.radius();
        int snowflakeCount = settings.particles().snowflakeCount();
        int cloudCount = settings.particles().cloudCount();

        serverLevel.method_65096(class_2398.field_28013,
                this.method_23317(), this.method_23318() + 1.0, this.method_23321(),
                snowflakeCount, radius * 0.55, radius * 0.35, radius * 0.55, 0.02);

        serverLevel.method_65096(class_2398.field_11204,
                this.method_23317(), this.method_23318() + 1.0, this.method_23321(),
                cloudCount, radius * 0.45, radius * 0.25, radius * 0.45, 0.01);
    }

    @Override
    public void method_5650(class_1297.class_5529 reason) {
        // Unregisters only when the level is not the client side, and does so before the base
        // removal.
        if (!this.method_73183().method_8608()) {
            WhiteoutStormService.unregister(this);
        }
        super.method_5650(reason);
    }

    /**
     * Settings are not saved; a loaded storm takes the loader's current settings and resumes its
     * lifetime from the saved age. For example, a storm saved at age 150 under a 200-tick lifetime
     * ends 50 ticks after loading only if the loader still gives 200.
     */
    @Override
    protected void method_5749(class_11368 input) {
        Optional<String> owner = input.method_71441("Owner");
        // A missing or malformed Owner string gives a null owner, so after such a load the storm
        // affects every living entity in range.
        this.ownerUuid = owner.map(value -> {
            try {
                return UUID.fromString(value);
            } catch (IllegalArgumentException ignored) {
                return null;
            }
        }).orElse(null);
        this.ageTicks = input.method_71424("Age", 0);
        this.settings = WhiteoutSettingsLoader.get();
        resolveEffects();
    }

    @Override
    protected void method_5652(class_11372 output) {
        if (ownerUuid != null) {
            output.method_71469("Owner", ownerUuid.toString());
        }
        output.method_71465("Age", ageTicks);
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

    /**
     * Ids that fail to parse, or that have no entry in the effect registry, are dropped without
     * error, so the resolved list can be shorter than settings.effects(). The result is stored as
     * an unmodifiable copy.
     */
    private void resolveEffects() {
        List<WhiteoutSettings.ResolvedEffect> resolved = new ArrayList<>();
        for (WhiteoutSettings.StormEffect effect : settings.effects()) {
            class_2960 id = class_2960.method_12829(effect.id());
            if (id == null) {
                continue;
            }

            Optional<class_6880.class_6883<class_1291>> holder = class_7923.field_41174.method_10223(id);
            holder.ifPresent(reference -> resolved.add(new WhiteoutSettings.ResolvedEffect(reference, effect.amplifier())));
        }
        this.resolvedEffects = List.copyOf(resolved);
    }
}
