// Stand-in for Minecraft's sound manager (intermediary class_1144): loads the sound definitions of
// the enabled packs, starts a sound by picking one of its event's sounds by weight, and counts it as
// playing for a fixed number of client ticks. Nothing is heard.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class class_1144 {
    static final int PLAY_TICKS = 40;

    private final Map<class_2960, List<Sound>> soundsByEvent = new HashMap<>();
    private final Map<class_1113, Playing> playing = new HashMap<>();
    private final Random random = new Random();

    private record Sound(String name, int weight) {
    }

    private record Playing(String sound, int ticksLeft) {
    }

    /**
     * Each pack's assets/minecraft/sounds.json in order; "replace": true drops what earlier packs
     * gave that event. An event that no pack defines keeps the game's own sound.
     */
    void reload(List<Path> packFolders) throws IOException {
        soundsByEvent.clear();
        for (Path packFolder : packFolders) {
            Path soundsFile = packFolder.resolve("assets/minecraft/sounds.json");
            if (!Files.exists(soundsFile)) {
                continue;
            }
            try (Reader reader = Files.newBufferedReader(soundsFile)) {
                for (Map.Entry<String, JsonElement> event : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                    class_2960 eventId = class_2960.method_60655("minecraft", event.getKey());
                    JsonObject definition = event.getValue().getAsJsonObject();
                    List<Sound> sounds = definition.has("replace") && definition.get("replace").getAsBoolean()
                        ? new ArrayList<>()
                        : new ArrayList<>(soundsFor(eventId));
                    for (JsonElement sound : definition.getAsJsonArray("sounds")) {
                        JsonObject entry = sound.getAsJsonObject();
                        sounds.add(new Sound(entry.get("name").getAsString(), entry.has("weight") ? entry.get("weight").getAsInt() : 1));
                    }
                    soundsByEvent.put(eventId, sounds);
                }
            }
        }
    }

    private List<Sound> soundsFor(class_2960 eventId) {
        return soundsByEvent.getOrDefault(eventId, List.of(new Sound("the game's own " + eventId, 1)));
    }

    public class_1140.class_11518 method_4873(class_1113 soundInstance) {
        List<Sound> sounds = soundsFor(soundInstance.method_4775());
        int pick = random.nextInt(sounds.stream().mapToInt(Sound::weight).sum());
        for (Sound sound : sounds) {
            pick -= sound.weight();
            if (pick < 0) {
                playing.put(soundInstance, new Playing(sound.name(), PLAY_TICKS));
                break;
            }
        }
        return class_1140.class_11518.STARTED;
    }

    public boolean method_4877(class_1113 soundInstance) {
        return playing.containsKey(soundInstance);
    }

    String playingSound(class_1113 soundInstance) {
        return playing.get(soundInstance).sound();
    }

    void tick() {
        playing.replaceAll((sound, state) -> new Playing(state.sound(), state.ticksLeft() - 1));
        playing.values().removeIf(state -> state.ticksLeft() <= 0);
    }
}
