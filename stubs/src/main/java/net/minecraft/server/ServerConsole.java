// Stand-in for the dedicated server's console, and for what the game takes from players' clients and vanilla
// commands: reads lines from standard input and prints what happened (the grammar is in the README).
package net.minecraft.server;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.github.apace100.apoli.component.PowerHolderComponent;
import io.github.apace100.apoli.power.Power;
import io.github.apace100.apoli.power.PowerTypeRegistry;
import io.github.apace100.apoli.power.VariableIntPower;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_10124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_3966;
import net.minecraft.class_4174;
import net.minecraft.class_5617;
import net.minecraft.class_7923;
import net.minecraft.class_897;
import net.minecraft.class_9334;

public final class ServerConsole {
    private static final Map<String, class_1304> SLOTS = Map.of("head", class_1304.field_6169, "chest", class_1304.field_6174, "legs", class_1304.field_6172, "feet", class_1304.field_6166);
    private final MinecraftServer server;
    private final boolean client;
    private final Map<class_1299<?>, class_897<?, ?>> renderers = new HashMap<>();
    private class_3222 selected;

    public ServerConsole(MinecraftServer server, boolean client) {
        this.server = server;
        this.client = client;
    }

    /** Runs every line until "stop" or the end of the input; either saves the world. */
    public void run(BufferedReader input) throws IOException {
        String line;
        while ((line = input.readLine()) != null && !line.trim().equals("stop")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                handle(line);
            } catch (Exception exception) {
                System.out.println("error: " + exception.getMessage());
            }
        }
        server.save();
        System.out.println("Stopped; world saved");
    }

    private void handle(String line) throws Exception {
        if (line.equals("/reload")) {
            server.reload();
            System.out.println("Reloaded data");
            return;
        }
        if (line.startsWith("/")) {
            // Commands always run at permission level 4, even when a player is selected, whereas
            // the game gives a player's source that player's own permission level.
            class_2168 source = new class_2168(selected, 4, System.out::println);
            try {
                System.out.println("command result " + server.getCommandDispatcher().execute(line.substring(1), source));
            } catch (CommandSyntaxException exception) {
                System.out.println("error: " + exception.getMessage());
            }
            return;
        }
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "join" -> join(a[1]);
            case "leave" -> leave(player(a[1]));
            case "as" -> selected = a[1].equals("console") ? null : player(a[1]);
            case "move" -> move(entity(a[1]), a);
            case "look" -> entity(a[1]).setRotation(Float.parseFloat(a[2]), Float.parseFloat(a[3]));
            case "sneak" -> entity(a[1]).setSneaking(a[2].equals("on"));
            case "block" -> living(a[1]).setBlocking(a[2].equals("on"));
            case "spectator" -> player(a[1]).setSpectator(a[2].equals("on"));
            case "team" -> entity(a[1]).setTeam(a[2].equals("none") ? null : a[2]);
            case "health" -> living(a[1]).setHealth(Float.parseFloat(a[2]));
            case "food" -> player(a[1]).method_7344().method_7580(Integer.parseInt(a[2]));
            case "grant" -> PowerHolderComponent.KEY.getNullable(living(a[1])).grant(PowerTypeRegistry.get(class_2960.of(a[2])));
            case "resource" -> resource(living(a[1]), class_2960.of(a[2]), Integer.parseInt(a[3]));
            case "summon" -> summon(a);
            case "setblock" -> world(a, 5).method_8652(pos(a, 1), MinecraftServer.parseBlockState(a[4]), 3);
            case "time" -> server.getWorlds().values().forEach(world -> world.setTimeOfDay(Long.parseLong(a[1])));
            case "weather" -> server.getWorlds().values().forEach(world -> world.setRaining(a[1].equals("rain")));
            case "tick" -> {
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) {
                    server.tick();
                }
            }
            case "attack" -> attack(player(a[1]), entity(a[2]));
            case "use" -> use(player(a[1]), entity(a[2]));
            case "attackblock" -> {
                class_3222 player = player(a[1]);
                System.out.println("attack block " + AttackBlockCallback.EVENT.invoker().interact(player, player.method_73183(), class_1268.field_5808, pos(a, 2), class_2350.valueOf(a[5].toUpperCase(Locale.ROOT))));
            }
            case "break" -> breakBlock(player(a[1]), pos(a, 2));
            case "eat" -> eat(player(a[1]), item(a[2]));
            case "give" -> player(a[1]).method_31548().method_7394(new class_1799(item(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 1));
            case "equip" -> equip(living(a[1]), a);
            case "status" -> status();
            default -> System.out.println("error: unknown line " + a[0]);
        }
    }

    private void join(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        class_3218 overworld = server.getWorlds().get("overworld");
        class_3222 player = new class_3222(overworld, name, uuid);
        player.method_5814(0.5D, class_1937.GROUND_Y, 0.5D);
        player.method_24830(true);
        // No ServerPlayConnectionEvents INIT or JOIN event fires here, though leaving does fire
        // DISCONNECT.
        server.method_3760().add(player);
        overworld.method_8649(player);
        selected = player;
        System.out.println(name + " joined as #" + player.getId());
    }

    private void leave(class_3222 player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.getNetworkHandler(), server);
        server.method_3760().remove(player);
        player.method_51469().removeEntity(player);
        if (selected == player) {
            selected = null;
        }
        System.out.println(player.method_5820() + " left");
    }

    /** Moves an entity, also to the other world; the ground is under it when the block below is solid. */
    private void move(class_1297 entity, String[] a) {
        class_3218 target = world(a, 5);
        // Switching worlds only moves the entity between the worlds' lists; Fabric's
        // ServerEntityWorldChangeEvents are not fired.
        if (entity.method_73183() != target) {
            entity.method_73183().removeEntity(entity);
            target.method_8649(entity);
        }
        double x = Double.parseDouble(a[2]);
        double y = Double.parseDouble(a[3]);
        double z = Double.parseDouble(a[4]);
        stepTo(entity, x, y, z);
        entity.method_5814(x, y, z);
        entity.method_24830(target.method_8320(class_2338.ofFloored(x, y - 0.01D, z)).method_26204().isSolid());
    }

    /** The step taken becomes the velocity; a solid block just ahead of it counts as a wall being pressed against. */
    private static void stepTo(class_1297 entity, double x, double y, double z) {
        entity.method_18800(x - entity.method_23317(), y - entity.method_23318(), z - entity.method_23321());
        class_2338 ahead = class_2338.ofFloored(x + Math.signum(x - entity.method_23317()) * 0.5D, y, z + Math.signum(z - entity.method_23321()) * 0.5D);
        entity.field_5976 = entity.method_73183().method_8320(ahead).method_26204().isSolid();
    }

    private void resource(class_1309 entity, class_2960 powerId, int value) {
        Power power = PowerHolderComponent.KEY.getNullable(entity).getPower(PowerTypeRegistry.get(powerId));
        if (!(power instanceof VariableIntPower variable)) {
            throw new IllegalArgumentException(entity.method_5820() + " has no resource " + powerId);
        }
        System.out.println(powerId + " = " + variable.setValue(value));
    }

    private void summon(String[] a) {
        class_1299<?> type = class_7923.field_41177.get(class_2960.of(a[1]));
        if (type == null || type == class_7923.field_41177.get(class_2960.of("player"))) {
            throw new IllegalArgumentException("Unknown entity type " + a[1]);
        }
        class_3218 world = world(a, 5);
        class_1297 entity = type.method_5883(world, class_3730.field_16461);
        entity.method_5814(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
        world.method_8649(entity);
        System.out.println("summoned " + type + " #" + entity.getId());
    }

    private void attack(class_3222 player, class_1297 target) {
        class_3966 hit = new class_3966(target.method_73189().method_1031(0.0D, target.method_17682() * 0.5D, 0.0D));
        class_1269 result = AttackEntityCallback.EVENT.invoker().interact(player, player.method_73183(), class_1268.field_5808, target, hit);
        // The game's own attack follows unless a listener answered otherwise: a bare-handed hit of 1.
        if (result == class_1269.field_5811) {
            target.method_64397(player.method_51469(), player.method_73183().method_48963().method_48802(player), 1.0F);
        }
        System.out.println("attack " + result);
    }

    private void use(class_3222 player, class_1297 target) {
        class_3966 hit = new class_3966(target.method_73189());
        // Only the Fabric callback runs; when it passes, the entity's own interaction that the
        // game would run next does not follow.
        System.out.println("use " + UseEntityCallback.EVENT.invoker().interact(player, player.method_73183(), class_1268.field_5808, target, hit));
    }

    /** Breaks the block, drops its loot as items, then tells the listeners. */
    private void breakBlock(class_3222 player, class_2338 pos) {
        class_3218 world = player.method_51469();
        class_2680 state = world.method_8320(pos);
        // PlayerBlockBreakEvents.BEFORE never fires, so no listener can cancel the break, and
        // AFTER receives a null block entity.
        world.method_8650(pos, false);
        for (class_1799 drop : net.minecraft.class_2248.method_9609(state, world, pos, null, player, player.method_6047())) {
            world.method_8649(new class_1542(world, pos.method_10263() + 0.5D, pos.method_10264() + 0.5D, pos.method_10260() + 0.5D, drop));
        }
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, player, pos, state, null);
        System.out.println("broke " + state);
    }

    /** Eating asks the consumable whether it may be used, then the stack how long it takes. */
    private void eat(class_3222 player, class_1792 item) {
        class_1799 stack = new class_1799(item);
        player.setMainHand(stack);
        class_10124 consumable = stack.method_58694(class_9334.field_53964);
        if (consumable == null || !consumable.method_62844(player, stack)) {
            System.out.println(player.method_5820() + " cannot eat " + item);
            return;
        }
        // The use time is only printed: the food applies at once instead of after that many ticks,
        // and only nutrition and saturation are applied.
        int useTicks = stack.method_7935(player);
        class_4174 food = stack.method_58694(class_9334.field_50075);
        if (food != null) {
            player.method_7344().eat(food.nutrition(), food.saturation());
        }
        stack.method_7939(stack.method_7947() - 1);
        System.out.println(player.method_5820() + " ate " + item + " in " + useTicks + " ticks");
    }

    private void equip(class_1309 entity, String[] a) {
        class_1799 stack = new class_1799(item(a[3]));
        stack.method_7974(a.length > 4 ? Integer.parseInt(a[4]) : 0);
        if (a[2].equals("mainhand")) {
            entity.setMainHand(stack);
        } else {
            entity.equip(SLOTS.get(a[2]), stack);
        }
    }

    private void status() {
        System.out.println("tick " + server.getTicks());
        for (class_3218 world : server.getWorlds().values()) {
            System.out.println("world " + world + " time=" + world.method_8532() + " rain=" + world.isRaining());
            for (class_1297 entity : world.getEntities()) {
                System.out.println("  " + describe(entity));
                if (client && !(entity instanceof class_3222)) {
                    System.out.println("  " + render(entity));
                }
            }
            world.getPlacedBlocks().forEach((pos, state) -> System.out.println("  block " + pos + " " + state));
            world.getEvents().forEach(event -> System.out.println("  " + event));
        }
    }

    private String describe(class_1297 entity) {
        StringBuilder text = new StringBuilder(entity instanceof class_3222 player ? "player " + player.method_5820() + " #" + entity.getId()
                : "entity #" + entity.getId() + " " + entity.method_5864());
        text.append(" pos=").append(entity.method_73189()).append(" velocity=").append(entity.method_18798());
        if (entity instanceof class_1309 living) {
            text.append(String.format(Locale.ROOT, " health=%.2f frozen=%d", living.method_6032(), living.getFrozenTicks()));
            text.append(" effects=").append(join(living.getStatusEffects()));
            text.append(" powers=").append(join(PowerHolderComponent.KEY.getNullable(living).getPowers()));
            text.append(" armor=").append(join(SLOTS.values().stream().map(living::method_6118).filter(stack -> !stack.method_7960()).toList()));
        }
        if (entity instanceof class_1657 player) {
            text.append(String.format(Locale.ROOT, " food=%d saturation=%.2f", player.method_7344().method_7586(), player.method_7344().getSaturationLevel()));
            text.append(" inventory=").append(join(player.method_31548().getStacks()));
        }
        if (entity instanceof class_3222 player) {
            text.append(" bars=").append(join(player.getBossBars().stream().map(bar -> bar.getName().getString().replace(' ', '_') + String.format(Locale.ROOT, "@%.3f", bar.getPercent())).toList()));
        }
        if (entity instanceof class_1308 mob) {
            text.append(" target=").append(mob.method_5968() == null ? "none" : mob.method_5968().method_5820());
        }
        if (entity instanceof class_1542 item) {
            text.append(" item=").append(item.getStack().toString().replace(' ', '_'));
        }
        return text.append(" tags=").append(join(entity.method_5752())).toString();
    }

    /** Built once for each type through its registered factory, as the client would. */
    private String render(class_1297 entity) {
        class_5617<?> factory = EntityRendererRegistry.get(entity.method_5864());
        if (factory == null) {
            return "render #" + entity.getId() + " no renderer for " + entity.method_5864();
        }
        // Renderers are made lazily here, on the first status line for a type, whereas the client
        // builds every registered renderer when its resources load.
        class_897<?, ?> renderer = renderers.computeIfAbsent(entity.method_5864(), type -> factory.create(new class_5617.class_5618()));
        return "render #" + entity.getId() + " " + renderer.getClass().getSimpleName() + " state " + renderer.method_55269().getClass().getSimpleName();
    }

    private static String join(java.util.Collection<?> values) {
        return values.isEmpty() ? "-" : values.stream().map(value -> value.toString().replace(' ', '_')).collect(Collectors.joining(";"));
    }

    private class_3222 player(String name) {
        return server.method_3760().method_14571().stream().filter(player -> player.method_5820().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No player named " + name));
    }

    /** A player's name, or #id for any entity. */
    private class_1297 entity(String who) {
        if (!who.startsWith("#")) {
            return player(who);
        }
        int id = Integer.parseInt(who.substring(1));
        return server.getWorlds().values().stream().flatMap(world -> world.getEntities().stream())
                .filter(entity -> entity.getId() == id).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No entity " + who));
    }

    private class_1309 living(String who) {
        if (entity(who) instanceof class_1309 living) {
            return living;
        }
        throw new IllegalArgumentException(who + " is not a living entity");
    }

    private static class_1792 item(String id) {
        class_1792 item = class_7923.ITEM.get(class_2960.of(id));
        if (item == null) {
            throw new IllegalArgumentException("Unknown item " + id);
        }
        return item;
    }

    private static class_2338 pos(String[] a, int from) {
        return new class_2338(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private class_3218 world(String[] a, int index) {
        String name = a.length > index ? a[index] : "overworld";
        class_3218 world = server.getWorlds().get(name);
        if (world == null) {
            throw new IllegalArgumentException("Unknown world " + name + " (overworld or nether)");
        }
        return world;
    }
}
