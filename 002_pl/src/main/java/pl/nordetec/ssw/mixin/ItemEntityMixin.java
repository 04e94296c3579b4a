/*
 * Changes how dropped lightsabers and onyx kyber stacks behave on the ground. At the start of each
 * tick and each hit, the stack's onyx token is recorded; if the entity has been removed by the
 * end, that token is released in OnyxKyberSavedData. On the server, a stack that OnyxKyberSystem
 * no longer tracks is erased. Dropped lightsabers are switched off, and only their owner can take
 * them, either through interact or through a force pull that ssw$beginForcePull starts and the
 * tick tail drives.
 */
package pl.nordetec.ssw.mixin;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pl.nordetec.ssw.item.AnakinLightsaberItem;
import pl.nordetec.ssw.item.ForcePullableLightsaber;
import pl.nordetec.ssw.item.LightsaberData;
import pl.nordetec.ssw.item.OnyxKyberSavedData;
import pl.nordetec.ssw.item.OnyxKyberSystem;

@Mixin(ItemEntity.class)
public abstract class ItemEntityMixin extends Entity implements ForcePullableLightsaber {
    /**
     * UUID of the player pulling this item, or null when no pull is running.
     */
    @Unique private UUID ssw$forcePuller;
    /**
     * Onyx token taken at the head of tick or hurt, so it can still be released after the entity
     * is gone.
     */
    @Unique private UUID ssw$onyxBeforeRemoval;

    protected ItemEntityMixin(EntityType<?> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Switches an active lightsaber off as it is put into the entity, so a dropped saber never
     * lies lit.
     */
    @Inject(method = "setItem(Lnet/minecraft/world/item/ItemStack;)V", at = @At("HEAD"))
    private void ssw$deactivateLightsaberBeforeSpawn(ItemStack stack, CallbackInfo callbackInfo) {
        if (stack.getItem() instanceof AnakinLightsaberItem && LightsaberData.isActive(stack)) {
            LightsaberData.setActive(stack, false);
        }
    }

    @Inject(method = "tick()V", at = @At("HEAD"))
    private void ssw$deactivateDroppedLightsaber(CallbackInfo callbackInfo) {
        ItemEntity itemEntity = (ItemEntity) (Object) this;
        ssw$onyxBeforeRemoval = OnyxKyberSystem.token(itemEntity.getItem());
        // A stack that ensureTracked rejects is emptied and discarded before the rest of the tick
        // runs. The tail hook then sees the entity removed and releases the token saved just
        // above.
        if (itemEntity.level() instanceof ServerLevel serverLevel && !OnyxKyberSystem.ensureTracked(serverLevel.getServer(), itemEntity.getItem())) {
            itemEntity.setItem(ItemStack.EMPTY);
            itemEntity.discard();
            return;
        }
        // Server-side repeat of the setItem check, for a saber that became active after it was
        // dropped.
        if (!itemEntity.level().isClientSide && itemEntity.getItem().getItem() instanceof AnakinLightsaberItem
                && LightsaberData.isActive(itemEntity.getItem())) LightsaberData.setActive(itemEntity.getItem(), false);
    }

    @Inject(method = "tick()V", at = @At("TAIL"))
    private void ssw$continueForcePull(CallbackInfo callbackInfo) {
        ItemEntity itemEntity = (ItemEntity) (Object) this;
        // The token is cleared after release so the hurt hook cannot release it a second time.
        if (itemEntity.isRemoved() && ssw$onyxBeforeRemoval != null && level() instanceof ServerLevel serverLevel) {
            OnyxKyberSavedData.get(serverLevel.getServer()).release(ssw$onyxBeforeRemoval);
            ssw$onyxBeforeRemoval = null;
        }
        if (ssw$forcePuller == null || !(level() instanceof ServerLevel serverLevel)) return;
        Player player = serverLevel.getPlayerByUUID(ssw$forcePuller);
        // The pull stops if the puller is offline, dead or no longer owns the stack.
        if (player == null || !player.isAlive() || !LightsaberData.isOwnedBy(itemEntity.getItem(), player)) {
            ssw$forcePuller = null;
            return;
        }
        // The item aims 0.45 below the eyes. Within 1.5 blocks (squared distance 2.25), pickup is
        // tried; if the inventory is full, the pull stays set and pickup is retried next tick.
        Vec3 destination = player.getEyePosition().add(0.0, -0.45, 0.0);
        Vec3 direction = destination.subtract(itemEntity.position());
        if (direction.lengthSqr() < 2.25) {
            if (ssw$pickup(player)) ssw$forcePuller = null;
            return;
        }
        // Speed grows with distance and is capped. At 10 blocks it is 0.38 + 0.55 = 0.93, and from
        // about 17.3 blocks on it stays at 1.35.
        double speed = Math.min(1.35, 0.38 + direction.length() * 0.055);
        itemEntity.setDeltaMovement(direction.normalize().scale(speed));
        // hasImpulse flags the new motion for syncing to clients.
        itemEntity.hasImpulse = true;
        itemEntity.fallDistance = 0;
    }

    /**
     * Records the token before damage runs, so the RETURN hook can release it if this hit removed
     * the entity.
     */
    @Inject(method = "hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z", at = @At("HEAD"))
    private void ssw$rememberOnyxBeforeDamage(DamageSource source, float amount, CallbackInfoReturnable<Boolean> callbackInfo) {
        ssw$onyxBeforeRemoval = OnyxKyberSystem.token(((ItemEntity) (Object) this).getItem());
    }

    @Inject(method = "hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z", at = @At("RETURN"))
    private void ssw$releaseDestroyedOnyx(DamageSource source, float amount, CallbackInfoReturnable<Boolean> callbackInfo) {
        if (isRemoved() && ssw$onyxBeforeRemoval != null && level() instanceof ServerLevel serverLevel) {
            OnyxKyberSavedData.get(serverLevel.getServer()).release(ssw$onyxBeforeRemoval);
            ssw$onyxBeforeRemoval = null;
        }
    }

    /**
     * Touch pickup is cancelled for every lightsaber, the owner's included.
     */
    @Inject(method = "playerTouch(Lnet/minecraft/world/entity/player/Player;)V", at = @At("HEAD"), cancellable = true)
    private void ssw$disableAutomaticPickup(Player player, CallbackInfo callbackInfo) {
        ItemEntity itemEntity = (ItemEntity) (Object) this;
        if (itemEntity.getItem().getItem() instanceof AnakinLightsaberItem) callbackInfo.cancel();
    }

    /**
     * Being pickable lets the crosshair target the saber, so interact can receive the use action.
     */
    @Override
    public boolean isPickable() {
        ItemEntity itemEntity = (ItemEntity) (Object) this;
        return itemEntity.getItem().getItem() instanceof AnakinLightsaberItem || super.isPickable();
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        ItemEntity itemEntity = (ItemEntity) (Object) this;
        ItemStack stack = itemEntity.getItem();
        if (!(stack.getItem() instanceof AnakinLightsaberItem)) return super.interact(player, hand);
        // The client only reports success; the ownership check and the inventory move happen on
        // the server.
        if (level().isClientSide) return InteractionResult.SUCCESS;
        if (!LightsaberData.isOwnedBy(stack, player)) {
            player.displayClientMessage(Component.translatable(
                    "message.ssw.lightsaber_pickup_denied", LightsaberData.ownerName(stack)), true);
            return InteractionResult.FAIL;
        }
        return ssw$pickup(player) ? InteractionResult.CONSUME : InteractionResult.FAIL;
    }

    @Override
    public void ssw$beginForcePull(UUID playerId) {
        ssw$forcePuller = playerId;
    }

    /**
     * Returns false when add fails, leaving the entity as it was.
     */
    @Unique
    private boolean ssw$pickup(Player player) {
        ItemEntity itemEntity = (ItemEntity) (Object) this;
        ItemStack stack = itemEntity.getItem();
        int originalCount = stack.getCount();
        if (!player.getInventory().add(stack)) return false;
        // take gets the count from before add, because add may shrink the stack.
        player.take(itemEntity, originalCount);
        level().playSound(null, player.blockPosition(), SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.5F, 1.15F);
        // Discards only an emptied stack, so a partly added remainder stays on the ground.
        if (stack.isEmpty()) itemEntity.discard();
        return true;
    }
}
