/*
 * Client renderer for the sunlight orb entity that adds no drawing code of its own; it only
 * supplies a new class_10017 state object through method_55269 and leaves everything else to
 * class_897.
 */
package dev.nornevex.kindred_origins.client.render;

import dev.nornevex.kindred_origins.entity.SunlightOrbEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_5617;
import net.minecraft.class_897;

@Environment(EnvType.CLIENT)
public class SunlightOrbRenderer extends class_897<SunlightOrbEntity, class_10017> {
    public SunlightOrbRenderer(class_5617.class_5618 context) {
        super(context);
    }

    @Override
    public class_10017 method_55269() {
        return new class_10017();
    }
}
