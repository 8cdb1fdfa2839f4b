// Stand-in for Minecraft's World (class_1937): blocks (stone below y 64 unless set), entities, time, weather, a block
// ray cast, and the sounds and world events of the current tick recorded as text.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 implements class_4538 {
    public static final int GROUND_Y = 64;
    public final class_5819 field_5974 = new class_5819();
    private final MinecraftServer server;
    private final class_5321<class_1937> key;
    private final class_2874 dimension;
    private final class_8109 damageSources = new class_8109();
    protected final Map<class_2338, class_2680> blocks = new HashMap<>();
    protected final List<class_1297> entities = new ArrayList<>();
    protected final List<String> events = new ArrayList<>();
    private long time;
    private long timeOfDay;
    private boolean raining;

    protected class_1937(MinecraftServer server, class_5321<class_1937> key, class_2874 dimension) {
        this.server = server;
        this.key = key;
        this.dimension = dimension;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pos);
        if (state != null) {
            return state;
        }
        return (pos.method_10264() < GROUND_Y ? VanillaContent.STONE : VanillaContent.AIR).method_9564();
    }

    /**
     * The flags are ignored: no neighbour updates, block entities or client sync happen here,
     * unlike Minecraft.
     */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        if (method_8320(pos).equals(state)) {
            return false;
        }
        blocks.put(pos.method_10062(), state);
        return true;
    }

    /**
     * The move flag is ignored and the block always becomes air, while Minecraft leaves behind the
     * fluid the block held.
     */
    public boolean method_8650(class_2338 pos, boolean move) {
        return method_8652(pos, VanillaContent.AIR.method_9564(), 3);
    }

    public Map<class_2338, class_2680> getPlacedBlocks() {
        return blocks;
    }

    /** No solid block at or above the position, in a world with a sky. */
    public boolean method_8311(class_2338 pos) {
        if (!dimension.comp_642() || pos.method_10264() < GROUND_Y) {
            return false;
        }
        return blocks.entrySet().stream().noneMatch(entry -> entry.getKey().method_10263() == pos.method_10263()
                && entry.getKey().method_10260() == pos.method_10260()
                && entry.getKey().method_10264() >= pos.method_10264()
                && entry.getValue().method_26204().isSolid());
    }

    /**
     * Biome precipitation is not checked here; Minecraft also requires the biome to rain at that
     * spot.
     */
    public boolean method_8520(class_2338 pos) {
        return raining && method_8311(pos);
    }

    public void setRaining(boolean raining) {
        this.raining = raining;
    }

    public boolean isRaining() {
        return raining;
    }

    public long method_8532() {
        return timeOfDay;
    }

    public void setTimeOfDay(long timeOfDay) {
        this.timeOfDay = timeOfDay;
    }

    public long method_75260() {
        return time;
    }

    public void advanceTime() {
        time++;
        timeOfDay++;
    }

    public class_2874 method_8597() {
        return dimension;
    }

    /**
     * The world is always on the server side in this stub.
     */
    public boolean method_8608() {
        return false;
    }

    public MinecraftServer method_8503() {
        return server;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    public class_8109 method_48963() {
        return damageSources;
    }

    public boolean method_8649(class_1297 entity) {
        if (entity.method_31481() || entities.contains(entity)) {
            return false;
        }
        entity.setWorld(this);
        entities.add(entity);
        return true;
    }

    public void removeEntity(class_1297 entity) {
        entities.remove(entity);
    }

    public List<class_1297> getEntities() {
        entities.removeIf(class_1297::method_31481);
        return List.copyOf(entities);
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : getEntities()) {
            if (type.isInstance(entity) && entity.method_5829().intersects(box) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public List<? extends class_1657> method_18456() {
        return method_8390(class_1657.class, new class_238(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7), player -> true);
    }

    /** Walks the blocks along the segment; the first solid one is hit on the face the ray entered by. */
    public class_3965 method_17742(class_3959 context) {
        // Each solid block counts as a full cube, and the context's shape and fluid modes are
        // ignored, unlike Minecraft's raycast.
        class_243 from = context.start();
        class_243 delta = context.end().method_1020(from);
        int[] block = {(int) Math.floor(from.field_1352), (int) Math.floor(from.field_1351), (int) Math.floor(from.field_1350)};
        double[] start = {from.field_1352, from.field_1351, from.field_1350};
        double[] d = {delta.field_1352, delta.field_1351, delta.field_1350};
        double[] next = new double[3];
        for (int axis = 0; axis < 3; axis++) {
            next[axis] = d[axis] > 0 ? (block[axis] + 1 - start[axis]) / d[axis]
                    : d[axis] < 0 ? (block[axis] - start[axis]) / d[axis] : Double.POSITIVE_INFINITY;
        }
        double t = 0.0D;
        class_2350 side = class_2350.UP;
        while (t <= 1.0D) {
            class_2338 pos = new class_2338(block[0], block[1], block[2]);
            if (method_8320(pos).method_26204().isSolid()) {
                return new class_3965(from.method_1019(delta.method_1021(t)), side, false);
            }
            int axis = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            t = next[axis];
            block[axis] += d[axis] > 0 ? 1 : -1;
            next[axis] += Math.abs(1.0D / d[axis]);
            side = axis == 0 ? (d[0] > 0 ? class_2350.WEST : class_2350.EAST)
                    : axis == 1 ? (d[1] > 0 ? class_2350.DOWN : class_2350.UP)
                    : (d[2] > 0 ? class_2350.NORTH : class_2350.SOUTH);
        }
        return new class_3965(context.end(), side, true);
    }

    public void method_20290(int event, class_2338 pos, int data) {
        events.add("world_event " + event + " at " + pos);
    }

    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        // Only recorded as text; the excluded player and the category are ignored, while Minecraft
        // sends the sound to nearby players other than the excluded one.
        events.add(String.format(Locale.ROOT, "sound %s at %.2f,%.2f,%.2f volume %.2f pitch %.2f", sound, x, y, z, volume, pitch));
    }

    public List<String> getEvents() {
        return events;
    }

    @Override
    public String toString() {
        return key.toString();
    }
}
