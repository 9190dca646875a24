// Stand-in for Minecraft's villager (intermediary class_1646).
package net.minecraft;

import java.util.UUID;

public class class_1646 extends class_1297 {
    public class_1646(UUID uuid) {
        super(uuid);
    }
}
