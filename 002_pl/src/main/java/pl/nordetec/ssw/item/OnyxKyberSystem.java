/*
 * Decides whether an Onyx crystal may exist by running a full world scan before each decision and
 * reconciling the saved token with what the scan finds. A token the scan finds becomes the tracked
 * one. An incomplete scan makes the creating and checking calls refuse. A complete scan that finds
 * nothing clears any leftover claim so a new crystal can be minted. The methods that scan or
 * change the token are synchronized on the class, so scans and token changes do not interleave.
 */
package pl.nordetec.ssw.item;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;

/** Enforces Onyx uniqueness against a completed world scan (never a lazy runtime cache). */
public final class OnyxKyberSystem {
    /**
     * kind is a short label for where the crystal sits, such as player_inventory, dropped_item or
     * offline_player; holder is a player or entity name, or empty for finds in region files.
     */
    public record OnyxLocation(UUID token, String kind, String holder, ResourceLocation dimension, BlockPos position) {}
    /**
     * verified is false when the scan could not finish, so a null location then means unknown
     * rather than absent.
     */
    public record OnyxLookup(OnyxLocation location, boolean verified) {}

    private OnyxKyberSystem() {}

    public static synchronized ItemStack createUniqueCrystal(MinecraftServer server) {
        OnyxKyberSavedData data = OnyxKyberSavedData.get(server);
        OnyxKyberWorldScanner.ScanResult scan = OnyxKyberWorldScanner.scan(server);
        // An incomplete scan cannot prove absence, so no crystal is made.
        if (!scan.complete()) return ItemStack.EMPTY;
        if (scan.location() != null) {
            // A crystal already exists, so its token is adopted and no second one is minted.
            data.track(scan.location().token());
            return ItemStack.EMPTY;
        }
        // The scan found nothing, so any saved token is stale; clearing it lets claim succeed.
        clearStaleClaim(data);
        UUID token = data.claim();
        if (token == null) return ItemStack.EMPTY;
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath("ssw", "onyx_kyber_crystal")));
        // The stack carries the claimed token, so later scans find it.
        KyberCrystalData.setOnyxToken(stack, token);
        return stack;
    }

    /** Tags an untokened Onyx crystal, or rejects a duplicate already elsewhere. */
    public static synchronized boolean ensureTracked(MinecraftServer server, ItemStack stack) {
        UUID token = token(stack);
        if (token != null) {
            OnyxKyberSavedData data = OnyxKyberSavedData.get(server);
            UUID tracked = data.activeToken();
            // A different token is already recorded; only a fresh scan can tell whether that
            // crystal still exists.
            if (tracked != null && !tracked.equals(token)) {
                OnyxKyberWorldScanner.ScanResult scan = OnyxKyberWorldScanner.scan(server);
                if (!scan.complete()) return false;
                // Another crystal is present elsewhere, so this stack is the duplicate, and the
                // saved token follows the one found.
                if (scan.location() != null && !token.equals(scan.location().token())) {
                    data.track(scan.location().token());
                    return false;
                }
            }
            // Reached when no other token is recorded, or when the scan shows nothing but this
            // one; this stack's token becomes the tracked one.
            data.track(token);
            return true;
        }
        // Only an untokened Onyx Kyber crystal needs tagging; every other stack passes unchanged.
        if (!(stack.getItem() instanceof KyberCrystalItem) || KyberCrystalData.color(stack) != KyberCrystalData.ONYX) return true;
        ItemStack tagged = createUniqueCrystal(server);
        if (tagged.isEmpty()) return false;
        // Copies the newly claimed token onto the existing stack and trims it to one item, so only
        // one item carries the token.
        KyberCrystalData.setOnyxToken(stack, KyberCrystalData.onyxToken(tagged));
        stack.setCount(1);
        return true;
    }

    /**
     * Reads the token from either a loose Onyx crystal or a lightsaber fitted with one; other
     * stacks give null.
     */
    public static UUID token(ItemStack stack) {
        if (stack.getItem() instanceof KyberCrystalItem
                && KyberCrystalData.color(stack) == KyberCrystalData.ONYX) return KyberCrystalData.onyxToken(stack);
        if (stack.getItem() instanceof AnakinLightsaberItem
                && LightsaberData.crystal(stack) == LightsaberData.CRYSTAL_ONYX) return LightsaberData.onyxToken(stack);
        return null;
    }

    public static synchronized void releaseIfUnique(MinecraftServer server, ItemStack stack) {
        UUID token = token(stack);
        // Frees the slot only when this stack's token is the tracked one; other tokens are
        // ignored.
        if (token != null) OnyxKyberSavedData.get(server).release(token);
    }

    public static OnyxLocation locateUniqueCrystal(MinecraftServer server) {
        return lookupUniqueCrystal(server).location();
    }

    public static synchronized OnyxLookup lookupUniqueCrystal(MinecraftServer server) {
        OnyxKyberSavedData data = OnyxKyberSavedData.get(server);
        OnyxKyberWorldScanner.ScanResult scan = OnyxKyberWorldScanner.scan(server);
        if (!scan.complete()) return new OnyxLookup(null, false);
        if (scan.location() != null) {
            data.track(scan.location().token());
            return new OnyxLookup(scan.location(), true);
        }
        // A complete scan with no find means no crystal exists, so the claim is dropped.
        clearStaleClaim(data);
        return new OnyxLookup(null, true);
    }

    /** No-op; the disk scanner keeps no cache between scans. */
    public static void clearRuntimeCache(MinecraftServer server) {}

    private static void clearStaleClaim(OnyxKyberSavedData data) {
        UUID token = data.activeToken();
        // Passing the current token back to release always clears it, whatever its value.
        if (token != null) data.release(token);
    }
}
