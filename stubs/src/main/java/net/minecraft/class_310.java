// Stand-in for the Minecraft client (intermediary class_310): reads its options, calls each mod's
// entrypoints, loads the enabled packs and the language files, keeps the open screen, and runs the
// client ticks.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;

public class class_310 {
    static final int GUI_WIDTH = 427;
    static final int GUI_HEIGHT = 240;

    public final class_315 field_1690;
    final class_327 textRenderer = new class_327();
    final class_1144 soundManager = new class_1144();
    private final class_3283 resourcePackManager;
    private final List<JsonObject> mods;
    private class_437 screen;

    public class_310(Path gameDir) throws Exception {
        field_1690 = new class_315(gameDir);
        resourcePackManager = new class_3283(gameDir.resolve("resourcepacks"));
        mods = FabricLoader.getInstance().getMods();
        for (String className : entrypoints("main")) {
            ((ModInitializer) newInstance(className)).onInitialize();
        }
        for (String className : entrypoints("client")) {
            ((ClientModInitializer) newInstance(className)).onInitializeClient();
        }
        resourcePackManager.method_14445();
        resourcePackManager.method_14447(field_1690.field_1887);
        method_1521();
    }

    private List<String> entrypoints(String kind) {
        List<String> classNames = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints != null && entrypoints.has(kind)) {
                entrypoints.getAsJsonArray(kind).forEach(className -> classNames.add(className.getAsString()));
            }
        }
        return classNames;
    }

    private Object newInstance(String className) throws Exception {
        return Class.forName(className, true, getClass().getClassLoader()).getConstructor().newInstance();
    }

    /**
     * Every screen gets a fixed 427 by 240 size here, and null just clears it, while the game uses
     * the window's scaled size, opens the title screen for null outside a world and calls the old
     * screen's removed.
     */
    public void method_1507(class_437 screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    class_437 screen() {
        return screen;
    }

    public class_3283 method_1520() {
        return resourcePackManager;
    }

    /**
     * Loads each mod's English language file and the sounds of the enabled packs.
     */
    public void method_1521() {
        // This runs at once and returns nothing, where the game reloads all resources in the
        // background and returns a future.
        try {
            class_2561.LANGUAGE.clear();
            for (JsonObject mod : mods) {
                String langFile = "assets/" + mod.get("id").getAsString() + "/lang/en_us.json";
                try (InputStream in = getClass().getClassLoader().getResourceAsStream(langFile)) {
                    if (in != null) {
                        for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                            class_2561.LANGUAGE.put(entry.getKey(), entry.getValue().getAsString());
                        }
                    }
                }
            }
            soundManager.reload(resourcePackManager.enabledPackFolders());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    void tick() {
        soundManager.tick();
        ClientTickEvents.END_CLIENT_TICK.invoke(this);
    }
}
