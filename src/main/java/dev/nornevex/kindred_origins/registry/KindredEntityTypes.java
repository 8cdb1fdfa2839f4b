/*
 * Registers two entity types under the kindred_origins namespace while the class is being
 * initialised, and exposes them as static fields. Both use the same builder chain and differ only
 * in the method_17687 arguments. Calling the empty register() method, or reading either field,
 * triggers that initialisation, and it happens once per class load.
 */
package dev.nornevex.kindred_origins.registry;

import dev.nornevex.kindred_origins.entity.SunlightOrbEntity;
import dev.nornevex.kindred_origins.entity.WhiteoutStormEntity;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class KindredEntityTypes {
    /**
     * Static fields initialise in source order, so whiteout_storm is registered before
     * sunlight_orb.
     */
    public static final class_1299<WhiteoutStormEntity> WHITEOUT_STORM =
            register("whiteout_storm",
                    class_1299.class_1300.method_5903(WhiteoutStormEntity::new, class_1311.field_17715)
                            .method_17687(0.1F, 0.1F)
                            .method_27299(10)
                            .method_27300(1)
                            .method_19947());

    public static final class_1299<SunlightOrbEntity> SUNLIGHT_ORB =
            register("sunlight_orb",
                    class_1299.class_1300.method_5903(SunlightOrbEntity::new, class_1311.field_17715)
                            .method_17687(0.35F, 0.35F)
                            .method_27299(10)
                            .method_27300(1)
                            .method_19947());

    private KindredEntityTypes() {
    }

    public static void register() {
        // no-op. touching this class is enough
    }

    /**
     * Builds the registry key from the name first, then hands that same key to method_5905 and to
     * method_39197. The built type and its registry entry therefore share one identifier.
     */
    private static <T extends class_1297> class_1299<T> register(String name, class_1299.class_1300<T> builder) {
        class_2960 id = class_2960.method_60655("kindred_origins", name);
        class_5321<class_1299<?>> key = class_5321.method_29179(class_7924.field_41266, id);
        return class_2378.method_39197(class_7923.field_41177, key, builder.method_5905(key));
    }
}
