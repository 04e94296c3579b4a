// Stand-in host (not part of Minecraft): what a mined block drops, read from its loot table (data/<ns>/loot_table/blocks/<path>.json).
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import org.slf4j.Logger;

/**
 * The smallest honest loot table: each pool rolls its (constant) number of times and each roll picks one entry by
 * weight; "minecraft:item" entries give one of the item. Of the conditions only "minecraft:survives_explosion" is
 * known (always true when mined); a pool with another condition, or an entry of another type, gives nothing and is
 * logged. Functions are not applied.
 */
final class BlockDrops {
    private static final Logger LOGGER = LogUtils.getLogger();

    private BlockDrops() {
    }

    static List<ItemStack> of(Block block, RandomSource random) {
        List<ItemStack> drops = new ArrayList<>();
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        // The table is read from the classpath on every call, whereas vanilla takes block loot
        // tables from the server's loaded data packs, so a data pack that replaces a table has no
        // effect here.
        URL url = Thread.currentThread().getContextClassLoader()
                .getResource("data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json");
        if (url == null) {
            return drops;
        }
        JsonObject table;
        try (InputStream in = url.openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            table = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException exception) {
            throw new UncheckedIOException("Could not read " + url, exception);
        }
        for (JsonElement element : array(table, "pools")) {
            JsonObject pool = element.getAsJsonObject();
            if (!conditionsHold(pool, id)) {
                continue;
            }
            JsonArray entries = array(pool, "entries");
            int rolls = pool.has("rolls") ? pool.get("rolls").getAsInt() : 1;
            // Vanilla also adds bonus rolls scaled by luck and draws only among entries whose own
            // conditions pass; here "bonus_rolls" and entry-level conditions are not read.
            for (int roll = 0; roll < rolls && !entries.isEmpty(); roll++) {
                JsonObject entry = pick(entries, random);
                String type = entry.get("type").getAsString();
                if (type.equals("minecraft:item")) {
                    drops.add(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.get("name").getAsString()))));
                } else {
                    LOGGER.warn("Loot table of {}: entry type {} is not known to this host", id, type);
                }
            }
        }
        return drops;
    }

    private static boolean conditionsHold(JsonObject pool, ResourceLocation id) {
        for (JsonElement condition : array(pool, "conditions")) {
            String name = condition.getAsJsonObject().get("condition").getAsString();
            if (!name.equals("minecraft:survives_explosion")) {
                LOGGER.warn("Loot table of {}: condition {} is not known to this host", id, name);
                return false;
            }
        }
        return true;
    }

    private static JsonObject pick(JsonArray entries, RandomSource random) {
        int total = 0;
        for (JsonElement entry : entries) {
            total += weight(entry.getAsJsonObject());
        }
        int chosen = random.nextInt(Math.max(1, total));
        for (JsonElement entry : entries) {
            chosen -= weight(entry.getAsJsonObject());
            if (chosen < 0) {
                return entry.getAsJsonObject();
            }
        }
        return entries.get(0).getAsJsonObject();
    }

    private static int weight(JsonObject entry) {
        return entry.has("weight") ? entry.get("weight").getAsInt() : 1;
    }

    private static JsonArray array(JsonObject object, String name) {
        return object.has(name) ? object.getAsJsonArray(name) : new JsonArray();
    }
}
