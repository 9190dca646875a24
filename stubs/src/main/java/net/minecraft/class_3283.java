// Stand-in for Minecraft's resource pack manager (intermediary class_3283): finds vanilla and a
// file/NAME pack for each folder under resourcepacks/ that holds a pack.mcmeta, and keeps the
// enabled ones in order.
package net.minecraft;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

public class class_3283 {
    private static final String FILE_PREFIX = "file/";

    private final Path packsDir;
    private final List<String> available = new ArrayList<>();
    private final List<String> enabled = new ArrayList<>();

    public class_3283(Path packsDir) {
        this.packsDir = packsDir;
    }

    public void method_14445() {
        available.clear();
        available.add("vanilla");
        try (Stream<Path> folders = Files.list(packsDir)) {
            folders.filter(folder -> Files.isRegularFile(folder.resolve("pack.mcmeta")))
                .sorted()
                .forEach(folder -> available.add(FILE_PREFIX + folder.getFileName()));
        } catch (IOException exception) {
            // No resourcepacks folder: only vanilla.
        }
    }

    public Collection<String> method_29206() {
        return List.copyOf(available);
    }

    public Collection<String> method_29210() {
        return List.copyOf(enabled);
    }

    public void method_14447(Collection<String> ids) {
        enabled.clear();
        ids.stream().filter(available::contains).distinct().forEach(enabled::add);
    }

    List<Path> enabledPackFolders() {
        return enabled.stream()
            .filter(id -> id.startsWith(FILE_PREFIX))
            .map(id -> packsDir.resolve(id.substring(FILE_PREFIX.length())))
            .toList();
    }
}
