/*
 * Stand-in for the game's list of online players, which no registry serves here.
 */
package net.minecraft.server.players;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {

    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    /** A player joins. */
    public void add(ServerPlayer player) {
        players.add(player);
    }

    /** A player leaves. */
    public void remove(ServerPlayer player) {
        players.remove(player);
    }

    /** The online player with this UUID, or null. */
    public ServerPlayer getPlayer(UUID uuid) {
        return players.stream().filter(p -> p.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    /** The online player with this name in any case, or null. */
    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(p -> p.getName().getString().equalsIgnoreCase(name)).findFirst().orElse(null);
    }
}
