/*
 * The start: a console stand-in for the NeoForge server that loads the mod, which cannot be had
 * here. It does the host's part and no more.
 */
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import de.pelreto.tpa.PelretoTPA;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * Players named on the command line join, the mod loads, and each line of standard input,
 * "&lt;Spieler&gt; &lt;Befehl&gt;" such as "Alice /tpa Bob", runs as that player on the server thread.
 * At the end of input the server stops.
 */
public final class ConsoleServer {

    private ConsoleServer() {}

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.out.println("Aufruf: ConsoleServer <Spieler> <Spieler> ...");
            return;
        }
        Configurator.setRootLevel(Level.INFO);

        // Players alternate between two dimensions, each at its own position and facing.
        MinecraftServer server = new MinecraftServer();
        ServerLevel[] levels = {new ServerLevel("minecraft:overworld"), new ServerLevel("minecraft:the_nether")};
        for (int i = 0; i < args.length; i++) {
            server.getPlayerList().add(new ServerPlayer(args[i], levels[i % 2], 100 * i, 64 + i, -50 * i, 90 * i, 10 * i));
        }

        new PelretoTPA(BusBuilder.builder().build());
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+", 2);
            ServerPlayer player = server.getPlayerList().getPlayerByName(words[0]);
            if (player == null || words.length < 2) {
                System.out.println("Eingabe: <Spieler> <Befehl>, z. B. Alice /tpa Bob");
                continue;
            }
            String command = words[1].startsWith("/") ? words[1].substring(1) : words[1];
            CompletableFuture.runAsync(() -> {
                try {
                    dispatcher.execute(command, new CommandSourceStack(server, player));
                } catch (CommandSyntaxException e) {
                    System.out.println("[" + player.getName().getString() + "] Fehler: " + e.getMessage());
                }
            }, server::execute).join();
        }

        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }
}
