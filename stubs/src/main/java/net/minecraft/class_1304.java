// Stand-in for Minecraft's EquipmentSlot (class_1304): the armour slots.
package net.minecraft;

public enum class_1304 {
    /**
     * This stub has only four constants. The game's enum also holds the two hand slots.
     */
    field_6169, field_6174, field_6172, field_6166
}
