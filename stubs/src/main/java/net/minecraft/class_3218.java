// Stand-in for Minecraft's ServerWorld (class_3218): ticks its entities, finds them by UUID and records particles.
package net.minecraft;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    public class_3218(MinecraftServer server, class_5321<class_1937> key, class_2874 dimension) {
        super(server, key, dimension);
    }

    @Override
    public List<class_3222> method_18456() {
        return method_8390(class_3222.class, new class_238(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7), player -> true);
    }

    public void tickEntities() {
        for (class_1297 entity : getEntities()) {
            if (!entity.method_31481() && entity.method_73183() == this) {
                entity.method_5773();
            }
        }
        entities.removeIf(class_1297::method_31481);
    }

    public int method_65096(class_2394 particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Only records the particle and returns the number of all players in the world, whereas
        // Minecraft returns how many nearby players it was sent to.
        events.add(String.format(Locale.ROOT, "particle %s x%d at %.2f,%.2f,%.2f", particle, count, x, y, z));
        return method_18456().size();
    }

    public class_1297 method_66347(UUID uuid) {
        return getEntities().stream().filter(entity -> entity.method_5667().equals(uuid)).findFirst().orElse(null);
    }

    /** Looks in this world first, then in the server's other worlds. */
    public class_1297 method_73284(UUID uuid) {
        class_1297 entity = method_66347(uuid);
        for (class_3218 world : method_8503().getWorlds().values()) {
            if (entity == null) {
                entity = world.method_66347(uuid);
            }
        }
        return entity;
    }
}
