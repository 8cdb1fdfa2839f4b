// Stand-in for the game's vanilla content: the blocks, items, entity types, loot tables and tags that the mod's jobs
// need in order to be tried, defined in small Java.
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class VanillaContent {
    public static final class_2248 AIR = block("air", new class_2248(false, true));
    public static final class_2248 STONE = block("stone", new class_2248(true, false));
    public static final class_2248 SHORT_GRASS = block("short_grass", new class_2248(false, true));
    public static final class_2248 GRASS_BLOCK = block("grass_block", new GrassBlock());
    public static final class_2248 WHEAT = block("wheat", new class_2302());

    public static final class_1792 WHEAT_ITEM = item("wheat", new class_1792(64, 0));
    public static final class_1792 WHEAT_SEEDS = item("wheat_seeds", new class_1792(64, 0));
    public static final class_1792 LEATHER = item("leather", new class_1792(64, 0));
    public static final class_1792 BEEF = item("beef", food(3, 1.8F));

    public static final class_1299<class_3222> PLAYER = entity("player", class_1299.class_1300.<class_3222>method_5903((type, world) -> null, class_1311.field_17715));
    public static final class_1299<class_1542> ITEM_ENTITY = entity("item", class_1299.class_1300.<class_1542>method_5903(class_1542::new, class_1311.field_17715).method_17687(0.25F, 0.25F));

    static {
        for (String meat : List.of("porkchop", "chicken", "mutton", "rabbit", "cod", "salmon")) {
            item(meat, food(2, 1.2F));
        }
        item("bread", food(5, 6.0F));
        item("iron_helmet", new class_1792(1, 165));
        entity("zombie", class_1299.class_1300.<class_1308>method_5903(class_1308::new, class_1311.MONSTER).method_17687(0.6F, 1.95F));
        entity("warden", class_1299.class_1300.<class_1308>method_5903(class_1308::new, class_1311.MONSTER).method_17687(0.9F, 2.9F).maxHealth(500.0F));
        entity("cow", class_1299.class_1300.<class_1308>method_5903(class_1308::new, class_1311.CREATURE).method_17687(0.9F, 1.4F).maxHealth(10.0F));
        entity("armor_stand", class_1299.class_1300.<class_1531>method_5903(class_1531::new, class_1311.field_17715).method_17687(0.5F, 1.975F));
    }

    private VanillaContent() {
    }

    /** Runs every holder's registrations; returns the loot tables by id. */
    public static Map<class_2960, class_52> bootstrap() {
        List.of(class_1802.field_8178, class_2246.field_31037, class_1294.field_5898, class_3417.field_14706);
        Map<class_2960, class_52> tables = new HashMap<>();
        tables.put(class_2960.of("entities/cow"), new class_52(List.of(new class_52.Entry(BEEF, 1, 3), new class_52.Entry(LEATHER, 0, 2))));
        tables.put(class_2960.of("blocks/wheat"), new class_52(List.of(new class_52.Entry(WHEAT_ITEM, 1, 1), new class_52.Entry(WHEAT_SEEDS, 0, 3))));
        return tables;
    }

    /** Vanilla's own tags, added to those read from data. */
    public static Map<class_6862<?>, Set<class_2960>> tags() {
        return Map.of(class_3481.field_20341, Set.of(class_2960.of("wheat")));
    }

    static class_2248 block(String path, class_2248 block) {
        return class_2378.method_10230(class_7923.BLOCK, class_2960.method_60655("minecraft", path), block);
    }

    static class_1792 item(String path, class_1792 item) {
        return class_2378.method_10230(class_7923.ITEM, class_2960.method_60655("minecraft", path), item);
    }

    private static class_1792 food(int nutrition, float saturation) {
        return new class_1792(64, 0).with(class_9334.field_50075, new class_4174(nutrition, saturation, false))
                .with(class_9334.field_53964, new class_10124(1.6F, class_1839.field_8950));
    }

    private static <T extends class_1297> class_1299<T> entity(String path, class_1299.class_1300<T> builder) {
        class_5321<class_1299<?>> key = class_5321.method_29179(class_7924.field_41266, class_2960.method_60655("minecraft", path));
        return class_2378.method_39197(class_7923.field_41177, key, builder.method_5905(key));
    }

    /** A grass block: bone meal grows short grass on the air above it. */
    private static final class GrassBlock extends class_2248 implements class_2256 {
        GrassBlock() {
            super(true, false);
        }

        @Override
        public boolean method_9651(class_4538 world, class_2338 pos, class_2680 state) {
            return world.method_8320(pos.method_10084()).method_26215();
        }

        @Override
        public boolean method_9650(class_1937 world, class_5819 random, class_2338 pos, class_2680 state) {
            return true;
        }

        @Override
        public void method_9652(class_3218 world, class_5819 random, class_2338 pos, class_2680 state) {
            world.method_8652(pos.method_10084(), SHORT_GRASS.method_9564(), 3);
        }
    }
}
