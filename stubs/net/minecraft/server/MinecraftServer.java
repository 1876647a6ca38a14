/*
 * Stand-in for the game's server, which no registry serves here: no game, only its players and
 * the one server thread that game state is changed on.
 */
package net.minecraft.server;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.server.players.PlayerList;

public class MinecraftServer {

    private final PlayerList playerList = new PlayerList();
    private final ExecutorService serverThread = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "Server thread");
        thread.setDaemon(true);
        return thread;
    });

    public PlayerList getPlayerList() {
        return playerList;
    }

    /** Queues the task on the server thread. */
    public void execute(Runnable task) {
        serverThread.execute(task);
    }
}
