// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a hostile mob that can take part in a raid.
package net.minecraft.world.entity.raid;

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

    /** A player who kills a raider becomes a hero of its raid; the death hooks see the raider still in its raid, then it leaves. */
    @Override
    public void die(DamageSource source) {
        Raid current = isRemoved() || dead ? null : raid;
        if (current != null && source.getEntity() instanceof Player) {
            current.addHeroOfTheVillage(source.getEntity());
        }
        super.die(source);
        if (current != null) {
            current.removeFromRaid(this);
        }
    }
}
