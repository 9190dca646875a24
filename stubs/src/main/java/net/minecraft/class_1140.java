// Stand-in for Minecraft's sound system (intermediary class_1140): only its play result.
package net.minecraft;

public class class_1140 {
    public enum class_11518 {
        STARTED,
        field_60956
    }
}
