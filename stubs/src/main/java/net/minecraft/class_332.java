// Stand-in for Minecraft's draw context (intermediary class_332): writes each string it draws, with
// its place, as a line of text, but like the game draws no text whose colour has zero alpha. Fills
// draw nothing.
package net.minecraft;

import java.io.PrintStream;

public class class_332 {
    private final PrintStream out;

    public class_332(PrintStream out) {
        this.out = out;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        print("| " + centerX + "," + y + " centered: " + text, color);
    }

    public void method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        print("| " + x + "," + y + ": " + text, color);
    }

    private void print(String line, int color) {
        if (color >>> 24 != 0) {
            out.println(line);
        }
    }
}
