/*
 * Keeps the list of imported .ogg villager sounds, stored as library.json next to a folder of
 * copied files in the mod config directory, and regenerates a resource pack in the game's
 * resourcepacks folder from that list. Each import or removal changes the copied file, rewrites
 * library.json and then rebuilds the pack, so the in-memory list, the JSON and the pack stay in
 * step. Public methods are synchronized on the instance because the screen reads and changes the
 * same list. reloadInGame also adds the pack to the repository's selection and the option lists
 * before its final call on the client.
 */
package com.eltetia.villagervoiceswitcheroo.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.eltetia.villagervoiceswitcheroo.VillagerVoiceSwitcherooMod;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_3283;

public final class VillagerSoundLibrary {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Folder name of the generated pack; findRuntimePackId matches discovered pack ids against it.
     */
    private static final String RUNTIME_PACK_FOLDER = "villager_voice_switcheroo_runtime";
    private static final int RESOURCE_PACK_FORMAT = 75;
    /**
     * Shared by every rebuild and used only to shuffle which imported sound gets which generated
     * file name.
     */
    private static final Random RANDOM = new Random();

    private final Path configDir;
    private final Path importedSoundsDir;
    private final Path libraryFile;
    private final Path runtimePackDir;
    /**
     * In-memory mirror of library.json in import order; the screen indexes snapshots of it, so new
     * entries must keep going on the end.
     */
    private final List<ImportedSound> sounds = new ArrayList<>();

    /**
     * Any failure during setup is logged and swallowed, so construction never throws and may leave
     * an empty or partial list. The pack is rebuilt right away so it matches the files found on
     * disk.
     */
    public VillagerSoundLibrary() {
        this.configDir = FabricLoader.getInstance().getConfigDir().resolve(VillagerVoiceSwitcherooMod.MOD_ID);
        this.importedSoundsDir = configDir.resolve("imported_sounds");
        this.libraryFile = configDir.resolve("library.json");
        this.runtimePackDir = FabricLoader.getInstance().getGameDir().resolve("resourcepacks").resolve(RUNTIME_PACK_FOLDER);

        try {
            ensureDirectories();
            loadLibrary();
            rebuildRuntimePack();
        } catch (IOException | RuntimeException exception) {
            VillagerVoiceSwitcherooMod.LOGGER.error("Failed to initialize the villager sound library.", exception);
        }
    }

    public synchronized List<ImportedSound> getSounds() {
        // Returns an immutable snapshot, so callers can index or iterate it while imports or
        // removals change the live list.
        return List.copyOf(sounds);
    }

    /**
     * The extension check ignores case, so clip.OGG passes while clip.wav throws before anything
     * is copied. Each import gets a fresh 32-character hex id from a random UUID with its dashes
     * removed, so importing the same file twice makes two separate entries.
     */
    public synchronized ImportedSound importSound(Path sourceFile) throws IOException {
        ensureDirectories();

        String lowerName = sourceFile.getFileName().toString().toLowerCase(Locale.ROOT);
        if (!lowerName.endsWith(".ogg")) {
            throw new IOException("Only .ogg files are supported.");
        }

        String id = UUID.randomUUID().toString().replace("-", "");
        Path targetFile = importedSoundsDir.resolve(id + ".ogg");
        Files.copy(sourceFile, targetFile, StandardCopyOption.REPLACE_EXISTING);

        // The source file name is kept only as a display label; the copied file is always named by
        // the id.
        ImportedSound importedSound = new ImportedSound(id, sourceFile.getFileName().toString());
        // Appended last, which the screen relies on when it selects the final index after an
        // import.
        sounds.add(importedSound);
        saveLibrary();
        rebuildRuntimePack();
        return importedSound;
    }

    /**
     * Removes the first entry with a matching id, deletes its copied file if it is still there,
     * then saves and rebuilds. An unknown id throws an IOException whose message the screen shows
     * as its status.
     */
    public synchronized ImportedSound removeSound(String id) throws IOException {
        Iterator<ImportedSound> iterator = sounds.iterator();
        while (iterator.hasNext()) {
            ImportedSound sound = iterator.next();
            if (!sound.id().equals(id)) {
                continue;
            }

            // Removing through the iterator avoids a ConcurrentModificationException inside the
            // loop.
            iterator.remove();
            Files.deleteIfExists(importedSoundsDir.resolve(id + ".ogg"));
            saveLibrary();
            rebuildRuntimePack();
            return sound;
        }

        throw new IOException("That sound could not be found anymore.");
    }

    /**
     * The pack is regenerated, which also reshuffles the name mapping, before it is selected and
     * before the final client call, so that call reads the new files.
     */
    public synchronized void reloadInGame(class_310 minecraft) throws IOException {
        rebuildRuntimePack();
        ensurePackEnabled(minecraft);
        minecraft.method_1521();
    }

    private void ensureDirectories() throws IOException {
        Files.createDirectories(configDir);
        Files.createDirectories(importedSoundsDir);
    }

    /**
     * Only called from the constructor. A missing library.json, or one without a sounds array,
     * yields an empty list. An entry whose id or originalName is absent throws, and the
     * constructor logs it, keeping the entries read before it.
     */
    private void loadLibrary() throws IOException {
        sounds.clear();
        if (!Files.exists(libraryFile)) {
            return;
        }

        try (Reader reader = Files.newBufferedReader(libraryFile)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            if (root == null || !root.has("sounds")) {
                return;
            }

            JsonArray entries = root.getAsJsonArray("sounds");
            for (int index = 0; index < entries.size(); index++) {
                JsonObject entry = entries.get(index).getAsJsonObject();
                String id = entry.get("id").getAsString();
                String originalName = entry.get("originalName").getAsString();

                // Entries whose copied .ogg no longer exists are dropped without a message; the
                // next save then omits them from the JSON too.
                if (Files.exists(importedSoundsDir.resolve(id + ".ogg"))) {
                    sounds.add(new ImportedSound(id, originalName));
                }
            }
        }
    }

    /**
     * Overwrites library.json with every entry in the current list order, storing only id and
     * originalName.
     */
    private void saveLibrary() throws IOException {
        JsonObject root = new JsonObject();
        JsonArray entries = new JsonArray();

        for (ImportedSound sound : sounds) {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", sound.id());
            entry.addProperty("originalName", sound.originalName());
            entries.add(entry);
        }

        root.add("sounds", entries);

        try (Writer writer = Files.newBufferedWriter(libraryFile)) {
            GSON.toJson(root, writer);
        }
    }

    /**
     * Deletes and recreates the whole pack folder each time, so the files of removed sounds never
     * linger. Sounds are shuffled and then numbered from 1 as library_01, library_02 and so on;
     * %02d only pads, so the hundredth becomes library_100.
     */
    private void rebuildRuntimePack() throws IOException {
        deleteDirectory(runtimePackDir);
        Files.createDirectories(runtimePackDir);

        JsonObject root = new JsonObject();
        JsonObject pack = new JsonObject();
        pack.addProperty("pack_format", RESOURCE_PACK_FORMAT);
        pack.addProperty("description", "Villager Voice Switcheroo runtime pack");
        root.add("pack", pack);

        try (Writer writer = Files.newBufferedWriter(runtimePackDir.resolve("pack.mcmeta"))) {
            GSON.toJson(root, writer);
        }

        Path packSoundDir = runtimePackDir
            .resolve("assets")
            .resolve(VillagerVoiceSwitcherooMod.MOD_ID)
            .resolve("sounds")
            .resolve("villager");
        Files.createDirectories(packSoundDir);

        JsonObject soundsJson = new JsonObject();
        List<ImportedSound> randomizedSounds = new ArrayList<>(sounds);
        Collections.shuffle(randomizedSounds, RANDOM);

        List<String> generatedNames = new ArrayList<>();
        int soundIndex = 1;

        for (ImportedSound sound : randomizedSounds) {
            Path sourceFile = importedSoundsDir.resolve(sound.id() + ".ogg");
            // A skipped file uses up no number: three sounds with the second file missing give
            // library_01 and library_02.
            if (!Files.exists(sourceFile)) {
                continue;
            }

            String generatedName = String.format(Locale.ROOT, "library_%02d", soundIndex++);
            Files.copy(sourceFile, packSoundDir.resolve(generatedName + ".ogg"), StandardCopyOption.REPLACE_EXISTING);
            generatedNames.add(generatedName);
        }

        // Every villager event draws from the full pool of imported sounds.
        if (!generatedNames.isEmpty()) {
            // Each of the seven vanilla event ids gets its own entry listing every generated file
            // with weight 1, so with n files each one has chance 1/n; with two imports, each event
            // picks either file half the time.
            for (String villagerEventId : VillagerSoundEvents.VANILLA_EVENT_IDS) {
                JsonArray soundPool = new JsonArray();
                for (String generatedName : generatedNames) {
                    JsonObject soundEntry = new JsonObject();
                    // Points into the mod's namespace under sounds/villager, the same folder that
                    // packSoundDir writes to.
                    soundEntry.addProperty("name", VillagerVoiceSwitcherooMod.MOD_ID + ":villager/" + generatedName);
                    soundEntry.addProperty("stream", false);
                    soundEntry.addProperty("weight", 1);
                    soundPool.add(soundEntry);
                }

                JsonObject replacement = new JsonObject();
                // replace true drops the vanilla sounds for that event instead of adding to them.
                replacement.addProperty("replace", true);
                replacement.add("sounds", soundPool);
                soundsJson.add(villagerEventId, replacement);
            }
        }

        // sounds.json is written even when it is empty; with no imports the pack then overrides no
        // event.
        Path minecraftAssetsDir = runtimePackDir.resolve("assets").resolve("minecraft");
        Files.createDirectories(minecraftAssetsDir);
        try (Writer writer = Files.newBufferedWriter(minecraftAssetsDir.resolve("sounds.json"))) {
            GSON.toJson(soundsJson, writer);
        }
    }

    /**
     * Calls method_14445 on the repository before reading the available ids, and logs a warning
     * and stops if the pack folder is not among them. Otherwise the id is appended to the
     * repository's selection if it is absent, field_1887 is cleared and refilled with that
     * selection, the id is removed from field_1846, and method_1640 is called.
     */
    private void ensurePackEnabled(class_310 minecraft) {
        class_3283 repository = minecraft.method_1520();
        repository.method_14445();

        Optional<String> packId = findRuntimePackId(repository.method_29206());
        if (packId.isEmpty()) {
            VillagerVoiceSwitcherooMod.LOGGER.warn("The runtime villager resource pack was not discovered by Minecraft.");
            return;
        }

        String runtimePackId = packId.get();
        List<String> selected = new ArrayList<>();
        // Ids are compared as strings through toString, so the lookup does not depend on the
        // element type.
        for (Object selectedId : repository.method_29210()) {
            selected.add(selectedId.toString());
        }

        // The repository selection is set only when the id is new, but the option fields are
        // rewritten on every call.
        if (!selected.contains(runtimePackId)) {
            selected.add(runtimePackId);
            repository.method_14447(selected);
        }

        minecraft.field_1690.field_1887.clear();
        minecraft.field_1690.field_1887.addAll(selected);
        minecraft.field_1690.field_1846.remove(runtimePackId);
        minecraft.field_1690.method_1640();
    }

    /**
     * Accepts the bare folder name, the same name with a file/ prefix, or any id ending in a slash
     * and the folder name. The first match in iteration order wins; if none matches, the result is
     * empty.
     */
    private Optional<String> findRuntimePackId(Collection<?> availableIds) {
        for (Object availableId : availableIds) {
            String candidate = availableId.toString();
            if (candidate.equals(RUNTIME_PACK_FOLDER)
                || candidate.equals("file/" + RUNTIME_PACK_FOLDER)
                || candidate.endsWith("/" + RUNTIME_PACK_FOLDER)) {
                return Optional.of(candidate);
            }
        }

        return Optional.empty();
    }

    /**
     * A missing directory is a no-op, which is the case on the first rebuild.
     */
    private static void deleteDirectory(Path directory) throws IOException {
        if (!Files.exists(directory)) {
            return;
        }

        // Deepest paths first so directories are empty when they are deleted.
        try (Stream<Path> paths = Files.walk(directory)) {
            // Paths are sorted by name count in descending order, so
            // runtime/assets/minecraft/sounds.json is deleted before runtime/assets/minecraft.
            paths.sorted((left, right) -> right.getNameCount() - left.getNameCount()).forEach(path -> {
                try {
                    Files.deleteIfExists(path);
                } catch (IOException exception) {
                    // forEach cannot throw checked exceptions, so the IOException is wrapped here
                    // and unwrapped by the catch below, so callers still receive an IOException.
                    throw new RuntimeException(exception);
                }
            });
        } catch (RuntimeException exception) {
            if (exception.getCause() instanceof IOException ioException) {
                throw ioException;
            }
            throw exception;
        }
    }

    /**
     * id names the copied file id.ogg; originalName is only used for display and error messages.
     */
    public record ImportedSound(String id, String originalName) {
    }
}
