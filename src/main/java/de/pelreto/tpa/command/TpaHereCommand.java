/*
 * Sends a request asking the named player to teleport to the caller, the reverse of /tpa. The
 * checks and their order match TpaCommand: unknown name, self-request, target with requests
 * disabled, open request from the sender, open request for the target. Each one ends with a
 * message to the caller and a return of 0. The stored request has isHere true, so TpaAcceptCommand
 * moves the target to wherever the sender stands when the request is accepted, not where they
 * stood when it was sent.
 */
package de.pelreto.tpa.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import de.pelreto.tpa.PelretoTPA;
import de.pelreto.tpa.manager.TpaManager;
import de.pelreto.tpa.util.TpaMessages;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

/**
 * Befehl: /tpahere <Spieler>
 */
public final class TpaHereCommand {

    private TpaHereCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("tpahere")
                    .requires(source -> source.hasPermission(0))
                    .then(Commands.argument("player", StringArgumentType.word())
                        .executes(ctx -> {
                            ServerPlayer sender = ctx.getSource().getPlayerOrException();
                            String targetName = StringArgumentType.getString(ctx, "player");
                            TpaManager manager = PelretoTPA.getManager(ctx.getSource().getServer());

                            ServerPlayer target = manager.getServer()
                                .getPlayerList()
                                .getPlayerByName(targetName);

                            if (target == null) {
                                TpaMessages.send(sender, TpaMessages.prefixed(
                                    "Spieler '" + targetName + "' nicht gefunden.",
                                    TpaMessages.RED));
                                return 0;
                            }

                            // If the caller types their own name, the lookup returns the caller's
                            // own player object, and this comparison refuses it.
                            if (target.equals(sender)) {
                                TpaMessages.send(sender, TpaMessages.prefixed(
                                    "Du kannst keine Anfrage an dich selbst senden.",
                                    TpaMessages.RED));
                                return 0;
                            }

                            // isToggled is checked on the target, so a player who has disabled
                            // requests refuses both kinds, /tpa and /tpahere.
                            if (manager.isToggled(target.getUUID())) {
                                TpaMessages.send(sender, TpaMessages.prefixed(
                                    target.getName().getString() + " akzeptiert keine TPA-Anfragen.",
                                    TpaMessages.RED));
                                return 0;
                            }

                            // A sender may hold only one outgoing request of either kind: an open
                            // /tpa blocks a /tpahere until it is cancelled, accepted or denied.
                            if (manager.hasPendingBySender(sender.getUUID())) {
                                TpaMessages.send(sender, TpaMessages.prefixed(
                                    "Du hast bereits eine offene Anfrage. Nutze /tpacancel zuerst.",
                                    TpaMessages.ORANGE));
                                return 0;
                            }

                            if (manager.hasPendingForTarget(target.getUUID())) {
                                TpaMessages.send(sender, TpaMessages.prefixed(
                                    target.getName().getString() + " hat bereits eine offene Anfrage.",
                                    TpaMessages.ORANGE));
                                return 0;
                            }

                            manager.createRequest(
                                sender.getUUID(),
                                target.getUUID(),
                                true,
                                () -> {
                                    ServerPlayer s = manager.getServer().getPlayerList().getPlayer(sender.getUUID());
                                    ServerPlayer t = manager.getServer().getPlayerList().getPlayer(target.getUUID());
                                    if (s != null) TpaMessages.send(s, TpaMessages.prefixed(
                                        "Die TPA-Here-Anfrage an " + target.getName().getString() + " ist abgelaufen.",
                                        TpaMessages.ORANGE));
                                    if (t != null) TpaMessages.send(t, TpaMessages.prefixed(
                                        "Die TPA-Here-Anfrage von " + sender.getName().getString() + " ist abgelaufen.",
                                        TpaMessages.ORANGE));
                                }
                            );

                            // The "(60s)" is fixed wording in the message; the request's actual
                            // lifetime is not set in this command.
                            TpaMessages.send(sender, TpaMessages.prefixed(
                                "TPA-Here-Anfrage an " + target.getName().getString() + " gesendet. (60s)",
                                TpaMessages.WHITE));

                            TpaMessages.pling(target);
                            TpaMessages.send(target, TpaMessages.prefixed(
                                sender.getName().getString() + " möchte, dass du zu ihm teleportierst.",
                                TpaMessages.WHITE));
                            TpaMessages.send(target, TpaMessages.acceptDenyButtons());
                            TpaMessages.actionbar(target, TpaMessages.msg(
                                "TPA-Here-Anfrage von " + sender.getName().getString(),
                                TpaMessages.YELLOW));

                            return 1;
                        }))
        );
    }
}
