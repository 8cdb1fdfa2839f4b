// Stand-in for Minecraft's ServerPlayerEntity (class_3222): a named player with its connection and the boss bars it sees.
package net.minecraft;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class class_3222 extends class_1657 {
    private final String name;
    private final class_3244 networkHandler = new class_3244(this);
    final Set<class_3213> bossBars = new LinkedHashSet<>();

    public class_3222(class_3218 world, String name, UUID uuid) {
        super(VanillaContent.PLAYER, world);
        this.name = name;
        setUuid(uuid);
    }

    /**
     * Generic so that the mod's Java 21 style check {@code method_51469() instanceof class_3218} also compiles on
     * Java 17, where the plain return type would make it an error; a player's world is always a server world.
     */
    @SuppressWarnings("unchecked")
    public <W extends class_1937> W method_51469() {
        return (W) method_73183();
    }

    @Override
    public String method_5820() {
        return name;
    }

    public class_3244 getNetworkHandler() {
        return networkHandler;
    }

    public Set<class_3213> getBossBars() {
        return bossBars;
    }
}
