/*
 * Picks 3% of adult village villagers as quest givers and handles what players do with them. A
 * plain main-hand click starts a random quest, reports progress, or pays the reward in imperial
 * credits, while a sneaking click buys a beskar plate for 5 credits. Quest type and progress are
 * kept per player in a ForceProfile from ForceSavedData; onPlayerKill advances them, and every
 * change marks the data dirty. The random selection here and the one in JediVillagerSystem each
 * skip villagers that already hold the other role.
 */
package pl.nordetec.ssw.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import pl.nordetec.ssw.force.ForceProfile;
import pl.nordetec.ssw.force.ForceSavedData;

public final class QuestVillagerSystem {
    private static final String CHECKED_TAG = "ssw.quest_checked";
    private static final String QUEST_GIVER_TAG = "ssw.quest_villager";
    private static final double SPAWN_CHANCE = 0.03D;
    private static final int CREDIT_PRICE = 5;
    private static final int RAID_VICTORY_REWARD = 10;

    /**
     * TARGETS and REWARDS are indexed by quest type: type 0 needs 6 hostile kills for 3 credits,
     * and type 2 needs 4 for 4 credits. interact starts only the types listed in AVAILABLE_QUESTS,
     * so each listed type must have an entry in both arrays.
     */
    private static final int[] TARGETS = {6, 3, 4};
    private static final int[] REWARDS = {3, 5, 4};
    private static final int[] AVAILABLE_QUESTS = {0, 2};

    private QuestVillagerSystem() {
    }

    public static boolean isQuestGiver(Villager villager) {
        return villager != null && villager.getTags().contains(QUEST_GIVER_TAG);
    }

    /**
     * Returns true only when the quest-giver tag is new; Jedi and babies are refused.
     * setPersistenceRequired keeps the villager from despawning.
     */
    public static boolean makeQuestGiver(Villager villager) {
        if (villager == null || !villager.isAlive() || villager.isRemoved() || villager.isBaby() || JediVillagerSystem.isJedi(villager)) {
            return false;
        }
        boolean changed = !isQuestGiver(villager);
        villager.addTag(CHECKED_TAG);
        villager.addTag(QUEST_GIVER_TAG);
        villager.setCustomName(Component.translatable("entity.ssw.quest_villager"));
        villager.setCustomNameVisible(true);
        villager.setPersistenceRequired();
        return changed;
    }

    public static void tick(Villager villager) {
        if (!(villager.level() instanceof ServerLevel level)) {
            return;
        }
        if (!villager.getTags().contains(CHECKED_TAG)) {
            trySelect(level, villager);
        }
        // Name, name visibility and persistence are re-applied every tick, so a renamed quest
        // giver gets its quest name back on the next tick.
        if (isQuestGiver(villager)) {
            villager.setCustomName(Component.translatable("entity.ssw.quest_villager"));
            villager.setCustomNameVisible(true);
            villager.setPersistenceRequired();
        }
    }

    /**
     * Babies and villagers outside a village stay unchecked and are tried again later. A Jedi is
     * marked checked but never picked, and the roll passes only for nextDouble below 0.03.
     */
    private static void trySelect(ServerLevel level, Villager villager) {
        if (villager.isBaby() || !level.isVillage(villager.blockPosition())) {
            return;
        }
        villager.addTag(CHECKED_TAG);
        if (JediVillagerSystem.isJedi(villager) || villager.getRandom().nextDouble() >= SPAWN_CHANCE) {
            return;
        }
        makeQuestGiver(villager);
    }

    public static InteractionResult interact(Villager villager, ServerPlayer player, InteractionHand hand) {
        if (!isQuestGiver(villager)) {
            return InteractionResult.PASS;
        }
        // The off-hand interaction returns SUCCESS without acting, so only the main-hand pass
        // changes quest state or trades.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.SUCCESS;
        }
        if (player.isShiftKeyDown()) {
            buyBeskarPlate(player);
            return InteractionResult.SUCCESS;
        }

        ForceSavedData data = ForceSavedData.get(player.getServer());
        ForceProfile profile = data.profile(player);
        int type = profile.questType();
        // A negative quest type means the player has no quest; a random entry of AVAILABLE_QUESTS
        // is started, saved and announced with its target and reward.
        if (type < 0) {
            type = AVAILABLE_QUESTS[villager.getRandom().nextInt(AVAILABLE_QUESTS.length)];
            profile.startQuest(type);
            data.setDirty();
            player.displayClientMessage(Component.translatable(
                    "message.ssw.quest.started",
                    questName(type),
                    TARGETS[type],
                    REWARDS[type]
            ), false);
            return InteractionResult.SUCCESS;
        }
        // Below the target, only progress is shown; reaching it falls through to payment. Example:
        // a type 2 quest at 3 of 4 shows progress, and at 4 of 4 it pays 4 credits.
        if (profile.questProgress() < TARGETS[type]) {
            player.displayClientMessage(Component.translatable(
                    "message.ssw.quest.progress",
                    questName(type),
                    profile.questProgress(),
                    TARGETS[type],
                    REWARDS[type]
            ), false);
            return InteractionResult.SUCCESS;
        }

        // Credits are handed out before the quest is cleared and saved, so the next click starts a
        // fresh quest.
        giveItem(player, item("imperial_credit"), REWARDS[type]);
        profile.clearQuest();
        data.setDirty();
        player.displayClientMessage(Component.translatable("message.ssw.quest.completed", REWARDS[type]), false);
        return InteractionResult.SUCCESS;
    }

    public static void onPlayerKill(ServerPlayer player, LivingEntity victim) {
        ForceSavedData data = ForceSavedData.get(player.getServer());
        ForceProfile profile = data.profile(player);
        int type = profile.questType();
        // With no quest, or with the target already met, the method returns here, so extra kills
        // never push progress past the target.
        if (type < 0 || profile.questProgress() >= TARGETS[type]) {
            return;
        }

        // Quest 2 only counts hostiles killed inside a village
        boolean matches = switch (type) {
            case 2 ->
                    victim instanceof Enemy && player.serverLevel().isVillage(victim.blockPosition());
            default -> victim instanceof Enemy;
        };
        if (!matches) {
            return;
        }

        profile.advanceQuest();
        data.setDirty();
        int progress = profile.questProgress();
        // The true argument shows the message on the action bar; the ready key is chosen when this
        // kill reaches the target.
        player.displayClientMessage(Component.translatable(
                progress >= TARGETS[type] ? "message.ssw.quest.ready" : "message.ssw.quest.kill_progress",
                progress,
                TARGETS[type]
        ), true);
    }

    private static void buyBeskarPlate(ServerPlayer player) {
        Item credit = item("imperial_credit");
        // Checking the full count first means removeItems runs only when at least 5 credits are
        // held, so it can always take all of them.
        if (countItem(player, credit) < CREDIT_PRICE) {
            player.displayClientMessage(Component.translatable("message.ssw.trade.not_enough_credits", CREDIT_PRICE), false);
            return;
        }
        removeItems(player, credit, CREDIT_PRICE);
        giveItem(player, item("beskar_plate"), 1);
        player.displayClientMessage(Component.translatable("message.ssw.trade.beskar_plate"), false);
    }

    public static void rewardRaidVictory(ServerPlayer player) {
        giveItem(player, item("imperial_credit"), RAID_VICTORY_REWARD);
        player.displayClientMessage(Component.translatable("message.ssw.raid_victory_credits", RAID_VICTORY_REWARD), false);
    }

    /**
     * Type 2 maps to the village_defense key; any other type falls back to hostiles.
     */
    private static Component questName(int type) {
        return Component.translatable("quest.ssw." + switch (type) {
            case 2 -> "village_defense";
            default -> "hostiles";
        });
    }

    /**
     * Looks up ssw:<path> in the item registry on each call.
     */
    private static Item item(String path) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("ssw", path));
    }

    /**
     * Sums the stack sizes of the item across every slot of the inventory container.
     */
    private static int countItem(ServerPlayer player, Item item) {
        int count = 0;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (stack.is(item)) {
                count += stack.getCount();
            }
        }
        return count;
    }

    /**
     * Drains matching slots in slot order until the amount has been removed. Example: with 3
     * credits in slot 0, 4 in slot 5 and an amount of 5, slot 0 is emptied and 2 are left in slot
     * 5.
     */
    private static void removeItems(ServerPlayer player, Item item, int amount) {
        int remaining = amount;
        for (int slot = 0; slot < player.getInventory().getContainerSize() && remaining > 0; slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (stack.is(item)) {
                int removed = Math.min(remaining, stack.getCount());
                stack.shrink(removed);
                remaining -= removed;
            }
        }
    }

    /**
     * When the inventory reports that it could not add the stack, the stack is dropped at the
     * player instead.
     */
    private static void giveItem(ServerPlayer player, Item item, int amount) {
        ItemStack stack = new ItemStack(item, amount);
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }
}
