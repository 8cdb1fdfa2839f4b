// Stand-in for Minecraft's WriteView (class_11372): saved entity data, written.
package net.minecraft;

public interface class_11372 {
    void method_71469(String key, String value);

    void method_71465(String key, int value);
}
