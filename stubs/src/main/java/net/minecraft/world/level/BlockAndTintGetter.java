// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): blocks that can also be asked for their light.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface BlockAndTintGetter extends BlockGetter {
    int getBrightness(LightLayer lightLayer, BlockPos pos);
}
