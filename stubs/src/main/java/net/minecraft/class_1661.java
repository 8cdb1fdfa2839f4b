// Stand-in for Minecraft's PlayerInventory (class_1661): 36 slots, stacks merge up to the item's max count.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1661 {
    private final List<class_1799> slots = new ArrayList<>();

    public class_1661() {
        for (int i = 0; i < 36; i++) {
            slots.add(class_1799.EMPTY);
        }
    }

    /** Moves as much of the stack in as fits; true when none is left over. */
    public boolean method_7394(class_1799 stack) {
        for (class_1799 slot : slots) {
            // Stacks merge by item alone here. The game also requires equal components, damage
            // included.
            if (!slot.method_7960() && slot.getItem() == stack.getItem()) {
                int moved = Math.min(stack.method_7947(), slot.getItem().maxCount() - slot.method_7947());
                slot.method_7939(slot.method_7947() + moved);
                stack.method_7939(stack.method_7947() - moved);
            }
        }
        for (int i = 0; i < slots.size() && !stack.method_7960(); i++) {
            if (slots.get(i).method_7960()) {
                slots.set(i, stack.method_7972());
                stack.method_7939(0);
            }
        }
        return stack.method_7960();
    }

    public List<class_1799> getStacks() {
        return slots.stream().filter(stack -> !stack.method_7960()).toList();
    }
}
