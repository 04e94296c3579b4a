// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the server: its levels, players, commands, tick loop and saving.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import org.slf4j.Logger;
import standin.LoaderHooks;

/**
 * One world under {@code <game directory>/<world name>}, with an overworld (floor at y -64) and a Nether and End
 * (floor at y 0). The host calls {@link #tickServer} once per game tick and {@link #stopServer} at the end.
 */
public class MinecraftServer implements CommandSource {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final Path worldDirectory;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final RecipeManager recipeManager = new RecipeManager();
    private final Commands commands;
    private int tickCount;
    private int stepTicks;
    private boolean running = true;
    /** What the server console was sent (command feedback to the console, operator notices), oldest first. */
    public final List<Component> consoleMessages = new ArrayList<>();

    public MinecraftServer(Path gameDirectory, String worldName) {
        this.worldDirectory = gameDirectory.resolve(worldName);
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, -64));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, 0));
        levels.put(Level.END, new ServerLevel(this, Level.END, 0));
        this.playerList = new PlayerList(this);
        this.commands = new Commands(Commands.CommandSelection.INTEGRATED, new CommandBuildContext() {
        });
        // The data packs' recipes, as the server's resource load reads them before the levels.
        recipeManager.replaceRecipes(standin.DataRecipes.load());
        // What an earlier run saved in this world folder loads back (once all levels exist).
        for (ServerLevel level : levels.values()) {
            level.load();
        }
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDirectory.resolve(resource.getId()).normalize();
    }

    public RegistryAccess.Frozen registryAccess() {
        return RegistryAccess.EMPTY;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public int getTickCount() {
        return tickCount;
    }

    public boolean isRunning() {
        return running;
    }

    // ---- permissions ----

    public int getOperatorUserPermissionLevel() {
        return 4;
    }

    public int getProfilePermissions(GameProfile profile) {
        return playerList.getOpLevel(profile);
    }

    // ---- ticking ----

    /** One game tick: every level (blocks, raids, entities), then the loaders' end-of-tick event. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        tickCount++;
        for (ServerLevel level : levels.values()) {
            level.tick(hasTimeLeft);
        }
        LoaderHooks.serverTickEnd(this);
    }

    /** /tick step: asks for that many more game ticks; the host runs them (server and client) before its next input. */
    public void stepGame(int ticks) {
        stepTicks += ticks;
    }

    /** Host side: the ticks /tick step asked for and not yet run; they count as run once taken. */
    public int takeStepTicks() {
        int ticks = stepTicks;
        stepTicks = 0;
        return ticks;
    }

    // ---- saving and stopping ----

    /** Writes every player's data and every level (saved data, block entities, entities) to the world folder. */
    public boolean saveEverything(boolean suppressLogs, boolean flush, boolean force) {
        playerList.saveAll();
        return saveAllChunks(suppressLogs, flush, force);
    }

    public boolean saveAllChunks(boolean suppressLogs, boolean flush, boolean force) {
        for (ServerLevel level : levels.values()) {
            if (!suppressLogs) {
                LOGGER.info("Saving chunks for level '{}'", level.dimension().location());
            }
            level.save();
        }
        return true;
    }

    /** Stops: the loaders' stopping event, then players are saved and removed, then the levels saved. */
    public void stopServer() {
        if (!running) {
            return;
        }
        LoaderHooks.serverStopping(this);
        playerList.saveAll();
        playerList.removeAll();
        saveAllChunks(false, true, false);
        running = false;
    }

    // ---- the console as a command source ----

    @Override
    public void sendSystemMessage(Component message) {
        consoleMessages.add(message);
        LOGGER.info(message.getString());
    }

    @Override
    public boolean acceptsSuccess() {
        return true;
    }

    @Override
    public boolean acceptsFailure() {
        return true;
    }

    @Override
    public boolean shouldInformAdmins() {
        return true;
    }
}
