/*
 * Implements a kyber crystal item whose behaviour hangs on its fixed color: -1, set by the
 * one-argument constructor, marks a crystal whose color the player chooses, and any other value
 * marks a preset one. On a choosable crystal, a plain right-click runs a static callback on the
 * client, while a sneaking right-click on the server tries to awaken a unique onyx crystal.
 * selectColor writes a chosen color onto the crystal held in either hand. Onyx-colored stacks get
 * an onyx token from OnyxKyberSystem when crafted or ticked, and a stack that cannot get one is
 * deleted.
 */
package pl.nordetec.ssw.item;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public class KyberCrystalItem extends Item {
   /**
    * Defaults to a no-op so a server without a screen can still call use safely; it can be
    * replaced through setScreenOpener.
    */
   private static Runnable screenOpener = () -> {
   };
   private final int fixedColor;

   public KyberCrystalItem(Item.Properties properties) {
      this(properties, -1);
   }

   public KyberCrystalItem(Item.Properties properties, int fixedColor) {
      super(properties);
      this.fixedColor = fixedColor;
   }

   public int fixedColor() {
      return this.fixedColor;
   }

   public void onCraftedBy(ItemStack stack, Level level, Player player) {
      super.onCraftedBy(stack, level, player);
      // Only a server-side onyx stack that has no token yet is handled, so a stack that already
      // holds a token keeps it.
      if (this.fixedColor == KyberCrystalData.ONYX && level instanceof ServerLevel serverLevel
              && KyberCrystalData.onyxToken(stack) == null) {
         ItemStack unique = OnyxKyberSystem.createUniqueCrystal(serverLevel.getServer());
         if (!unique.isEmpty()) {
            // The crafted stack takes the token of the newly made unique crystal, and that unique
            // stack itself is then dropped unused.
            KyberCrystalData.setOnyxToken(stack, KyberCrystalData.onyxToken(unique));
         } else {
            // When createUniqueCrystal returns an empty stack, the crafted crystal is zeroed and
            // the player gets back four echo shards and one ssw:kyber_crystal.
            stack.setCount(0);
            refund(player, new ItemStack(Items.ECHO_SHARD, 4));
            refund(player, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("ssw", "kyber_crystal"))));
            player.displayClientMessage(Component.translatable("message.ssw.onyx_already_exists"), true);
         }
      }
   }

   private static void refund(Player player, ItemStack stack) {
      // Inventory.add returns false when the stack does not fully fit, and whatever is left is
      // dropped at the player's feet.
      if (!player.getInventory().add(stack)) {
         player.drop(stack, false);
      }
   }

   public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
      // Each tick, a server-side onyx stack without a token asks ensureTracked to register it, and
      // a false answer deletes the stack by zeroing its count.
      if (this.fixedColor == KyberCrystalData.ONYX && level instanceof ServerLevel serverLevel
              && KyberCrystalData.onyxToken(stack) == null
              && !OnyxKyberSystem.ensureTracked(serverLevel.getServer(), stack)) {
         stack.setCount(0);
         if (entity instanceof Player player) {
            player.displayClientMessage(Component.translatable("message.ssw.onyx_already_exists"), true);
         }
      }
      super.inventoryTick(stack, level, entity, slot, selected);
   }

   public static void setScreenOpener(Runnable opener) {
      // A null argument restores the no-op, so run() never sees a null callback.
      screenOpener = opener == null ? () -> {
      } : opener;
   }

   public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
      // Preset-color crystals report success but do nothing, so neither the screen nor the
      // awakening is reachable from them.
      if (this.fixedColor >= 0) {
         return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
      }
      if (player.isShiftKeyDown()) {
         if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
            awakenOnyx(serverLevel, serverPlayer, player.getItemInHand(hand));
         }
         return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
      }
      if (level.isClientSide) {
         screenOpener.run();
      }
      return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
   }

   /**
    * The checks run in this order: catalyst, then shards, then unique crystal creation, and only
    * after all three pass are items taken, so a failure costs nothing. Players in creative mode
    * (instabuild) skip both the shard check and the consumption.
    */
   private static void awakenOnyx(ServerLevel level, ServerPlayer player, ItemStack kyber) {
      if (!nearSculkCatalyst(level, player.blockPosition())) {
         player.displayClientMessage(Component.translatable("message.ssw.onyx_requires_catalyst"), true);
         return;
      }
      if (!player.getAbilities().instabuild && countItem(player, Items.ECHO_SHARD) < 4) {
         player.displayClientMessage(Component.translatable("message.ssw.onyx_requires_echo_shards"), true);
         return;
      }
      ItemStack onyx = OnyxKyberSystem.createUniqueCrystal(level.getServer());
      if (onyx.isEmpty()) {
         player.displayClientMessage(Component.translatable("message.ssw.onyx_already_exists"), true);
         return;
      }
      if (!player.getAbilities().instabuild) {
         kyber.shrink(1);
         consumeItem(player, Items.ECHO_SHARD, 4);
      }
      // The onyx crystal goes into the inventory or, if it does not fit, is dropped at the player.
      if (!player.getInventory().add(onyx)) {
         player.drop(onyx, false);
      }
      level.sendParticles(ParticleTypes.SCULK_SOUL, player.getX(), player.getY() + 1.0D, player.getZ(), 28, 0.7D, 0.8D, 0.7D, 0.08D);
      level.playSound(null, player.blockPosition(), SoundEvents.SCULK_CATALYST_BLOOM, SoundSource.PLAYERS, 1.0F, 0.7F);
      player.displayClientMessage(Component.translatable("message.ssw.onyx_awakened"), false);
   }

   private static boolean nearSculkCatalyst(ServerLevel level, BlockPos center) {
      // Scans the 5x5x5 cube of 125 blocks reaching two blocks in every direction from the
      // player's block position.
      for (BlockPos position : BlockPos.betweenClosed(center.offset(-2, -2, -2), center.offset(2, 2, 2))) {
         if (level.getBlockState(position).is(Blocks.SCULK_CATALYST)) return true;
      }
      return false;
   }

   private static int countItem(Player player, Item item) {
      int count = 0;
      // Counts only the main inventory list, so offhand and armor slots are ignored; consumeItem
      // walks the same list, so after a count of at least 4 it removes exactly 4.
      for (ItemStack stack : player.getInventory().items) {
         if (stack.is(item)) count += stack.getCount();
      }
      return count;
   }

   private static void consumeItem(Player player, Item item, int amount) {
      int remaining = amount;
      for (ItemStack stack : player.getInventory().items) {
         if (!stack.is(item)) continue;
         // Takes from each matching stack in slot order until the amount is met, for example 4
         // needed from stacks of 3 and 5 leaves 0 and 4.
         int removed = Math.min(remaining, stack.getCount());
         stack.shrink(removed);
         remaining -= removed;
         if (remaining == 0) return;
      }
   }

   public static void selectColor(ServerPlayer player, int color) {
      ItemStack stack = player.getMainHandItem();
      // The main hand wins whenever it holds a kyber crystal, and the offhand is used only as a
      // fallback.
      if (!(stack.getItem() instanceof KyberCrystalItem)) {
         stack = player.getOffhandItem();
      }
      if (stack.getItem() instanceof KyberCrystalItem) {
         KyberCrystalData.setColor(stack, color);
         player.displayClientMessage(Component.translatable("message.ssw.kyber_color_selected",
                 Component.translatable(KyberCrystalData.translationKey(color))), true);
      }
   }

   public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
      tooltip.add(Component.translatable("tooltip.ssw.kyber_color",
              Component.translatable(KyberCrystalData.translationKey(KyberCrystalData.color(stack)))));
      if (KyberCrystalData.isCracked(stack)) {
         tooltip.add(Component.translatable("tooltip.ssw.kyber_cracked"));
      }
      // The "choose" hint shows only on crystals whose color the player picks.
      if (this.fixedColor < 0) {
         tooltip.add(Component.translatable("tooltip.ssw.kyber_choose"));
      }
   }
}
