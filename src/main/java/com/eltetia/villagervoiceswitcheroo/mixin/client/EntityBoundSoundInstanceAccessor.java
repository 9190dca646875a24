/*
 * Mixin accessor that exposes field_5455 of class_1106 as a class_1297, so code outside that class
 * can read it.
 */
package com.eltetia.villagervoiceswitcheroo.mixin.client;

import net.minecraft.class_1106;
import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1106.class)
public interface EntityBoundSoundInstanceAccessor {
	@Accessor("field_5455")
	class_1297 villager_voice_switcheroo$getEntity();
}
