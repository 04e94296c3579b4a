/*
 * Tracks the single onyx kyber crystal a world may hold, in one NeoForge test that moves the
 * crystal through each place the lookup can find it. The steps cover a player's inventory and a
 * dropped item, which are found in memory, then a saber on a workbench and a player who logged
 * out, which are found only after the world is saved. When the crystal is gone, the lookup returns
 * null and a new crystal can be made. locate() requires every lookup to be verified; guest() logs
 * in a second player whose UUID is the same each time.
 */
package pl.nordetec.ssw.karma;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pl.nordetec.ssw.block.SaberForgeBlockEntity;
import pl.nordetec.ssw.item.KyberCrystalData;
import pl.nordetec.ssw.item.LightsaberData;
import pl.nordetec.ssw.item.OnyxKyberSystem;
import pl.nordetec.ssw.item.OnyxKyberSystem.OnyxLocation;
import standin.Host;

/** A6 the onyx service: one tracked crystal per world, found in memory, then in the saved world. On NeoForge. */
class OnyxServiceTest {
    @TempDir
    static Path dir;
    static Host host;

    @BeforeAll
    static void boot() throws Exception {
        host = Host.start(Host.Loader.NEOFORGE, dir);
    }

    private static OnyxLocation locate() {
        OnyxKyberSystem.OnyxLookup lookup = OnyxKyberSystem.lookupUniqueCrystal(host.server);
        // Every lookup in this test is expected to be verified, whether or not it finds the
        // crystal.
        assertTrue(lookup.verified());
        return lookup.location();
    }

    private static ServerPlayer guest() {
        // The UUID is derived from the name the way offline-mode servers derive it, so each
        // guest() call makes the same player and loads that player's saved data.
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Guest".getBytes()), "Guest");
        ServerPlayer guest = new ServerPlayer(host.server, host.server.overworld(), profile, ClientInformation.createDefault());
        host.server.getPlayerList().placeNewPlayer(guest);
        return guest;
    }

    @Test
    void oneOnyxCrystalIsFoundWhereverItIs() {
        MinecraftServer server = host.server;
        ServerLevel level = server.overworld();
        ResourceLocation overworld = Level.OVERWORLD.location();
        ItemStack onyx = OnyxKyberSystem.createUniqueCrystal(server);
        // The first created crystal carries a token that identifies it; copies below keep that
        // token.
        UUID token = OnyxKyberSystem.token(onyx);
        assertNotNull(token);

        host.player.getInventory().add(onyx.copy());
        // While the first crystal is tracked, another create returns an empty stack.
        assertTrue(OnyxKyberSystem.createUniqueCrystal(server).isEmpty(), "one per world");
        // A location holds the token, the kind of place, the holder's name, the dimension and the
        // block position.
        assertEquals(new OnyxLocation(token, "player_inventory", "Player", overworld, host.player.blockPosition()), locate());
        ItemStack other = onyx.copy();
        KyberCrystalData.setOnyxToken(other, UUID.randomUUID());
        // A stack carrying a different token is refused, while the tracked token is accepted.
        assertFalse(OnyxKyberSystem.ensureTracked(server, other), "a second token is refused");
        assertTrue(OnyxKyberSystem.ensureTracked(server, onyx));

        host.player.getInventory().clearContent();
        ItemEntity dropped = new ItemEntity(level, 40.5D, 70.0D, 0.5D, onyx.copy());
        level.addFreshEntity(dropped);
        assertEquals("dropped_item", locate().kind());
        dropped.discard();
        // The tick lets the discarded item entity leave the level before the next lookup.
        host.tick();

        // Only saved: a saber with the onyx crystal on a workbench (block entities are not scanned in memory).
        BlockPos bench = new BlockPos(3, 64, 5);
        level.setBlock(bench, BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("ssw", "saber_workbench"))
                .defaultBlockState(), 3);
        ItemStack saber = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("ssw", "lightsaber")));
        LightsaberData.configure(saber, 0, 0, 0, 0, LightsaberData.CRYSTAL_ONYX, false);
        // The token is set on the saber itself, so the lookup can find the crystal inside a
        // lightsaber.
        LightsaberData.setOnyxToken(saber, token);
        SaberForgeBlockEntity workbench = (SaberForgeBlockEntity) level.getBlockEntity(bench);
        workbench.setItem(0, saber);
        // A container has no holder name, so the holder field is empty.
        assertEquals(new OnyxLocation(token, "container", "", overworld, bench), locate());

        // Only saved: a player who left with it.
        workbench.clearContent();
        ServerPlayer guest = guest();
        guest.getInventory().add(onyx.copy());
        // Removing the guest logs it out and saves its inventory, so the crystal is found only in
        // saved player data, with the UUID string as holder.
        server.getPlayerList().remove(guest);
        OnyxLocation offline = locate();
        assertEquals("offline_player", offline.kind());
        assertEquals(guest.getUUID().toString(), offline.holder());

        // Gone from the world: the old claim is dropped and a new crystal can be made.
        guest = guest();
        guest.getInventory().clearContent();
        server.getPlayerList().remove(guest);
        assertEquals(null, locate());
        // With the old claim dropped, a new crystal is created, and it gets a different token.
        assertNotEquals(token, OnyxKyberSystem.token(OnyxKyberSystem.createUniqueCrystal(server)));
    }
}
