/*
 * Intercepts raw mouse input on the client. A right-button press while a lightsaber is in either
 * hand asks ClientLightsaberSounds to suppress the transition swing, and the press itself still
 * reaches vanilla. A vertical scroll with sneak held goes to AbilityScrollHandler and is
 * cancelled, so the hotbar does not change.
 */
package pl.nordetec.ssw.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pl.nordetec.ssw.client.AbilityScrollHandler;
import pl.nordetec.ssw.client.ClientLightsaberSounds;
import pl.nordetec.ssw.item.AnakinLightsaberItem;

@Mixin(MouseHandler.class)
public abstract class MouseHandlerMixin {
    @Inject(method = "onPress(JIII)V", at = @At("HEAD"))
    private void ssw$suppressToggleSwing(long window, int button, int action, int modifiers, CallbackInfo callback) {
        Minecraft minecraft = Minecraft.getInstance();
        // Button 1 and action 1 are GLFW's right button and press. The hook returns early while
        // sneak is held, with a screen open, or with no player.
        if (button != 1 || action != 1 || minecraft.player == null || minecraft.screen != null || minecraft.options.keyShift.isDown()) return;
        if (minecraft.player.getMainHandItem().getItem() instanceof AnakinLightsaberItem
                || minecraft.player.getOffhandItem().getItem() instanceof AnakinLightsaberItem) {
            ClientLightsaberSounds.suppressTransitionSwing(minecraft.player);
        }
    }

    @Inject(method = "onScroll(JDD)V", at = @At("HEAD"), cancellable = true)
    private void ssw$scrollAbilities(long window, double horizontal, double vertical, CallbackInfo callback) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.screen != null
                || !minecraft.options.keyShift.isDown() || vertical == 0) return;
        AbilityScrollHandler.scroll(vertical);
        callback.cancel();
    }
}
