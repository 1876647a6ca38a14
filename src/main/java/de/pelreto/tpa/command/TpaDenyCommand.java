package de.pelreto.tpa.command;

import com.mojang.brigadier.CommandDispatcher;

import de.pelreto.tpa.PelretoTPA;
import de.pelreto.tpa.manager.TpaManager;
import de.pelreto.tpa.util.TpaMessages;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

/**
 * Befehl: /tpadeny
 */
public final class TpaDenyCommand {

    private TpaDenyCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("tpadeny")
                    .requires(source -> source.hasPermission(0))
                    .executes(ctx -> {
                        // Run by the receiving player. It denies the one request addressed to
                        // them, found by target UUID.
                        ServerPlayer target = ctx.getSource().getPlayerOrException();
                        TpaManager manager = PelretoTPA.getManager(ctx.getSource().getServer());

                        TpaManager.TpaRequest request = manager.getPendingForTarget(target.getUUID());
                        if (request == null) {
                            TpaMessages.send(target, TpaMessages.prefixed(
                                "Du hast keine offene TPA-Anfrage.",
                                TpaMessages.RED));
                            return 0;
                        }

                        // Looked up before removal, only to notify. It is null if the sender has
                        // logged off.
                        ServerPlayer sender = manager.getServer()
                            .getPlayerList()
                            .getPlayer(request.senderUuid());

                        // Removed even when the sender is offline, which frees the target for new
                        // requests.
                        manager.removeRequest(request.senderUuid(), target.getUUID());

                        TpaMessages.send(target, TpaMessages.prefixed(
                            "TPA-Anfrage abgelehnt.",
                            TpaMessages.RED));

                        // Only the notice depends on the sender being online. The denial has
                        // already taken effect.
                        if (sender != null) {
                            TpaMessages.send(sender, TpaMessages.prefixed(
                                target.getName().getString() + " hat deine TPA-Anfrage abgelehnt.",
                                TpaMessages.RED));
                        }

                        return 1;
                    })
        );
    }
}
