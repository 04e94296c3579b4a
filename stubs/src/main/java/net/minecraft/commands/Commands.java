// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the server's command dispatcher.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.Dynamic2CommandExceptionType;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.logging.LogUtils;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.slf4j.Logger;
import standin.LoaderHooks;

/**
 * Minecraft builds its dispatcher with its full set of commands, but this stub registers only
 * /give, /summon and /tick step before the loader hooks add theirs.
 */
public class Commands {
    private static final Logger LOGGER = LogUtils.getLogger();

    // Vanilla's messages; this host has no vanilla language file, so the English comes as the fallback.
    private static final SimpleCommandExceptionType ERROR_INVALID_ID =
            new SimpleCommandExceptionType(Component.translatableWithFallback("argument.id.invalid", "Invalid ID"));
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_ITEM = new DynamicCommandExceptionType(
            id -> Component.translatableWithFallback("argument.item.id.invalid", "Unknown item '%s'", id));
    private static final Dynamic2CommandExceptionType ERROR_TOO_MANY_ITEMS = new Dynamic2CommandExceptionType(
            (max, item) -> Component.translatableWithFallback("arguments.item.too_many", "Can't give more than %s of %s", max, item));
    private static final Dynamic2CommandExceptionType ERROR_UNKNOWN_RESOURCE = new Dynamic2CommandExceptionType(
            (id, registry) -> Component.translatableWithFallback("argument.resource.not_found", "Can't find element '%s' of type '%s'", id, registry));
    private static final DynamicCommandExceptionType ERROR_NOT_SUMMONABLE = new DynamicCommandExceptionType(
            id -> Component.translatableWithFallback("entity.not_summonable", "Can't summon entity of type %s", id));
    private static final SimpleCommandExceptionType ERROR_SUMMON_FAILED =
            new SimpleCommandExceptionType(Component.translatableWithFallback("commands.summon.failed", "Unable to summon entity"));

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /**
     * Builds the dispatcher: the vanilla commands this host has (give, summon, tick), then the loaders add theirs
     * (their command registration events).
     */
    public Commands(CommandSelection selection, CommandBuildContext context) {
        registerGive();
        registerSummon();
        registerTick();
        LoaderHooks.registerCommands(dispatcher, context, selection);
    }

    // /give <item> [count], to the player running it: stacks of at most the item's stack size go into the inventory;
    // what does not fit is dropped at the player, ready to be picked up.
    private void registerGive() {
        ArgumentType<Item> item = reader -> {
            int start = reader.getCursor();
            ResourceLocation id = readId(reader);
            if (!BuiltInRegistries.ITEM.containsKey(id)) {
                reader.setCursor(start);
                throw ERROR_UNKNOWN_ITEM.createWithContext(reader, id);
            }
            return BuiltInRegistries.ITEM.get(id);
        };
        // Unlike vanilla /give <targets> <item> [count], there is no targets argument, so the item
        // always goes to the player running the command, and the item argument takes a bare id
        // with no components.
        dispatcher.register(literal("give").requires(source -> source.hasPermission(2))
                .then(argument("item", item)
                        .executes(context -> give(context.getSource(), context.getArgument("item", Item.class), 1))
                        .then(argument("count", IntegerArgumentType.integer(1))
                                .executes(context -> give(context.getSource(), context.getArgument("item", Item.class),
                                        IntegerArgumentType.getInteger(context, "count"))))));
    }

    private static int give(CommandSourceStack source, Item item, int count) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        ItemStack sample = new ItemStack(item);
        int max = sample.getMaxStackSize() * 100;
        if (count > max) {
            throw ERROR_TOO_MANY_ITEMS.create(max, sample.getHoverName());
        }
        for (int left = count; left > 0; ) {
            ItemStack stack = new ItemStack(item, Math.min(sample.getMaxStackSize(), left));
            left -= stack.getCount();
            if (!player.getInventory().add(stack) || !stack.isEmpty()) {
                ItemEntity dropped = player.drop(stack, false);
                if (dropped != null) {
                    dropped.setPickUpDelay(0);
                }
            }
        }
        player.containerMenu.broadcastChanges();
        source.sendSuccess(() -> Component.translatableWithFallback("commands.give.success.single", "Gave %s [%s] to %s",
                count, sample.getHoverName(), player.getDisplayName()), true);
        return count;
    }

    // /summon <entity>: a new entity of the type at the source's position.
    private void registerSummon() {
        ArgumentType<ResourceLocation> entity = Commands::readId;
        // Vanilla /summon also takes an optional position and NBT, but here the entity always
        // appears at the source's position with no extra data.
        dispatcher.register(literal("summon").requires(source -> source.hasPermission(2))
                .then(argument("entity", entity)
                        .executes(context -> summon(context.getSource(), context.getArgument("entity", ResourceLocation.class)))));
    }

    private static int summon(CommandSourceStack source, ResourceLocation id) throws CommandSyntaxException {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id);
        if (type == null) {
            throw ERROR_UNKNOWN_RESOURCE.create(id, "minecraft:entity_type");
        }
        Entity entity = type.create(source.getLevel());
        if (entity == null) {
            throw ERROR_NOT_SUMMONABLE.create(id);
        }
        Vec3 pos = source.getPosition();
        entity.moveTo(pos.x, pos.y, pos.z, entity.getYRot(), entity.getXRot());
        if (!source.getLevel().addFreshEntity(entity)) {
            throw ERROR_SUMMON_FAILED.create();
        }
        source.sendSuccess(() -> Component.translatableWithFallback("commands.summon.success", "Summoned new %s",
                entity.getDisplayName()), true);
        return 1;
    }

    // /tick step [ticks]: the game runs that many ticks (the server asks; the host runs them before its next input).
    private void registerTick() {
        // Minecraft's /tick also has query, rate, freeze, unfreeze and sprint, but this stub has
        // only step, and its time is a plain tick count with no units.
        dispatcher.register(literal("tick").requires(source -> source.hasPermission(3))
                .then(literal("step")
                        .executes(context -> step(context.getSource(), 1))
                        .then(argument("time", IntegerArgumentType.integer(1))
                                .executes(context -> step(context.getSource(), IntegerArgumentType.getInteger(context, "time"))))));
    }

    private static int step(CommandSourceStack source, int ticks) {
        source.getServer().stepGame(ticks);
        source.sendSuccess(() -> Component.translatableWithFallback("commands.tick.step.success", "Stepping %s tick(s)", ticks), true);
        return 1;
    }

    // A namespaced id such as ssw:lightsaber ("minecraft" when no namespace is given), read as vanilla reads ids.
    private static ResourceLocation readId(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && isIdChar(reader.peek())) {
            reader.skip();
        }
        ResourceLocation id = ResourceLocation.tryParse(reader.getString().substring(start, reader.getCursor()));
        if (id == null) {
            reader.setCursor(start);
            throw ERROR_INVALID_ID.createWithContext(reader);
        }
        return id;
    }

    private static boolean isIdChar(char c) {
        return c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c == '_' || c == ':' || c == '/' || c == '.' || c == '-';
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

    /**
     * Runs a typed command line (a leading "/" is dropped); parse and run errors go back to the source in red, a
     * syntax error with the line up to the error (the last 10 characters), the rest of it, and "<--[HERE]".
     */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException exception) {
            source.sendFailure(exception.getRawMessage() instanceof Component component
                    ? component : Component.literal(exception.getRawMessage().getString()));
            if (exception.getInput() != null && exception.getCursor() >= 0) {
                String input = exception.getInput();
                int cursor = Math.min(input.length(), exception.getCursor());
                MutableComponent context = Component.empty().withStyle(ChatFormatting.GRAY);
                if (cursor > CommandSyntaxException.CONTEXT_AMOUNT) {
                    context.append("...");
                }
                context.append(input.substring(Math.max(0, cursor - CommandSyntaxException.CONTEXT_AMOUNT), cursor));
                if (cursor < input.length()) {
                    context.append(Component.literal(input.substring(cursor)).withStyle(ChatFormatting.RED, ChatFormatting.UNDERLINE));
                }
                context.append(Component.translatableWithFallback("command.context.here", "<--[HERE]")
                        .withStyle(ChatFormatting.RED, ChatFormatting.ITALIC));
                source.sendFailure(context);
            }
        } catch (RuntimeException exception) {
            LOGGER.error("Command exception: /{}", line, exception);
            source.sendFailure(Component.translatableWithFallback("command.failed", "An unexpected error occurred trying to execute that command"));
        }
    }

    /**
     * Minecraft also has ALL and DEDICATED, but this stub has only INTEGRATED.
     */
    public enum CommandSelection {
        INTEGRATED
    }
}
