// Stand-in for Minecraft's key binding (intermediary class_304): keeps its key code and counts the
// presses of that key, each of which method_1436 reports once.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    public static final List<class_304> REGISTERED = new ArrayList<>();

    private final int keyCode;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int keyCode, class_11900 category) {
        this.keyCode = keyCode;
    }

    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    static void press(int keyCode) {
        for (class_304 keyBinding : REGISTERED) {
            if (keyBinding.keyCode == keyCode) {
                keyBinding.timesPressed++;
            }
        }
    }

    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
