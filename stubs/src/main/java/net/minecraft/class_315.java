// Stand-in for Minecraft's game options (intermediary class_315): the enabled and the incompatible
// resource packs, kept in options.txt in the game folder.
package net.minecraft;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class class_315 {
    private static final Gson GSON = new Gson();
    private static final String ENABLED = "resourcePacks:";
    private static final String INCOMPATIBLE = "incompatibleResourcePacks:";

    public final List<String> field_1887 = new ArrayList<>();
    public final List<String> field_1846 = new ArrayList<>();
    private final Path optionsFile;

    public class_315(Path gameDir) throws IOException {
        optionsFile = gameDir.resolve("options.txt");
        if (Files.exists(optionsFile)) {
            for (String line : Files.readAllLines(optionsFile)) {
                if (line.startsWith(ENABLED)) {
                    field_1887.addAll(List.of(GSON.fromJson(line.substring(ENABLED.length()), String[].class)));
                } else if (line.startsWith(INCOMPATIBLE)) {
                    field_1846.addAll(List.of(GSON.fromJson(line.substring(INCOMPATIBLE.length()), String[].class)));
                }
            }
        }
    }

    /**
     * This rewrites options.txt with only the two pack lines and drops every other setting, unlike
     * the game, which writes all its options.
     */
    public void method_1640() {
        try {
            Files.createDirectories(optionsFile.getParent());
            Files.write(optionsFile, List.of(ENABLED + GSON.toJson(field_1887), INCOMPATIBLE + GSON.toJson(field_1846)));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
