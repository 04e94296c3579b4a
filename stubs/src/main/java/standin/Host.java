// Stand-in host (not part of Minecraft): starts the mod on one loader, the server with one operator player, and the client joined.
package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import standin.fabric.FabricHost;
import standin.neoforge.NeoForgeHost;

/**
 * One game: the loader loads the mod, then the server starts, one operator joins and the client joins with it.
 * The player's actions start on the client as Minecraft's do (the client's own call on its level and LocalPlayer,
 * then the server's on the ServerPlayer); what the server sends reaches the client each tick and after each action.
 */
public final class Host {
    public enum Loader { FABRIC, NEOFORGE }

    private static final GameProfile PROFILE =
            new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)), "Player");

    public final Path gameDir;
    public final Minecraft client;
    /** The running server (a new one after restartServer). */
    public MinecraftServer server;
    /** The player on the server (a new object after a respawn or restartServer). */
    public ServerPlayer player;
    private final ClientSync sync;

    private Host(Loader loader, Path gameDir, Minecraft client) {
        this.gameDir = gameDir;
        this.client = client;
        this.sync = new ClientSync(this);
    }

    /** Loads the mod as the loader does and starts the game in gameDir; one loader per JVM. */
    public static Host start(Loader loader, Path gameDir) throws Exception {
        Path dir = gameDir.toAbsolutePath().normalize();
        new Minecraft(dir.toFile());
        if (loader == Loader.FABRIC) {
            FabricHost.start(dir, true);
        } else {
            NeoForgeHost.start(dir, Dist.CLIENT);
        }
        Host host = new Host(loader, dir, Minecraft.getInstance());
        host.startServer();
        return host;
    }

    // The world in gameDir/world, the operator joining it, and the client joining with it.
    private void startServer() {
        server = new MinecraftServer(gameDir, "world");
        client.setSingleplayerServer(server);
        server.getPlayerList().op(PROFILE);
        player = new ServerPlayer(server, server.overworld(), PROFILE, ClientInformation.createDefault());
        server.getPlayerList().placeNewPlayer(player);
        sync.join();
    }

    /** One game tick: the server, what it sent reaches the client, then the client. */
    public void tick() {
        server.tickServer(() -> true);
        sync.update();
        client.tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /** Stops as Minecraft does: the client leaves, the server stops (stopping hooks run, everything is saved). */
    public void stop() {
        client.disconnect();
        server.stopServer();
    }

    /** Leaves the world and opens it again: the server stops, a new one starts on the same folder, the same player joins. */
    public void restartServer() {
        stop();
        startServer();
    }

    // ---- what the player is sent ----

    /** The English text of every chat and action-bar message this player object was sent, oldest first. */
    public List<String> messages() {
        return player.sentMessages.stream().map(sent -> sent.message().getString()).toList();
    }

    /** The client's copy of a server entity (same id), or null when the client has none (yet: copies come with ticks). */
    public Entity clientEntity(Entity serverEntity) {
        return client.level == null ? null : client.level.getEntity(serverEntity.getId());
    }

    // ---- the player's inventory (server side; the client's copy follows) ----

    /** Puts the stack into the player's main hand (the selected hotbar slot). */
    public void hold(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
    }

    /** Adds the stack to the inventory as picking it up does; false when not all of it fit. */
    public boolean give(ItemStack stack) {
        return player.getInventory().add(stack);
    }

    // ---- the player's actions ----

    /**
     * A chat command (without the slash), run by the server with the player as the source; syntax errors are thrown
     * as the dispatcher throws them. Ticks asked for by /tick step are run afterwards.
     */
    public int command(String command) throws CommandSyntaxException {
        sync.update();
        int result;
        try {
            result = server.getCommands().getDispatcher().execute(command, player.createCommandSourceStack());
        } finally {
            sync.update();
        }
        tick(server.takeStepTicks());
        return result;
    }

    // A line typed into chat that starts with "/", as the server runs it: errors go back to the player in red.
    void chatCommand(String line) {
        sync.update();
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
        sync.update();
        tick(server.takeStepTicks());
    }

    /**
     * Right-click in the air: the item's use on the client (client level, LocalPlayer), then on the server; each side
     * takes the returned stack into the hand; a SUCCESS on the client swings the arm. Answers the server's result.
     */
    public InteractionResult useItem(InteractionHand hand) {
        sync.update();
        LocalPlayer local = client.player;
        ItemStack clientStack = local.getItemInHand(hand);
        InteractionResult clientResult = InteractionResult.PASS;
        if (!local.getCooldowns().isOnCooldown(clientStack.getItem())) {
            InteractionResultHolder<ItemStack> used = clientStack.use(client.level, local, hand);
            if (used.getObject() != clientStack) {
                local.setItemInHand(hand, used.getObject());
            }
            clientResult = used.getResult();
        }
        InteractionResult result = serverUseItem(hand);
        if (result == InteractionResult.SUCCESS) {
            player.swing(hand);
        }
        if (clientResult == InteractionResult.SUCCESS) {
            swing(hand);
        }
        sync.update();
        return result;
    }

    // ServerPlayerGameMode.useItem: an unchanged stack keeps its slot; a changed one is put back and the client gets
    // the whole inventory again.
    private InteractionResult serverUseItem(InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.getCooldowns().isOnCooldown(stack.getItem())) {
            return InteractionResult.PASS;
        }
        int count = stack.getCount();
        int damage = stack.getDamageValue();
        InteractionResultHolder<ItemStack> used = stack.use(player.level(), player, hand);
        ItemStack result = used.getObject();
        if (result == stack && result.getCount() == count && result.getDamageValue() == damage) {
            return used.getResult();
        }
        player.setItemInHand(hand, result.isEmpty() ? ItemStack.EMPTY : result);
        player.containerMenu.broadcastChanges();
        sync.sendAllInventory(player);
        return used.getResult();
    }

    /**
     * Right-click on a block face: per hand (main, then off) the block's use (no block here overrides useItemOn, so
     * the main hand reaches useWithoutItem unless the player sneaks holding something), then the item's useOn (a
     * block item places its block); client first, then server. Stops at the first hand whose client result consumes
     * the action or fails, as Minecraft does. Answers the server's result for that hand.
     */
    public InteractionResult useItemOn(BlockPos pos, Direction face) {
        sync.update();
        Vec3 center = new Vec3(pos.getX() + 0.5D + face.getStepX() * 0.5D, pos.getY() + 0.5D + face.getStepY() * 0.5D,
                pos.getZ() + 0.5D + face.getStepZ() * 0.5D);
        BlockHitResult hit = new BlockHitResult(center, face, pos, false);
        InteractionResult result = InteractionResult.PASS;
        for (InteractionHand hand : InteractionHand.values()) {
            InteractionResult clientResult = useItemOn(client.player, client.level, hand, hit);
            result = useItemOn(player, player.level(), hand, hit);
            if (result == InteractionResult.SUCCESS) {
                player.swing(hand);
            }
            // The server answers with the clicked block and the one in front of it, whatever happened.
            player.serverLevel().blockUpdates.add(pos);
            player.serverLevel().blockUpdates.add(pos.relative(face));
            if (clientResult.consumesAction()) {
                if (clientResult == InteractionResult.SUCCESS) {
                    swing(hand);
                }
                break;
            }
            if (clientResult == InteractionResult.FAIL) {
                break;
            }
        }
        sync.update();
        return result;
    }

    // MultiPlayerGameMode.performUseItemOn / ServerPlayerGameMode.useItemOn, for one side.
    private static InteractionResult useItemOn(Player user, Level level, InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = user.getItemInHand(hand);
        boolean holdsSomething = !user.getMainHandItem().isEmpty() || !user.getOffhandItem().isEmpty();
        if (!(user.isShiftKeyDown() && holdsSomething) && hand == InteractionHand.MAIN_HAND) {
            InteractionResult blockResult = level.getBlockState(hit.getBlockPos()).useWithoutItem(level, user, hit);
            if (blockResult.consumesAction()) {
                return blockResult;
            }
        }
        if (stack.isEmpty() || user.getCooldowns().isOnCooldown(stack.getItem())) {
            return InteractionResult.PASS;
        }
        UseOnContext context = new UseOnContext(user, hand, hit);
        if (user.isCreative()) {
            int count = stack.getCount();
            InteractionResult itemResult = stack.useOn(context);
            stack.setCount(count);
            return itemResult;
        }
        return stack.useOn(context);
    }

    /** Left-click on an entity: the client's attack on its copy, the server's Player.attack (the item's hurtEnemy), the swing. */
    public void attack(Entity target) {
        sync.update();
        if (target instanceof ItemEntity || target == player) {
            throw new IllegalArgumentException("Invalid entity attacked: " + target);
        }
        Entity copy = clientEntity(target);
        if (copy != null) {
            client.player.attack(copy);
        }
        player.attack(target);
        swing(InteractionHand.MAIN_HAND);
        sync.update();
    }

    /**
     * Right-click on an entity: Player.interactOn on the client's copy, then on the server (the entity's interact, a
     * villager's mobInteract); a SUCCESS on the client swings the arm. Answers the server's result.
     */
    public InteractionResult interact(Entity target, InteractionHand hand) {
        sync.update();
        Entity copy = clientEntity(target);
        InteractionResult clientResult = copy == null ? InteractionResult.PASS : client.player.interactOn(copy, hand);
        InteractionResult result = player.interactOn(target, hand);
        if (result == InteractionResult.SUCCESS) {
            player.swing(hand);
        }
        if (clientResult == InteractionResult.SUCCESS) {
            swing(hand);
        }
        sync.update();
        return result;
    }

    /**
     * Mines the block as survival mining finishes (no timing): the client removes it, then the server removes it, the
     * held item's mineBlock runs and the block's loot drops when the tool suits it. False when nothing was mined.
     */
    public boolean breakBlock(BlockPos pos) {
        sync.update();
        BlockState state = player.level().getBlockState(pos);
        ItemStack tool = player.getMainHandItem();
        if (state.isAir() || player.isCreative() && tool.getItem() instanceof SwordItem) {
            return false;
        }
        swing(InteractionHand.MAIN_HAND);
        if (!client.level.getBlockState(pos).isAir()) {
            client.level.setBlock(pos, Blocks.AIR.defaultBlockState(), 11);
        }
        ServerLevel level = player.serverLevel();
        boolean removed = level.removeBlock(pos, false);
        level.blockUpdates.add(pos);
        if (!player.isCreative()) {
            // No item on this host is a tool for any block, so a block that needs the right tool drops nothing.
            boolean correctTool = !state.requiresCorrectToolForDrops();
            tool.mineBlock(level, state, pos, player);
            if (removed && correctTool) {
                for (ItemStack drop : BlockDrops.of(state.getBlock(), level.random)) {
                    ItemEntity item = new ItemEntity(level, pos.getX() + 0.5D + level.random.nextDouble() * 0.5D - 0.25D,
                            pos.getY() + 0.5D + level.random.nextDouble() * 0.5D - 0.25D - 0.125D,
                            pos.getZ() + 0.5D + level.random.nextDouble() * 0.5D - 0.25D, drop);
                    item.setDefaultPickUpDelay();
                    level.addFreshEntity(item);
                }
            }
        }
        sync.update();
        return removed;
    }

    // The client swings and tells the server, which swings too.
    private void swing(InteractionHand hand) {
        client.player.swing(hand);
        player.swing(hand);
    }

    // ---- client input ----

    /** Presses the key bound to the mapping (keyboard or mouse button), as GLFW reports a press. */
    public void press(KeyMapping key) {
        sync.update();
        input(key, 1);
    }

    public void release(KeyMapping key) {
        input(key, 0);
    }

    /** Press, one game tick, release (a short tap; the release is seen on the following tick). */
    public void tap(KeyMapping key) {
        press(key);
        tick();
        release(key);
    }

    /** Turns the mouse wheel (positive is up), as GLFW reports it. */
    public void scroll(double amount) {
        sync.update();
        client.mouseHandler.onScroll(client.getWindow().getWindow(), 0.0D, amount);
        sync.update();
    }

    private void input(KeyMapping key, int action) {
        InputConstants.Key bound = key.getKey();
        long window = client.getWindow().getWindow();
        if (bound.getType() == InputConstants.Type.MOUSE) {
            client.mouseHandler.onPress(window, bound.getValue(), action, 0);
        } else if (bound.getType() == InputConstants.Type.SCANCODE) {
            client.keyboardHandler.keyPress(window, InputConstants.UNKNOWN.getValue(), bound.getValue(), action, 0);
        } else {
            client.keyboardHandler.keyPress(window, bound.getValue(), 0, action, 0);
        }
    }
}
