/*
 * Lets the player who received a pending request accept it and carries out the teleport. The
 * request is found by the caller's UUID and removed from the manager. The requester is then looked
 * up, and isHere picks the direction: for a here-request the accepting player moves to the
 * requester, otherwise the requester moves to the accepting player. Both players get a
 * confirmation.
 */
package de.pelreto.tpa.command;

import com.mojang.brigadier.CommandDispatcher;

import de.pelreto.tpa.PelretoTPA;
import de.pelreto.tpa.manager.TpaManager;
import de.pelreto.tpa.util.TpaMessages;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

/**
 * Befehl: /tpaaccept
 */
public final class TpaAcceptCommand {

    private TpaAcceptCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("tpaaccept")
                    .requires(source -> source.hasPermission(0))
                    .executes(ctx -> {
                        // The caller is the target of the request, not its sender.
                        // getPlayerOrException makes the command fail for sources that are not
                        // players.
                        ServerPlayer target = ctx.getSource().getPlayerOrException();
                        TpaManager manager = PelretoTPA.getManager(ctx.getSource().getServer());

                        TpaManager.TpaRequest request = manager.getPendingForTarget(target.getUUID());
                        if (request == null) {
                            TpaMessages.send(target, TpaMessages.prefixed(
                                "Du hast keine offene TPA-Anfrage.",
                                TpaMessages.RED));
                            return 0;
                        }

                        // The request stores only UUIDs, so the sender is looked up again among
                        // online players; null means they have logged off since sending.
                        ServerPlayer sender = manager.getServer()
                            .getPlayerList()
                            .getPlayer(request.senderUuid());

                        // Removal happens before the online check, so accepting also uses up the
                        // request when the sender is gone, and a second accept then reports that
                        // no request is open.
                        manager.removeRequest(request.senderUuid(), target.getUUID());

                        if (sender == null) {
                            TpaMessages.send(target, TpaMessages.prefixed(
                                "Der Spieler ist nicht mehr online.",
                                TpaMessages.RED));
                            return 0;
                        }

                        // The player who moves takes the level, coordinates, yaw and pitch of the
                        // one who stays. For example, a here-request from a sender standing in
                        // another dimension pulls the target into that level.
                        if (request.isHere()) {
                            target.teleportTo(sender.serverLevel(),
                                sender.getX(), sender.getY(), sender.getZ(),
                                sender.getYRot(), sender.getXRot());
                            TpaMessages.send(target, TpaMessages.prefixed(
                                "Du wurdest zu " + sender.getName().getString() + " teleportiert.",
                                TpaMessages.GREEN));
                            TpaMessages.send(sender, TpaMessages.prefixed(
                                target.getName().getString() + " wurde zu dir teleportiert.",
                                TpaMessages.GREEN));
                        } else {
                            sender.teleportTo(target.serverLevel(),
                                target.getX(), target.getY(), target.getZ(),
                                target.getYRot(), target.getXRot());
                            TpaMessages.send(sender, TpaMessages.prefixed(
                                "Du wurdest zu " + target.getName().getString() + " teleportiert.",
                                TpaMessages.GREEN));
                            TpaMessages.send(target, TpaMessages.prefixed(
                                sender.getName().getString() + " wurde zu dir teleportiert.",
                                TpaMessages.GREEN));
                        }

                        // 1 tells Brigadier the command succeeded, while every failure path above
                        // returns 0.
                        return 1;
                    })
        );
    }
}
