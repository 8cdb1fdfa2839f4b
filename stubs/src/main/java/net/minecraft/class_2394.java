// Stand-in for Minecraft's ParticleEffect (class_2394): a particle as sent to clients, here only described.
package net.minecraft;

public interface class_2394 {
}
