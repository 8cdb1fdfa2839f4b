/*
 * Runs the Groveborn abilities on the server, driven by four Fabric events that register() hooks
 * up: an end-of-tick loop, entity right-clicks, damage dealt, and block breaks. The tick loop
 * keeps a set of per-player counters, all in static maps keyed by player UUID, that turn "in the
 * sun for N ticks" or "standing still for N ticks" into sun-bar changes, healing, ally feeding,
 * crop growth and climbing sounds. Right-clicking an entity leads either to the Sunlight Kiss heal
 * or to a loot tap. Which abilities a player has, the sun bar and the peace state all come from
 * GrovebornResources. Tuning values come from GrovebornAbilitySettingsLoader, which is read again
 * on every event.
 */
package dev.nornevex.kindred_origins.groveborn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1531;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_173;
import net.minecraft.class_1799;
import net.minecraft.class_181;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2256;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3966;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_7924;
import net.minecraft.class_8567;
import net.minecraft.server.MinecraftServer;

import org.jspecify.annotations.Nullable;

/**
 * Static-only holder; every piece of state lives in the maps below and persists for the life of
 * the server process.
 */
public final class GrovebornAbilityService {

	/** Entity tag set after a loot tap so the same mob cannot be tapped again. */
	public static final String GROVE_TOUCHED_TAG = "kindred_origins.grove_touched";

	/**
	 * Entity type tag "kindred_origins:groveborn_untouchable"; mobs of these types are never
	 * loot-tapped and keep their target on a peaceful player.
	 */
	private static final class_6862<class_1299<?>> UNTOUCHABLE = class_6862.method_40092(class_7924.field_41266, class_2960.method_60655("kindred_origins", "groveborn_untouchable"));

	/**
	 * Game tick at which each player may loot-tap again; the value is written only after a tap
	 * succeeds.
	 */
	private static final Map<UUID, Long> LOOT_TAP_READY_AT = new ConcurrentHashMap<>();
	/**
	 * Game tick at which each player may use the kiss again.
	 */
	private static final Map<UUID, Long> KISS_READY_AT = new ConcurrentHashMap<>();
	/**
	 * Consecutive standing-still ticks used by the garden whisper; paired with LAST_POS to detect
	 * movement.
	 */
	private static final Map<UUID, Integer> STILL_TICKS = new ConcurrentHashMap<>();
	private static final Map<UUID, class_243> LAST_POS = new ConcurrentHashMap<>();
	/**
	 * This and the *_ACCUM maps below count ticks towards the next firing of one periodic effect
	 * each; reaching the interval resets the count to 0.
	 */
	private static final Map<UUID, Integer> SUN_CHARGE_ACCUM = new ConcurrentHashMap<>();
	private static final Map<UUID, Integer> SUN_DECAY_ACCUM = new ConcurrentHashMap<>();
	private static final Map<UUID, Integer> ALLY_HUNGER_ACCUM = new ConcurrentHashMap<>();
	private static final Map<UUID, Integer> HEAL_ACCUM = new ConcurrentHashMap<>();
	private static final Map<UUID, Integer> CROP_GROW_ACCUM = new ConcurrentHashMap<>();
	private static final Map<UUID, Integer> VINE_SOUND_ACCUM = new ConcurrentHashMap<>();

	private GrovebornAbilityService() {
	}

	/**
	 * Must be called once at mod init; calling it again would register the handlers twice, so
	 * every effect would run twice per event.
	 */
	public static void register() {
		ServerTickEvents.END_SERVER_TICK.register(GrovebornAbilityService::onServerTick);
		UseEntityCallback.EVENT.register(GrovebornAbilityService::onUseEntity);
		ServerLivingEntityEvents.AFTER_DAMAGE.register(GrovebornAbilityService::onAfterDamage);
		PlayerBlockBreakEvents.AFTER.register(GrovebornAbilityService::onBlockBreak);
	}

	/**
	 * A null entity counts as touchable.
	 */
	public static boolean isUntouchable(class_1297 entity) {
		return entity != null && entity.method_5864().method_20210(UNTOUCHABLE);
	}

	/**
	 * True only when the target is a server player who is currently peaceful and the attacker's
	 * type is not in the untouchable tag; every other combination lets the mob keep targeting.
	 */
	public static boolean shouldSkipTargeting(class_1309 attacker, class_1309 target) {
		if (target instanceof class_3222 player) {
			if (!GrovebornResources.isPeaceful(player)) {
				return false;
			}
			if (isUntouchable(attacker)) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Starts the peace-broken countdown when a player with presence deals real damage to another
	 * living entity; blocked hits, zero damage and armor stands do not count.
	 */
	private static void onAfterDamage(class_1309 entity, class_1282 source, float baseDamageTaken, float damageTaken, boolean blocked) {
		if (blocked || damageTaken <= 0.0F) {
			return;
		}
		class_1297 attacker = source.method_5529();
		if (!(attacker instanceof class_3222 player)) {
			return;
		}
		if (!GrovebornResources.hasPresence(player)) {
			return;
		}
		if (!(entity instanceof class_1309) || entity == player) {
			return;
		}
		if (entity instanceof class_1531) {
			return;
		}
		GrovebornAbilitySettings settings = GrovebornAbilitySettingsLoader.get();
		// Overwrites rather than adds, so repeated hits restart the countdown at peaceBreakTicks
		// instead of stacking it.
		GrovebornResources.setPeaceBrokenTicks(player, settings.peaceBreakTicks());
	}

	private static class_1269 onUseEntity(class_1657 player, class_1937 world, class_1268 hand, class_1297 entity, @Nullable class_3966 hitResult) {
		// Server side and main hand only, so each click is handled once rather than once per hand.
		if (world.method_8608() || hand != class_1268.field_5808) {
			return class_1269.field_5811;
		}
		if (!(player instanceof class_3222 serverPlayer)) {
			return class_1269.field_5811;
		}
		if (!(entity instanceof class_1309 living) || entity instanceof class_1531 || living == serverPlayer) {
			return class_1269.field_5811;
		}
		if (!living.method_5805()) {
			return class_1269.field_5811;
		}

		GrovebornAbilitySettings settings = GrovebornAbilitySettingsLoader.get();
		long gameTime = world.method_75260();

		// The kiss is checked before the loot tap, so a sneaking player who has the kiss never
		// loot-taps, and the kiss may target other players as well.
		if (serverPlayer.method_5715() && GrovebornResources.hasKiss(serverPlayer)) {
			return trySunlightKiss(serverPlayer, living, settings, gameTime);
		}
		if (!GrovebornResources.hasLootTap(serverPlayer)) {
			return class_1269.field_5811;
		}

		// Loot tapping applies only to non-player mobs that are not untouchable and not already
		// tagged by an earlier tap.
		if (living instanceof class_1657) {
			return class_1269.field_5811;
		}
		if (isUntouchable(living)) {
			return class_1269.field_5811;
		}
		if (living.method_5752().contains(GROVE_TOUCHED_TAG)) {
			return class_1269.field_5811;
		}
		Long readyAt = LOOT_TAP_READY_AT.get(serverPlayer.method_5667());
		if (readyAt != null && gameTime < readyAt) {
			return class_1269.field_5811;
		}
		// Food is checked before the tap but deducted only after it succeeds. For example, with
		// food 10 and cost 6, a tap leaves 4; with food 5 and cost 6, the fail sound plays and
		// nothing changes.
		int foodCost = settings.lootTapFoodCost();
		if (serverPlayer.method_7344().method_7586() < foodCost) {
			playGleanFail(serverPlayer);
			return class_1269.field_5814;
		}
		// A failed tap returns the pass result, costs no food and starts no cooldown, so vanilla
		// handling of the click goes on.
		if (!tryLootTap(serverPlayer, living, settings)) {
			return class_1269.field_5811;
		}
		serverPlayer.method_7344().method_7580(Math.max(0, serverPlayer.method_7344().method_7586() - foodCost));
		LOOT_TAP_READY_AT.put(serverPlayer.method_5667(), gameTime + settings.lootTapCooldownTicks());
		return class_1269.field_5812;
	}

	/**
	 * Cooldown is checked before any Sun is spent, so a click during the cooldown fails without
	 * sound and costs nothing.
	 */
	private static class_1269 trySunlightKiss(class_3222 player, class_1309 target, GrovebornAbilitySettings settings, long gameTime) {
		Long readyAt = KISS_READY_AT.get(player.method_5667());
		if (readyAt != null && gameTime < readyAt) {
			return class_1269.field_5814;
		}
		if (!GrovebornResources.trySpendSun(player, settings.kissSunCost())) {
			playGleanFail(player);
			return class_1269.field_5814;
		}
		// The heal happens only after trySpendSun has succeeded; the cooldown then starts from the
		// current game time.
		target.method_6025(settings.kissHealAmount());
		KISS_READY_AT.put(player.method_5667(), gameTime + settings.kissCooldownTicks());
		playKissFeedback(player.method_51469(), target.method_73189());
		return class_1269.field_5812;
	}

	/**
	 * Sun burst: AoE heal + minor armor repair + small bonemeal pulse. Costs Sun and is gated by {@link GrovebornResources#hasSunBurst}.
	 */
	public static boolean castSunBurst(class_3222 player) {
		// Returns false without effects if the ability is missing or Sun cannot be paid; Sun is
		// spent before any entity is touched.
		if (!GrovebornResources.hasSunBurst(player)) {
			return false;
		}
		GrovebornAbilitySettings settings = GrovebornAbilitySettingsLoader.get();
		if (!GrovebornResources.trySpendSun(player, settings.sunBurstSunCost())) {
			return false;
		}
		class_3218 level = player.method_51469();
		double radius = settings.sunBurstRadius();
		class_238 box = player.method_5829().method_1014(radius);
		// The box is a cube grown by radius, and the squared-distance filter trims it to a sphere.
		// For example, with radius 6 only entities within distance² 36 of the caster count, and
		// the caster itself is included.
		List<class_1309> living = level.method_8390(class_1309.class, box, candidate -> candidate.method_5805() && !(candidate instanceof class_1531) && candidate.method_5858(player) <= radius * radius);

		for (class_1309 entity : living) {
			entity.method_6025(settings.sunBurstHealAmount());
		}

		// Armor repair is skipped entirely when the setting is 0 or negative, and only players get
		// it.
		int repair = settings.sunBurstArmorRepair();
		if (repair > 0) {
			for (class_1309 entity : living) {
				if (entity instanceof class_1657) {
					repairWornArmor(entity, repair);
				}
			}
		}

		bonemealAround(player, settings.sunBurstBonemealRadius());
		playBurstFeedback(level, player.method_73189());
		return true;
	}

	/**
	 * Checks the head, chest, legs and feet slots, skipping empty, unbreakable or undamaged
	 * stacks. Damage is lowered by amount but never below 0: damage 10 with repair 4 gives 6, and
	 * damage 2 gives 0.
	 */
	private static void repairWornArmor(class_1309 entity, int amount) {
		for (class_1304 slot : new class_1304[] { class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166 }) {
			class_1799 stack = entity.method_6118(slot);
			if (stack.method_7960() || !stack.method_7963() || !stack.method_7986()) {
				continue;
			}
			stack.method_7974(Math.max(0, stack.method_7919() - amount));
		}
	}

	/**
	 * Scans a box from one block below to two above the player's feet, reaching radius blocks out
	 * on x and z; radius 2 gives 5×4×5 = 100 positions. Every growable block that passes its own
	 * checks is fertilized once.
	 */
	private static void bonemealAround(class_3222 player, int radius) {
		if (radius <= 0) {
			return;
		}
		class_3218 level = player.method_51469();
		class_2338 origin = player.method_24515();
		for (class_2338 pos : class_2338.method_10097(origin.method_10069(-radius, -1, -radius), origin.method_10069(radius, 2, radius))) {
			class_2680 state = level.method_8320(pos);
			class_2248 block = state.method_26204();
			if (!(block instanceof class_2256 growable) || !growable.method_9651(level, pos, state)) {
				continue;
			}
			// The block's own random check decides whether this pulse grows it; the world event
			// plays only when growth was applied.
			if (growable.method_9650(level, player.method_59922(), pos, state)) {
				growable.method_9652(level, player.method_59922(), pos, state);
				level.method_20290(2005, pos, 0);
			}
		}
	}

	private static void playGleanFail(class_3222 player) {
		player.method_51469().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_15008, class_3419.field_15248, 0.7F, 1.0F);
	}

	private static void playKissFeedback(class_3218 level, class_243 at) {
		level.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_26980, class_3419.field_15248, 0.6F, 1.4F);
		level.method_65096(class_2398.field_11211, at.field_1352, at.field_1351 + 0.9, at.field_1350, 10, 0.35, 0.4, 0.35, 0.02);
	}

	private static void playBurstFeedback(class_3218 level, class_243 at) {
		level.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_15013, class_3419.field_15248, 0.45F, 1.6F);
		level.method_65096(class_2398.field_11207, at.field_1352, at.field_1351 + 1.0, at.field_1350, 28, 1.2, 0.8, 1.2, 0.04);
		level.method_65096(class_2398.field_11211, at.field_1352, at.field_1351 + 1.0, at.field_1350, 18, 1.5, 0.6, 1.5, 0.02);
	}

	/**
	 * Rolls the target's loot table as if the player had killed it, without killing it. The loot
	 * goes to the player, and the mob is tagged so it cannot be tapped twice. Returns true even
	 * when the roll yields nothing, so food and cooldown are still charged then.
	 */
	private static boolean tryLootTap(class_3222 player, class_1309 target, GrovebornAbilitySettings settings) {
		class_3218 level = player.method_51469();

		// The entity's own loot table key wins; the key from its type is the fallback.
		Optional<class_5321<class_52>> tableKey = target.method_5991();
		if (tableKey.isEmpty()) {
			tableKey = target.method_5864().method_16351();
		}
		if (tableKey.isEmpty()) {
			return false;
		}

		class_52 table = level.method_8503().method_58576().method_58295(tableKey.get());
		// The empty loot table gives nothing, so it is treated as no table at all.
		if (table == class_52.field_948) {
			return false;
		}

		class_1282 damageSource = level.method_48963().method_48802(player);
		class_8567 params = new class_8567.class_8568(level)
				.method_51874(class_181.field_1226, target)
				.method_51874(class_181.field_24424, target.method_73189())
				.method_51874(class_181.field_1231, damageSource)
				.method_51877(class_181.field_1230, player)
				.method_51877(class_181.field_1227, player)
				.method_51877(class_181.field_1233, player)
				.method_51871(player.method_7292())
				.method_51875(class_173.field_1173);

		// Copied into a mutable list because scaleDrops edits the stacks and the list is iterated
		// afterwards.
		List<class_1799> drops = new ArrayList<>(table.method_51878(params));
		if (drops.isEmpty()) {
			markTouched(target);
			playTapFeedback(level, target.method_73189(), false);
			return true;
		}

		scaleDrops(drops, settings.lootTapFraction());
		for (class_1799 stack : drops) {
			if (stack.method_7960()) {
				continue;
			}
			// Stacks that fit in the inventory stop here; whatever is left is spawned as an item
			// entity half a block above the target's position.
			if (player.method_31548().method_7394(stack)) {
				continue;
			}
			class_1542 item = new class_1542(level, target.method_23317(), target.method_23318() + 0.5, target.method_23321(), stack);
			level.method_8649(item);
		}

		markTouched(target);
		playTapFeedback(level, target.method_73189(), true);
		return true;
	}

	private static void markTouched(class_1309 target) {
		target.method_5780(GROVE_TOUCHED_TAG);
	}

	/**
	 * Shrinks each stack to floor(count × fraction), but leaves at least 1 item whenever the
	 * fraction is positive. For example, 5 × 0.5 gives 2, 1 × 0.3 gives 0 and is raised to 1, and
	 * a fraction of 0 empties every stack, which the caller then skips. Fractions of 0.999 or more
	 * leave the drops unchanged.
	 */
	private static void scaleDrops(List<class_1799> drops, float fraction) {
		if (fraction >= 0.999F) {
			return;
		}
		for (class_1799 stack : drops) {
			if (stack.method_7960()) {
				continue;
			}
			int count = stack.method_7947();
			// The 1.0e-6 epsilon keeps float error from pushing an exact product such as 3 × (1/3)
			// just below the whole number before the floor.
			int kept = Math.max(0, (int)Math.floor(count * fraction + 1.0e-6));
			if (kept <= 0 && count > 0 && fraction > 0.0F) {
				kept = 1;
			}
			stack.method_7939(Math.min(count, kept));
		}
	}

	/**
	 * The pitch and particle count are higher when loot was found than when the table rolled
	 * nothing.
	 */
	private static void playTapFeedback(class_3218 level, class_243 at, boolean gotLoot) {
		level.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_28599, class_3419.field_15248, 0.7F, gotLoot ? 1.15F : 0.85F);
		level.method_65096(class_2398.field_11211, at.field_1352, at.field_1351 + 0.8, at.field_1350, gotLoot ? 10 : 4, 0.35, 0.35, 0.35, 0.02);
	}

	/**
	 * Green thumb: after a mature crop is broken, a random draw below greenThumbExtraChance adds
	 * one bonus item. For example, a chance of 0.25 succeeds on about a quarter of harvests.
	 */
	private static void onBlockBreak(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, @Nullable class_2586 blockEntity) {
		if (world.method_8608() || !(player instanceof class_3222 serverPlayer)) {
			return;
		}
		if (!GrovebornResources.hasGreenThumb(serverPlayer)) {
			return;
		}
		class_2248 block = state.method_26204();
		if (!(block instanceof class_2302 crop) || !crop.method_9825(state)) {
			return;
		}
		GrovebornAbilitySettings settings = GrovebornAbilitySettingsLoader.get();
		if (serverPlayer.method_59922().method_43057() >= settings.greenThumbExtraChance()) {
			return;
		}
		// The drops are rolled again with the player's main-hand stack as the tool. This roll is
		// separate from the drops the break itself produced.
		List<class_1799> drops = class_2248.method_9609(state, serverPlayer.method_51469(), pos, blockEntity, serverPlayer, serverPlayer.method_6047());
		if (drops.isEmpty()) {
			return;
		}
		// Copies one randomly chosen drop and sets it to a single item, so the list's own stack is
		// left as it is; if the inventory is full, the item is dropped at the player.
		class_1799 bonus = drops.get(serverPlayer.method_59922().method_43048(drops.size())).method_7972();
		bonus.method_7939(1);
		if (bonus.method_7960()) {
			return;
		}
		if (!serverPlayer.method_31548().method_7394(bonus)) {
			serverPlayer.method_7328(bonus, false);
		}
	}

	/**
	 * Runs once per server tick for each online player, in a fixed order: peace countdown, sun
	 * bar, then the sun-dependent effects, with hostile targets cleared last.
	 */
	private static void onServerTick(MinecraftServer server) {
		GrovebornAbilitySettings settings = GrovebornAbilitySettingsLoader.get();
		for (class_3222 player : server.method_3760().method_14571()) {
			if (!GrovebornResources.hasSunPower(player)) {
				// Players without sun power lose all per-player counters and cooldowns, so
				// regaining the power starts every timer from zero.
				clearPlayerMaps(player.method_5667());
				continue;
			}

			tickPeace(player);
			tickSunBar(player, settings);
			tickAllyHunger(player, settings);
			tickSelfHeal(player, settings);
			tickGardenWhisper(player, settings);
			tickVineSound(player, settings);
			clearHostileTargets(player);
		}
	}

	private static void clearHostileTargets(class_3222 player) {
		if (!GrovebornResources.isPeaceful(player)) {
			return;
		}
		class_3218 level = player.method_51469();
		// Only mobs within a 48-block box whose current target is this player are checked, and
		// their target is cleared each tick while the player stays peaceful.
		for (class_1308 mob : level.method_8390(class_1308.class, player.method_5829().method_1014(48.0), entity -> entity.method_5968() == player)) {
			if (shouldSkipTargeting(mob, player)) {
				mob.method_5980(null);
			}
		}
	}

	/**
	 * Clears every per-player map, including both cooldown maps.
	 */
	private static void clearPlayerMaps(UUID id) {
		STILL_TICKS.remove(id);
		LAST_POS.remove(id);
		SUN_CHARGE_ACCUM.remove(id);
		SUN_DECAY_ACCUM.remove(id);
		ALLY_HUNGER_ACCUM.remove(id);
		HEAL_ACCUM.remove(id);
		CROP_GROW_ACCUM.remove(id);
		VINE_SOUND_ACCUM.remove(id);
		LOOT_TAP_READY_AT.remove(id);
		KISS_READY_AT.remove(id);
	}

	private static void tickPeace(class_3222 player) {
		if (GrovebornResources.isPeaceBroken(player)) {
			GrovebornResources.decrementPeaceBrokenTicks(player);
		}
	}

	/**
	 * Charge and decay are separate tick counters. Each tick in the sun resets the decay counter,
	 * and each tick out of it resets the charge counter, so only unbroken time in one state moves
	 * the bar. Charging is capped at sunBarMax: with bar 95, max 100 and charge 10, the bar
	 * becomes 100, and at 100 nothing is written.
	 */
	private static void tickSunBar(class_3222 player, GrovebornAbilitySettings settings) {
		OptionalInt barOpt = GrovebornResources.getSunBar(player);
		if (barOpt.isEmpty()) {
			return;
		}
		int bar = barOpt.getAsInt();
		UUID id = player.method_5667();
		boolean inSun = isExposedToSun(player);
		if (inSun) {
			// Entering the sun resets the decay counter, so partial progress towards the next
			// drain is lost.
			SUN_DECAY_ACCUM.remove(id);
			int accum = SUN_CHARGE_ACCUM.getOrDefault(id, 0) + 1;
			if (accum >= settings.sunChargeIntervalTicks()) {
				SUN_CHARGE_ACCUM.put(id, 0);
				int next = Math.min(settings.sunBarMax(), bar + settings.sunChargeAmount());
				if (next != bar) {
					GrovebornResources.setSunBar(player, next);
				}
			} else {
				SUN_CHARGE_ACCUM.put(id, accum);
			}
		} else {
			SUN_CHARGE_ACCUM.remove(id);
			int accum = SUN_DECAY_ACCUM.getOrDefault(id, 0) + 1;
			if (accum >= settings.sunDecayIntervalTicks()) {
				SUN_DECAY_ACCUM.put(id, 0);
				// The bar never drains below zero and is only written when the value changes.
				int next = Math.max(0, bar - settings.sunDecayAmount());
				if (next != bar) {
					GrovebornResources.setSunBar(player, next);
				}
			} else {
				SUN_DECAY_ACCUM.put(id, accum);
			}
		}
	}

	/**
	 * Every allyHungerIntervalTicks ticks, feeds each player in the same world within range who is
	 * not full. The player's own distance is 0, so the player is fed too.
	 */
	private static void tickAllyHunger(class_3222 player, GrovebornAbilitySettings settings) {
		OptionalInt barOpt = GrovebornResources.getSunBar(player);
		if (barOpt.isEmpty() || barOpt.getAsInt() < settings.allyHungerBarThreshold()) {
			ALLY_HUNGER_ACCUM.remove(player.method_5667());
			return;
		}
		// When the bar is high enough but the player is out of the sun, the counter is kept rather
		// than cleared, so progress pauses instead of resetting.
		if (!isExposedToSun(player)) {
			return;
		}
		UUID id = player.method_5667();
		int accum = ALLY_HUNGER_ACCUM.getOrDefault(id, 0) + 1;
		if (accum < settings.allyHungerIntervalTicks()) {
			ALLY_HUNGER_ACCUM.put(id, accum);
			return;
		}
		ALLY_HUNGER_ACCUM.put(id, 0);
		class_3218 level = player.method_51469();
		double range = settings.allyHungerRange();
		for (class_3222 other : level.method_18456()) {
			if (other.method_5739(player) > range || !other.method_7344().method_7587()) {
				continue;
			}
			other.method_7344().method_7585(settings.allyHungerFood(), settings.allyHungerSaturation());
		}
	}

	/**
	 * Heals the player by playerHealInSunAmount every playerHealInSunIntervalTicks ticks spent in
	 * the sun; at full health the counter holds its value instead of resetting.
	 */
	private static void tickSelfHeal(class_3222 player, GrovebornAbilitySettings settings) {
		if (!isExposedToSun(player) || settings.playerHealInSunAmount() <= 0.0F) {
			HEAL_ACCUM.remove(player.method_5667());
			return;
		}
		if (player.method_6032() >= player.method_6063()) {
			return;
		}
		UUID id = player.method_5667();
		int accum = HEAL_ACCUM.getOrDefault(id, 0) + 1;
		if (accum < settings.playerHealInSunIntervalTicks()) {
			HEAL_ACCUM.put(id, accum);
			return;
		}
		HEAL_ACCUM.put(id, 0);
		player.method_6025(settings.playerHealInSunAmount());
	}

	/**
	 * The player must stand still on the ground in the sun for stillTicksBeforeCrop ticks before
	 * crop pulses begin. After that, one pulse fires every cropGrowIntervalTicks ticks. With 40
	 * and 20, the first pulse comes on the 59th still tick and the next ones every 20 ticks after
	 * it.
	 */
	private static void tickGardenWhisper(class_3222 player, GrovebornAbilitySettings settings) {
		if (!GrovebornResources.hasGardenWhisper(player) || !isExposedToSun(player)) {
			STILL_TICKS.remove(player.method_5667());
			LAST_POS.remove(player.method_5667());
			CROP_GROW_ACCUM.remove(player.method_5667());
			return;
		}

		UUID id = player.method_5667();
		class_243 pos = player.method_73189();
		class_243 last = LAST_POS.put(id, pos);
		// A squared move above 0.0025, that is more than 0.05 blocks since the last tick, counts
		// as moving. On the first tick there is no previous position, so the player counts as
		// still.
		boolean moved = last != null && last.method_1025(pos) > 0.0025;
		if (moved || !player.method_24828()) {
			STILL_TICKS.put(id, 0);
			CROP_GROW_ACCUM.remove(id);
			return;
		}

		int still = STILL_TICKS.getOrDefault(id, 0) + 1;
		STILL_TICKS.put(id, still);
		if (still < settings.stillTicksBeforeCrop()) {
			return;
		}

		int accum = CROP_GROW_ACCUM.getOrDefault(id, 0) + 1;
		if (accum < settings.cropGrowIntervalTicks()) {
			CROP_GROW_ACCUM.put(id, accum);
			return;
		}
		CROP_GROW_ACCUM.put(id, 0);

		tryBonemealUnderfoot(player);
		growNearbyCrops(player, settings.cropRadius());
	}

	/**
	 * Fertilizes the block below the feet, but leaves out crops and blocks in the field_20341 tag;
	 * growNearbyCrops handles exactly those, so the two pulses never overlap.
	 */
	private static void tryBonemealUnderfoot(class_3222 player) {
		class_3218 level = player.method_51469();
		class_2338 under = player.method_24515().method_10074();
		class_2680 state = level.method_8320(under);
		class_2248 block = state.method_26204();
		if (!(block instanceof class_2256 growable) || block instanceof class_2302 || state.method_26164(class_3481.field_20341)) {
			return;
		}
		if (!growable.method_9651(level, under, state)) {
			return;
		}
		if (!growable.method_9650(level, player.method_59922(), under, state)) {
			return;
		}
		growable.method_9652(level, player.method_59922(), under, state);
		level.method_20290(2005, under, 0);
	}

	/**
	 * Collects growable crops, or tagged blocks, from one block below to one above the feet within
	 * radius on x and z. It then grows a single one picked at random.
	 */
	private static void growNearbyCrops(class_3222 player, int radius) {
		class_3218 level = player.method_51469();
		class_2338 origin = player.method_24515();
		List<class_2338> candidates = new ArrayList<>();
		for (class_2338 pos : class_2338.method_10097(origin.method_10069(-radius, -1, -radius), origin.method_10069(radius, 1, radius))) {
			class_2680 state = level.method_8320(pos);
			class_2248 block = state.method_26204();
			if (!(block instanceof class_2256 growable)) {
				continue;
			}
			if (!(block instanceof class_2302) && !state.method_26164(class_3481.field_20341)) {
				continue;
			}
			if (!growable.method_9651(level, pos, state)) {
				continue;
			}
			// The position is copied because the box iteration reuses one mutable position, which
			// would otherwise leave every entry pointing at the last block scanned.
			candidates.add(pos.method_10062());
		}
		if (candidates.isEmpty()) {
			return;
		}
		class_2338 chosen = candidates.get(player.method_59922().method_43048(candidates.size()));
		// The state is read again at the chosen position before growing, rather than reusing the
		// state seen during the scan.
		class_2680 state = level.method_8320(chosen);
		if (state.method_26204() instanceof class_2256 growable) {
			growable.method_9652(level, player.method_59922(), chosen, state);
			level.method_20290(2005, chosen, 0);
		}
	}

	/**
	 * Plays a climbing sound every vineSoundIntervalTicks ticks while the player is pressed
	 * against a wall. Ticks with neither upward speed above 0.01 nor horizontal movement are
	 * skipped without resetting the counter.
	 */
	private static void tickVineSound(class_3222 player, GrovebornAbilitySettings settings) {
		if (!GrovebornResources.hasClimbing(player) || !player.field_5976) {
			VINE_SOUND_ACCUM.remove(player.method_5667());
			return;
		}
		if (player.method_18798().field_1351 <= 0.01 && Math.abs(player.method_18798().method_37268()) < 1.0e-4) {
			return;
		}
		UUID id = player.method_5667();
		int accum = VINE_SOUND_ACCUM.getOrDefault(id, 0) + 1;
		if (accum < settings.vineSoundIntervalTicks()) {
			VINE_SOUND_ACCUM.put(id, accum);
			return;
		}
		VINE_SOUND_ACCUM.put(id, 0);
		player.method_51469().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_23061, class_3419.field_15248, 0.35F, 1.0F);
	}

	/** Open sky above the head, no rain at the player's position, and daytime. */
	private static boolean isExposedToSun(class_3222 player) {
		// The open-sky check is made at the block above the feet, while the rain check uses the
		// feet position itself.
		class_3218 level = player.method_51469();
		class_2338 pos = player.method_24515().method_10084();
		if (!level.method_8597().comp_642() || !level.method_8311(pos)) {
			return false;
		}
		if (level.method_8520(player.method_24515())) {
			return false;
		}
		// Only the time within the current day counts; for example, a time of day of 36000 gives
		// 12000, which is daytime, and 13000 is not.
		long timeOfDay = level.method_8532() % 24000L;
		return timeOfDay < 12500L;
	}
}
