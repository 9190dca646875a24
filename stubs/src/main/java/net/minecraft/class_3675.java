// Stand-in for Minecraft's input util (intermediary class_3675): only the input type of key codes.
package net.minecraft;

public final class class_3675 {
    private class_3675() {
    }

    public enum class_307 {
        field_1668
    }
}
