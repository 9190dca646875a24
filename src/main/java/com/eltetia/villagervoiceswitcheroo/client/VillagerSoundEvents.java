/*
 * Lists the villager sound event paths that the runtime pack overrides, and builds an unmodifiable
 * lookup set of those paths under the minecraft namespace for membership checks.
 */
package com.eltetia.villagervoiceswitcheroo.client;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.class_2960;

public final class VillagerSoundEvents {
    public static final List<String> VANILLA_EVENT_IDS = List.of(
        "entity.villager.ambient",
        "entity.villager.celebrate",
        "entity.villager.death",
        "entity.villager.hurt",
        "entity.villager.no",
        "entity.villager.trade",
        "entity.villager.yes"
    );

    private static final Set<class_2960> MANAGED_EVENTS = VANILLA_EVENT_IDS.stream()
        .map(path -> class_2960.method_60655("minecraft", path))
        .collect(Collectors.toUnmodifiableSet());

    private VillagerSoundEvents() {
    }

    /**
     * Matches only ids in the minecraft namespace whose path is one of the seven listed entries,
     * so the same path in another namespace returns false.
     */
    public static boolean isManagedVillagerSound(class_2960 soundId) {
        return MANAGED_EVENTS.contains(soundId);
    }
}
