// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a hostile mob that can take part in a raid.
package net.minecraft.world.entity.raid;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class Raider extends Monster {
    private Raid raid;

    protected Raider(EntityType<? extends Raider> type, Level level) {
        super(type, level);
    }

    public Raid getCurrentRaid() {
        return raid;
    }

    public void setCurrentRaid(Raid raid) {
        this.raid = raid;
    }

    /** On the server, a player who kills a raider becomes a hero of its raid and the raider leaves it; then the death hooks fire. */
    @Override
    public void die(DamageSource source) {
        if (level() instanceof ServerLevel && raid != null) {
            if (source.getEntity() instanceof Player) {
                raid.addHeroOfTheVillage(source.getEntity());
            }
            raid.removeFromRaid(this, false);
        }
        super.die(source);
    }
}
