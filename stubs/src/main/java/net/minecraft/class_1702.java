// Stand-in for Minecraft's HungerManager (class_1702): food level 0-20 and saturation up to the food level.
package net.minecraft;

public class class_1702 {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    /** The game's add: the float is a saturation modifier, giving food * modifier * 2 saturation. */
    public void method_7585(int food, float saturationModifier) {
        eat(food, food * saturationModifier * 2.0F);
    }

    /** The game's eat(FoodComponent): the food's own saturation is added as it is. */
    public void eat(int food, float saturation) {
        foodLevel = Math.max(0, Math.min(20, foodLevel + food));
        saturationLevel = Math.max(0.0F, Math.min(foodLevel, saturationLevel + saturation));
    }

    public int method_7586() {
        return foodLevel;
    }

    public void method_7580(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public float getSaturationLevel() {
        return saturationLevel;
    }

    public boolean method_7587() {
        return foodLevel < 20;
    }
}
