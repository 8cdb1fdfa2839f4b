// Stand-in for Minecraft's MobEntity (class_1308): a hostile mob targets the nearest player within 16 blocks.
package net.minecraft;

import java.util.Comparator;

public class class_1308 extends class_1309 {
    private class_1309 target;

    public class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
    }

    public class_1309 method_5968() {
        return target;
    }

    public void method_5980(class_1309 target) {
        this.target = target;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Here monsters pick their own target, the nearest living non-spectator within 16 blocks;
        // Minecraft sets targets through AI goals instead.
        if (method_5864().spawnGroup() != class_1311.MONSTER) {
            return;
        }
        if (target != null && (!target.method_5805() || target.method_73183() != method_73183())) {
            method_5980(null);
        }
        if (target == null) {
            method_73183().method_18456().stream()
                    .filter(player -> player.method_5805() && !player.method_7325() && player.method_5739(this) <= 16.0F)
                    .min(Comparator.comparingDouble(player -> player.method_5858(this)))
                    .ifPresent(this::method_5980);
        }
    }
}
