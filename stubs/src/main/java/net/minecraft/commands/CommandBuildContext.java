// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the registry access commands are built with.
package net.minecraft.commands;

import net.minecraft.core.HolderLookup;

public interface CommandBuildContext extends HolderLookup.Provider {
}
