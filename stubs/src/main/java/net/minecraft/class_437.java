// Stand-in for Minecraft's screen (intermediary class_437): keeps its buttons, draws them, and
// presses the active one under a left click.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;
    private final List<class_4185> children = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public final void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.textRenderer;
        field_22789 = width;
        field_22790 = height;
        children.clear();
        method_25426();
    }

    protected void method_25426() {
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_4185 button : children) {
            context.method_51433(field_22793, "[" + button.message + "]" + (button.field_22763 ? "" : " (inactive)"), button.x, button.y, 0xFFFFFFFF, false);
        }
    }

    public boolean method_25402(class_11909 click, boolean doubleClick) {
        for (class_4185 button : children) {
            if (click.method_74245() == 0 && button.field_22763 && button.contains(click.comp_4798(), click.comp_4799())) {
                button.press();
                return true;
            }
        }
        return false;
    }

    /**
     * Scrolling is always ignored here, where the game's screen passes it to the child under the
     * cursor.
     */
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public boolean method_25421() {
        return true;
    }

    protected <T extends class_4185> T method_37063(T child) {
        children.add(child);
        return child;
    }
}
