// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the server's command dispatcher.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import org.slf4j.Logger;
import standin.LoaderHooks;

public class Commands {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** Builds the dispatcher; the loaders add their commands at the end (their command registration events). */
    public Commands(CommandSelection selection, CommandBuildContext context) {
        LoaderHooks.registerCommands(dispatcher, context, selection);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** Runs a typed command line (a leading "/" is dropped); parse and run errors go back to the source in red. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException exception) {
            source.sendFailure(exception.getRawMessage() instanceof Component component
                    ? component : Component.literal(exception.getRawMessage().getString()));
            if (exception.getContext() != null) {
                source.sendFailure(Component.literal(exception.getContext()).withStyle(ChatFormatting.GRAY));
            }
        } catch (RuntimeException exception) {
            LOGGER.error("Command exception: /{}", line, exception);
            source.sendFailure(Component.translatable("command.failed"));
        }
    }

    public enum CommandSelection {
        ALL,
        DEDICATED,
        INTEGRATED
    }
}
