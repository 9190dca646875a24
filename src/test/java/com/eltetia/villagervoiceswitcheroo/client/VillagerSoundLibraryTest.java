package com.eltetia.villagervoiceswitcheroo.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VillagerSoundLibraryTest {
    @TempDir
    Path gameDir;
    Path soundsDir;
    Path libraryFile;
    Path packDir;

    @BeforeEach
    void pointTheLoaderAtTheTemporaryGameFolder() {
        // FabricLoader has one shared instance, so without this reset a library would read the
        // previous test's folder.
        FabricLoader.getInstance().setGameDir(gameDir);
        soundsDir = gameDir.resolve("config/villager_voice_switcheroo/imported_sounds");
        libraryFile = gameDir.resolve("config/villager_voice_switcheroo/library.json");
        packDir = gameDir.resolve("resourcepacks/villager_voice_switcheroo_runtime");
    }

    private Path sourceFile(String name) throws IOException {
        return Files.writeString(gameDir.resolve(name), "sound of " + name);
    }

    private static JsonObject readJson(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    @Test
    void importCopiesTheFileUnderANewHexIdAndSavesTheList() throws IOException {
        VillagerSoundLibrary library = new VillagerSoundLibrary();
        // The upper-case extension is still accepted, and the original name keeps its case.
        VillagerSoundLibrary.ImportedSound sound = library.importSound(sourceFile("Voice.OGG"));

        assertTrue(sound.id().matches("[0-9a-f]{32}"));
        assertEquals("Voice.OGG", sound.originalName());
        assertEquals("sound of Voice.OGG", Files.readString(soundsDir.resolve(sound.id() + ".ogg")));
        assertEquals(List.of(sound), library.getSounds());
        JsonObject saved = readJson(libraryFile).getAsJsonArray("sounds").get(0).getAsJsonObject();
        assertEquals(sound.id(), saved.get("id").getAsString());
        assertEquals("Voice.OGG", saved.get("originalName").getAsString());
    }

    @Test
    void aFileNotEndingInOggIsRefusedAndNothingChanges() throws IOException {
        VillagerSoundLibrary library = new VillagerSoundLibrary();

        // Files.list below throws on a missing folder, so the sounds folder must exist even though
        // this import is refused.
        IOException refused = assertThrows(IOException.class, () -> library.importSound(sourceFile("voice.wav")));

        assertEquals("Only .ogg files are supported.", refused.getMessage());
        assertTrue(library.getSounds().isEmpty());
        assertFalse(Files.exists(libraryFile));
        try (var files = Files.list(soundsDir)) {
            assertEquals(0, files.count());
        }
    }

    @Test
    void removeDeletesTheFileAndTheEntryAndAnUnknownIdThrows() throws IOException {
        VillagerSoundLibrary library = new VillagerSoundLibrary();
        VillagerSoundLibrary.ImportedSound sound = library.importSound(sourceFile("a.ogg"));

        assertEquals(sound, library.removeSound(sound.id()));

        assertTrue(library.getSounds().isEmpty());
        assertFalse(Files.exists(soundsDir.resolve(sound.id() + ".ogg")));
        assertEquals(0, readJson(libraryFile).getAsJsonArray("sounds").size());
        // Removing the same id a second time must throw.
        assertThrows(IOException.class, () -> library.removeSound(sound.id()));
    }

    @Test
    void aNewLibraryReadsTheListBackWithoutEntriesWhoseFileIsGone() throws IOException {
        VillagerSoundLibrary library = new VillagerSoundLibrary();
        VillagerSoundLibrary.ImportedSound kept = library.importSound(sourceFile("a.ogg"));
        VillagerSoundLibrary.ImportedSound lost = library.importSound(sourceFile("b.ogg"));
        // Only the file is deleted, so library.json still lists b.ogg, and a fresh library must
        // drop that entry on load.
        Files.delete(soundsDir.resolve(lost.id() + ".ogg"));

        assertEquals(List.of(kept), new VillagerSoundLibrary().getSounds());
    }

    @Test
    void theRebuiltPackReplacesEachVillagerEventWithAllImportedSounds() throws IOException {
        VillagerSoundLibrary library = new VillagerSoundLibrary();
        library.importSound(sourceFile("a.ogg"));
        library.importSound(sourceFile("b.ogg"));

        // Each import rebuilds the pack. sounds.json must name exactly the vanilla villager
        // events, each with replace set and both imported sounds. Names are compared as a set, so
        // their order is not checked.
        assertEquals(75, readJson(packDir.resolve("pack.mcmeta")).getAsJsonObject("pack").get("pack_format").getAsInt());
        JsonObject soundsJson = readJson(packDir.resolve("assets/minecraft/sounds.json"));
        assertEquals(Set.copyOf(VillagerSoundEvents.VANILLA_EVENT_IDS), soundsJson.keySet());
        for (String event : VillagerSoundEvents.VANILLA_EVENT_IDS) {
            JsonObject replacement = soundsJson.getAsJsonObject(event);
            assertTrue(replacement.get("replace").getAsBoolean());
            Set<String> names = replacement.getAsJsonArray("sounds").asList().stream()
                .map(entry -> entry.getAsJsonObject().get("name").getAsString())
                .collect(Collectors.toSet());
            assertEquals(Set.of("villager_voice_switcheroo:villager/library_01", "villager_voice_switcheroo:villager/library_02"), names);
        }
        assertTrue(Files.exists(packDir.resolve("assets/villager_voice_switcheroo/sounds/villager/library_02.ogg")));
    }

    @Test
    void withNoSoundsThePackSoundsFileIsAnEmptyObject() throws IOException {
        new VillagerSoundLibrary();

        // An empty object defines no event, so every villager event keeps the game's own sound.
        assertEquals(new JsonObject(), readJson(packDir.resolve("assets/minecraft/sounds.json")));
    }
}
