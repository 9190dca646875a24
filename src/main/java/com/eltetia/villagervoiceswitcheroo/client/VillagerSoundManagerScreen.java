/*
 * Shows a screen that lists the imported sounds and lets the player add an .ogg file through a
 * native file dialog, remove the selected sound, or reload the pack, all through the shared
 * VillagerSoundLibrary. Its own state is only a selected index, a scroll offset and a status
 * message. Drawing, clicking, scrolling and the button actions each take a fresh snapshot from
 * getSounds, so indexes are checked against the current size every time. Each add, remove or
 * reload ends in reloadInGame, and the status line reports either success or the exception text.
 * The list geometry is recomputed in three places, which must stay identical or clicks and drawing
 * will disagree.
 */
package com.eltetia.villagervoiceswitcheroo.client;

import com.eltetia.villagervoiceswitcheroo.VillagerVoiceSwitcherooMod;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.util.tinyfd.TinyFileDialogs;

public final class VillagerSoundManagerScreen extends class_437 {
    private static final int LIST_WIDTH = 320;
    /**
     * With rows of 18, 96 pixels hold 5 whole rows (96 / 18 = 5 by integer division), leaving 6
     * pixels unused at the bottom.
     */
    private static final int LIST_HEIGHT = 96;
    private static final int ROW_HEIGHT = 18;
    private static final int BUTTON_WIDTH = 100;
    private static final int BUTTON_HEIGHT = 20;
    private static final int BUTTON_GAP = 10;

    private final VillagerSoundLibrary soundLibrary;

    private class_2561 statusMessage;
    private class_4185 removeButton;
    private class_4185 selectedSoundButton;
    /**
     * -1 means no selection; the value indexes the library list, not the visible rows.
     */
    private int selectedIndex = -1;
    /**
     * Index of the first visible sound, clamped to 0 through size minus 5 wherever it is used.
     */
    private int scrollOffset = 0;

    public VillagerSoundManagerScreen(VillagerSoundLibrary soundLibrary) {
        super(class_2561.method_43471("screen.villager_voice_switcheroo.title"));
        this.statusMessage = class_2561.method_43471("screen.villager_voice_switcheroo.status_ready");
        this.soundLibrary = soundLibrary;
    }

    @Override
    protected void method_25426() {
        int centerX = field_22789 / 2;
        int listLeft = centerX - LIST_WIDTH / 2;
        int listTop = 50;
        int listBottom = listTop + LIST_HEIGHT;
        // The button rows are anchored 52 and 28 pixels above the bottom edge, while the list is
        // fixed at y 50 to 146.
        int firstRowY = field_22790 - 52;
        int secondRowY = field_22790 - 28;
        // Three 100-pixel buttons and two 10-pixel gaps span 320 pixels, so the row starts 160
        // left of center and lines up with the list.
        int leftButtonX = centerX - ((BUTTON_WIDTH * 3) + (BUTTON_GAP * 2)) / 2;

        // Kept in a field so updateSelectionButtons can relabel it; its first label reflects the
        // selection at the time of layout.
        selectedSoundButton = method_37063(class_4185.method_46430(class_2561.method_43470(getSelectedSoundLabel()), button -> {
        })
            .method_46434(listLeft, listBottom + 8, LIST_WIDTH, BUTTON_HEIGHT)
            .method_46431());
        // Its press action is empty. The text is refreshed by updateSelectionButtons.
        selectedSoundButton.field_22763 = false;

        method_37063(class_4185.method_46430(class_2561.method_43471("screen.villager_voice_switcheroo.add"), button -> importSound())
            .method_46434(leftButtonX, firstRowY, BUTTON_WIDTH, BUTTON_HEIGHT)
            .method_46431());

        // Kept in a field so its field_22763 flag can follow whether the selection is valid.
        removeButton = method_37063(class_4185.method_46430(class_2561.method_43471("screen.villager_voice_switcheroo.remove"), button -> removeSelectedSound())
            .method_46434(leftButtonX + BUTTON_WIDTH + BUTTON_GAP, firstRowY, BUTTON_WIDTH, BUTTON_HEIGHT)
            .method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43471("screen.villager_voice_switcheroo.reload"), button -> reloadPack())
            .method_46434(leftButtonX + (BUTTON_WIDTH + BUTTON_GAP) * 2, firstRowY, BUTTON_WIDTH, BUTTON_HEIGHT)
            .method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43471("screen.villager_voice_switcheroo.done"), button -> method_25419())
            .method_46434(centerX - 40, secondRowY, 80, BUTTON_HEIGHT)
            .method_46431());

        // The buttons have just been created, so their label and flag are synced to the current
        // selection here.
        updateSelectionButtons();
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.method_25294(0, 0, this.field_22789, this.field_22790, 0xB0101010);
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);

        int centerX = this.field_22789 / 2;
        int listLeft = centerX - LIST_WIDTH / 2;
        int listTop = 50;
        int listBottom = listTop + LIST_HEIGHT;

        guiGraphics.method_27534(this.field_22793, this.field_22785, centerX, 18, 0xFFFFFFFF);
        guiGraphics.method_27534(this.field_22793, class_2561.method_43471("screen.villager_voice_switcheroo.help"), centerX, 32, 0xFFCFCFCF);
        guiGraphics.method_27534(this.field_22793, class_2561.method_43471("screen.villager_voice_switcheroo.select_hint"), centerX, 42, 0xFFAFAFAF);

        guiGraphics.method_25294(listLeft - 1, listTop - 1, listLeft + LIST_WIDTH + 1, listBottom + 1, 0xFF666666);
        guiGraphics.method_25294(listLeft, listTop, listLeft + LIST_WIDTH, listBottom, 0xAA111111);

        List<VillagerSoundLibrary.ImportedSound> sounds = soundLibrary.getSounds();
        if (sounds.isEmpty()) {
            guiGraphics.method_27534(this.field_22793, class_2561.method_43471("screen.villager_voice_switcheroo.empty"), centerX, listTop + 60, 0xFFD0D0D0);
        } else {
            int visibleRows = LIST_HEIGHT / ROW_HEIGHT;
            int maxScroll = Math.max(0, sounds.size() - visibleRows);
            // Clamped again on every draw because removals can shrink the list: going from 8
            // sounds (maximum offset 3) to 6 (maximum 1) pulls an offset of 3 down to 1.
            scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));

            for (int visibleIndex = 0; visibleIndex < visibleRows; visibleIndex++) {
                int soundIndex = visibleIndex + scrollOffset;
                if (soundIndex >= sounds.size()) {
                    break;
                }

                int rowTop = listTop + visibleIndex * ROW_HEIGHT;
                // The highlight compares library indexes, so the selected row stays marked as it
                // scrolls.
                int rowColor = soundIndex == selectedIndex ? 0xFF3A6EA5 : 0x66333333;
                guiGraphics.method_25294(listLeft + 2, rowTop + 2, listLeft + LIST_WIDTH - 2, rowTop + ROW_HEIGHT - 1, rowColor);

                VillagerSoundLibrary.ImportedSound sound = sounds.get(soundIndex);
                // Shown numbers start at 1, so index 0 is drawn as 1.
                guiGraphics.method_51433(this.field_22793, soundIndex + 1 + ". " + sound.originalName(), listLeft + 8, rowTop + 5, 0xFFFFFFFF, false);
            }
        }

        guiGraphics.method_27534(this.field_22793, statusMessage, centerX, listBottom + 30, 0xFFFFFFAA);
    }

    @Override
    public boolean method_25402(class_11909 mouseButtonEvent, boolean doubleClick) {
        // Only mouse button 0 goes to row selection; a click outside the rows falls through to the
        // superclass so the buttons still receive it.
        if (mouseButtonEvent.method_74245() == 0 && trySelectRow(mouseButtonEvent.comp_4798(), mouseButtonEvent.comp_4799())) {
            return true;
        }

        return super.method_25402(mouseButtonEvent, doubleClick);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling is handled only when the list overflows. Each event moves one row whatever its
        // size, and a positive scrollY lowers the offset.
        List<VillagerSoundLibrary.ImportedSound> sounds = soundLibrary.getSounds();
        int visibleRows = LIST_HEIGHT / ROW_HEIGHT;
        int maxScroll = Math.max(0, sounds.size() - visibleRows);
        if (maxScroll > 0) {
            scrollOffset -= (int) Math.signum(scrollY);
            scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
            return true;
        }

        return super.method_25401(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            // The Done button calls this method; passing null to method_1507 on field_22787 is the
            // same call the client initializer uses with a new screen to open this one.
            this.field_22787.method_1507(null);
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    private boolean trySelectRow(double mouseX, double mouseY) {
        int centerX = this.field_22789 / 2;
        int listLeft = centerX - LIST_WIDTH / 2;
        int listTop = 50;
        int listBottom = listTop + LIST_HEIGHT;

        // The edges count as inside, so y = 146 reaches the row math and is rejected there.
        if (mouseX < listLeft || mouseX > listLeft + LIST_WIDTH || mouseY < listTop || mouseY > listBottom) {
            return false;
        }

        // The cast applies before the division: y = 87 gives (87 - 50) / 18 = 2, the third visible
        // row, and y = 146 gives 5, which the check below rejects.
        int clickedRow = (int) (mouseY - listTop) / ROW_HEIGHT;
        int soundIndex = clickedRow + scrollOffset;
        List<VillagerSoundLibrary.ImportedSound> sounds = soundLibrary.getSounds();
        // Clicks below the last sound or the last visible row leave the selection unchanged.
        if (clickedRow >= LIST_HEIGHT / ROW_HEIGHT || soundIndex < 0 || soundIndex >= sounds.size()) {
            return false;
        }

        selectedIndex = soundIndex;
        updateSelectionButtons();
        return true;
    }

    /**
     * A cancelled dialog only sets a status. Any exception, including the IOException for a file
     * that is not .ogg, is logged and shown as the status text.
     */
    private void importSound() {
        Path selectedFile = chooseOggFile();
        if (selectedFile == null) {
            statusMessage = class_2561.method_43471("screen.villager_voice_switcheroo.status_cancelled");
            return;
        }

        try {
            VillagerSoundLibrary.ImportedSound importedSound = this.soundLibrary.importSound(selectedFile);
            // importSound has already rebuilt the pack, so this rebuilds and reshuffles it a
            // second time before the client call.
            reloadLibraryInGame();
            statusMessage = class_2561.method_43469(
                "screen.villager_voice_switcheroo.status_added",
                importedSound.originalName()
            );
            // The selection moves to the new last entry only if the reload succeeds; if it throws,
            // the sound stays imported but the selection does not change.
            selectedIndex = this.soundLibrary.getSounds().size() - 1;
        } catch (Exception exception) {
            VillagerVoiceSwitcherooMod.LOGGER.error("Failed to import villager sound.", exception);
            statusMessage = class_2561.method_43469("screen.villager_voice_switcheroo.status_error", exception.getMessage());
        }

        updateSelectionButtons();
    }

    private void removeSelectedSound() {
        List<VillagerSoundLibrary.ImportedSound> sounds = this.soundLibrary.getSounds();
        if (selectedIndex < 0 || selectedIndex >= sounds.size()) {
            return;
        }

        // The id is taken from the same snapshot that validated the index, so the library looks up
        // that exact entry by id.
        VillagerSoundLibrary.ImportedSound sound = sounds.get(selectedIndex);
        try {
            this.soundLibrary.removeSound(sound.id());
            reloadLibraryInGame();
            statusMessage = class_2561.method_43469(
                "screen.villager_voice_switcheroo.status_removed",
                sound.originalName()
            );
            // Removing index 4 of 5 leaves 4 sounds and moves the selection to 3; removing the
            // only sound gives -1, which means no selection.
            selectedIndex = Math.min(selectedIndex, this.soundLibrary.getSounds().size() - 1);
        } catch (Exception exception) {
            VillagerVoiceSwitcherooMod.LOGGER.error("Failed to remove villager sound.", exception);
            statusMessage = class_2561.method_43469("screen.villager_voice_switcheroo.status_error", exception.getMessage());
        }

        updateSelectionButtons();
    }

    /**
     * Rebuilds the pack without changing the list, which reshuffles which sound each generated
     * file holds.
     */
    private void reloadPack() {
        try {
            reloadLibraryInGame();
            statusMessage = class_2561.method_43471("screen.villager_voice_switcheroo.status_reloaded");
        } catch (Exception exception) {
            VillagerVoiceSwitcherooMod.LOGGER.error("Failed to reload villager sounds.", exception);
            statusMessage = class_2561.method_43469("screen.villager_voice_switcheroo.status_error", exception.getMessage());
        }
    }

    /**
     * Fails with a status message instead of reloading when the screen has no client reference in
     * field_22787.
     */
    private void reloadLibraryInGame() throws Exception {
        class_310 minecraftClient = this.field_22787;
        if (minecraftClient == null) {
            throw new IllegalStateException("Minecraft client is not ready.");
        }

        this.soundLibrary.reloadInGame(minecraftClient);
    }

    private void updateSelectionButtons() {
        // The null checks cover calls made before the layout method has created the buttons.
        if (selectedSoundButton != null) {
            selectedSoundButton.method_25355(class_2561.method_43470(getSelectedSoundLabel()));
        }

        if (removeButton != null) {
            List<VillagerSoundLibrary.ImportedSound> sounds = soundLibrary.getSounds();
            // Enabled only while the selected index is within the current list.
            removeButton.field_22763 = selectedIndex >= 0 && selectedIndex < sounds.size();
        }
    }

    private String getSelectedSoundLabel() {
        List<VillagerSoundLibrary.ImportedSound> sounds = soundLibrary.getSounds();
        if (selectedIndex < 0 || selectedIndex >= sounds.size()) {
            return "Selected sound: none";
        }

        return "Selected sound: " + sounds.get(selectedIndex).originalName();
    }

    /**
     * Opens a native dialog starting in the user's home folder, with no filter patterns and a
     * single selection, so any file can be picked and importSound checks the extension. A null or
     * blank result means the dialog was cancelled and gives null.
     */
    private static Path chooseOggFile() {
        String selectedPath = TinyFileDialogs.tinyfd_openFileDialog(
            "Choose a villager sound (.ogg)",
            System.getProperty("user.home"),
            null,
            "OGG Audio",
            false
        );

        if (selectedPath == null || selectedPath.isBlank()) {
            return null;
        }

        return Paths.get(selectedPath);
    }
}
