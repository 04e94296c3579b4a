/*
 * Registers six commands, each limited to sources with permission level 2. They set the caller's
 * karma, crack the kyber in the caller's main hand or turn it to onyx, locate the nearest Jedi
 * villager or the unique onyx crystal, and make a looked-at villager a Jedi. Each handler returns
 * 1 on success and 0 after sending a translated failure. Handlers that need a player call
 * getPlayerOrException, which throws for a source without one, such as the console. Found
 * coordinates are sent as clickable text that suggests a teleport.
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
import pl.nordetec.ssw.item.AnakinLightsaberItem;
import pl.nordetec.ssw.item.KyberCrystalData;
import pl.nordetec.ssw.item.KyberCrystalItem;
import pl.nordetec.ssw.item.LightsaberData;
import pl.nordetec.ssw.item.OnyxKyberSystem;

public final class ForceCommands {
    /**
     * Reach in blocks for the makejedi look ray, used for both the block pick and the entity
     * search.
     */
    private static final double MAKE_JEDI_RANGE = 24.0;

    private ForceCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Brigadier rejects a karma value outside the API's minimum and maximum before setKarma
        // runs.
        dispatcher.register(Commands.literal("karma")
            .requires(source -> source.hasPermission(2))
            .then(Commands.literal("set")
                .then(Commands.argument("value", IntegerArgumentType.integer(
                        SswKarmaApi.MIN_KARMA,
                        SswKarmaApi.MAX_KARMA
                    ))
                    .executes(context -> setKarma(
                        context.getSource(),
                        IntegerArgumentType.getInteger(context, "value")
                    )))));
        dispatcher.register(Commands.literal("crackkyber")
            .requires(source -> source.hasPermission(2))
            .executes(context -> crackHeldKyber(context.getSource())));
        dispatcher.register(Commands.literal("onyxkyber")
            .requires(source -> source.hasPermission(2))
            .executes(context -> turnHeldKyberOnyx(context.getSource())));
        dispatcher.register(Commands.literal("jedilocate")
            .requires(source -> source.hasPermission(2))
            .executes(context -> locateNearestJedi(context.getSource())));
        dispatcher.register(Commands.literal("makejedi")
            .requires(source -> source.hasPermission(2))
            .executes(context -> makeTargetedVillagerJedi(context.getSource())));
        dispatcher.register(Commands.literal("locateonyx")
            .requires(source -> source.hasPermission(2))
            .executes(context -> locateOnyxKyber(context.getSource())));
    }

    /**
     * Changes only the caller's own karma and tags the change with the "ssw:command" source id;
     * the reply is not echoed to other operators.
     */
    private static int setKarma(CommandSourceStack source, int value) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        SswKarmaApi.setKarma(player, value, "ssw:command");
        source.sendSuccess(() -> Component.translatable("command.ssw.karma_set", value), false);
        return 1;
    }

    /**
     * Works only on the main hand; legacy defaults are filled in before the cracked flag is set.
     */
    private static int crackHeldKyber(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        ItemStack stack = player.getMainHandItem();
        if (!(stack.getItem() instanceof AnakinLightsaberItem)) {
            source.sendFailure(Component.translatable("command.ssw.crackkyber.no_saber"));
            return 0;
        }
        LightsaberData.ensureLegacyDefaults(stack);
        LightsaberData.setCracked(stack, true);
        source.sendSuccess(() -> Component.translatable("command.ssw.crackkyber.success"), false);
        return 1;
    }

    private static int turnHeldKyberOnyx(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        ItemStack held = player.getMainHandItem();
        // Rejects anything that is not a kyber crystal, and crystals whose color value is already
        // onyx.
        if (!(held.getItem() instanceof KyberCrystalItem) || KyberCrystalData.color(held) == KyberCrystalData.ONYX) {
            source.sendFailure(Component.translatable("command.ssw.onyxkyber.no_kyber"));
            return 0;
        }

        // An empty stack means no onyx crystal was created, and the held crystal is then left
        // untouched.
        ItemStack onyx = OnyxKyberSystem.createUniqueCrystal(player.getServer());
        if (onyx.isEmpty()) {
            source.sendFailure(Component.translatable("command.ssw.onyxkyber.already_exists"));
            return 0;
        }

        // One crystal is taken from the held stack and the onyx one takes its hand slot. Any
        // crystals left over, such as two from a stack of three, go back into the inventory or are
        // dropped if it is full.
        held.shrink(1);
        player.setItemInHand(InteractionHand.MAIN_HAND, onyx);
        if (!held.isEmpty() && !player.getInventory().add(held)) {
            player.drop(held, false);
        }
        source.sendSuccess(() -> Component.translatable("command.ssw.onyxkyber.success"), false);
        return 1;
    }

    /**
     * Searches only the command source's own level, checking every entity it returns. It keeps the
     * living, non-removed Jedi villager with the smallest squared distance, so villagers in other
     * dimensions are never found.
     */
    private static int locateNearestJedi(CommandSourceStack source) {
        ServerLevel level = source.getLevel();
        Vec3 origin = source.getPosition();
        Villager nearest = null;
        double nearestDistanceSq = Double.MAX_VALUE;
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof Villager villager
                && villager.isAlive()
                && !villager.isRemoved()
                && JediVillagerSystem.isJedi(villager)) {
                double distanceSq = villager.distanceToSqr(origin);
                if (distanceSq < nearestDistanceSq) {
                    nearest = villager;
                    nearestDistanceSq = distanceSq;
                }
            }
        }

        if (nearest == null) {
            source.sendFailure(Component.translatable("command.ssw.jedilocate.not_found"));
            return 0;
        }

        BlockPos position = nearest.blockPosition();
        // Rounds the true distance: a squared distance of 50 is about 7.07, shown as 7.
        int distance = (int) Math.round(Math.sqrt(nearestDistanceSq));
        // The click only places the teleport in the chat box; the player must still send it.
        String teleportCommand = "/tp @s " + position.getX() + " " + position.getY() + " " + position.getZ();
        Component coordinates = Component.literal(position.getX() + ", " + position.getY() + ", " + position.getZ())
            .withStyle(style -> style
                .withColor(ChatFormatting.GREEN)
                .withUnderlined(true)
                .withClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, teleportCommand)));
        source.sendSuccess(
            () -> Component.translatable("command.ssw.jedilocate.success", coordinates, distance),
            false);
        return 1;
    }

    /**
     * Targets the first pickable, living entity other than the caller along the view ray, up to
     * MAKE_JEDI_RANGE and no further than the first block hit, so a villager behind a wall is not
     * picked.
     */
    private static int makeTargetedVillagerJedi(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Vec3 start = player.getEyePosition();
        Vec3 direction = player.getViewVector(1.0F);
        Vec3 end = start.add(direction.scale(MAKE_JEDI_RANGE));
        HitResult blockHit = player.pick(MAKE_JEDI_RANGE, 1.0F, false);
        // A block hit 10 blocks away limits entities to a squared distance of 100; a miss allows
        // the full 24 * 24 = 576.
        double maximumDistanceSq = blockHit.getType() == HitResult.Type.MISS
            ? MAKE_JEDI_RANGE * MAKE_JEDI_RANGE
            : start.distanceToSqr(blockHit.getLocation());
        // The search box spans the whole ray and is widened by one block on each side, so entities
        // beside the line are still tested.
        EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(
            player,
            start,
            end,
            player.getBoundingBox().expandTowards(direction.scale(MAKE_JEDI_RANGE)).inflate(1.0),
            entity -> entity != player && entity.isAlive() && entity.isPickable(),
            maximumDistanceSq);
        // Hitting an entity that is not a villager also counts as no target.
        if (entityHit == null || !(entityHit.getEntity() instanceof Villager villager)) {
            source.sendFailure(Component.translatable("command.ssw.makejedi.no_target"));
            return 0;
        }
        if (JediVillagerSystem.isJedi(villager)) {
            source.sendFailure(Component.translatable("command.ssw.makejedi.already_jedi"));
            return 0;
        }

        // Read before makeJedi runs, so the message shows the name the villager had before. Unlike
        // the other replies, this one is broadcast to operators.
        Component previousName = villager.getDisplayName();
        JediVillagerSystem.makeJedi(villager);
        source.sendSuccess(() -> Component.translatable("command.ssw.makejedi.success", previousName), true);
        return 1;
    }

    /**
     * Fails with one message when the lookup could not complete and another when it found no
     * crystal. The suggested command wraps tp in an execute in the crystal's dimension, so it
     * works from any dimension.
     */
    private static int locateOnyxKyber(CommandSourceStack source) {
        var lookup = OnyxKyberSystem.lookupUniqueCrystal(source.getServer());
        if (!lookup.verified()) {
            source.sendFailure(Component.translatable("command.ssw.locateonyx.scan_failed"));
            return 0;
        }
        var location = lookup.location();
        if (location == null) {
            source.sendFailure(Component.translatable("command.ssw.locateonyx.not_found"));
            return 0;
        }

        BlockPos position = location.position();
        String dimension = location.dimension().toString();
        String teleportCommand = "/execute in " + dimension + " run tp @s "
            + position.getX() + " " + position.getY() + " " + position.getZ();
        Component coordinates = Component.literal(position.getX() + ", " + position.getY() + ", " + position.getZ())
            .withStyle(style -> style
                .withColor(ChatFormatting.AQUA)
                .withUnderlined(true)
                .withClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, teleportCommand)));
        // Picks the message for where the crystal is held. Entity holders with a blank name show
        // "?", and any kind not listed falls back to the generic container message, which omits
        // the holder.
        Component holder = switch (location.kind()) {
            case "player_inventory" -> Component.translatable("command.ssw.locateonyx.player_inventory", location.holder());
            case "player_menu" -> Component.translatable("command.ssw.locateonyx.player_menu", location.holder());
            case "ender_chest" -> Component.translatable("command.ssw.locateonyx.ender_chest", location.holder());
            case "entity", "saved_entity" -> Component.translatable("command.ssw.locateonyx.entity", location.holder().isBlank() ? "?" : location.holder());
            case "dropped_item" -> Component.translatable("command.ssw.locateonyx.dropped_item");
            case "offline_player" -> Component.translatable("command.ssw.locateonyx.offline_player", location.holder());
            default -> Component.translatable("command.ssw.locateonyx.container");
        };
        source.sendSuccess(
            () -> Component.translatable("command.ssw.locateonyx.success",
                holder, location.dimension().toString(), coordinates),
            false);
        return 1;
    }
}
