// Stand-in for Minecraft's Entity (class_1297): position, box, velocity, rotation, tags, team and removal; no physics.
package net.minecraft;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public boolean field_5960;
    public final class_5819 field_5974 = new class_5819();
    public boolean field_5976;
    public int field_6008;
    public boolean field_6037;
    private final int id = NEXT_ID.getAndIncrement();
    private final class_1299<?> type;
    private class_1937 world;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private class_243 velocity = class_243.field_1353;
    private float yaw;
    private float pitch;
    private boolean onGround;
    private boolean sneaking;
    private int frozenTicks;
    private String team;
    private final Set<String> commandTags = new LinkedHashSet<>();
    private class_5529 removalReason;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        method_5693(new class_2945.class_9222());
    }

    protected void method_5693(class_2945.class_9222 builder) {
    }

    public void method_5773() {
    }

    protected void method_5749(class_11368 input) {
    }

    protected void method_5652(class_11372 output) {
    }

    /** The stand-in world's save and load go through these to the entity's own data. */
    public final void readSaved(class_11368 input) {
        method_5749(input);
    }

    public final void writeSaved(class_11372 output) {
        method_5652(output);
    }

    public int getId() {
        return id;
    }

    public class_1299<?> method_5864() {
        return type;
    }

    public class_1937 method_73183() {
        return world;
    }

    public void setWorld(class_1937 world) {
        this.world = world;
    }

    public UUID method_5667() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public String method_5820() {
        return uuid.toString();
    }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public class_243 method_73189() {
        return new class_243(x, y, z);
    }

    public class_2338 method_24515() {
        return class_2338.ofFloored(x, y, z);
    }

    public float method_17682() {
        return type.height();
    }

    protected double eyeHeight() {
        return type.height() * 0.85D;
    }

    public class_243 method_33571() {
        return new class_243(x, y + eyeHeight(), z);
    }

    public class_238 method_5829() {
        double half = type.width() / 2.0D;
        return new class_238(x - half, y, z - half, x + half, y + type.height(), z + half);
    }

    public void setRotation(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** Yaw 0 looks along +z, yaw -90 along +x; pitch 90 looks straight down. */
    public class_243 method_5720() {
        double yawRad = Math.toRadians(yaw);
        double pitchRad = Math.toRadians(pitch);
        return new class_243(-Math.sin(yawRad) * Math.cos(pitchRad), -Math.sin(pitchRad), Math.cos(yawRad) * Math.cos(pitchRad));
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18800(double vx, double vy, double vz) {
        this.velocity = new class_243(vx, vy, vz);
    }

    public double method_5707(class_243 point) {
        return method_73189().method_1025(point);
    }

    public double method_5858(class_1297 other) {
        return method_5707(other.method_73189());
    }

    public float method_5739(class_1297 other) {
        return (float) Math.sqrt(method_5858(other));
    }

    public boolean method_5715() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public boolean method_24828() {
        return onGround;
    }

    public void method_24830(boolean onGround) {
        this.onGround = onGround;
    }

    public void method_5648(boolean invisible) {
    }

    public void method_5684(boolean invulnerable) {
    }

    public void method_5875(boolean noGravity) {
    }

    public int getFrozenTicks() {
        return frozenTicks;
    }

    public void method_32317(int frozenTicks) {
        this.frozenTicks = frozenTicks;
    }

    public Set<String> method_5752() {
        return commandTags;
    }

    public boolean method_5780(String tag) {
        return commandTags.add(tag);
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public boolean method_5722(class_1297 other) {
        return team != null && team.equals(other.team);
    }

    public boolean method_5805() {
        return !method_31481();
    }

    public boolean method_7325() {
        return false;
    }

    public boolean method_5863() {
        return !method_31481();
    }

    public boolean method_5810() {
        return false;
    }

    public boolean method_30948(class_1297 other) {
        return false;
    }

    public class_5819 method_59922() {
        return field_5974;
    }

    public Optional<class_5321<class_52>> method_5991() {
        return type.method_16351();
    }

    /** Entities other than living ones take no damage. */
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        return false;
    }

    public void method_64419(class_1282 source, float amount) {
        if (world instanceof class_3218 serverWorld) {
            method_64397(serverWorld, source, amount);
        }
    }

    public void method_5650(class_5529 reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
    }

    public void method_31472() {
        method_5650(class_5529.DISCARDED);
    }

    public boolean method_31481() {
        return removalReason != null;
    }

    public enum class_5529 {
        KILLED, DISCARDED
    }
}
