/*
 * Stand-in for the game's command source, which no registry serves here: a player, or the console
 * where the player is null.
 */
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {

    private final MinecraftServer server;
    private final ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    /** Players have permission level 0, the console every level. */
    public boolean hasPermission(int level) {
        return player == null || level == 0;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("Nur ein Spieler kann diesen Befehl ausführen.");
        }
        return player;
    }
}
