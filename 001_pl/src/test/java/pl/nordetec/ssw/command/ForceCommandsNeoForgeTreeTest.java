/*
 * Starts a NeoForge host in a temporary game directory, reads the server's Brigadier command tree
 * from its root, and checks that each of the ten listed literal nodes exists and can be used by
 * the host player's own command source. It then checks that the karma command's set and value path
 * ends in an executable node, and stops the host.
 */
package pl.nordetec.ssw.command;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.mojang.brigadier.tree.CommandNode;

import net.minecraft.commands.CommandSourceStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** NeoForge registers the same ten commands (RegisterCommandsEvent), operators only; ForceCommandsTest runs them on Fabric. */
class ForceCommandsNeoForgeTreeTest {
    @Test
    void registersTheTenOperatorCommands(@TempDir Path gameDir) throws Exception {
        Host host = Host.start(Host.Loader.NEOFORGE, gameDir);
        CommandNode<CommandSourceStack> root = host.server.getCommands().getDispatcher().getRoot();
        CommandSourceStack operator = host.player.createCommandSourceStack();
        for (String name : List.of("sswkarma", "sswcrackkyber", "sswuncrackkyber", "sswbleedkyber", "sswpurifykyber",
                "sswonyxkyber", "sswjedilocate", "sswmakejedi", "sswlocateonyx", "sswmakequestgiver")) {
            CommandNode<CommandSourceStack> node = root.getChild(name);
            // Passing the name as the assertion message makes a failure report which command is
            // missing or refused.
            assertNotNull(node, name);
            assertTrue(node.canUse(operator), name);
        }
        assertNotNull(root.getChild("sswkarma").getChild("set").getChild("value").getCommand());
        host.stop();
    }
}
