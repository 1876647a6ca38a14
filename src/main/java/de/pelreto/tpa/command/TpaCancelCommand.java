/*
 * Withdraws the caller's own outgoing request. The request is found by sender UUID and removed.
 * Both parties are then told; the target only if still online.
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
 * Befehl: /tpacancel
 */
public final class TpaCancelCommand {

    private TpaCancelCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("tpacancel")
                    .requires(source -> source.hasPermission(0))
                    .executes(ctx -> {
                        ServerPlayer sender = ctx.getSource().getPlayerOrException();
                        TpaManager manager = PelretoTPA.getManager(ctx.getSource().getServer());

                        // Unlike accept and deny, the lookup treats the caller as the sender, so
                        // it finds requests created by /tpa and by /tpahere alike.
                        TpaManager.TpaRequest request = manager.getPendingBySender(sender.getUUID());
                        if (request == null) {
                            TpaMessages.send(sender, TpaMessages.prefixed(
                                "Du hast keine offene Anfrage.",
                                TpaMessages.RED));
                            return 0;
                        }

                        // The target is resolved before removal, while the request still supplies
                        // its UUID; null means the target is offline, and then only the sender is
                        // notified.
                        ServerPlayer target = manager.getServer()
                            .getPlayerList()
                            .getPlayer(request.targetUuid());

                        // The key pair is given in the same order as in the other commands: sender
                        // UUID first, then target UUID.
                        manager.removeRequest(sender.getUUID(), request.targetUuid());

                        TpaMessages.send(sender, TpaMessages.prefixed(
                            "TPA-Anfrage zurückgezogen.",
                            TpaMessages.ORANGE));

                        if (target != null) {
                            TpaMessages.send(target, TpaMessages.prefixed(
                                sender.getName().getString() + " hat die TPA-Anfrage zurückgezogen.",
                                TpaMessages.ORANGE));
                        }

                        return 1;
                    })
        );
    }
}
