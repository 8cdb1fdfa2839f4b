// Stand-in for Minecraft's dedicated server (MinecraftServer): starts the mod's entrypoints, builds the command tree,
// reloads data (Apoli's powers, tags, then every reload listener), holds two worlds and the players, ticks, and saves
// placed blocks and non-player entities to the world folder on stop.
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;

import io.github.apace100.apoli.power.PowerTypeRegistry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.VanillaContent;
import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_2874;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3264;
import net.minecraft.class_3298;
import net.minecraft.class_3324;
import net.minecraft.class_3730;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_7157;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9383;

public class MinecraftServer {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Tags load only for items, entity types and blocks; Minecraft loads a tag folder for every
     * registry.
     */
    private static final Map<String, class_5321<? extends class_2378<?>>> TAG_FOLDERS = Map.of(
            "item", class_7924.field_41197, "entity_type", class_7924.field_41266, "block", class_7924.BLOCK);

    private final class_3324 playerManager = new class_3324();
    private final class_9383.class_9385 lootTables;
    private final Map<String, class_3218> worlds = new LinkedHashMap<>();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final Path worldDir;
    private final DataResources resources;
    private int ticks;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        this.resources = new DataResources(worldDir);
        // Loot tables are built once from built-in content and never reloaded, while Minecraft
        // rebuilds them from data packs on every reload.
        this.lootTables = new class_9383.class_9385(VanillaContent.bootstrap());
        // Only the overworld and the nether exist here; Minecraft also creates the End.
        worlds.put("overworld", new class_3218(this, class_5321.method_29179(class_7924.WORLD, class_2960.of("overworld")), new class_2874(true)));
        worlds.put("nether", new class_3218(this, class_5321.method_29179(class_7924.WORLD, class_2960.of("the_nether")), new class_2874(false)));
    }

    /** Called by the launcher inside its class loader: --client starts as a client, --world DIR names the world folder. */
    public static void launch(String[] args, List<String> mainEntrypoints, List<String> clientEntrypoints) throws Exception {
        List<String> options = List.of(args);
        boolean client = options.contains("--client");
        int world = options.indexOf("--world");
        MinecraftServer server = new MinecraftServer(Path.of(world >= 0 ? options.get(world + 1) : "world"));
        for (String name : mainEntrypoints) {
            ((ModInitializer) Class.forName(name).getConstructor().newInstance()).onInitialize();
        }
        if (client) {
            for (String name : clientEntrypoints) {
                ((ClientModInitializer) Class.forName(name).getConstructor().newInstance()).onInitializeClient();
            }
        }
        // The dispatcher holds only what mods register; Minecraft registers its own commands
        // before this event, so vanilla commands are absent here.
        CommandRegistrationCallback.EVENT.invoker().register(server.dispatcher, new class_7157(),
                client ? class_2170.class_5364.INTEGRATED : class_2170.class_5364.DEDICATED);
        server.reload();
        server.load();
        new ServerConsole(server, client).run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_9383.class_9385 method_58576() {
        return lootTables;
    }

    public CommandDispatcher<class_2168> getCommandDispatcher() {
        return dispatcher;
    }

    public Map<String, class_3218> getWorlds() {
        return worlds;
    }

    public int getTicks() {
        return ticks;
    }

    public void tick() {
        ticks++;
        for (class_3218 world : worlds.values()) {
            world.getEvents().clear();
            world.advanceTime();
            world.tickEntities();
        }
        // Only END_SERVER_TICK is fired; Fabric's START_SERVER_TICK and per-world tick events
        // never run.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void reload() throws IOException {
        PowerTypeRegistry.reload(resources);
        Map<class_6862<?>, Set<class_2960>> tags = new HashMap<>();
        for (Map.Entry<class_2960, class_3298> file : resources.findResources("tags").entrySet()) {
            String[] path = file.getKey().getPath().split("/", 3);
            if (path.length == 3 && TAG_FOLDERS.containsKey(path[1])) {
                Set<class_2960> values = tags.computeIfAbsent(tag(TAG_FOLDERS.get(path[1]), class_2960.method_60655(file.getKey().getNamespace(), path[2].replace(".json", ""))), key -> new HashSet<>());
                // Values are read as plain ids; Minecraft also expands #tag references, accepts
                // objects with a required flag and honours replace, which this loop does not.
                readJson(file.getValue()).getAsJsonArray("values").forEach(value -> values.add(class_2960.of(value.getAsString())));
            }
        }
        VanillaContent.tags().forEach((tag, values) -> tags.computeIfAbsent(tag, key -> new HashSet<>()).addAll(values));
        class_6862.bind(tags);
        for (SimpleSynchronousResourceReloadListener listener : ResourceManagerHelper.get(class_3264.field_14190).getListeners()) {
            listener.method_14491(resources);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static class_6862<?> tag(class_5321 registry, class_2960 id) {
        return class_6862.method_40092(registry, id);
    }

    private static JsonObject readJson(class_3298 resource) throws IOException {
        try (Reader reader = new InputStreamReader(resource.method_14482(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** Parses a block state such as minecraft:wheat[age=7]. */
    public static class_2680 parseBlockState(String text) {
        int bracket = text.indexOf('[');
        class_2248 block = class_7923.BLOCK.get(class_2960.of(bracket < 0 ? text : text.substring(0, bracket)));
        if (block == null) {
            throw new IllegalArgumentException("Unknown block " + text);
        }
        class_2680 state = block.method_9564();
        if (bracket >= 0) {
            for (String pair : text.substring(bracket + 1, text.length() - 1).split(",")) {
                String[] parts = pair.split("=");
                class_2769<?> property = state.getValues().keySet().stream().filter(p -> p.getName().equals(parts[0])).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException(block + " has no property " + parts[0]));
                state = with(state, property, parts[1]);
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> class_2680 with(class_2680 state, class_2769<T> property, String value) {
        return state.method_11657(property, property.parse(value));
    }

    private Path saveFile() {
        return worldDir.resolve("level.json");
    }

    /** Writes the placed blocks and the non-player entities with the data each writes through its WriteView. */
    public void save() throws IOException {
        // Minecraft writes region files and NBT with separate player data; here one level.json
        // holds blocks and non-player entities, and players are not saved at all.
        JsonObject level = new JsonObject();
        JsonArray entities = new JsonArray();
        for (Map.Entry<String, class_3218> world : worlds.entrySet()) {
            JsonObject blocks = new JsonObject();
            world.getValue().getPlacedBlocks().forEach((pos, state) -> blocks.addProperty(pos.toString(), state.toString()));
            level.add(world.getKey(), blocks);
            for (class_1297 entity : world.getValue().getEntities()) {
                if (entity instanceof class_3222) {
                    continue;
                }
                JsonObject saved = new JsonObject();
                saved.addProperty("world", world.getKey());
                saved.addProperty("type", entity.method_5864().getId().toString());
                saved.addProperty("uuid", entity.method_5667().toString());
                JsonArray pos = new JsonArray();
                pos.add(entity.method_23317());
                pos.add(entity.method_23318());
                pos.add(entity.method_23321());
                saved.add("pos", pos);
                JsonView data = new JsonView(new JsonObject());
                entity.writeSaved(data);
                saved.add("data", data.object);
                entities.add(saved);
            }
        }
        level.add("entities", entities);
        Files.createDirectories(worldDir);
        Files.writeString(saveFile(), GSON.toJson(level));
    }

    private void load() throws IOException {
        if (!Files.isRegularFile(saveFile())) {
            return;
        }
        JsonObject level = JsonParser.parseString(Files.readString(saveFile())).getAsJsonObject();
        for (Map.Entry<String, class_3218> world : worlds.entrySet()) {
            for (Map.Entry<String, JsonElement> block : level.getAsJsonObject(world.getKey()).entrySet()) {
                String[] xyz = block.getKey().split(",");
                class_2338 pos = new class_2338(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]));
                world.getValue().method_8652(pos, parseBlockState(block.getValue().getAsString()), 3);
            }
        }
        for (JsonElement element : level.getAsJsonArray("entities")) {
            JsonObject saved = element.getAsJsonObject();
            class_3218 world = worlds.get(saved.get("world").getAsString());
            class_1299<?> type = class_7923.field_41177.get(class_2960.of(saved.get("type").getAsString()));
            class_1297 entity = type.method_5883(world, class_3730.field_16461);
            JsonArray pos = saved.getAsJsonArray("pos");
            entity.setUuid(UUID.fromString(saved.get("uuid").getAsString()));
            entity.method_5814(pos.get(0).getAsDouble(), pos.get(1).getAsDouble(), pos.get(2).getAsDouble());
            entity.readSaved(new JsonView(saved.getAsJsonObject("data")));
            world.method_8649(entity);
        }
    }

    /** An entity's saved data as JSON. */
    private record JsonView(JsonObject object) implements class_11368, class_11372 {
        @Override
        public Optional<String> method_71441(String key) {
            return object.has(key) ? Optional.of(object.get(key).getAsString()) : Optional.empty();
        }

        @Override
        public int method_71424(String key, int fallback) {
            return method_71439(key).orElse(fallback);
        }

        @Override
        public Optional<Integer> method_71439(String key) {
            return object.has(key) ? Optional.of(object.get(key).getAsInt()) : Optional.empty();
        }

        @Override
        public void method_71469(String key, String value) {
            object.addProperty(key, value);
        }

        @Override
        public void method_71465(String key, int value) {
            object.addProperty(key, value);
        }
    }
}
