// Stand-in host (not part of Minecraft): the example start: one loader, the server with an operator, the client, and chat from standard input.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

/**
 * Usage: {@code ExampleHost fabric|neoforge [game directory]} (default {@code target/example-<loader>}). Reads lines
 * until the end of input: a line starting with "/" is a command the player sends; other lines are ignored; the game
 * ticks once after each line. Prints every message the player is sent (action-bar ones marked), in English. At the
 * end the server stops as Minecraft's does (stopping hooks, everything saved).
 */
public final class ExampleHost {
    private ServerPlayer shownFor;
    private int shown;

    private ExampleHost() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1 || args.length > 2 || !List.of("fabric", "neoforge").contains(args[0])) {
            System.err.println("Usage: ExampleHost fabric|neoforge [game directory]");
            System.exit(2);
        }
        Host.Loader loader = args[0].equals("fabric") ? Host.Loader.FABRIC : Host.Loader.NEOFORGE;
        Path gameDir = Files.createDirectories(args.length > 1 ? Path.of(args[1]) : Path.of("target", "example-" + args[0]));
        Host host = Host.start(loader, gameDir);
        ExampleHost example = new ExampleHost();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.startsWith("/")) {
                host.chatCommand(line);
            }
            host.tick();
            example.print(host);
        }
        host.stop();
        example.print(host);
    }

    // The messages the player was sent since the last call (from the start again for a new player object).
    private void print(Host host) {
        if (host.player != shownFor) {
            shownFor = host.player;
            shown = 0;
        }
        List<ServerPlayer.SentMessage> sent = host.player.sentMessages;
        for (; shown < sent.size(); shown++) {
            ServerPlayer.SentMessage message = sent.get(shown);
            System.out.println((message.actionBar() ? "[action bar] " : "") + message.message().getString());
        }
        System.out.flush();
    }
}
