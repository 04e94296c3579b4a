// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the client's copy of a level; the host adds and removes its entities.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final List<AbstractClientPlayer> players = new ArrayList<>();
    private final RecipeManager recipeManager = new RecipeManager();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true, -64);
    }

    // What the server adds arrives through addEntity, as the spawn packets would.
    @Override
    public boolean addFreshEntity(Entity entity) {
        return false;
    }

    public void addEntity(Entity entity) {
        removeEntity(entity.getId(), Entity.RemovalReason.DISCARDED);
        entities.put(entity.getId(), entity);
        if (entity instanceof AbstractClientPlayer player) {
            players.add(player);
        }
    }

    public void removeEntity(int entityId, Entity.RemovalReason reason) {
        Entity entity = entities.remove(entityId);
        if (entity != null) {
            entity.remove(reason);
            players.remove(entity);
        }
    }

    public Iterable<Entity> entitiesForRendering() {
        return List.copyOf(entities.values());
    }

    @Override
    public List<AbstractClientPlayer> players() {
        return players;
    }

    // Each entity not riding another: remember the old position, count the tick, tick it; removed ones leave.
    public void tickEntities() {
        for (Entity entity : List.copyOf(entities.values())) {
            if (entity.isRemoved()) {
                entities.remove(entity.getId());
                players.remove(entity);
            } else if (!entity.isPassenger()) {
                entity.setOldPosAndRot();
                entity.tickCount++;
                entity.tick();
            }
        }
    }

    @Override
    public RecipeManager getRecipeManager() {
        return recipeManager;
    }
}
