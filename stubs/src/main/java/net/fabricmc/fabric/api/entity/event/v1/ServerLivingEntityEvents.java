// Stand-in for Fabric API's ServerLivingEntityEvents: AFTER_DAMAGE, once a living entity has taken a hit it survived.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1282;
import net.minecraft.class_1309;

public final class ServerLivingEntityEvents {
    public static final Event<AfterDamage> AFTER_DAMAGE = Event.create(listeners -> (entity, source, base, taken, blocked) -> listeners.forEach(listener -> listener.afterDamage(entity, source, base, taken, blocked)));

    private ServerLivingEntityEvents() {
    }

    public interface AfterDamage {
        void afterDamage(class_1309 entity, class_1282 source, float baseDamageTaken, float damageTaken, boolean blocked);
    }
}
