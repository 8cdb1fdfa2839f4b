/*
 * Injects at the return of method_62844 in class_10124 and turns a false result into true when
 * LeviathanResources.hasMassPower accepts the entity and the stack is in the
 * kindred_origins:leviathan_raw_meat tag and carries a class_9334.field_50075 component. A true
 * result from the original method is kept unchanged, so this hook can only widen the result, never
 * narrow it.
 */
package dev.nornevex.kindred_origins.mixin;

import dev.nornevex.kindred_origins.leviathan.LeviathanResources;

import net.minecraft.class_10124;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7924;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_10124.class)
public abstract class ConsumableAlwaysEdibleMixin {
    /**
     * Tag key built once per class load. ItemStackUseDurationMixin builds the same key separately,
     * so renaming the tag in one file alone makes the two hooks disagree.
     */
    @Unique
    private static final class_6862<class_1792> LEVIATHAN_RAW_MEAT =
            class_6862.method_40092(class_7924.field_41197, class_2960.method_60655("kindred_origins", "leviathan_raw_meat"));

    @Inject(method = "method_62844", at = @At("RETURN"), cancellable = true)
    private void kindredOrigins$leviathanRawAlwaysEdible(class_1309 entity,
                                                         class_1799 stack,
                                                         CallbackInfoReturnable<Boolean> cir) {
        if (Boolean.TRUE.equals(cir.getReturnValue())) {
            return;
        }
        // A null entity or stack, or an entity that hasMassPower rejects, leaves the original
        // false result in place.
        if (entity == null || stack == null || !LeviathanResources.hasMassPower(entity)) return;
        if (!stack.method_31573(LEVIATHAN_RAW_MEAT)) return;
        // A tagged stack without this component keeps its original result.
        if (stack.method_58694(class_9334.field_50075) == null) return;
        cir.setReturnValue(true);
    }
}
