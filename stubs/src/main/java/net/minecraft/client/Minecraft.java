// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the client: options, input, screens, sounds, renderers and its tick.
package net.minecraft.client;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

import standin.LoaderHooks;

public class Minecraft {
    private static Minecraft instance;

    public final File gameDirectory;
    public final Options options = new Options();
    public final Font font = new Font();
    public final MouseHandler mouseHandler;
    public final KeyboardHandler keyboardHandler;
    public final Gui gui;
    public final GameRenderer gameRenderer;
    public final LevelRenderer levelRenderer;
    private final Window window = new Window(1280, 720, 2.0D);
    private final DeltaTracker.Timer timer = new DeltaTracker.Timer();
    private final SoundManager soundManager = new SoundManager();
    private final ItemColors itemColors = new ItemColors();
    private final ModelManager modelManager = new ModelManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ItemRenderer itemRenderer;
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;
    private final ClientPacketListener connection;
    private final Queue<Runnable> pendingRunnables = new ConcurrentLinkedQueue<>();
    public ClientLevel level;
    public LocalPlayer player;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    private Entity cameraEntity;
    private MinecraftServer singleplayerServer;
    private boolean pause;

    public Minecraft(File gameDirectory) {
        instance = this;
        this.gameDirectory = gameDirectory;
        this.mouseHandler = new MouseHandler(this);
        this.keyboardHandler = new KeyboardHandler(this);
        this.itemRenderer = new ItemRenderer(modelManager, itemColors);
        ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer(itemRenderer);
        this.entityRenderDispatcher = new EntityRenderDispatcher(itemRenderer, itemInHandRenderer, font);
        this.blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(font, itemRenderer, entityRenderDispatcher);
        this.gui = new Gui(this);
        this.gameRenderer = new GameRenderer(this, itemInHandRenderer, renderBuffers);
        this.levelRenderer = new LevelRenderer(this, entityRenderDispatcher, blockEntityRenderDispatcher, renderBuffers);
        this.connection = new ClientPacketListener(this);
    }

    // The one client. If the host has not built it yet, it is built in the directory named by the
    // system property "standin.gameDir" (default: the working directory).
    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            new Minecraft(new File(System.getProperty("standin.gameDir", ".")));
        }
        return instance;
    }

    // ---- world ----

    // Host side: the client joins a level with its own player (a copy kept in step with the server's).
    public void setLevel(ClientLevel level) {
        this.level = level;
        this.levelRenderer.setLevel(level);
    }

    public void startSession(ClientLevel level, LocalPlayer player) {
        setLevel(level);
        this.player = player;
        this.gameMode = new MultiPlayerGameMode(this, connection);
        level.addEntity(player);
    }

    public void disconnect() {
        setScreen(null);
        this.level = null;
        this.player = null;
        this.gameMode = null;
        this.cameraEntity = null;
        levelRenderer.setLevel(null);
    }

    public ClientPacketListener getConnection() {
        return player == null ? null : connection;
    }

    public Entity getCameraEntity() {
        return cameraEntity == null ? player : cameraEntity;
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public boolean hasSingleplayerServer() {
        return singleplayerServer != null;
    }

    // Host side: the server running in this JVM (a pause screen pauses the game only with one).
    public void setSingleplayerServer(MinecraftServer server) {
        this.singleplayerServer = server;
    }

    // ---- screens ----

    // The old screen is told it is removed; a new one is initialised at the GUI size. Opening a screen
    // releases every key mapping; closing one reads the held keys back.
    public void setScreen(Screen newScreen) {
        Screen old = this.screen;
        if (old != null && newScreen != old) {
            old.removed();
        }
        this.screen = newScreen;
        if (newScreen != null) {
            newScreen.added();
            mouseHandler.releaseMouse();
            KeyMapping.releaseAll();
            newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        } else {
            mouseHandler.grabMouse();
            KeyMapping.setAll();
        }
    }

    // ---- ticking and rendering ----

    // One client tick: queued tasks, HUD timers, the open screen, the level's entities (unless paused),
    // sounds, then the loaders' end-of-client-tick event.
    public void tick() {
        runAllTasks();
        pause = hasSingleplayerServer() && screen != null && screen.isPauseScreen();
        timer.updatePauseState(pause);
        gui.tick(pause);
        if (gameMode != null && !pause) {
            gameMode.tick();
        }
        if (screen != null) {
            screen.tick();
        }
        if (level != null && !pause) {
            gameRenderer.tick();
            levelRenderer.tick();
            level.tickEntities();
        }
        soundManager.tick(pause);
        LoaderHooks.clientTickEnd(this);
    }

    // Host side: draws one frame (the world, the HUD, the open screen) into fresh records and returns
    // what the GUI drew. The world's vertices are in renderBuffers().bufferSource().
    public GuiGraphics renderFrame() {
        renderBuffers.bufferSource().clearRecords();
        gameRenderer.render(timer, true);
        return gameRenderer.getLastGuiGraphics();
    }

    private void runAllTasks() {
        Runnable task;
        while ((task = pendingRunnables.poll()) != null) {
            task.run();
        }
    }

    // ---- parts ----

    public Window getWindow() {
        return window;
    }

    public DeltaTracker.Timer getTimer() {
        return timer;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ItemColors getItemColors() {
        return itemColors;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }
}
