// Stand-in host (not part of Minecraft): Java agent that applies the mod's mixins with sponge-mixin.
package standin.mixin;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.throwables.IllegalClassLoadError;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent implements ClassFileTransformer {
    // Classes the transformer must never see: the JDK, Mixin, ASM, its logger, and this agent.
    private static final String[] SKIP = {"java/", "javax/", "jdk/", "sun/", "com/sun/",
            "org/spongepowered/", "org/objectweb/asm/", "org/slf4j/", "standin/mixin/"};

    private final IMixinTransformer transformer;

    private MixinAgent(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    // The agent argument names the mixin configs to add, comma-separated; none means none added.
    public static void premain(String args, Instrumentation inst) throws ReflectiveOperationException {
        // Named outright: a ServiceLoader scan would trip over the launchwrapper service in Mixin's jar.
        System.setProperty("mixin.service", StandinMixinService.class.getName());
        MixinBootstrap.init();
        if (args != null) {
            for (String config : args.split(",")) {
                if (!config.isBlank()) Mixins.addConfiguration(config.trim());
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, Phase.INIT);
        gotoPhase.invoke(null, Phase.DEFAULT);
        StandinMixinService service = (StandinMixinService) MixinService.getService();
        inst.addTransformer(new MixinAgent(service.transformerFactory().createTransformer()));
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                            ProtectionDomain domain, byte[] bytes) {
        if (loader == null || className == null || redefined != null) return null;
        for (String prefix : SKIP) {
            if (className.startsWith(prefix)) return null;
        }
        String name = className.replace('/', '.');
        try {
            byte[] out = transformer.transformClassBytes(name, name, bytes);
            return out == bytes ? null : out;
        } catch (Throwable t) {
            // A class that only shares the mixin package without being a mixin (a test class) loads as it is.
            if (t instanceof IllegalClassLoadError
                    && !new String(bytes, StandardCharsets.ISO_8859_1).contains("Lorg/spongepowered/asm/mixin/Mixin;")) {
                return null;
            }
            // The JVM drops a transformer's exception silently; say it loudly instead.
            System.err.println("[standin.mixin] mixins could not be applied to " + name);
            t.printStackTrace();
            return null;
        }
    }
}
