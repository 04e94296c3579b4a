/*
 * Mixin accessor that exposes Raid's private heroesOfTheVillage set of player UUIDs through a
 * generated getter.
 */
package pl.nordetec.ssw.mixin;

import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.raid.Raid;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Raid.class)
public interface RaidAccessor {
    @Accessor("heroesOfTheVillage")
    Set<UUID> ssw$getHeroesOfTheVillage();
}
