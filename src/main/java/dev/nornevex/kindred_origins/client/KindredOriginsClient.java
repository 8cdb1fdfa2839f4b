/*
 * Client-only entry point that binds a renderer to each of the mod's two custom entity types, the
 * whiteout storm and the sunlight orb, when the client initializes. Both registrations pass the
 * renderer constructor as the factory, so the client can draw these entities when they are spawned
 * on the server.
 */
package dev.nornevex.kindred_origins.client;

import dev.nornevex.kindred_origins.client.render.SunlightOrbRenderer;
import dev.nornevex.kindred_origins.client.render.WhiteoutStormRenderer;
import dev.nornevex.kindred_origins.registry.KindredEntityTypes;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;

@Environment(EnvType.CLIENT)
public final class KindredOriginsClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        EntityRendererRegistry.register(KindredEntityTypes.WHITEOUT_STORM, WhiteoutStormRenderer::new);
        EntityRendererRegistry.register(KindredEntityTypes.SUNLIGHT_ORB, SunlightOrbRenderer::new);
    }
}
