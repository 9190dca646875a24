package com.eltetia.villagervoiceswitcheroo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltetia.villagervoiceswitcheroo.client.VillagerSoundEvents;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each use as the player runs it: the stand-in game started as the README says, with its commands.
 */
class VillagerVoiceSwitcherooGameTest {
    private static final String F7 = "key 296";
    private static final String ADD = "click 100 195";
    private static final String REMOVE = "click 213 195";
    private static final String RELOAD = "click 320 195";
    private static final String DONE = "click 213 220";
    private static final String AMBIENT = "sound minecraft:entity.villager.ambient";
    private static final String RUNTIME_PACK = "file/villager_voice_switcheroo_runtime";

    @TempDir
    Path gameDir;

    /**
     * Rows start at y 55 and are 18 apart, so row(2) clicks at y 91, the third row.
     */
    private static String row(int index) {
        return "click 213 " + (55 + 18 * index);
    }

    private Path config(String path) {
        return gameDir.resolve("config/villager_voice_switcheroo").resolve(path);
    }

    /**
     * Earlier imports as the library keeps them: an .ogg each, listed in library.json.
     */
    private void imported(String... names) throws IOException {
        // The folders are created first because Files.writeString does not create missing parents.
        Files.createDirectories(config("imported_sounds"));
        JsonArray sounds = new JsonArray();
        for (String name : names) {
            JsonObject entry = new JsonObject();
            // The id is the entry's index as 32 hex digits, and the file is named id + ".ogg".
            // Tests rebuild the same name with "%032x".formatted(n) to reach a given entry's file.
            // The file holds only the name, since no sound is ever decoded.
            entry.addProperty("id", "%032x".formatted(sounds.size()));
            entry.addProperty("originalName", name);
            Files.writeString(config("imported_sounds/%032x.ogg".formatted(sounds.size())), name);
            sounds.add(entry);
        }
        JsonObject library = new JsonObject();
        library.add("sounds", sounds);
        Files.writeString(config("library.json"), library.toString());
    }

    /**
     * Returns what the start printed, then what each command printed.
     */
    private List<String> play(String... commands) throws Exception {
        Process game = new ProcessBuilder(
            Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path"),
            "net.fabricmc.loader.launch.Launch", "--gameDir", gameDir.toString()
        ).redirectErrorStream(true).start();
        // Every command is written before any output is read. The appended quit ends the game's
        // loop, and closing the stream would also end it at end of input.
        try (Writer input = new OutputStreamWriter(game.getOutputStream())) {
            input.write(String.join("\n", commands) + "\nquit\n");
        }
        // readAllBytes returns only once the child closes its output, normally on exit, and
        // waitFor then confirms that exit within 60 seconds.
        String output = new String(game.getInputStream().readAllBytes());
        assertTrue(game.waitFor(60, TimeUnit.SECONDS));
        // Main echoes each command as "> " plus the command on its own line. Splitting on "\n> "
        // therefore leaves the start's output at index 0 and each command's output after it,
        // starting with the command's own text.
        return List.of(output.split("\n> "));
    }

    /**
     * Yields one word per command: "yes" for a started sound, "no" for one not started, "-" for a
     * command that printed neither, such as tick.
     */
    private static String played(List<String> output) {
        return output.stream().skip(1)
            .map(printed -> printed.contains("started:") ? "yes" : printed.contains("not started") ? "no" : "-")
            .collect(Collectors.joining(" "));
    }

    private static void assertShows(String printed, String... lines) {
        for (String line : lines) {
            assertTrue(printed.contains(line), () -> line + " not in:\n" + printed);
        }
    }

    @Test
    void loadDropsGoneSoundsRebuildsThePackAndLoadsItWhenEnabled() throws Exception {
        // Two entries are listed, but the second's file is deleted and the runtime pack is already
        // enabled in options.txt. Only library_01.ogg may reach the pack, and the ambient sound
        // must play it.
        imported("a.ogg", "gone.ogg");
        Files.delete(config("imported_sounds/%032x.ogg".formatted(1)));
        Files.writeString(gameDir.resolve("options.txt"), "resourcePacks:[\"" + RUNTIME_PACK + "\"]\n");

        List<String> output = play(AMBIENT);

        assertShows(output.get(0), "Villager Voice Switcheroo initialized.");
        assertShows(output.get(1), "started: villager_voice_switcheroo:villager/library_01");
        Path pack = gameDir.resolve("resourcepacks/villager_voice_switcheroo_runtime");
        assertShows(Files.readString(pack.resolve("pack.mcmeta")), "\"pack_format\": 75");
        try (Stream<Path> files = Files.list(pack.resolve("assets/villager_voice_switcheroo/sounds/villager"))) {
            assertEquals(List.of("library_01.ogg"), files.map(file -> file.getFileName().toString()).toList());
        }
    }

    @Test
    void aTruncatedLibraryIsLoggedAndTheGameStillStarts() throws Exception {
        imported("a.ogg");
        // The JSON is cut off mid-string. The start must log the failure and still open the
        // manager on F7.
        Files.writeString(config("library.json"), "{\"sounds\": [{\"id\": \"ab");

        List<String> output = play(F7);

        assertShows(output.get(0), "Failed to initialize the villager sound library.");
        assertShows(output.get(1), "centered: Villager Sound Manager");
    }

    @Test
    void f7OpensTheManager() throws Exception {
        assertShows(play(F7).get(1),
            "centered: Villager Sound Manager", "centered: Imported .ogg sounds replace every villager sound.",
            "centered: Click a sound to select it.", "centered: No sounds imported yet.", ": [Selected sound: none]",
            ": [Add]\n", ": [Remove] (inactive)\n", ": [Reload]\n", ": [Done]\n", "centered: Ready.");
    }

    @Test
    void aClickOnARowSelectsItAndBelowTheLastSoundChangesNothing() throws Exception {
        imported("a.ogg", "b.ogg");

        // With two sounds, row(2) lies past the last one, so the selection made by row(1) stays.
        List<String> output = play(F7, row(1), row(2));

        assertShows(output.get(2), "[Selected sound: b.ogg]", ": [Remove]\n");
        assertShows(output.get(3), "[Selected sound: b.ogg]", ": [Remove]\n");
    }

    @Test
    void theWheelMovesTheListOneRowANotchWithinItsEnds() throws Exception {
        imported("1.ogg", "2.ogg", "3.ogg", "4.ogg", "5.ogg", "6.ogg", "7.ogg");

        // A scroll of -3 still moves only one row. Seven sounds with five rows on show (y 55 to
        // 127) stop the top at the third sound, so the last notch changes nothing.
        List<String> output = play(F7, "scroll 213 80 1", "scroll 213 80 -3", "scroll 213 80 -1", "scroll 213 80 -1");

        assertShows(output.get(2), "| 61,55: 1. 1.ogg");
        assertShows(output.get(3), "| 61,55: 2. 2.ogg");
        assertShows(output.get(4), "| 61,55: 3. 3.ogg", "| 61,127: 7. 7.ogg");
        assertShows(output.get(5), "| 61,55: 3. 3.ogg");
    }

    @Test
    void addWithTheDialogClosedShowsCancelled() throws Exception {
        assertShows(play(F7, ADD).get(2), "centered: Import cancelled.");
    }

    @Test
    void removeDeletesTheSelectedSoundAndStepsBackToTheNewLastRow() throws Exception {
        imported("a.ogg", "b.ogg", "c.ogg");

        // c.ogg is the last of three and selected. After removal the selection steps back to
        // b.ogg, and both c.ogg's file and its library.json entry are gone.
        assertShows(play(F7, row(2), REMOVE).get(3), "centered: Removed c.ogg.", "[Selected sound: b.ogg]");

        assertFalse(Files.exists(config("imported_sounds/%032x.ogg".formatted(2))));
        assertFalse(Files.readString(config("library.json")).contains("c.ogg"));
    }

    @Test
    void reloadEnablesThePackSoEveryVillagerEventPlaysAnImportedSound() throws Exception {
        imported("a.ogg");
        Path options = gameDir.resolve("options.txt");
        // The runtime pack starts out marked incompatible. Piece 1 (AMBIENT before Reload) must
        // play the game's own sound, and piece 3 is Reload's message. Pieces 4 to 10 are the first
        // seven vanilla events, and each must play the imported sound.
        Files.writeString(options, "resourcePacks:[\"vanilla\"]\nincompatibleResourcePacks:[\"" + RUNTIME_PACK + "\"]\n");
        List<String> commands = new ArrayList<>(List.of(AMBIENT, F7, RELOAD));
        VillagerSoundEvents.VANILLA_EVENT_IDS.forEach(event -> commands.add("sound minecraft:" + event));

        List<String> output = play(commands.toArray(String[]::new));

        assertShows(output.get(1), "started: the game's own minecraft:entity.villager.ambient");
        assertShows(output.get(3), "centered: Villager sounds reloaded.");
        for (String printed : output.subList(4, 11)) {
            assertShows(printed, "started: villager_voice_switcheroo:villager/library_01");
        }
        // Reload must move the pack behind vanilla in resourcePacks and empty the incompatible
        // list.
        assertEquals(List.of("resourcePacks:[\"vanilla\",\"" + RUNTIME_PACK + "\"]", "incompatibleResourcePacks:[]"), Files.readAllLines(options));
    }

    @Test
    void doneClosesTheScreen() throws Exception {
        String printed = play(F7, DONE).get(2);

        // Relies on drawn screen text containing "|", as the list rows in the scroll test do.
        assertFalse(printed.contains("|"), printed);
    }

    @Test
    void aVillagerStillSpeakingSaysNothingNew() throws Exception {
        // Both commands name Bob, so Main reuses one entity. The second ambient comes while the
        // first still counts as playing, and it does not start.
        assertEquals("yes no", played(play(AMBIENT + " Bob", AMBIENT + " Bob")));
    }

    @Test
    void anotherVillagerAnotherEventNoEntityAndAnEndedVoicePlay() throws Exception {
        // Bob's yes event is refused while his ambient still plays. Alice, a cow event and a sound
        // with no entity all start. tick prints nothing ("-") but runs 40 ticks, enough to end
        // Bob's voice, so his next ambient starts.
        List<String> output = play(AMBIENT + " Bob", "sound minecraft:entity.villager.yes Bob", AMBIENT + " Alice",
            "sound minecraft:entity.cow.ambient Bob", AMBIENT, "tick 40", AMBIENT + " Bob");

        assertEquals("yes no yes yes yes - yes", played(output));
    }
}
