/*
 * Boots one NeoForge server through Host and checks how lightsabers and onyx kyber crystals behave
 * as items on the server: when dropped, lying on the ground, pulled, caught, damaged or picked up.
 * Host, level and player are shared by every test. Before each test, reset empties the inventory,
 * moves the player back, removes every extra player, discards all other entities, ticks once and
 * clears the recorded messages. A test therefore sees only its own entities and its own chat
 * messages. Onyx crystals are made with the sswonyxkyber command, and OnyxKyberSavedData keeps the
 * single active token that the tests check.
 */
package pl.nordetec.ssw.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pl.nordetec.ssw.client.ClientForceNetworkBridge;
import pl.nordetec.ssw.force.ForceAction;
import pl.nordetec.ssw.item.KyberCrystalData;
import pl.nordetec.ssw.item.LightsaberData;
import pl.nordetec.ssw.item.OnyxKyberSavedData;
import standin.Host;

/** The common mixins on NeoForge: dropped sabers and onyx crystals (M7-M9); the villager hooks (M1, M2) run in karma.VillagerRolesTest. */
class ServerMixinsTest {
    @TempDir
    static Path dir;
    static Host host;
    static ServerLevel level;

    @BeforeAll
    static void boot() throws Exception {
        host = Host.start(Host.Loader.NEOFORGE, dir);
        level = host.server.overworld();
    }

    @BeforeEach
    void reset() {
        host.player.getInventory().clearContent();
        host.player.moveTo(0.5D, -64.0D, 0.5D, 0.0F, 0.0F);
        // The list is copied first because remove changes the live player list, and removing
        // during iteration over it would throw ConcurrentModificationException.
        for (ServerPlayer other : List.copyOf(host.server.getPlayerList().getPlayers())) {
            if (other != host.player) {
                host.server.getPlayerList().remove(other);
            }
        }
        for (Entity entity : level.getAllEntities()) {
            if (!(entity instanceof ServerPlayer)) {
                entity.discard();
            }
        }
        host.tick();
        // Cleared last, so messages sent while the world was being reset are not read by the test.
        host.player.sentMessages.clear();
    }

    private static Item item(String path) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("ssw", path));
    }

    private static ItemStack saber(boolean lit) {
        ItemStack saber = new ItemStack(item("lightsaber"));
        LightsaberData.configure(saber, 0, 0, 0, 0, lit);
        // Owned by host.player, so the owner rules in the pull and pick-up tests apply to that
        // player.
        LightsaberData.setOwner(saber, host.player);
        return saber;
    }

    /** A stack lying still on the ground, dz blocks in front of the player. */
    private static ItemEntity lying(ItemStack stack, double dz) {
        // Zero velocity, so the stack stays at its spot instead of flying off as a normal drop
        // would.
        ItemEntity entity = new ItemEntity(level, 0.5D, -64.0D, 0.5D + dz, stack, 0.0D, 0.0D, 0.0D);
        level.addFreshEntity(entity);
        return entity;
    }

    /** The player's onyx crystal, made from a held kyber crystal by /sswonyxkyber. */
    private static ItemStack onyx() throws Exception {
        host.hold(new ItemStack(item("kyber_crystal")));
        host.command("sswonyxkyber");
        // The command replaces the held crystal, so the main hand now holds the onyx crystal with
        // its token.
        return host.player.getMainHandItem();
    }

    @Test
    void m7DroppedSabersGoOutAndAnUntrackableOnyxIsDeleted() throws Exception {
        ItemEntity dropped = host.player.drop(saber(true), false);
        assertFalse(LightsaberData.isActive(dropped.getItem()), "switched off as it is dropped");
        // Turning the saber back on while it lies there checks the next tick, not only the drop
        // itself.
        LightsaberData.setActive(dropped.getItem(), true);
        host.tick();
        assertFalse(LightsaberData.isActive(dropped.getItem()), "and kept off while it lies there");

        ItemStack held = onyx();
        // This stack is built directly, so it never got a token from the command.
        ItemEntity second = lying(new ItemStack(item("onyx_kyber_crystal")), 2.0D);
        host.tick();
        assertTrue(second.isRemoved() && second.getItem().isEmpty(), "a second onyx crystal cannot be tracked");
        // Removing the untracked copy leaves the claim of the held crystal in place.
        assertEquals(KyberCrystalData.onyxToken(held), OnyxKyberSavedData.get(host.server).activeToken());
        assertFalse(dropped.isRemoved());
    }

    @Test
    void m8PulledSaberFliesToItsOwnerWhoCatchesIt() {
        ItemEntity saber = lying(saber(false), 8.0D);
        host.tick();
        ClientForceNetworkBridge.send(ForceAction.ACTIVATE_SLOT_2);
        host.tick(3);
        // After 3 ticks the saber is nearer than 7 blocks and above the ground, so it is flying
        // rather than sliding.
        assertTrue(saber.getZ() < 7.0D && saber.getY() > -64.0D, "pulled through the air");
        // The point 0.45 below the eyes is where the test expects the hand to be.
        Vec3 hand = host.player.getEyePosition().add(0.0D, -0.45D, 0.0D);
        double before = 0.0D;
        // The distance before each tick is kept, so once the saber is removed the test knows how
        // far it was on the tick before the catch. The loop runs at most 20 ticks.
        for (int tick = 0; tick < 20 && !saber.isRemoved(); tick++) {
            before = saber.distanceToSqr(hand);
            host.tick();
        }
        assertTrue(saber.isRemoved());
        // 2.25 is 1.5 squared. The saber was at least 1.5 blocks away before its last tick and
        // closer after it, so it was caught on the first tick within range.
        assertTrue(before >= 2.25D && saber.distanceToSqr(hand) < 2.25D, "caught once within 1.5 blocks of the hand");
        assertEquals(1, host.player.getInventory().countItem(item("lightsaber")));
    }

    @Test
    void m8DestroyedOnyxReleasesItsToken() throws Exception {
        ItemStack crystal = onyx();
        host.hold(ItemStack.EMPTY);
        ItemEntity dropped = host.player.drop(crystal, false);
        host.tick();
        OnyxKyberSavedData claim = OnyxKyberSavedData.get(host.server);
        // Worn down (as fire or a cactus would), then destroyed.
        dropped.hurt(level.damageSources().fall(), 1.0F);
        assertNotNull(claim.activeToken(), "damaged, not destroyed");
        dropped.hurt(level.damageSources().fall(), 4.0F);
        assertTrue(dropped.isRemoved());
        // Destroying the crystal frees the token, so the command may make a new onyx crystal.
        assertNull(claim.activeToken(), "a new onyx crystal may be made");
    }

    @Test
    void m9SabersAreNotPickedUpByTouchAndOnlyByTheirOwner() {
        // A UUID from "OfflinePlayer:" plus the name is the same form the game uses for offline
        // players.
        ServerPlayer other = new ServerPlayer(host.server, level,
                new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Other".getBytes()), "Other"), ClientInformation.createDefault());
        // Other stands at z 1.5 and the saber lies at z 1.0, between Other and host.player at 0.5,
        // so both players touch it.
        other.moveTo(0.5D, -64.0D, 1.5D, 0.0F, 0.0F);
        host.server.getPlayerList().placeNewPlayer(other);
        ItemEntity saber = lying(saber(false), 0.5D);
        // No pickup delay, so if the saber is not picked up, the delay is not the cause.
        saber.setPickUpDelay(0);
        host.tick(3);
        assertFalse(saber.isRemoved(), "touching does not pick it up");
        assertTrue(saber.isPickable());

        // Someone who is not the owner gets PASS and a message on the action bar naming the owner.
        assertEquals(InteractionResult.PASS, other.interactOn(saber, InteractionHand.MAIN_HAND));
        assertEquals("This lightsaber belongs to Player", other.sentMessages.getLast().message().getString());
        assertTrue(other.sentMessages.getLast().actionBar());
        // The owner's interaction takes the saber into the inventory and removes the entity.
        assertEquals(InteractionResult.CONSUME, host.interact(saber, InteractionHand.MAIN_HAND));
        assertTrue(saber.isRemoved());
        assertEquals(1, host.player.getInventory().countItem(item("lightsaber")));
    }
}
