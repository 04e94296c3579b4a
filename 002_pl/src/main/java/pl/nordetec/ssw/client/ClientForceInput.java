/*
 * Turns client key state into force-ability requests and is called once per client tick. Each tick
 * first handles HUD-toggle and meditation presses. While a crystal ritual or meditation runs, it
 * freezes the player and ends any continuous action. Otherwise each of the three ability slots
 * goes through a press, hold and release state machine. The parallel per-slot arrays keep state
 * across ticks, and every exit path clears them together so that each started hold or choke gets
 * its stop.
 */
package pl.nordetec.ssw.client;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

import pl.nordetec.ssw.force.ForceAbility;
import pl.nordetec.ssw.force.ForceAction;

public final class ClientForceInput {
    private static final KeyMapping[] ABILITY_KEYS = new KeyMapping[] {
            SswKeyMappings.ABILITY_ONE,
            SswKeyMappings.ABILITY_TWO,
            SswKeyMappings.ABILITY_THREE
    };
    /**
     * Ticks each slot's key has been held. Zero means not held, and a press is detected on the
     * tick this is still zero.
     */
    private static final int[] HELD_TICKS = new int[3];
    /**
     * Ability id captured on the first held tick, so a slot reassigned mid-hold keeps acting on
     * the original ability; -1 when idle.
     */
    private static final int[] PRESSED_ABILITIES = new int[] {-1, -1, -1};
    private static final int MODE_NONE = 0;
    private static final int MODE_HOLD = 1;
    private static final int MODE_CHOKE = 2;
    /**
     * Per-slot MODE_* value recording which continuous action was started, so that release sends
     * the matching stop.
     */
    private static final int[] CONTINUOUS_MODE = new int[3];
    /**
     * Makes CANCEL_MEDITATION go out once per meditation, even though the movement keys stay down
     * over many ticks.
     */
    private static boolean meditationCancelSent;

    private ClientForceInput() {
    }

    public static void tick(Minecraft client) {
        if (client.player == null || client.level == null) {
            // No stops are sent here, since there is no player or level to act on.
            reset(false);
            return;
        }

        while (SswKeyMappings.TOGGLE_HUD.consumeClick()) {
            boolean visible = ClientHudSettings.toggleHud();
            client.player.displayClientMessage(Component.translatable(visible
                    ? "message.ssw.hud_enabled"
                    : "message.ssw.hud_disabled"), true);
        }

        while (SswKeyMappings.MEDITATION.consumeClick()) {
            client.setScreen(new MeditationScreen());
        }

        if (ClientForceState.get().crystalRitualTicks() > 0) {
            client.player.setDeltaMovement(Vec3.ZERO);
            // Sends stops for any running hold or choke, so the server does not keep it going
            // while the player is frozen.
            reset(true);
            return;
        }

        if (ClientForceState.get().meditationTicks() > 0) {
            if (!meditationCancelSent && movementRequested(client)) {
                ClientForceNetworkBridge.send(ForceAction.CANCEL_MEDITATION);
                meditationCancelSent = true;
            }
            client.player.setDeltaMovement(Vec3.ZERO);
            reset(true);
            return;
        }
        // Re-arms the cancel request for the next meditation.
        meditationCancelSent = false;

        for (int slot = 0; slot < ABILITY_KEYS.length; slot++) {
            handleAbilitySlot(slot, ABILITY_KEYS[slot]);
        }
    }

    private static void handleAbilitySlot(int slot, KeyMapping key) {
        if (key.isDown()) {
            // On the first tick of a press, PULL with Alt starts a choke at once, plain PULL waits
            // to tell a tap from a hold, and any other ability fires immediately.
            if (HELD_TICKS[slot] == 0) {
                PRESSED_ABILITIES[slot] = ClientForceState.get().abilityAtSlot(slot);
                if (PRESSED_ABILITIES[slot] == ForceAbility.PULL.id() && Screen.hasAltDown()) {
                    CONTINUOUS_MODE[slot] = MODE_CHOKE;
                    ClientForceNetworkBridge.send(ForceAction.CHOKE_START);
                } else if (PRESSED_ABILITIES[slot] != ForceAbility.PULL.id()) {
                    ClientForceNetworkBridge.send(activateAction(slot));
                }
            }
            HELD_TICKS[slot]++;
            // For example, PULL held for 12 ticks reaches HELD_TICKS 12 on the twelfth tick and
            // switches to hold; released after 5 ticks, it stays MODE_NONE and fires on release
            // instead.
            if (PRESSED_ABILITIES[slot] == ForceAbility.PULL.id()
                    && HELD_TICKS[slot] >= 12
                    && CONTINUOUS_MODE[slot] == MODE_NONE) {
                CONTINUOUS_MODE[slot] = MODE_HOLD;
                ClientForceNetworkBridge.send(ForceAction.HOLD_START);
            }
            return;
        }

        // On release the stop matches the started mode. Only a short PULL tap activates here,
        // because other abilities already fired on press.
        if (HELD_TICKS[slot] > 0) {
            if (CONTINUOUS_MODE[slot] == MODE_CHOKE) {
                ClientForceNetworkBridge.send(ForceAction.CHOKE_STOP);
            } else if (CONTINUOUS_MODE[slot] == MODE_HOLD) {
                ClientForceNetworkBridge.send(ForceAction.HOLD_STOP);
            } else if (PRESSED_ABILITIES[slot] == ForceAbility.PULL.id()) {
                ClientForceNetworkBridge.send(activateAction(slot));
            }
        }
        HELD_TICKS[slot] = 0;
        PRESSED_ABILITIES[slot] = -1;
        CONTINUOUS_MODE[slot] = MODE_NONE;
    }

    private static ForceAction activateAction(int slot) {
        return switch (slot) {
            case 0 -> ForceAction.ACTIVATE_SLOT_1;
            case 1 -> ForceAction.ACTIVATE_SLOT_2;
            // Any slot index above 1 maps to the third slot.
            default -> ForceAction.ACTIVATE_SLOT_3;
        };
    }

    private static boolean movementRequested(Minecraft client) {
        return client.options.keyUp.isDown()
                || client.options.keyDown.isDown()
                || client.options.keyLeft.isDown()
                || client.options.keyRight.isDown()
                || client.options.keyJump.isDown();
    }

    private static void reset(boolean notifyServer) {
        for (int slot = 0; slot < HELD_TICKS.length; slot++) {
            if (notifyServer && CONTINUOUS_MODE[slot] == MODE_HOLD) {
                ClientForceNetworkBridge.send(ForceAction.HOLD_STOP);
            } else if (notifyServer && CONTINUOUS_MODE[slot] == MODE_CHOKE) {
                ClientForceNetworkBridge.send(ForceAction.CHOKE_STOP);
            }
            HELD_TICKS[slot] = 0;
            PRESSED_ABILITIES[slot] = -1;
            CONTINUOUS_MODE[slot] = MODE_NONE;
        }
    }
}
