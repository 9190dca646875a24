// Stand-in for the game's start: makes the client, then plays it with the commands read from
// standard input, one a line, until quit or the end of input. After each command, an open screen is
// drawn as text.
package net.minecraft;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        class_310 client = new class_310(FabricLoader.getInstance().getGameDir());
        Map<String, class_1646> villagers = new HashMap<>();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = input.readLine()) != null && !line.strip().equals("quit")) {
            // Unlike the game's real start, each command is echoed on its own line after "> ", the
            // marker the game test splits its output on.
            System.out.println("> " + line);
            String[] words = line.strip().split("\\s+");
            class_437 screen = client.screen();
            switch (words[0]) {
                case "key" -> {
                    class_304.press(Integer.parseInt(words[1]));
                    client.tick();
                }
                case "tick" -> {
                    for (int tick = words.length > 1 ? Integer.parseInt(words[1]) : 1; tick > 0; tick--) {
                        client.tick();
                    }
                }
                case "click" -> {
                    if (screen != null) {
                        screen.method_25402(new class_11909(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0), false);
                    }
                }
                case "scroll" -> {
                    if (screen != null) {
                        screen.method_25401(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0, Double.parseDouble(words[3]));
                    }
                }
                case "sound" -> {
                    class_1297 entity = words.length > 2 ? villagers.computeIfAbsent(words[2], name -> new class_1646(UUID.randomUUID())) : null;
                    class_1106 sound = new class_1106(class_2960.parse(words[1]), entity);
                    System.out.println(client.soundManager.method_4873(sound) == class_1140.class_11518.STARTED
                        ? "started: " + client.soundManager.playingSound(sound)
                        : "not started");
                }
                default -> System.out.println("unknown command");
            }
            if (client.screen() != null) {
                client.screen().method_25394(new class_332(System.out), 0, 0, 0);
            }
        }
    }
}
