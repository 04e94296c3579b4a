/*
 * Registers server commands, each requiring permission level 2, that set the calling player's
 * karma, change the lightsaber or kyber crystal held in the main hand, find the nearest Jedi
 * villager or the onyx crystal, and turn the villager the player is looking at into a Jedi or a
 * quest giver. Each command body is a private static method that returns 1 on success, or sends a
 * translatable failure message and returns 0, as Brigadier expects of an int result. The two
 * locate commands reply with clickable coordinates that place a teleport command in the chat box.
 * The two villager commands run the same look ray, which is capped at MAKE_JEDI_RANGE and stops at
 * the first block hit.
 */
package pl.nordetec.ssw.force;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import pl.nordetec.ssw.api.SswKarmaApi;
import pl.nordetec.ssw.entity.JediVillagerSystem;
import pl.nordetec.ssw.entity.QuestVillagerSystem;
import pl.nordetec.ssw.item.AnakinLightsaberItem;
import pl.nordetec.ssw.item.KyberCrystalData;
import pl.nordetec.ssw.item.KyberCrystalItem;
import pl.nordetec.ssw.item.LightsaberData;
import pl.nordetec.ssw.item.OnyxKyberSystem;

public final class ForceCommands {
    /**
     * Reach in blocks of the look ray used by both villager commands; when no block is hit, the
     * entity search limit is this value squared, which is 576.
     */
    private static final double MAKE_JEDI_RANGE = 24.0D;

    /**
     * The private constructor leaves the class as a holder of static methods only.
     */
    private ForceCommands() {
    }

    /**
     * Every literal is gated with hasPermission(2), so a source below that level cannot run any of
     * these commands.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("sswkarma")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("set")
                        .then(Commands.argument("value", IntegerArgumentType.integer(SswKarmaApi.MIN_KARMA, SswKarmaApi.MAX_KARMA))
                                .executes(context -> setKarma(
                                        context.getSource(),
                                        IntegerArgumentType.getInteger(context, "value")
                                )))));

        dispatcher.register(Commands.literal("sswcrackkyber")
                .requires(source -> source.hasPermission(2))
                .executes(context -> crackHeldKyber(context.getSource())));

        dispatcher.register(Commands.literal("sswuncrackkyber")
                .requires(source -> source.hasPermission(2))
                .executes(context -> uncrackHeldKyber(context.getSource())));

        // Bleeding and purifying share one method and differ only in the crystal constant and the
        // success message key.
        dispatcher.register(Commands.literal("sswbleedkyber")
                .requires(source -> source.hasPermission(2))
                .executes(context -> recolorHeldSaberKyber(
                        context.getSource(),
                        LightsaberData.CRYSTAL_RED,
                        "command.ssw.bleedkyber.success"
                )));

        dispatcher.register(Commands.literal("sswpurifykyber")
                .requires(source -> source.hasPermission(2))
                .executes(context -> recolorHeldSaberKyber(
                        context.getSource(),
                        LightsaberData.CRYSTAL_WHITE,
                        "command.ssw.purifykyber.success"
                )));

        dispatcher.register(Commands.literal("sswonyxkyber")
                .requires(source -> source.hasPermission(2))
                .executes(context -> turnHeldKyberOnyx(context.getSource())));

        dispatcher.register(Commands.literal("sswjedilocate")
                .requires(source -> source.hasPermission(2))
                .executes(context -> locateNearestJedi(context.getSource())));

        dispatcher.register(Commands.literal("sswmakejedi")
                .requires(source -> source.hasPermission(2))
                .executes(context -> makeTargetedVillagerJedi(context.getSource())));

        dispatcher.register(Commands.literal("sswlocateonyx")
                .requires(source -> source.hasPermission(2))
                .executes(context -> locateOnyxKyber(context.getSource())));

        dispatcher.register(Commands.literal("sswmakequestgiver")
                .requires(source -> source.hasPermission(2))
            .executes(context -> makeTargetedVillagerQuestGiver(context.getSource())));
    }

    /**
     * getPlayerOrException throws CommandSyntaxException when the source is not a player, for
     * example the server console, and Brigadier reports that as a command failure. Passing false
     * to sendSuccess keeps the message from being broadcast to other operators.
     */
    private static int setKarma(CommandSourceStack source, int value) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        SswKarmaApi.setKarma(player, value, "ssw:command");
        source.sendSuccess(() -> Component.translatable("command.ssw.karma_set", value), false);
        return 1;
    }

    /**
     * Only the main hand is checked, so a saber held in the offhand is reported as no_saber. A
     * saber that is already cracked still reports success, because setCracked(true) runs without
     * checking the current state.
     */
    private static int crackHeldKyber(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        ItemStack stack = player.getMainHandItem();
        if (!(stack.getItem() instanceof AnakinLightsaberItem)) {
            source.sendFailure(Component.translatable("command.ssw.crackkyber.no_saber"));
            return 0;
        }

        // Every method in this class that writes saber data calls ensureLegacyDefaults on the
        // stack first.
        LightsaberData.ensureLegacyDefaults(stack);
        LightsaberData.setCracked(stack, true);
        source.sendSuccess(() -> Component.translatable("command.ssw.crackkyber.success"), false);
        return 1;
    }

    private static int uncrackHeldKyber(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        ItemStack stack = player.getMainHandItem();
        if (!(stack.getItem() instanceof AnakinLightsaberItem)) {
            source.sendFailure(Component.translatable("command.ssw.uncrackkyber.no_saber"));
            return 0;
        }

        LightsaberData.ensureLegacyDefaults(stack);
        // Unlike cracking, uncracking refuses a saber that is not cracked, so a result of 1 here
        // always means the flag was changed.
        if (!LightsaberData.isCracked(stack)) {
            source.sendFailure(Component.translatable("command.ssw.uncrackkyber.not_cracked"));
            return 0;
        }

        LightsaberData.setCracked(stack, false);
        source.sendSuccess(() -> Component.translatable("command.ssw.uncrackkyber.success"), false);
        return 1;
    }

    /**
     * Overwrites the crystal color whatever the current color or cracked state is. Both callers
     * share the ritualkyber.no_saber failure key.
     */
    private static int recolorHeldSaberKyber(CommandSourceStack source, int crystal, String successTranslation) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        ItemStack stack = player.getMainHandItem();
        if (!(stack.getItem() instanceof AnakinLightsaberItem)) {
            source.sendFailure(Component.translatable("command.ssw.ritualkyber.no_saber"));
            return 0;
        }

        LightsaberData.ensureLegacyDefaults(stack);
        LightsaberData.setCrystal(stack, crystal);
        source.sendSuccess(() -> Component.translatable(successTranslation), false);
        return 1;
    }

    private static int turnHeldKyberOnyx(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        ItemStack held = player.getMainHandItem();
        // Rejects anything that is not a kyber crystal, and also kyber crystals whose color is
        // already onyx.
        if (!(held.getItem() instanceof KyberCrystalItem) || KyberCrystalData.color(held) == KyberCrystalData.ONYX) {
            source.sendFailure(Component.translatable("command.ssw.onyxkyber.no_kyber"));
            return 0;
        }

        // An empty stack from createUniqueCrystal is reported as already_exists. The call happens
        // before the held crystal is touched, so a refusal takes nothing from the player.
        ItemStack onyx = OnyxKyberSystem.createUniqueCrystal(player.getServer());
        if (onyx.isEmpty()) {
            source.sendFailure(Component.translatable("command.ssw.onyxkyber.already_exists"));
            return 0;
        }

        // Removes one crystal from the held stack and then puts the onyx crystal in the main hand
        // slot. The held reference still points to the rest of the stack: holding 3 leaves 2,
        // which go into the inventory, or are dropped by the player if the inventory is full.
        held.shrink(1);
        player.setItemInHand(InteractionHand.MAIN_HAND, onyx);
        // A held stack of 1 becomes empty after shrink, so nothing is handed back.
        if (!held.isEmpty()) {
            if (!player.getInventory().add(held)) {
                player.drop(held, false);
            }
        }

        source.sendSuccess(() -> Component.translatable("command.ssw.onyxkyber.success"), false);
        return 1;
    }

    /**
     * Uses the source's level and position rather than a player, so it also works from the
     * console, and it searches only the loaded entities of that one level. Comparing squared
     * distances avoids a square root per villager; the root is taken once, for the winner.
     */
    private static int locateNearestJedi(CommandSourceStack source) {
        ServerLevel level = source.getLevel();
        Vec3 origin = source.getPosition();
        Villager nearest = null;
        double nearestSq = Double.MAX_VALUE;
        for (Entity entity : level.getAllEntities()) {
            // Dead or removed villagers are skipped along with non-Jedi ones, so a villager that
            // has just died is never reported.
            if (!(entity instanceof Villager villager) || !villager.isAlive() || villager.isRemoved() || !JediVillagerSystem.isJedi(villager)) {
                continue;
            }
            double distanceSq = villager.distanceToSqr(origin);
            if (distanceSq < nearestSq) {
                nearest = villager;
                nearestSq = distanceSq;
            }
        }

        if (nearest == null) {
            source.sendFailure(Component.translatable("command.ssw.jedilocate.not_found"));
            return 0;
        }

        BlockPos position = nearest.blockPosition();
        // Converts the squared distance to whole blocks, for example 150 gives about 12.25, which
        // rounds to 12.
        int distance = (int) Math.round(Math.sqrt(nearestSq));
        // The teleport text uses the villager's block coordinates. Because the action is
        // SUGGEST_COMMAND, clicking only fills the chat box and the player must still send the
        // command.
        String teleportCommand = "/tp @s " + position.getX() + " " + position.getY() + " " + position.getZ();
        MutableComponent coordinates = Component.literal(position.getX() + ", " + position.getY() + ", " + position.getZ())
                .withStyle(style -> style.withColor(ChatFormatting.GREEN)
                        .withUnderlined(true)
                        .withClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, teleportCommand)));
        source.sendSuccess(() -> Component.translatable("command.ssw.jedilocate.success", coordinates, distance), false);
        return 1;
    }

    /**
     * Casts a ray from the player's eyes along the view direction for up to 24 blocks. Any block
     * hit shortens the entity search, so a villager behind a wall cannot be chosen: with a wall 10
     * blocks away, the limit becomes 100 squared blocks and a villager at 15 blocks is ignored.
     */
    private static int makeTargetedVillagerJedi(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Vec3 start = player.getEyePosition();
        Vec3 direction = player.getViewVector(1.0F);
        Vec3 end = start.add(direction.scale(MAKE_JEDI_RANGE));
        // The false argument leaves fluids out of the block pick, so water or lava in the way does
        // not shorten the search.
        HitResult blockHit = player.pick(MAKE_JEDI_RANGE, 1.0F, false);
        double maximumDistanceSq = blockHit.getType() == HitResult.Type.MISS
                ? MAKE_JEDI_RANGE * MAKE_JEDI_RANGE
                : start.distanceToSqr(blockHit.getLocation());
        EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(
                player,
                start,
                end,
                player.getBoundingBox().expandTowards(direction.scale(MAKE_JEDI_RANGE)).inflate(1.0D),
                entity -> entity != player && entity.isAlive() && entity.isPickable(),
                maximumDistanceSq
        );

        // Only the closest qualifying entity on the ray is returned, so a non-villager standing in
        // front of a villager gives no_target.
        if (entityHit == null || !(entityHit.getEntity() instanceof Villager villager)) {
            source.sendFailure(Component.translatable("command.ssw.makejedi.no_target"));
            return 0;
        }

        if (JediVillagerSystem.isJedi(villager)) {
            source.sendFailure(Component.translatable("command.ssw.makejedi.already_jedi"));
            return 0;
        }

        // The name is read before makeJedi so the message names the villager as it was before the
        // call. Passing true broadcasts the success to other operators.
        Component previousName = villager.getDisplayName();
        JediVillagerSystem.makeJedi(villager);
        source.sendSuccess(() -> Component.translatable("command.ssw.makejedi.success", previousName), true);
        return 1;
    }

    /**
     * Uses the same look ray and range as makeTargetedVillagerJedi; only the checks after the hit
     * differ.
     */
    private static int makeTargetedVillagerQuestGiver(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Vec3 start = player.getEyePosition();
        Vec3 direction = player.getViewVector(1.0F);
        Vec3 end = start.add(direction.scale(MAKE_JEDI_RANGE));
        HitResult blockHit = player.pick(MAKE_JEDI_RANGE, 1.0F, false);
        double maximumDistanceSq = blockHit.getType() == HitResult.Type.MISS
                ? MAKE_JEDI_RANGE * MAKE_JEDI_RANGE
                : start.distanceToSqr(blockHit.getLocation());
        EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(
                player,
                start,
                end,
                player.getBoundingBox().expandTowards(direction.scale(MAKE_JEDI_RANGE)).inflate(1.0D),
                entity -> entity != player && entity.isAlive() && entity.isPickable(),
                maximumDistanceSq
        );

        if (entityHit == null || !(entityHit.getEntity() instanceof Villager villager)) {
            source.sendFailure(Component.translatable("command.ssw.makequestgiver.no_target"));
            return 0;
        }
        // The checks run in this order: an existing quest giver gets the already message, while a
        // Jedi, a baby, or a villager that makeQuestGiver refuses all get the same invalid
        // message.
        if (QuestVillagerSystem.isQuestGiver(villager)) {
            source.sendFailure(Component.translatable("command.ssw.makequestgiver.already"));
            return 0;
        }
        if (JediVillagerSystem.isJedi(villager) || villager.isBaby()) {
            source.sendFailure(Component.translatable("command.ssw.makequestgiver.invalid"));
            return 0;
        }

        Component previousName = villager.getDisplayName();
        if (!QuestVillagerSystem.makeQuestGiver(villager)) {
            source.sendFailure(Component.translatable("command.ssw.makequestgiver.invalid"));
            return 0;
        }

        source.sendSuccess(() -> Component.translatable("command.ssw.makequestgiver.success", previousName), true);
        return 1;
    }

    /**
     * Tells a scan that could not be verified, reported as scan_failed, apart from a verified scan
     * that found no crystal, reported as not_found.
     */
    private static int locateOnyxKyber(CommandSourceStack source) {
        OnyxKyberSystem.OnyxLookup lookup = OnyxKyberSystem.lookupUniqueCrystal(source.getServer());
        if (!lookup.verified()) {
            source.sendFailure(Component.translatable("command.ssw.locateonyx.scan_failed"));
            return 0;
        }
        OnyxKyberSystem.OnyxLocation location = lookup.location();
        if (location == null) {
            source.sendFailure(Component.translatable("command.ssw.locateonyx.not_found"));
            return 0;
        }
        BlockPos position = location.position();
        String dimension = location.dimension().toString();
        // Wraps the teleport in execute in with the crystal's dimension, so clicking moves the
        // player to that dimension as well, unlike the Jedi locate.
        String teleportCommand = "/execute in " + dimension + " run tp @s "
                + position.getX() + " " + position.getY() + " " + position.getZ();
        MutableComponent coordinates = Component.literal(
                        position.getX() + ", " + position.getY() + ", " + position.getZ())
                .withStyle(style -> style.withColor(ChatFormatting.AQUA)
                        .withUnderlined(true)
                        .withClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, teleportCommand)));
        // The location kind string picks the message. A dropped item has no holder, entity kinds
        // show "?" when the holder is blank, and any kind not listed falls to the general
        // container message, which takes no holder.
        Component holder = switch (location.kind()) {
            case "player_inventory" -> Component.translatable("command.ssw.locateonyx.player_inventory", location.holder());
            case "player_menu" -> Component.translatable("command.ssw.locateonyx.player_menu", location.holder());
            case "offline_player" -> Component.translatable("command.ssw.locateonyx.offline_player", location.holder());
            case "ender_chest" -> Component.translatable("command.ssw.locateonyx.ender_chest", location.holder());
            case "dropped_item" -> Component.translatable("command.ssw.locateonyx.dropped_item");
            case "entity", "saved_entity" -> Component.translatable("command.ssw.locateonyx.entity", location.holder().isBlank() ? "?" : location.holder());
            default -> Component.translatable("command.ssw.locateonyx.container");
        };
        // The dimension is shown as plain text next to the clickable coordinates, and false keeps
        // the reply private to the caller.
        source.sendSuccess(() -> Component.translatable("command.ssw.locateonyx.success", holder, location.dimension().toString(), coordinates), false);
        return 1;
    }
}
