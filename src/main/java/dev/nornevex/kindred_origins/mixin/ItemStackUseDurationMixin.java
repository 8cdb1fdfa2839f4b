/*
 * Shrinks the value returned by method_7935 on class_1799 to a tenth, with a floor of 1. This
 * applies only when the entity passes LeviathanResources.hasMassPower and the stack is tagged
 * kindred_origins:leviathan_raw_meat. The stack must also carry a field_50075 component and a
 * field_53964 component whose comp_3086 is class_1839.field_8950. Each failed check returns early
 * and leaves the original value untouched.
 */
package dev.nornevex.kindred_origins.mixin;

import dev.nornevex.kindred_origins.leviathan.LeviathanResources;

import net.minecraft.class_10124;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1839;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7924;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1799.class)
public abstract class ItemStackUseDurationMixin {
    @Unique
    private static final class_6862<class_1792> LEVIATHAN_RAW_MEAT =
            class_6862.method_40092(class_7924.field_41197, class_2960.method_60655("kindred_origins", "leviathan_raw_meat"));
    /**
     * Multiplier applied to the original return value; for example 32 becomes Math.round(3.2),
     * which is 3.
     */
    @Unique
    private static final double LEVIATHAN_EAT_DURATION_SCALE = 0.10;

    @Inject(method = "method_7935", at = @At("RETURN"), cancellable = true)
    private void kindredOrigins$accelerateLeviathanRawFood(class_1309 entity, CallbackInfoReturnable<Integer> cir) {
        // The cast through Object is how a mixin reaches the instance it is merged into; the stack
        // here is this object itself.
        class_1799 stack = (class_1799) (Object) this;
        if (entity == null || !LeviathanResources.hasMassPower(entity)) {
            return;
        }
        if (!stack.method_31573(LEVIATHAN_RAW_MEAT)) {
            return;
        }
        if (stack.method_58694(class_9334.field_50075) == null) {
            return;
        }
        class_10124 consumable = stack.method_58694(class_9334.field_53964);
        // A missing component, or one whose comp_3086 is any other value, keeps the original
        // duration.
        if (consumable == null || consumable.comp_3086() != class_1839.field_8950) {
            return;
        }

        int original = cir.getReturnValue();
        // Rounding alone would give 0 for originals of 4 or less (4 times 0.1 is 0.4, which rounds
        // to 0), so Math.max lifts that to 1. An original of 16 gives 2, because 1.6 rounds up.
        int accelerated = Math.max(1, (int) Math.round(original * LEVIATHAN_EAT_DURATION_SCALE));
        cir.setReturnValue(accelerated);
    }
}
