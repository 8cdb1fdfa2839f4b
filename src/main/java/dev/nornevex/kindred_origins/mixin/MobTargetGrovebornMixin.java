/*
 * Cancels method_5980 on class_1308 at its head whenever
 * GrovebornAbilityService.shouldSkipTargeting returns true for this mob and the given target. When
 * that happens, the original body never runs for that call.
 */
package dev.nornevex.kindred_origins.mixin;

import dev.nornevex.kindred_origins.groveborn.GrovebornAbilityService;

import net.minecraft.class_1308;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1308.class)
public abstract class MobTargetGrovebornMixin {
    @Inject(method = "method_5980", at = @At("HEAD"), cancellable = true)
    private void kindredOrigins$skipPeacefulGroveborn(class_1309 target, CallbackInfo ci) {
        // A null target skips the check and lets the original method run unchanged.
        if (target == null) {
            return;
        }
        class_1308 self = (class_1308) (Object) this;
        if (GrovebornAbilityService.shouldSkipTargeting(self, target)) {
            ci.cancel();
        }
    }
}
