// Stand-in for Fabric Loader's client launch: sets up the real Mixin library, adds each mod's mixin
// config, and starts the stand-in game through the game class loader, which applies the mixins.
package net.fabricmc.loader.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

public final class Launch {
    private Launch() {
    }

    /**
     * Takes --gameDir DIR; the game folder is run when none is given.
     */
    public static void main(String[] args) throws Exception {
        for (int index = 0; index + 1 < args.length; index++) {
            if (args[index].equals("--gameDir")) {
                FabricLoader.getInstance().setGameDir(Path.of(args[index + 1]));
            }
        }

        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (JsonObject mod : FabricLoader.getInstance().getMods()) {
            if (mod.has("mixins")) {
                for (JsonElement config : mod.getAsJsonArray("mixins")) {
                    Mixins.addConfiguration(config.getAsString());
                }
            }
        }
        // gotoPhase is not public; without reaching DEFAULT no mixin is applied.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        ClassLoader gameClassLoader = ((StandInMixinService) MixinService.getService()).gameClassLoader;
        Thread.currentThread().setContextClassLoader(gameClassLoader);
        Class.forName("net.minecraft.Main", true, gameClassLoader)
            .getMethod("main", String[].class)
            .invoke(null, (Object) args);
    }
}
