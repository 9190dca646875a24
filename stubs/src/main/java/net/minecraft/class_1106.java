// Stand-in for Minecraft's sound bound to an entity (intermediary class_1106); the entity may be
// none.
package net.minecraft;

public class class_1106 implements class_1113 {
    private final class_2960 soundEventId;
    private final class_1297 field_5455;

    public class_1106(class_2960 soundEventId, class_1297 entity) {
        this.soundEventId = soundEventId;
        this.field_5455 = entity;
    }

    @Override
    public class_2960 method_4775() {
        return soundEventId;
    }
}
