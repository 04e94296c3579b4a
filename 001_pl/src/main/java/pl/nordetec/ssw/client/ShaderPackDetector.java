package pl.nordetec.ssw.client;

/**
 * Tells whether a shader-pack mod is loaded. The answer is worked out once and then cached, so the
 * per-frame check in LightsaberItemRenderer costs one field read.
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
    private static volatile Boolean cached;

    private ShaderPackDetector() {
    }

    public static boolean isShaderPackInUse() {
        Boolean result = cached;
        // Two threads may both compute on the first call; they get the same answer, so no lock.
        if (result == null) {
            result = detect();
            cached = result;
        }
        return result;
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
