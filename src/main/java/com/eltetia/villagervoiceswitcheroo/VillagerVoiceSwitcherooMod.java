/*
 * Holds the mod-wide MOD_ID, which names the config folder, pack namespace and key category, and
 * the shared LOGGER; initialization only logs one line.
 */
package com.eltetia.villagervoiceswitcheroo;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class VillagerVoiceSwitcherooMod implements ModInitializer {
	public static final String MOD_ID = "villager_voice_switcheroo";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		LOGGER.info("Villager Voice Switcheroo initialized.");
	}
}
