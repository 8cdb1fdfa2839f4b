/*
 * Runs Leviathan combat on the server. register hooks a per-tick handler and two attack callbacks;
 * bite and secondary are public entry points that take a server player. Each ability reads the
 * current LeviathanAbilitySettings and checks LeviathanResources for mass power and apex state. It
 * then changes the health, velocity or effects of class_1309 targets that pass isValidTarget, and
 * plays sounds and particles. Cooldowns for digest, roar and punch blast are kept in three static
 * maps of ready-at ticks keyed by player UUID, and endApex clears all three. The tick handler
 * counts down apex time and ends apex at zero; outside apex it resizes the body stage from mass.
 */
package dev.nornevex.kindred_origins.leviathan;

import dev.nornevex.kindred_origins.registry.KindredSoundEvents;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1531;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3966;
import net.minecraft.class_9381;
import net.minecraft.class_9848;
import net.minecraft.server.MinecraftServer;

/**
 * Server-side Leviathan combat: bite cones, digest, roar AoE (in apex form), apex punch blast,
 * apex timer, body stage grace, and server tick orchestration.
 */
public final class LeviathanAbilityService {

	/**
	 * Game tick from which each player may digest again; a missing entry means ready now. Written
	 * only when digest succeeds and removed by endApex.
	 */
	private static final Map<UUID, Long> DIGEST_READY_AT_TICK = new ConcurrentHashMap<>();
	/**
	 * Same ready-at scheme as the digest map, stamped by roar.
	 */
	private static final Map<UUID, Long> ROAR_READY_AT_TICK = new ConcurrentHashMap<>();
	/**
	 * Same ready-at scheme, stamped by tryPunchBlast whether the blast came from an entity hit or
	 * a block hit.
	 */
	private static final Map<UUID, Long> PUNCH_BLAST_READY_AT_TICK = new ConcurrentHashMap<>();
	/**
	 * Packed colour for the tinted flash particle in playPunchBlastFeedback, computed once when
	 * the class loads.
	 */
	private static final int PUNCH_BLAST_FLASH_COLOR = class_9848.method_61324(255, 140, 220, 255);

	private LeviathanAbilityService() {
	}

	/**
	 * Call once at startup. Each registration adds another listener, so a second call would run
	 * the tick twice per server tick and would double the apex countdown.
	 */
	public static void register() {
		ServerTickEvents.END_SERVER_TICK.register(LeviathanAbilityService::onServerTick);
		AttackEntityCallback.EVENT.register(LeviathanAbilityService::onAttackEntity);
		AttackBlockCallback.EVENT.register(LeviathanAbilityService::onAttackBlock);
	}

	/**
	 * Left-click on an entity in apex form: sneaking fires a punch blast, otherwise the hit gets
	 * extra knockback and a sweep. The vanilla attack always proceeds.
	 */
	private static class_1269 onAttackEntity(class_1657 player, class_1937 world, class_1268 hand,
			class_1297 entity, class_3966 hitResult) {
		// Every return in this callback passes class_1269.field_5811, so none of these checks
		// cancels the vanilla attack. Client-side worlds and any hand other than
		// class_1268.field_5808 are ignored.
		if (world.method_8608() || hand != class_1268.field_5808) {
			return class_1269.field_5811;
		}
		// The pattern match also supplies the class_3222 that tryPunchBlast and the knockback
		// helpers need.
		if (!(player instanceof class_3222 serverPlayer)) {
			return class_1269.field_5811;
		}
		// The player must not pass method_7325 (the same check that isValidTarget uses to exclude
		// targets), must have mass power and must be in apex form.
		if (serverPlayer.method_7325() || !LeviathanResources.hasMassPower(serverPlayer)
				|| !LeviathanResources.isApex(serverPlayer)) {
			return class_1269.field_5811;
		}

		// Sneaking: punch blast at the hit point, or at the target's mid-body without a hit result.
		if (serverPlayer.method_5715()) {
			// Mid-body is the position raised by half of method_17682. For example, a height of
			// 1.8 gives a point 0.9 above the feet.
			class_243 impactPoint = hitResult != null
					? hitResult.method_17784()
					: entity.method_73189().method_1031(0.0, entity.method_17682() * 0.5, 0.0);
			// The boolean result is ignored. While the blast is on cooldown, a sneaking hit does
			// nothing extra and also skips the knockback and sweep below.
			tryPunchBlast(serverPlayer, impactPoint);
			return class_1269.field_5811;
		}

		// Regular swing: a shove away from the player's body plus a sweep around the struck target.
		if (entity instanceof class_1309 livingTarget) {
			// Knockback runs before the sweep. A struck entity that is not a class_1309 gets
			// neither, but the vanilla hit still goes through.
			applyApexPunchKnockback(serverPlayer, livingTarget);
			tryApexSweep(serverPlayer, livingTarget);
		}
		return class_1269.field_5811;
	}

	/**
	 * Sneak-attacking a block in apex form fires a punch blast just outside the struck face.
	 */
	private static class_1269 onAttackBlock(class_1657 player, class_1937 world, class_1268 hand,
			class_2338 pos, class_2350 direction) {
		if (world.method_8608() || hand != class_1268.field_5808) {
			return class_1269.field_5811;
		}
		if (!(player instanceof class_3222 serverPlayer)) {
			return class_1269.field_5811;
		}
		// Unlike the entity callback, a non-sneaking block hit does nothing here. It never gets
		// knockback or a sweep.
		if (!serverPlayer.method_5715() || serverPlayer.method_7325()) {
			return class_1269.field_5811;
		}
		if (!LeviathanResources.hasMassPower(serverPlayer) || !LeviathanResources.isApex(serverPlayer)) {
			return class_1269.field_5811;
		}
		// Moves 0.55 along the face's x/y/z offsets from method_24953 of the block position. For a
		// top face with offsets (0,1,0), the point rises 0.55, which puts it just beyond the face.
		class_243 impactPoint = class_243.method_24953(pos).method_1031(direction.method_10148() * 0.55,
				direction.method_10164() * 0.55, direction.method_10165() * 0.55);
		tryPunchBlast(serverPlayer, impactPoint);
		return class_1269.field_5811;
	}

	/**
	 * Returns true only when the blast fired. If the cooldown is 40 and the blast fires at tick
	 * 1000, the entry becomes 1040, so a call at tick 1039 returns false.
	 */
	private static boolean tryPunchBlast(class_3222 player, class_243 impactPoint) {
		LeviathanAbilitySettings settings = LeviathanAbilitySettingsLoader.get();
		long gameTime = player.method_51469().method_75260();
		Long readyAt = PUNCH_BLAST_READY_AT_TICK.get(player.method_5667());
		if (readyAt != null && gameTime < readyAt) {
			return false;
		}
		class_3218 level = player.method_51469();
		applyPunchBlast(player, level, impactPoint, settings);
		playPunchBlastFeedback(level, impactPoint);
		// The cooldown is stamped after the damage and feedback, and is measured from the game
		// time read before them.
		PUNCH_BLAST_READY_AT_TICK.put(player.method_5667(), gameTime + settings.punchBlastCooldownTicks());
		return true;
	}

	private static void applyPunchBlast(class_3222 player, class_3218 level, class_243 origin,
			LeviathanAbilitySettings settings) {
		// The box is a cube reaching radius from origin on each axis. The distance check below
		// cuts it to a sphere measured to each target's mid-body.
		double radius = settings.punchBlastRadius();
		class_238 box = new class_238(origin, origin).method_1014(radius);
		// One damage source built from the player is shared by every target in the blast.
		class_1282 damageSource = level.method_48963().method_48802(player);
		List<class_1309> targets = level.method_8390(class_1309.class, box,
				entity -> isValidTarget(player, entity));
		for (class_1309 target : targets) {
			class_243 targetPoint = target.method_73189().method_1031(0.0, target.method_17682() * 0.5, 0.0);
			double distance = targetPoint.method_1022(origin);
			if (distance > radius) {
				continue;
			}
			// Linear falloff from full strength at the center to zero at the edge of the radius.
			double falloff = 1.0 - (distance / radius);
			float damage = settings.punchBlastDamage() * (float) falloff;
			if (damage > 0.0f) {
				target.method_64397(level, damageSource, damage);
			}
			// Knockback is scaled by the same falloff. At zero falloff both strengths are 0, and
			// applyRadialKnockback returns at once.
			applyRadialKnockback(target, origin,
					settings.punchBlastKnockback() * falloff,
					settings.punchBlastKnockbackVertical() * falloff);
		}
	}

	/**
	 * Horizontal shove straight away from the player's body (not the look direction, unless the
	 * two overlap) plus a vertical pop.
	 */
	private static void applyApexPunchKnockback(class_3222 player, class_1309 target) {
		// Adds to the target's current velocity instead of replacing it, unlike applyRoarLaunch.
		LeviathanAbilitySettings settings = LeviathanAbilitySettingsLoader.get();
		double horizontal = settings.apexPunchKnockback();
		double vertical = settings.apexPunchKnockbackVertical();
		if (horizontal <= 0.0 && vertical <= 0.0) {
			return;
		}
		class_243 away = target.method_73189().method_1020(player.method_73189());
		// Only x and z count, so height differences between the two bodies never tilt the shove.
		double length = Math.sqrt(away.field_1352 * away.field_1352 + away.field_1350 * away.field_1350);
		// The two stand on the same column, so the horizontal part of the player's look is used
		// instead. Looking straight up or down leaves it empty, and then nothing is applied.
		if (length < 0.0001) {
			class_243 look = player.method_5720();
			away = new class_243(look.field_1352, 0.0, look.field_1350);
			length = Math.sqrt(away.field_1352 * away.field_1352 + away.field_1350 * away.field_1350);
		}
		if (length < 0.0001) {
			return;
		}
		// If the player is at (0,0,0) and the target at (3,y,4), the length is 5, so nx = 0.6 and
		// nz = 0.8. A horizontal strength of 1.2 then adds 0.72 to x and 0.96 to z.
		double nx = away.field_1352 / length;
		double nz = away.field_1350 / length;
		target.method_24830(false);
		class_243 current = target.method_18798();
		// Downward velocity is dropped so the vertical pop always lifts the target.
		target.method_18800(
				current.field_1352 + nx * horizontal,
				Math.max(current.field_1351, 0.0) + vertical,
				current.field_1350 + nz * horizontal);
		// Each knockback helper here ends by setting field_6037 to true right after changing the
		// velocity.
		target.field_6037 = true;
	}

	/**
	 * Close AoE around the struck target. Only enemies within {@code apexSweepRange} of it take
	 * damage, and they are knocked away from the attacker.
	 */
	private static void tryApexSweep(class_3222 player, class_1309 primary) {
		LeviathanAbilitySettings settings = LeviathanAbilitySettingsLoader.get();
		// With both damage and knockback switched off, no targets are scanned and no feedback
		// plays.
		if (settings.apexSweepDamage() <= 0.0f && settings.apexSweepKnockback() <= 0.0) {
			return;
		}
		class_3218 level = player.method_51469();
		double range = settings.apexSweepRange();
		// The mid-body point of the struck target is used only as the place for the sweep
		// feedback.
		class_243 origin = primary.method_73189().method_1031(0.0, primary.method_17682() * 0.5, 0.0);
		// The box grows the primary's own bounding box by range; the method_5739 check below then
		// trims it by distance to the primary.
		class_238 box = primary.method_5829().method_1014(range);
		class_1282 damageSource = level.method_48963().method_48802(player);
		boolean hitAny = false;
		List<class_1309> targets = level.method_8390(class_1309.class, box,
				entity -> isValidTarget(player, entity));
		for (class_1309 target : targets) {
			// The primary is skipped because it has already taken the vanilla hit and
			// applyApexPunchKnockback.
			if (target == primary) {
				continue;
			}
			if (target.method_5739(primary) > range) {
				continue;
			}
			if (settings.apexSweepDamage() > 0.0f) {
				target.method_64397(level, damageSource, settings.apexSweepDamage());
			}
			if (settings.apexSweepKnockback() > 0.0) {
				// The vector points from the target toward the player. Its normalised x and z go
				// to method_6005, which gives the away-from-attacker push that the javadoc
				// describes.
				class_243 towardAttacker = player.method_73189().method_1020(target.method_73189());
				double horizontal = Math.sqrt(towardAttacker.field_1352 * towardAttacker.field_1352
						+ towardAttacker.field_1350 * towardAttacker.field_1350);
				// A target almost exactly above or below the player gets no knockback, but its
				// damage still counts as a hit.
				if (horizontal > 0.0001) {
					target.method_6005(settings.apexSweepKnockback(), towardAttacker.field_1352 / horizontal,
							towardAttacker.field_1350 / horizontal);
					target.field_6037 = true;
				}
			}
			// Any target within range counts, even if only one of damage or knockback is switched
			// on.
			hitAny = true;
		}
		if (hitAny) {
			playApexSweepFeedback(level, origin);
		}
	}

	private static void applyRadialKnockback(class_1309 target, class_243 origin, double horizontal, double vertical) {
		if (horizontal <= 0.0 && vertical <= 0.0) {
			return;
		}
		// Points from the blast origin to the target's mid-body in all three axes, unlike the
		// horizontal-only shoves elsewhere.
		class_243 away = target.method_73189().method_1031(0.0, target.method_17682() * 0.5, 0.0).method_1020(origin);
		double length = away.method_1033();
		if (length < 0.0001) {
			class_243 look = target.method_5720();
			// Fallback for a target centred on the origin: the reverse of its own look direction,
			// tipped slightly upward so the vector is never flat.
			away = new class_243(-look.field_1352, 0.15, -look.field_1350);
			length = away.method_1033();
		}
		if (length < 0.0001) {
			return;
		}
		class_243 direction = away.method_1021(1.0 / length);
		target.method_24830(false);
		class_243 current = target.method_18798();
		// Vertical takes the larger of the current y and the vertical strength, then adds a lift
		// of 0.35 times horizontal along the direction. With horizontal 2, vertical 0.5, current y
		// -0.3 and direction y 0.6, that is 0.5 + 0.42 = 0.92.
		target.method_18800(current.field_1352 + direction.field_1352 * horizontal,
				Math.max(current.field_1351, vertical) + direction.field_1351 * (horizontal * 0.35),
				current.field_1350 + direction.field_1350 * horizontal);
		target.field_6037 = true;
	}

	/**
	 * Lighter than the punch-blast feedback: one sound plus a small particle burst.
	 */
	private static void playApexSweepFeedback(class_3218 level, class_243 at) {
		// Plays at the primary target's mid-body, because tryApexSweep passes its origin.
		level.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_14706,
				class_3419.field_15248, 0.9f, 0.85f);
		level.method_65096(class_2398.field_11227, at.field_1352, at.field_1351, at.field_1350, 1, 0.0, 0.0, 0.0, 0.0);
		level.method_65096(class_2398.field_11204, at.field_1352, at.field_1351, at.field_1350, 6, 0.55, 0.15, 0.55,
				0.02);
	}

	private static void playPunchBlastFeedback(class_3218 level, class_243 at) {
		// Layered particles plus two sounds at the impact point.
		level.method_65096(class_2398.field_11221, at.field_1352, at.field_1351, at.field_1350, 1, 0.0, 0.0, 0.0, 0.0);
		level.method_65096(class_2398.field_11236, at.field_1352, at.field_1351, at.field_1350, 8, 0.55, 0.45, 0.55,
				0.08);
		// The flash particle gets PUNCH_BLAST_FLASH_COLOR through method_58256.
		level.method_65096(class_9381.method_58256(class_2398.field_17909, PUNCH_BLAST_FLASH_COLOR), at.field_1352,
				at.field_1351, at.field_1350, 3, 0.15, 0.15, 0.15, 0.0);
		level.method_65096(class_2398.field_11237, at.field_1352, at.field_1351, at.field_1350, 18,
				0.7, 0.5, 0.7, 0.04);
		level.method_65096(class_2398.field_11204, at.field_1352, at.field_1351, at.field_1350, 22, 0.9, 0.55, 0.9,
				0.06);
		level.method_65096(class_2398.field_11238, at.field_1352, at.field_1351, at.field_1350, 16, 0.65, 0.4, 0.65,
				0.12);
		level.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_15152.comp_349(),
				class_3419.field_15248, 1.15f, 0.75f);
		level.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_38830,
				class_3419.field_15248, 0.45f, 1.35f);
	}

	/**
	 * Main attack: cone strike at the nearest valid target in front of the player. Apex form uses
	 * the apex range and heals instead of gaining mass and food.
	 */
	public static boolean bite(class_3222 player) {
		// Returns false only for a null player, a client-side world or a player without mass
		// power. A miss or a blocked hit still returns true.
		if (player == null || player.method_51469().method_8608() || !LeviathanResources.hasMassPower(player)) {
			return false;
		}

		LeviathanAbilitySettings settings = LeviathanAbilitySettingsLoader.get();
		class_3218 level = player.method_51469();

		// Only the range depends on apex form; the cone half-angle and damage are the same in both
		// forms.
		double biteRange = LeviathanResources.isApex(player) ? settings.apexBiteRange() : settings.biteRange();
		Optional<class_1309> prey = findNearestTarget(player, level, biteRange, settings.biteHalfConeDegrees());

		// The chomp plays before the target check, so a bite that finds no prey is still heard.
		playBiteChompFeedback(level, player);

		if (prey.isEmpty()) {
			return true;
		}

		class_1309 target = prey.get();
		class_1282 damageSource = level.method_48963().method_48802(player);
		// When method_64397 reports no damage, the bite grants no heal, mass or food and plays no
		// hit feedback.
		boolean damaged = target.method_64397(level, damageSource, settings.biteDamage());
		if (!damaged) {
			return true;
		}

		if (LeviathanResources.isApex(player)) {
			player.method_6025(settings.healPerBite());
		} else {
			// Checked after the damage. A target that still passes method_5805 earns massPerHit;
			// one that no longer does earns massOnKill.
			int massGain = target.method_5805() ? settings.massPerHit() : settings.massOnKill();
			LeviathanResources.addMass(player, massGain, settings.massMax());
			// Food is added only if at least one of food or saturation is positive.
			if (settings.biteFood() > 0 || settings.biteSaturation() > 0.0f) {
				player.method_7344().method_7585(settings.biteFood(), settings.biteSaturation());
			}
		}

		playBiteHitFeedback(level, player, target.method_73189());
		return true;
	}

	/**
	 * Secondary ability. Context:
	 * <ul>
	 *   <li><b>Apex:</b> roar AoE with knockback + debuffs.</li>
	 *   <li><b>At mass cap + Shift held:</b> enter apex.</li>
	 *   <li><b>Otherwise:</b> digest mass for hunger/heal.</li>
	 * </ul>
	 *
	 * @return true when the chosen ability fired
	 */
	public static boolean secondary(class_3222 player) {
		if (player == null || player.method_51469().method_8608() || !LeviathanResources.hasMassPower(player)) {
			return false;
		}

		LeviathanAbilitySettings settings = LeviathanAbilitySettingsLoader.get();
		// Apex is checked first, so the secondary always roars in apex, even while sneaking at the
		// mass cap.
		if (LeviathanResources.isApex(player)) {
			return roar(player, settings);
		}

		OptionalInt mass = LeviathanResources.getMass(player);
		// All three conditions are needed. With massMax 100, a player at 100 mass who is not
		// sneaking digests instead of entering apex.
		if (mass.isPresent() && mass.getAsInt() >= settings.massMax() && player.method_5715()) {
			return enterApex(player, settings);
		}

		return digest(player, settings);
	}

	/**
	 * Has no cooldown. It does not touch the body stage, because the tick handler skips
	 * updateBodyStage while apex ticks remain.
	 */
	private static boolean enterApex(class_3222 player, LeviathanAbilitySettings settings) {
		LeviathanResources.setApexTicks(player, settings.apexDurationTicks());
		// Clears any shrink countdown that was running, so it cannot carry over into apex.
		LeviathanResources.setStageGraceTicks(player, 0);
		player.method_6092(new class_1293(class_1294.field_5898, settings.apexAbsorptionTicks(),
				settings.apexAbsorptionAmplifier(), false, true, true));

		class_3218 level = player.method_51469();
		playRoarSound(level, player, settings);
		level.method_65096(class_2398.field_11204, player.method_23317(), player.method_23318() + 1.0,
				player.method_23321(), 24, 0.8, 0.6, 0.8, 0.05);
		level.method_65096(class_2398.field_11238, player.method_23317(), player.method_23318() + 0.5,
				player.method_23321(), 30, 0.7, 0.5, 0.7, 0.1);
		level.method_65096(class_2398.field_38908, player.method_23317(), player.method_23318() + 1.2,
				player.method_23321(), 1, 0.0, 0.0, 0.0, 0.0);
		// Starts the apex bar, which onServerTick then updates each tick with the remaining time.
		LeviathanApexBossBars.start(player);
		return true;
	}

	private static boolean digest(class_3222 player, LeviathanAbilitySettings settings) {
		long gameTime = player.method_51469().method_75260();
		Long readyAt = DIGEST_READY_AT_TICK.get(player.method_5667());
		// Cooldown is checked before mass is spent. A failed spend returns false without starting
		// the cooldown.
		if (readyAt != null && gameTime < readyAt) {
			return false;
		}
		if (!LeviathanResources.trySpendMass(player, settings.digestMassCost())) {
			return false;
		}
		// Food and saturation are always applied after a successful spend, but heal is applied
		// only when positive.
		player.method_7344().method_7585(settings.digestFood(), settings.digestSaturation());
		if (settings.digestHeal() > 0.0f) {
			player.method_6025(settings.digestHeal());
		}
		class_3218 level = player.method_51469();
		level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
				class_3417.field_20614.comp_349(), class_3419.field_15248, 1.0f, 0.65f);
		level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
				class_3417.field_19149, class_3419.field_15248, 0.55f, 0.85f);
		level.method_65096(class_2398.field_11201, player.method_23317(), player.method_23318() + 1.1,
				player.method_23321(), 4, 0.35, 0.25, 0.35, 0.02);
		DIGEST_READY_AT_TICK.put(player.method_5667(), gameTime + settings.digestCooldownTicks());
		return true;
	}

	private static boolean roar(class_3222 player, LeviathanAbilitySettings settings) {
		long gameTime = player.method_51469().method_75260();
		Long readyAt = ROAR_READY_AT_TICK.get(player.method_5667());
		if (readyAt != null && gameTime < readyAt) {
			return false;
		}

		class_3218 level = player.method_51469();
		class_243 origin = player.method_73189();
		// The box grows the player's bounding box by roarRange, and method_5739 then limits it to
		// that distance from the player.
		class_238 box = player.method_5829().method_1014(settings.roarRange());
		List<class_1309> targets = level.method_8390(class_1309.class, box,
				entity -> isValidTarget(player, entity));
		for (class_1309 target : targets) {
			if (target.method_5739(player) > settings.roarRange()) {
				continue;
			}
			// The launch replaces velocity, and then weakness, nausea and the freeze effect are
			// applied. The freeze effect uses its own duration and amplifier.
			applyRoarLaunch(target, origin, settings);
			target.method_6092(new class_1293(class_1294.field_5911, settings.roarEffectTicks(),
					settings.roarWeaknessAmplifier(), false, true, true));
			target.method_6092(new class_1293(class_1294.field_5916, settings.roarEffectTicks(),
					settings.roarNauseaAmplifier(), false, true, true));
			target.method_6092(new class_1293(class_1294.field_5909, settings.roarFreezeTicks(),
					settings.roarFreezeAmplifier(), false, true, true));
		}

		// Sound, particles and cooldown happen even when no target was in range.
		playRoarSound(level, player, settings);
		level.method_65096(class_2398.field_38908, player.method_23317(), player.method_23318() + 1.2,
				player.method_23321(), 1, 0.0, 0.0, 0.0, 0.0);
		level.method_65096(class_2398.field_11204, player.method_23317(), player.method_23318() + 1.0,
				player.method_23321(), 28, 1.2, 0.5, 1.2, 0.08);
		ROAR_READY_AT_TICK.put(player.method_5667(), gameTime + settings.roarCooldownTicks());
		return true;
	}

	private static void applyRoarLaunch(class_1309 target, class_243 origin, LeviathanAbilitySettings settings) {
		double horizontal = settings.roarKnockbackHorizontal();
		double vertical = settings.roarKnockbackVertical();
		if (horizontal <= 0.0 && vertical <= 0.0) {
			return;
		}
		// Measured from the player's position, using the horizontal part only.
		class_243 away = target.method_73189().method_1020(origin);
		double length = Math.sqrt(away.field_1352 * away.field_1352 + away.field_1350 * away.field_1350);
		if (length < 0.0001) {
			class_243 look = target.method_5720();
			// Fallback for a target on the same column: the reverse of the target's own horizontal
			// look.
			away = new class_243(-look.field_1352, 0.0, -look.field_1350);
			length = Math.sqrt(away.field_1352 * away.field_1352 + away.field_1350 * away.field_1350);
		}
		if (length < 0.0001) {
			return;
		}
		double nx = away.field_1352 / length;
		double nz = away.field_1350 / length;
		target.method_24830(false);
		// Overwrites the velocity. With horizontal 1.5 and an away vector of (0,?,-2), nz is -1,
		// so the new velocity is (0, vertical, -1.5).
		target.method_18800(nx * horizontal, vertical, nz * horizontal);
		target.field_6037 = true;
	}

	private static void onServerTick(MinecraftServer server) {
		LeviathanAbilitySettings settings = LeviathanAbilitySettingsLoader.get();
		// Visits every player on every server tick, so each branch below runs at most once per
		// player per tick.
		for (class_3222 player : server.method_3760().method_14571()) {
			// Players without mass power have their apex bar cleared every tick.
			if (!LeviathanResources.hasMassPower(player)) {
				LeviathanApexBossBars.clear(player.method_5667());
				continue;
			}
			// A player who fails method_5805 while in apex has apex ended, which resets mass and
			// stage. Outside apex only the bar is cleared.
			if (!player.method_5805()) {
				if (LeviathanResources.isApex(player)) {
					endApex(player, settings);
				} else {
					LeviathanApexBossBars.clear(player.method_5667());
				}
				continue;
			}

			if (LeviathanResources.isApex(player)) {
				OptionalInt remaining = LeviathanResources.decrementApexTicks(player);
				// An empty result counts as 0 and ends apex. With apexDurationTicks 600, the bar
				// shows left out of 600 and apex ends on the tick that left reaches 0.
				int left = remaining.orElse(0);
				LeviathanApexBossBars.tick(player, left, settings.apexDurationTicks(), settings.bossBarRange());
				if (left <= 0) {
					endApex(player, settings);
				}
				// Body stage stays fixed while apex lasts.
				continue;
			}

			updateBodyStage(player, settings);
		}
	}

	/**
	 * Sizes the body to the stage the current mass allows. Upward changes apply immediately;
	 * a downward change waits out a grace period first.
	 */
	private static void updateBodyStage(class_3222 player, LeviathanAbilitySettings settings) {
		OptionalInt massOpt = LeviathanResources.getMass(player);
		OptionalInt stageOpt = LeviathanResources.getBodyStage(player);
		// A player without mass or stage data is left untouched.
		if (massOpt.isEmpty() || stageOpt.isEmpty()) {
			return;
		}
		int target = LeviathanAbilitySettings.targetBodyStage(massOpt.getAsInt());
		int current = stageOpt.getAsInt();

		// Growing applies at once and cancels any pending shrink.
		if (target > current) {
			LeviathanResources.setBodyStage(player, target);
			LeviathanResources.setStageGraceTicks(player, 0);
			return;
		}

		// A mass dip that recovers before the countdown ends lands here, and the countdown is
		// reset.
		if (target == current) {
			LeviathanResources.setStageGraceTicks(player, 0);
			return;
		}

		// target < current: one-way grace before shrinking the form
		OptionalInt graceOpt = LeviathanResources.getStageGraceTicks(player);
		int grace = graceOpt.orElse(0);
		// The first tick of a shrink only arms the countdown. With stageGraceTicks 100, the stage
		// drops on the tick that takes it from 1 to 0, 100 ticks after arming.
		if (grace <= 0) {
			LeviathanResources.setStageGraceTicks(player, settings.stageGraceTicks());
			return;
		}
		OptionalInt next = LeviathanResources.decrementStageGraceTicks(player);
		if (next.isPresent() && next.getAsInt() <= 0) {
			// The target is recomputed every tick, so if mass fell further during the countdown
			// the body drops straight to the latest target stage.
			LeviathanResources.setBodyStage(player, target);
			LeviathanResources.setStageGraceTicks(player, 0);
		}
	}

	/**
	 * Leaving apex sets mass to apexExitMass and sets the stage that mass maps to directly,
	 * without waiting out the grace period.
	 */
	private static void endApex(class_3222 player, LeviathanAbilitySettings settings) {
		LeviathanResources.setApexTicks(player, 0);
		LeviathanResources.setMass(player, settings.apexExitMass());
		LeviathanResources.setStageGraceTicks(player, 0);
		LeviathanResources.setBodyStage(player, LeviathanAbilitySettings.targetBodyStage(settings.apexExitMass()));
		LeviathanApexBossBars.clear(player.method_5667());
		// Removing all three cooldowns makes digest, roar and punch blast usable right after apex
		// ends.
		DIGEST_READY_AT_TICK.remove(player.method_5667());
		ROAR_READY_AT_TICK.remove(player.method_5667());
		PUNCH_BLAST_READY_AT_TICK.remove(player.method_5667());
		class_3218 level = player.method_51469();
		level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
				class_3417.field_15203, class_3419.field_15248, 0.45f, 0.7f);
		level.method_65096(class_2398.field_11204, player.method_23317(), player.method_23318() + 1.0,
				player.method_23321(), 16, 0.5, 0.4, 0.5, 0.03);
	}

	private static Optional<class_1309> findNearestTarget(class_3222 player, class_3218 level,
			double range, double halfConeDegrees) {
		// The cone is measured from the player's method_33571 point along the normalised look
		// vector.
		class_243 origin = player.method_33571();
		class_243 look = player.method_5720().method_1029();
		// A coarse box grown by range on every axis. The filter then checks the true distance, the
		// angle and the sight check method_6057.
		class_238 box = player.method_5829().method_1009(range, range, range);

		return level.method_8390(class_1309.class, box, entity -> isValidTarget(player, entity)).stream()
				.filter(target -> {
					class_243 toTarget = directionTo(origin, target);
					double distance = origin.method_1022(target.method_33571());
					if (distance > range) {
						return false;
					}
					// With a half-angle of 30, a target 45 degrees off the look direction is
					// rejected.
					if (angleDegrees(look, toTarget) > halfConeDegrees) {
						return false;
					}
					// Of the survivors, the one with the smallest method_5707 to the origin is
					// chosen.
					return player.method_6057(target);
				})
				.min(Comparator.comparingDouble(target -> target.method_5707(origin)));
	}

	/**
	 * Rejects the player itself, targets failing method_5805 or passing method_7325, and every
	 * class_1531. It also rejects pairs where method_5722 holds in either direction.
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

	private static class_243 directionTo(class_243 origin, class_1309 target) {
		class_243 delta = target.method_33571().method_1020(origin);
		double length = delta.method_1033();
		// A target within 0.0001 of the origin gets class_243.field_1353 instead of a division by
		// a near-zero length.
		if (length < 0.0001) {
			return class_243.field_1353;
		}
		return delta.method_1021(1.0 / length);
	}

	private static double angleDegrees(class_243 look, class_243 toTarget) {
		// A near-zero direction reports 180 degrees, so it fails any cone narrower than that.
		if (toTarget.method_1027() < 1.0E-8) {
			return 180.0;
		}
		// Rounding can push the dot of two unit vectors just past ±1, where Math.acos returns NaN.
		// A dot of 0.866 gives 30 degrees.
		double dot = Math.max(-1.0, Math.min(1.0, look.method_1026(toTarget)));
		return Math.toDegrees(Math.acos(dot));
	}

	private static void playBiteChompFeedback(class_3218 level, class_3222 player) {
		// Two layered sounds at the player, played on every bite whether or not it hits.
		level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
				class_3417.field_20614.comp_349(), class_3419.field_15248, 0.95f, 0.7f);
		level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
				class_3417.field_18058, class_3419.field_15248, 0.65f, 0.55f);
	}

	private static void playBiteHitFeedback(class_3218 level, class_3222 player, class_243 at) {
		// The sound plays at the player, but the particles appear 0.35 above the target's
		// position.
		level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
				class_3417.field_19149, class_3419.field_15248, 0.35f, 0.8f);
		level.method_65096(class_2398.field_11205, at.field_1352, at.field_1351 + 0.35, at.field_1350, 8,
				0.25, 0.2, 0.25, 0.15);
	}

	/**
	 * Shared by roar and enterApex, with volume and pitch taken from settings.
	 */
	private static void playRoarSound(class_3218 level, class_3222 player, LeviathanAbilitySettings settings) {
		level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
				KindredSoundEvents.LEVIATHAN_ROAR, class_3419.field_15248,
				settings.roarVolume(), settings.roarPitch());
	}
}
