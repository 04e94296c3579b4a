// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): who a shape is asked for (an entity, or nobody).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    static CollisionContext empty() {
        return () -> null;
    }

    static CollisionContext of(Entity entity) {
        return () -> entity;
    }

    // The entity the shape is for, or null.
    Entity entity();
}
