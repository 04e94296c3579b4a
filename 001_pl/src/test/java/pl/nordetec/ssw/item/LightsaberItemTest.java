/*
 * Checks the lightsaber on a NeoForge host: toggling the blade with its sounds and attack
 * attributes, the use cooldown, claiming and releasing ownership, starting a crystal ritual,
 * repairs and schema upgrades during inventory ticks, stab hits, tooltips and sparks from a
 * cracked crystal. boot writes a 20-tick ritual duration before the host starts. reset runs before
 * each test and releases sneak, clears the inventory, selects hotbar slot 0, and waits 30 ticks so
 * an earlier test's cooldown, animation or ritual has run out. It then clears messages, sounds and
 * particles. Sabers are built either through LightsaberData.configure or as raw custom-data tags
 * in an older layout.
 */
package pl.nordetec.ssw.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pl.nordetec.ssw.api.SswKarmaApi;
import pl.nordetec.ssw.force.CrystalRitualSystem;
import standin.Host;

/** I1-I6, I13: the lightsaber as the player uses it (NeoForge). */
class LightsaberItemTest {
    @TempDir
    static Path dir;
    static Host host;
    static ServerLevel level;

    @BeforeAll
    static void boot() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // A 20-tick ritual lets the ritual test finish within its own 28 ticks.
        Files.writeString(dir.resolve("config/ssw-gameplay.properties"), "ritual_duration_ticks=20\n");
        host = Host.start(Host.Loader.NEOFORGE, dir);
        level = host.server.overworld();
    }

    @BeforeEach
    void reset() {
        host.release(host.client.options.keyShift);
        host.player.getInventory().clearContent();
        host.client.player.getInventory().selected = 0;
        // Thirty ticks are longer than the 8-tick use cooldown and the 20-tick ritual.
        host.tick(30);
        host.player.sentMessages.clear();
        level.playedSounds.clear();
        level.sentParticles.clear();
    }

    /** A saber as the workbench builds it (parts 0, blade off), in the main hand and seen by the client. */
    private static ItemStack hold(int crystal, boolean active) {
        ItemStack saber = saber(crystal, active);
        host.hold(saber);
        // The tick lets the client see the stack before the test reads attributes or the client's
        // copy.
        host.tick();
        return saber;
    }

    private static ItemStack saber(int crystal, boolean active) {
        ItemStack saber = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("ssw", "lightsaber")));
        LightsaberData.configure(saber, 0, 0, 0, 0, crystal, active);
        return saber;
    }

    /** An unbuilt saber stack with the given saved ints (comma-separated keys), as older versions stored them. */
    private static ItemStack withData(String keyList, int... values) {
        ItemStack saber = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("ssw", "lightsaber")));
        CompoundTag tag = new CompoundTag();
        String[] keys = keyList.split(",");
        for (int i = 0; i < keys.length; i++) {
            tag.putInt(keys[i], values[i]);
        }
        tag.putBoolean("SswLightsaber", true);
        CustomData.set(DataComponents.CUSTOM_DATA, saber, tag);
        return saber;
    }

    private static List<String> sounds() {
        // Sounds become id strings so variants can be checked with a regex.
        return level.playedSounds.stream().map(sound -> sound.sound().getLocation().toString()).toList();
    }

    private static String use() {
        host.useItem(InteractionHand.MAIN_HAND);
        // Returns "" when the use sent no message yet.
        return host.messages().isEmpty() ? "" : host.messages().getLast();
    }

    @Test
    void useTogglesTheBladeWithItsSoundAndAttackAttributes() {
        ItemStack saber = hold(LightsaberData.CRYSTAL_BLUE, false);
        // With the blade off, damage is 1.0 and speed is 2.0.
        assertEquals(1.0D, host.player.getAttributeValue(Attributes.ATTACK_DAMAGE));
        assertEquals(2.0D, host.player.getAttributeValue(Attributes.ATTACK_SPEED), 1.0E-6);

        assertEquals("Lightsaber on", use());
        assertTrue(sounds().getLast().matches("ssw:lightsaber_chosen_out_[1-4]"), sounds().toString());
        assertTrue(LightsaberData.isActive(saber) && LightsaberData.isBladeAnimating(saber));
        host.tick();
        assertTrue(LightsaberData.isActive(host.client.player.getMainHandItem()), "the client's copy is lit");
        // Lit, damage is 11 (1 + 6 + 4) and speed drops to 1.7.
        assertEquals(11.0D, host.player.getAttributeValue(Attributes.ATTACK_DAMAGE), "1 + 6 + Netherite 4");
        assertEquals(1.7D, host.player.getAttributeValue(Attributes.ATTACK_SPEED), 1.0E-6);
        // Eight ticks after lighting, the blade is still extending; the use is ignored and the
        // message count stays 1.
        host.tick(8);
        assertEquals("Lightsaber on", use(), "no toggle while the blade extends (18+ ticks)");
        assertEquals(1, host.messages().size());

        // Forty more ticks finish the animation, so the next use turns it off with one of the two
        // retract sounds.
        host.tick(40);
        assertFalse(LightsaberData.isBladeAnimating(saber));
        assertEquals("Lightsaber off", use());
        assertTrue(sounds().getLast().matches("ssw:lightsaber_chosen_in_[12]"), sounds().toString());
        host.tick();
        assertFalse(LightsaberData.isActive(saber));
        assertEquals(1.0D, host.player.getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    @Test
    void brokenSaberRefusesToLightAndWaitsOutItsCooldown() {
        // A tag with a missing-parts bit (0b0100), schema 6 and Active set is refused with a
        // message and no sound, and stays inactive.
        ItemStack broken = withData("MissingParts,SswModelSchema,Active", 0b0100, 6, 1);
        host.hold(broken);
        assertEquals("This lightsaber is missing parts", use());
        assertFalse(LightsaberData.isActive(broken));
        assertTrue(sounds().isEmpty());
        // After 7 ticks a use is still inside the cooldown and adds no message; one more tick ends
        // it. The cooldown also counts from a refused use.
        host.tick(7);
        use();
        assertEquals(1, host.messages().size(), "8-tick cooldown");
        host.tick();
        use();
        assertEquals(2, host.messages().size());
    }

    @Test
    void sneakUseWithTheBladeOnClaimsAndReleasesOwnership() {
        ItemStack saber = hold(LightsaberData.CRYSTAL_BLUE, true);
        host.press(host.client.options.keyShift);
        // The claim stores the player's UUID as a string under OwnerUuid and plays the amethyst
        // chime.
        assertEquals("Lightsaber claimed by Player", use());
        assertEquals(host.player.getUUID().toString(),
                saber.get(DataComponents.CUSTOM_DATA).copyTag().getString("OwnerUuid"));
        assertEquals(SoundEvents.AMETHYST_BLOCK_CHIME, level.playedSounds.getLast().sound());
        // An immediate second use falls inside the cooldown, so the saber is still owned.
        use();
        assertTrue(LightsaberData.isOwnedBy(saber, host.player) && LightsaberData.hasOwner(saber), "cooldown");
        host.tick(8);
        assertEquals("Lightsaber released", use());
        assertFalse(LightsaberData.hasOwner(saber));

        // Writes a foreign owner straight into the tag; after the cooldown, use refuses and names
        // that owner.
        CustomData.update(DataComponents.CUSTOM_DATA, saber, tag -> {
            tag.putString("OwnerUuid", UUID.randomUUID().toString());
            tag.putString("OwnerName", "Guest");
        });
        host.tick(8);
        assertEquals("This lightsaber belongs to Guest", use());
        assertEquals("Guest", LightsaberData.ownerName(saber));
    }

    @Test
    void sneakUseWithTheBladeOffStartsARitual() {
        // The locked cases by karma and crystal are grouped in karma.CrystalRitualTest.
        host.press(host.client.options.keyShift);
        assertFalse(CrystalRitualSystem.isActive(host.player));
        assertEquals("Bleeding the crystal... stay still", ritual(LightsaberData.CRYSTAL_GREEN, -85));
        assertTrue(CrystalRitualSystem.isActive(host.player));
        // Twenty-eight ticks outlast the 20-tick ritual.
        host.tick(28);
    }

    /** Sneak-use of a fresh saber with the blade off, at the given karma (past the last use's cooldown). */
    private static String ritual(int crystal, int karma) {
        hold(crystal, false);
        // Waits out the cooldown from an earlier use before setting karma and sneak-using.
        host.tick(8);
        SswKarmaApi.setKarma(host.player, karma);
        return use();
    }

    @Test
    void inventoryTickRepairsStacksAndSwitchesOffASaberLeftOutsideTheHands() throws Exception {
        host.command("give ssw:lightsaber");
        host.tick();
        ItemStack given = host.player.getInventory().getItem(0);
        // A saber from the give command gets the current schema and the defaults on its first
        // inventory tick: blue and lit.
        assertTrue(LightsaberData.isConfigured(given) && LightsaberData.hasCurrentModelSchema(given));
        assertTrue(LightsaberData.isActive(given), "an unconfigured saber gets the defaults: blue, lit");
        assertEquals(LightsaberData.CRYSTAL_BLUE, LightsaberData.crystal(given));
        // A damage value of 9 goes back to 0 on the next tick.
        given.setDamageValue(9);
        host.tick();
        assertEquals(0, given.getDamageValue());

        // On the tick a schema-5 tag is upgraded: Emitter goes from 9 to 4, MissingParts from
        // 0b10100 to 0b0100, and Active is cleared.
        ItemStack legacy = withData("SswModelSchema,Emitter,MissingParts,Active", 5, 9, 0b10100, 1);
        host.player.getInventory().setItem(5, legacy);
        host.tick();
        assertTrue(LightsaberData.hasCurrentModelSchema(legacy));
        assertEquals(4, legacy.get(DataComponents.CUSTOM_DATA).copyTag().getInt("Emitter"));
        assertEquals(0b0100, legacy.get(DataComponents.CUSTOM_DATA).copyTag().getInt("MissingParts"));
        assertFalse(legacy.get(DataComponents.CUSTOM_DATA).copyTag().getBoolean("Active"));

        level.playedSounds.clear();
        // Selecting slot 1 moves the lit saber in slot 0 out of the hands. Within two ticks it
        // switches off, stops animating and plays a retract sound.
        host.client.player.getInventory().selected = 1;
        host.tick(2);
        assertFalse(LightsaberData.isActive(given), "switched off outside the hands");
        assertFalse(LightsaberData.isBladeAnimating(given));
        assertTrue(sounds().getLast().matches("ssw:lightsaber_chosen_in_[12]"), sounds().toString());
    }

    @Test
    void aHitStabsAndNeitherHittingNorMiningWearsTheSaber() {
        ItemStack saber = hold(LightsaberData.CRYSTAL_BLUE, true);
        Zombie zombie = new Zombie(EntityType.ZOMBIE, level);
        // The zombie stands 1.5 blocks east, within reach.
        zombie.moveTo(host.player.getX() + 1.5D, host.player.getY(), host.player.getZ(), 0.0F, 0.0F);
        level.addFreshEntity(zombie);
        host.tick();
        host.attack(zombie);
        // A lit hit deals 11, leaving 9 of 20 health. The stab sound plays at the centre of the
        // zombie's block on x, and durability is untouched.
        assertEquals(20.0F - 11.0F, zombie.getHealth());
        Level.PlayedSound stab = level.playedSounds.getLast();
        assertEquals("ssw:lightsaber_chosen_stab", stab.sound().getLocation().toString());
        assertEquals(zombie.blockPosition().getX() + 0.5D, stab.x());
        assertEquals(0, saber.getDamageValue());

        LightsaberData.setActive(saber, false);
        host.tick(20);
        level.playedSounds.clear();
        host.attack(zombie);
        // With the blade off, the hit deals the base 1 damage and plays no stab.
        assertEquals(20.0F - 11.0F - 1.0F, zombie.getHealth());
        assertTrue(sounds().isEmpty(), "no stab with the blade off");

        BlockPos stone = host.player.blockPosition().offset(2, 0, 0);
        level.setBlock(stone, Blocks.STONE.defaultBlockState(), 3);
        // Mining stone also leaves the damage value at 0.
        assertTrue(host.breakBlock(stone));
        assertEquals(0, saber.getDamageValue());
    }

    @Test
    void nameAndTooltipAsTheClientShowsThem() {
        ItemStack saber = saber(LightsaberData.CRYSTAL_RED, false);
        // configure overrides the zero parts with 1 to 4. The expected tooltip order is name,
        // state, crystal, owner, crack, the four parts, sound, then usage.
        LightsaberData.configure(saber, 1, 2, 3, 4, LightsaberData.CRYSTAL_RED, false);
        LightsaberData.setOwner(saber, host.player);
        LightsaberData.setCracked(saber, true);
        LightsaberData.setSoundProfile(saber, LightsaberData.SOUND_SON);
        host.hold(saber);
        host.tick();
        assertEquals(List.of("Player's Lightsaber", "Inactive", "Crystal: Red", "Owner: Player", "Cracked crystal",
                "Emitter: Shrouded", "Switch: Slim", "Grip: Snips", "Pommel: Protector", "Sound: Son",
                "Use: turn on or off. Sneak + use: claim or release (on), crystal ritual (off)"), tooltip());

        // With MissingParts 0b0010 the tooltip shows a broken saber, and the switch line reads
        // Missing.
        host.hold(withData("MissingParts,SswModelSchema,Crystal", 0b0010, 6, 10));
        host.tick();
        assertEquals(List.of("Broken Lightsaber", "Broken: missing parts", "Inactive", "Crystal: Onyx",
                "Emitter: Blade", "Switch: Missing", "Grip: Ridged", "Pommel: Ring", "Sound: Chosen",
                "Use: turn on or off. Sneak + use: claim or release (on), crystal ritual (off)"), tooltip());
    }

    private static List<String> tooltip() {
        // Reads the client's main-hand copy, which the caller has just synced with a tick.
        return Screen.getTooltipFromItem(host.client, host.client.player.getMainHandItem()).stream()
                .map(Component::getString).toList();
    }

    @Test
    void aLitCrackedSaberThrowsSparks() {
        ItemStack saber = hold(LightsaberData.CRYSTAL_BLUE, true);
        LightsaberData.setCracked(saber, true);
        List<Integer> sparkTicks = new ArrayList<>();
        // Each tick clears the particles first, so a match belongs to that tick. A tick with three
        // electric sparks must also have smoke and the burnout sound.
        for (int tick = 0; tick < 400; tick++) {
            level.sentParticles.clear();
            host.tick();
            if (level.sentParticles.stream().anyMatch(p -> p.type() == ParticleTypes.ELECTRIC_SPARK && p.count() == 3)) {
                sparkTicks.add(tick);
                assertTrue(level.sentParticles.stream().anyMatch(p -> p.type() == ParticleTypes.SMOKE));
                assertEquals(SoundEvents.REDSTONE_TORCH_BURNOUT, level.playedSounds.getLast().sound());
            }
        }
        // Every 8th tick, one chance in four: about 12 of the 50 chances.
        assertTrue(sparkTicks.size() > 0 && sparkTicks.size() <= 30, sparkTicks.toString());
        // Every spark tick lies a multiple of 8 ticks after the first one.
        assertTrue(sparkTicks.stream().allMatch(tick -> (tick - sparkTicks.getFirst()) % 8 == 0), sparkTicks.toString());

        // Nothing from a cracked saber switched off, nor from a lit sound one; the off hand counts too.
        LightsaberData.setActive(saber, false);
        // The held saber is switched off while a lit, uncracked one goes in the off hand; neither
        // should spark over 400 ticks.
        host.player.setItemInHand(InteractionHand.OFF_HAND, saber(LightsaberData.CRYSTAL_BLUE, true));
        level.sentParticles.clear();
        host.tick(400);
        assertTrue(level.sentParticles.stream().noneMatch(p -> p.type() == ParticleTypes.ELECTRIC_SPARK));
        // Cracking the off-hand saber makes sparks appear, so the off hand is checked too.
        LightsaberData.setCracked(host.player.getOffhandItem(), true);
        host.tick(400);
        assertTrue(level.sentParticles.stream().anyMatch(p -> p.type() == ParticleTypes.ELECTRIC_SPARK));
    }
}
