// Stand-in for Minecraft's LootTable (class_52): entries of an item with a count range.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_52 {
    public static final class_52 field_948 = new class_52(List.of());
    private final List<Entry> entries;

    public class_52(List<Entry> entries) {
        this.entries = entries;
    }

    public List<class_1799> method_51878(class_8567 context) {
        List<class_1799> drops = new ArrayList<>();
        for (Entry entry : entries) {
            // Unlike Minecraft's loot tables, each entry here rolls a uniform count from min to
            // max, and conditions, functions, context parameters and luck are all ignored.
            int count = entry.min() + context.world().field_5974.method_43048(entry.max() - entry.min() + 1);
            if (count > 0) {
                drops.add(new class_1799(entry.item(), count));
            }
        }
        return drops;
    }

    public record Entry(class_1792 item, int min, int max) {
    }
}
