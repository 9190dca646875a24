/*
 * Limits each villager (class_1646) to one managed sound at a time by cancelling a new sound while
 * its last recorded one still passes method_4877. The handler runs at the head of method_4873. It
 * first prunes entries that no longer pass that check, then gets the bound entity through the
 * accessor. Sounds not tied to a villager, or rejected by
 * VillagerSoundEvents.isManagedVillagerSound, play untouched. A sound that is let through is
 * stored under the villager's UUID and replaces any older entry.
 */
package com.eltetia.villagervoiceswitcheroo.mixin.client;

import com.eltetia.villagervoiceswitcheroo.client.VillagerSoundEvents;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1113;
import net.minecraft.class_1140;
import net.minecraft.class_1144;
import net.minecraft.class_1297;
import net.minecraft.class_1646;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1144.class)
public abstract class SoundManagerMixin {
	/**
	 * Holds the last sound let through for each villager UUID. It belongs to each mixed-in manager
	 * object.
	 */
	@Unique
	private final Map<UUID, class_1113> villager_voice_switcheroo$activeVillagerVoices = new HashMap<>();

	@Inject(method = "method_4873", at = @At("HEAD"), cancellable = true)
	private void villager_voice_switcheroo$blockOverlappingVillagerSpeech(class_1113 soundInstance, CallbackInfoReturnable<class_1140.class_11518> cir) {
		villager_voice_switcheroo$pruneInactiveVoices();

		class_1297 entity = villager_voice_switcheroo$getBoundEntity(soundInstance);
		if (!(entity instanceof class_1646 villager) || !VillagerSoundEvents.isManagedVillagerSound(soundInstance.method_4775())) {
			return;
		}

		// The cast goes through Object because this mixin class is not a class_1144 at compile
		// time.
		class_1144 manager = (class_1144) (Object) this;
		UUID villagerId = villager.method_5667();
		class_1113 activeSound = villager_voice_switcheroo$activeVillagerVoices.get(villagerId);
		if (activeSound != null && manager.method_4877(activeSound)) {
			// This villager is still speaking, so the new sound is not played
			cir.setReturnValue(class_1140.class_11518.field_60956);
			return;
		}

		villager_voice_switcheroo$activeVillagerVoices.put(villagerId, soundInstance);
	}

	@Unique
	private class_1297 villager_voice_switcheroo$getBoundEntity(class_1113 soundInstance) {
		// Sound instances that are not class_1106 give null, which fails the villager check and
		// leaves them alone.
		if (soundInstance instanceof EntityBoundSoundInstanceAccessor accessor) {
			return accessor.villager_voice_switcheroo$getEntity();
		}

		return null;
	}

	@Unique
	private void villager_voice_switcheroo$pruneInactiveVoices() {
		class_1144 manager = (class_1144) (Object) this;
		Iterator<Map.Entry<UUID, class_1113>> iterator = villager_voice_switcheroo$activeVillagerVoices.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<UUID, class_1113> entry = iterator.next();
			if (!manager.method_4877(entry.getValue())) {
				iterator.remove();
			}
		}
	}
}
