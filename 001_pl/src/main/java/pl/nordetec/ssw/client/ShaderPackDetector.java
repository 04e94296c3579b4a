package pl.nordetec.ssw.client;

/**
 * Tells whether a shader-pack mod is loaded. The answer is worked out once, when this class loads,
 * so the per-frame check in LightsaberItemRenderer costs one field read.
 */
public final class ShaderPackDetector {
    /**
     * API classes of the known shader-pack mods: Iris and newer Oculus share the first, older Iris
     * and Oculus builds have the second, OptiFine the third.
     */
    private static final String[] SHADER_MOD_CLASSES = {
        "net.irisshaders.iris.api.v0.IrisApi",
        "net.coderbot.iris.Iris",
        "net.optifine.shaders.Shaders"
    };
    private static final boolean SHADER_PACK_IN_USE = detect();

    private ShaderPackDetector() {
    }

    public static boolean isShaderPackInUse() {
        return SHADER_PACK_IN_USE;
    }

    private static boolean detect() {
        ClassLoader loader = ShaderPackDetector.class.getClassLoader();
        for (String className : SHADER_MOD_CLASSES) {
            try {
                // initialize=false only looks the class up, so none of the mod's static code runs.
                Class.forName(className, false, loader);
                return true;
            } catch (ClassNotFoundException | LinkageError ignored) {
                // Not present; try the next mod.
            }
        }
        return false;
    }
}
