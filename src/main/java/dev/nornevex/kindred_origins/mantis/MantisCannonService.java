/*
 * Fires the cannon from a player's eye along their normalized look vector. It gathers living
 * entities that are in range, inside a cone and in line of sight, and picks at most one sweet-spot
 * target. It then damages and knocks back each target, pushes the shooter back, and plays sounds
 * and particles. Each entity is judged by its aim point: the spot on its box nearest a point 0.75
 * blocks along the look line.
 */
package dev.nornevex.kindred_origins.mantis;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.ToDoubleFunction;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1531;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3959;

/**
 * Cannon fire logic: cone targeting, damage, knockback, recoil and feedback.
 */
public final class MantisCannonService {
    private MantisCannonService() {
    }

    /**
     * Returns false, doing nothing, for a null player or when method_8608 on its world is true.
     * Otherwise it runs one shot and returns true even when nothing was hit. Targets are collected
     * before any knockback or recoil moves entities.
     */
    public static boolean fire(class_3222 player) {
        if (player == null || player.method_51469().method_8608()) {
            return false;
        }

        class_3218 world = player.method_51469();
        MantisCannonSettings settings = MantisCannonSettingsLoader.get();

        class_243 origin = player.method_33571();
        // Normalized so the dot products in angleDegrees are true cosines and the aim probe sits
        // exactly 0.75 blocks out.
        class_243 look = player.method_5720().method_1029();

        List<class_1309> targets = collectConeTargets(player, world, origin, look, settings);
        // An aim point at the eye itself, with the eye inside the target's box, scores 0 degrees
        // here rather than the 180 angleDegrees gives a zero vector, so that target ranks first
        // for the sweet spot.
        ToDoubleFunction<class_1309> aimAngle = entity -> {
            class_243 aim = aimPointOnTarget(origin, look, entity);
            class_243 toAim = aim.method_1020(origin);
            if (toAim.method_1027() < 1.0E-8D) {
                return 0.0D;
            }
            return angleDegrees(look, toAim.method_1029());
        };
        // The target closest to the aim line (then nearest) takes the sweet-spot hit, but only
        // when its aim point lies within the sweet-spot half cone; otherwise every target takes
        // the outer hit.
        Optional<class_1309> sweetSpot = targets.stream().min(Comparator
                .comparingDouble(aimAngle)
                .thenComparingDouble(entity -> entity.method_5707(origin)))
                .filter(entity -> aimAngle.applyAsDouble(entity) <= settings.sweetSpotHalfConeDegrees());

        class_1282 damageSource = world.method_48963().method_48802(player);
        // With defaults, given targets at 5 and 12 degrees: the first is inside the 8-degree sweet
        // cone and takes 40 damage (16 if a class_1657) with 2.6 knockback, and the other takes 6
        // damage with 1.0 knockback. Had the closest been at 10 degrees, both would take the outer
        // values.
        for (class_1309 target : targets) {
            boolean isSweetSpot = sweetSpot.isPresent() && sweetSpot.get() == target;
            float damage;
            if (isSweetSpot) {
                damage = target instanceof class_1657 ? settings.playerDamage() : settings.mobDamage();
            } else {
                damage = settings.outerDamage();
            }

            double knockback = isSweetSpot ? settings.sweetSpotKnockback() : settings.outerKnockback();
            // Read before the hit. A blocking target still takes the damage, but its knockback is
            // scaled; for example, 2.6 times 0.35 gives 0.91.
            boolean wasBlocking = target.method_6039();
            // Reset the hurt cooldown so the hit always lands.
            target.field_6008 = 0;
            boolean damaged = target.method_64397(world, damageSource, damage);
            if (wasBlocking) {
                knockback *= settings.blockedKnockbackScale();
            }

            // Knockback still applies when the damage call returns false, as long as its strength
            // is positive.
            if (damaged || knockback > 0.0D) {
                applyDirectionalKnockback(target, origin, knockback);
            }
        }

        applyRecoil(player, look, settings.recoil());
        playImpactFeedback(world, player, origin, look, settings, !targets.isEmpty());
        return true;
    }

    /**
     * Candidates come from the player's box grown by range on every side and filtered by
     * isValidTarget. Each must then pass the aim-point range test, the cone test and the raycasts,
     * in that order, so raycasts run only for entities already in the cone.
     */
    private static List<class_1309> collectConeTargets(class_3222 player, class_3218 world, class_243 origin, class_243 look, MantisCannonSettings settings) {
        double range = settings.range();
        class_238 box = player.method_5829().method_1009(range, range, range);
        List<class_1309> result = new ArrayList<>();
        for (class_1309 target : world.method_8390(class_1309.class, box, entity -> isValidTarget(player, entity))) {
            class_243 aimPoint = aimPointOnTarget(origin, look, target);
            double distance = origin.method_1022(aimPoint);
            if (distance > range) {
                continue;
            }

            if (!isInsideAimCone(origin, look, target, aimPoint, distance, settings.halfConeDegrees())) {
                continue;
            }

            if (!hasAbilityLineOfSight(player, target)) {
                continue;
            }

            result.add(target);
        }

        return result;
    }

    /**
     * Compares the 3D angle to the aim point against the half cone. Within 1.5 blocks, the
     * vertical part is dropped. For example, looking level along x at an aim point offset (1, -1,
     * 0) is 45 degrees in 3D, which is outside, but 0 degrees flattened, which is inside.
     */
    private static boolean isInsideAimCone(class_243 origin, class_243 look, class_1309 target, class_243 aimPoint, double aimDistance, double halfConeDegrees) {
        final double NEAR_CONTACT_BLOCKS = 1.5D;
        if (aimDistance <= NEAR_CONTACT_BLOCKS || playerBoxesNearlyTouch(origin, target, NEAR_CONTACT_BLOCKS)) {
            // At point-blank range only the horizontal direction counts.
            class_243 lookFlat = new class_243(look.field_1352, 0.0D, look.field_1350);
            class_243 toAimFlat = new class_243(aimPoint.field_1352 - origin.field_1352, 0.0D, aimPoint.field_1350 - origin.field_1350);
            // An aim point straight above or below the eye, or a look straight up or down, leaves
            // no horizontal direction to compare, so the target is accepted.
            if (toAimFlat.method_1027() < 1.0E-6D) {
                return true;
            }
            if (lookFlat.method_1027() < 1.0E-6D) {
                return true;
            }
            return angleDegrees(lookFlat.method_1029(), toAimFlat.method_1029()) <= halfConeDegrees;
        }

        return angleDegrees(look, aimPoint.method_1020(origin).method_1029()) <= halfConeDegrees;
    }

    /**
     * Takes the point one block below the eye as the torso. The target passes when its method_5707
     * value to that point is at most distance squared: 2.25 for the 1.5 passed in.
     */
    private static boolean playerBoxesNearlyTouch(class_243 eye, class_1309 target, double distance) {
        class_243 torso = new class_243(eye.field_1352, eye.field_1351 - 1.0D, eye.field_1350);
        return target.method_5707(torso) <= distance * distance;
    }

    /**
     * If the spot 0.75 blocks ahead lies inside the box, it is returned unchanged; otherwise each
     * coordinate is clamped to the box's span on that axis.
     */
    private static class_243 aimPointOnTarget(class_243 origin, class_243 look, class_1309 target) {
        class_238 box = target.method_5829();
        class_243 alongLook = origin.method_1019(look.method_1021(0.75D));
        return closestPointOnAabb(box, alongLook);
    }

    private static class_243 closestPointOnAabb(class_238 box, class_243 point) {
        return new class_243(
                clamp(point.field_1352, box.field_1323, box.field_1320),
                clamp(point.field_1351, box.field_1322, box.field_1325),
                clamp(point.field_1350, box.field_1321, box.field_1324));
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Accepts when method_6057 holds. Otherwise it casts rays from the eye to three points: half
     * and 15% of the target's height above method_73189, and its method_33571. It accepts if any
     * one ray is clear.
     */
    private static boolean hasAbilityLineOfSight(class_3222 player, class_1309 target) {
        if (player.method_6057(target)) {
            return true;
        }

        class_243 from = player.method_33571();
        class_243[] probePoints = new class_243[] {
                target.method_73189().method_1031(0.0D, target.method_17682() * 0.5D, 0.0D),
                target.method_73189().method_1031(0.0D, target.method_17682() * 0.15D, 0.0D),
                target.method_33571()
        };

        for (class_243 probePoint : probePoints) {
            if (canSeePoint(player, from, probePoint)) {
                return true;
            }
        }

        return false;
    }

    private static boolean canSeePoint(class_3222 player, class_243 from, class_243 to) {
        class_3959 context = new class_3959(
                from,
                to,
                class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348,
                player);
        class_239 hit = player.method_51469().method_17742(context);
        // Only a result of type field_1333 counts as clear; any other result blocks the ray.
        return hit.method_17783() == class_239.class_240.field_1333;
    }

    /**
     * Rejects the shooter, entities failing method_5805 or passing method_7325, every class_1531,
     * and any entity for which method_5722 holds in either direction with the shooter.
     */
    private static boolean isValidTarget(class_3222 player, class_1309 target) {
        if (target == player || !target.method_5805() || target.method_7325()) {
            return false;
        }
        if (target instanceof class_1531) {
            return false;
        }
        return !target.method_5722(player) && !player.method_5722(target);
    }

    /**
     * Clamping the dot product to [-1, 1] keeps rounding from sending acos out of its domain,
     * where it returns NaN. A zero vector gives 180, which fails every cone. A dot of 0.95 gives
     * about 18.2 degrees, just outside the default 17.5.
     */
    private static double angleDegrees(class_243 look, class_243 toTarget) {
        if (toTarget.method_1027() < 1.0E-8D) {
            return 180.0D;
        }
        double dot = Math.max(-1.0D, Math.min(1.0D, look.method_1026(toTarget)));
        return Math.toDegrees(Math.acos(dot));
    }

    /**
     * Passes method_6005 the normalized horizontal direction from the target toward the eye. With
     * the shooter straight above or below, it uses the target's own look, negated and flattened,
     * instead. If that is vertical too, nothing is applied.
     */
    private static void applyDirectionalKnockback(class_1309 target, class_243 origin, double strength) {
        if (strength <= 0.0D) {
            return;
        }

        class_243 toAttacker = origin.method_1020(target.method_73189());
        double horizontalLength = Math.sqrt((toAttacker.field_1352 * toAttacker.field_1352) + (toAttacker.field_1350 * toAttacker.field_1350));
        if (horizontalLength < 1.0E-4D) {
            class_243 fallback = target.method_5720();
            toAttacker = new class_243(-fallback.field_1352, 0.0D, -fallback.field_1350);
            horizontalLength = Math.sqrt((toAttacker.field_1352 * toAttacker.field_1352) + (toAttacker.field_1350 * toAttacker.field_1350));
        }

        if (horizontalLength < 1.0E-4D) {
            return;
        }

        target.method_6005(strength, toAttacker.field_1352 / horizontalLength, toAttacker.field_1350 / horizontalLength);
        target.field_6037 = true;
    }

    /**
     * Adds a push opposite the look, scaled by recoil, to current motion. The vertical part is 35%
     * of the push but never below 0.05. Firing straight down with 0.55 adds 0.1925 upward; firing
     * level or upward adds 0.05.
     */
    private static void applyRecoil(class_3222 player, class_243 look, double recoil) {
        if (recoil <= 0.0D) {
            return;
        }

        class_243 push = look.method_1021(-recoil);
        class_243 motion = player.method_18798();
        player.method_18800(motion.field_1352 + push.field_1352, motion.field_1351 + Math.max(0.05D, push.field_1351 * 0.35D), motion.field_1350 + push.field_1350);
        player.field_6037 = true;
    }

    /**
     * The first sound's pitch is 1.35 after a hit and 1.7 after a miss. All three particle bursts
     * spawn 1.4 blocks ahead of the eye, with counts from the settings.
     */
    private static void playImpactFeedback(class_3218 world, class_3222 player, class_243 origin, class_243 look, MantisCannonSettings settings, boolean hitSomething) {
        class_243 impactPoint = origin.method_1019(look.method_1021(1.4D));
        MantisCannonSettings.ParticleSettings particles = settings.particles();

        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_15152.comp_349(), class_3419.field_15248, 0.55F, hitSomething ? 1.35F : 1.7F);
        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14896.comp_349(), class_3419.field_15248, 0.35F, 1.8F);

        world.method_65096(
                class_2398.field_11238,
                impactPoint.field_1352,
                impactPoint.field_1351,
                impactPoint.field_1350,
                particles.bubbleCount(),
                0.55D,
                0.35D,
                0.55D,
                0.08D);

        world.method_65096(
                class_2398.field_11202,
                impactPoint.field_1352,
                impactPoint.field_1351,
                impactPoint.field_1350,
                particles.splashCount(),
                0.45D,
                0.25D,
                0.45D,
                0.05D);

        world.method_65096(
                class_2398.field_11204,
                impactPoint.field_1352,
                impactPoint.field_1351,
                impactPoint.field_1350,
                particles.cloudCount(),
                0.3D,
                0.2D,
                0.3D,
                0.02D);
    }
}
