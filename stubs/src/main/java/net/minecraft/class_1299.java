// Stand-in for Minecraft's EntityType (class_1299) and its Builder: factory, size, spawn group and loot table of a kind of entity.
package net.minecraft;

import java.util.Optional;

public final class class_1299<T extends class_1297> {
    private final class_4049<T> factory;
    private final class_1311 spawnGroup;
    private final float width;
    private final float height;
    /**
     * Max health is kept on the type in this stub; in Minecraft it is an attribute of the living
     * entity, not part of EntityType.
     */
    private final float maxHealth;
    private final class_5321<class_1299<?>> key;

    private class_1299(class_4049<T> factory, class_1311 spawnGroup, float width, float height, float maxHealth, class_5321<class_1299<?>> key) {
        this.factory = factory;
        this.spawnGroup = spawnGroup;
        this.width = width;
        this.height = height;
        this.maxHealth = maxHealth;
        this.key = key;
    }

    public T method_5883(class_1937 world, class_3730 reason) {
        return factory.create(this, world);
    }

    /** Mobs drop from entities/<path>; other entities have no loot table. */
    public Optional<class_5321<class_52>> method_16351() {
        if (spawnGroup == class_1311.field_17715) {
            return Optional.empty();
        }
        return Optional.of(class_5321.method_29179(class_7924.LOOT_TABLE, class_2960.method_60655(key.value().getNamespace(), "entities/" + key.value().getPath())));
    }

    public boolean method_20210(class_6862<class_1299<?>> tag) {
        return tag.contains(key.value());
    }

    public class_2960 getId() {
        return key.value();
    }

    public class_1311 spawnGroup() {
        return spawnGroup;
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }

    public float maxHealth() {
        return maxHealth;
    }

    @Override
    public String toString() {
        return key.toString();
    }

    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }

    public static final class class_1300<T extends class_1297> {
        private final class_4049<T> factory;
        private final class_1311 spawnGroup;
        private float width = 0.6F;
        private float height = 1.8F;
        private float maxHealth = 20.0F;

        private class_1300(class_4049<T> factory, class_1311 spawnGroup) {
            this.factory = factory;
            this.spawnGroup = spawnGroup;
        }

        public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 spawnGroup) {
            return new class_1300<>(factory, spawnGroup);
        }

        public class_1300<T> method_17687(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public class_1300<T> maxHealth(float maxHealth) {
            this.maxHealth = maxHealth;
            return this;
        }

        /**
         * Fire immunity is not recorded: the builder comes back unchanged, while Minecraft's
         * makeFireImmune marks the type immune to fire.
         */
        public class_1300<T> method_19947() {
            return this;
        }

        /**
         * The tracking range, and the interval below, are ignored here; Minecraft stores both on
         * the type.
         */
        public class_1300<T> method_27299(int range) {
            return this;
        }

        public class_1300<T> method_27300(int interval) {
            return this;
        }

        public class_1299<T> method_5905(class_5321<class_1299<?>> key) {
            return new class_1299<>(factory, spawnGroup, width, height, maxHealth, key);
        }
    }
}
