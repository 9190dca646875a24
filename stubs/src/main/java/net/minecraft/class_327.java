// Stand-in for Minecraft's text renderer (intermediary class_327): the mod only passes it on.
package net.minecraft;

public class class_327 {
}
