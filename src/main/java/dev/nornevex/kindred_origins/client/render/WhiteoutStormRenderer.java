/*
 * Client renderer for the whiteout storm entity that adds no drawing code of its own; it only
 * supplies a new class_10017 state object through method_55269 and leaves everything else to
 * class_897.
 */
package dev.nornevex.kindred_origins.client.render;

import dev.nornevex.kindred_origins.entity.WhiteoutStormEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_5617;
import net.minecraft.class_897;

@Environment(EnvType.CLIENT)
public class WhiteoutStormRenderer extends class_897<WhiteoutStormEntity, class_10017> {
    public WhiteoutStormRenderer(class_5617.class_5618 context) {
        super(context);
    }

    @Override
    public class_10017 method_55269() {
        return new class_10017();
    }
}
