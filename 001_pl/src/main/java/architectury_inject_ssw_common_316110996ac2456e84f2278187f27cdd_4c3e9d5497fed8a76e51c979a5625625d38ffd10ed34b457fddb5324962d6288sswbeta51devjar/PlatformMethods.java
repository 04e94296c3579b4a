package architectury_inject_ssw_common_316110996ac2456e84f2278187f27cdd_4c3e9d5497fed8a76e51c979a5625625d38ffd10ed34b457fddb5324962d6288sswbeta51devjar;

/**
 * Platform-specific methods for the current platform, injected by Architectury API
 */
public final class PlatformMethods {

    /**
     * @return The current target platform
     */
    public static String getCurrentTarget() {
        // Fixed for this build, so callers that branch on the target always take the neoforge
        // path.
        return "neoforge";
    }

}
