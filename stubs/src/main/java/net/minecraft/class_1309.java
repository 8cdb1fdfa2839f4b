// Stand-in for Minecraft's LivingEntity (class_1309): health, hurt cooldown, blocking, effects, equipment, sight and knockback.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public abstract class class_1309 extends class_1297 {
    public boolean field_64356;
    private float health;
    private float lastDamageTaken;
    private boolean blocking;
    private class_1799 mainHand = class_1799.EMPTY;
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        this.health = method_6063();
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (field_6008 > 0) {
            field_6008--;
        }
        method_32317(Math.max(0, getFrozenTicks() - 2));
        effects.values().removeIf(class_1293::tickDown);
    }

    public float method_6032() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(method_6063(), health));
    }

    public float method_6063() {
        return method_5864().maxHealth();
    }

    @Override
    public boolean method_5805() {
        return !method_31481() && health > 0.0F;
    }

    @Override
    public boolean method_5863() {
        return method_5805();
    }

    @Override
    public boolean method_5810() {
        return method_5805();
    }

    public void method_6025(float amount) {
        if (health > 0.0F) {
            setHealth(health + amount);
        }
    }

    public boolean method_6039() {
        return blocking;
    }

    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    public class_1799 method_6047() {
        return mainHand;
    }

    public void setMainHand(class_1799 stack) {
        this.mainHand = stack;
    }

    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.EMPTY);
    }

    public void equip(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
    }

    public boolean method_6092(class_1293 effect) {
        // Any effect of the same type is replaced, and the result is always true; Minecraft may
        // instead upgrade the existing effect or refuse the new one and return false.
        effects.put(effect.getEffectType(), effect);
        return true;
    }

    public Collection<class_1293> getStatusEffects() {
        return new ArrayList<>(effects.values());
    }

    /** A clear line from eye to eye, in the same world. */
    public boolean method_6057(class_1297 other) {
        // Distance is not checked in this stub; Minecraft's canSee also returns false beyond 128
        // blocks.
        if (other.method_73183() != method_73183()) {
            return false;
        }
        class_3959 context = new class_3959(method_33571(), other.method_33571(), class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this);
        return method_73183().method_17742(context).method_17783() == class_239.class_240.field_1333;
    }

    /** Pushes away from the given direction: half the old horizontal speed plus the push, a hop when on the ground. */
    public void method_6005(double strength, double x, double z) {
        // Knockback resistance does not scale the strength here, as it does in Minecraft.
        if (strength <= 0.0D) {
            return;
        }
        class_243 push = new class_243(x, 0.0D, z).method_1029().method_1021(strength);
        class_243 v = method_18798();
        method_18800(v.field_1352 / 2.0D - push.field_1352, method_24828() ? Math.min(0.4D, v.field_1351 / 2.0D + strength) : v.field_1351, v.field_1350 / 2.0D - push.field_1350);
    }

    /**
     * Blocking takes the whole hit; within the hurt cooldown only the part above the last hit lands. Non-player mobs
     * that die are removed.
     */
    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        if (!method_5805()) {
            return false;
        }
        // No armour, enchantment or effect reduces the amount in this stub, and blocking stops a
        // hit from any direction, while Minecraft's shield only blocks hits from the front.
        boolean blocked = blocking && amount > 0.0F;
        float taken = blocked ? 0.0F : amount;
        float applied;
        if (field_6008 > 10) {
            if (taken <= lastDamageTaken) {
                return false;
            }
            applied = taken - lastDamageTaken;
        } else {
            applied = taken;
            field_6008 = 20;
        }
        lastDamageTaken = taken;
        health = Math.max(0.0F, health - applied);
        if (health <= 0.0F) {
            if (!(this instanceof class_1657)) {
                method_5650(class_5529.KILLED);
            }
            return true;
        }
        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, taken, blocked);
        return !blocked;
    }
}
