/*
 * Registers a key binding, F7 by default, in the mod's own category, and at the end of every
 * client tick opens a new manager screen for as long as method_1436 on that binding returns true.
 * One VillagerSoundLibrary is shared by every screen opened, so the imported list and the runtime
 * pack carry over between openings.
 */
package com.eltetia.villagervoiceswitcheroo.client;

import com.eltetia.villagervoiceswitcheroo.VillagerVoiceSwitcherooMod;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public final class VillagerVoiceSwitcherooClient implements ClientModInitializer {
    private static final class_304.class_11900 KEY_CATEGORY = class_304.class_11900.method_74698(
        class_2960.method_60655(VillagerVoiceSwitcherooMod.MOD_ID, "main")
    );
    /**
     * Built during class initialization, so the library loads from disk and rebuilds its pack
     * before onInitializeClient runs.
     */
    private static final VillagerSoundLibrary SOUND_LIBRARY = new VillagerSoundLibrary();

    /**
     * Assigned in onInitializeClient, before the tick callback that reads it is registered.
     */
    private static class_304 openManagerKey;

    @Override
    public void onInitializeClient() {
        openManagerKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.villager_voice_switcheroo.open_manager",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_F7,
            KEY_CATEGORY
        ));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (openManagerKey.method_1436()) {
                client.method_1507(new VillagerSoundManagerScreen(SOUND_LIBRARY));
            }
        });
    }

}
