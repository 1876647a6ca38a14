/*
 * Sends a request asking the named player to accept the caller teleporting to them. The name is
 * resolved among online players. A chain of checks then rejects self-requests, targets who have
 * disabled requests, and cases where either side already has a pending request; each rejection
 * messages the caller and returns 0. On success the request is stored with isHere false, so
 * TpaAcceptCommand later moves the sender. The target gets a sound, a chat line, the accept/deny
 * buttons message and an action-bar line.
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
 * Befehl: /tpa <Spieler>
 */
public final class TpaCommand {

    private TpaCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("tpa")
                    .requires(source -> source.hasPermission(0))
                    .then(Commands.argument("player", StringArgumentType.word())
                        .executes(ctx -> {
                            ServerPlayer sender = ctx.getSource().getPlayerOrException();
                            // word() takes a single unquoted token, so a name containing spaces
                            // cannot be entered.
                            String targetName = StringArgumentType.getString(ctx, "player");
                            TpaManager manager = PelretoTPA.getManager(ctx.getSource().getServer());

                            // Only online players are searched; an offline or misspelled name
                            // yields null and ends the command.
                            ServerPlayer target = manager.getServer()
                                .getPlayerList()
                                .getPlayerByName(targetName);

                            if (target == null) {
                                TpaMessages.send(sender, TpaMessages.prefixed(
                                    "Spieler '" + targetName + "' nicht gefunden.",
                                    TpaMessages.RED));
                                return 0;
                            }

                            if (target.equals(sender)) {
                                TpaMessages.send(sender, TpaMessages.prefixed(
                                    "Du kannst keine Anfrage an dich selbst senden.",
                                    TpaMessages.RED));
                                return 0;
                            }

                            if (manager.isToggled(target.getUUID())) {
                                TpaMessages.send(sender, TpaMessages.prefixed(
                                    target.getName().getString() + " akzeptiert keine TPA-Anfragen.",
                                    TpaMessages.RED));
                                return 0;
                            }

                            // Together with the next check, a request created here never gives its
                            // sender or its target a second open request. This is what lets
                            // accept, deny and cancel find a request from a single UUID.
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
                                false,
                                () -> {
                                    ServerPlayer s = manager.getServer().getPlayerList().getPlayer(sender.getUUID());
                                    ServerPlayer t = manager.getServer().getPlayerList().getPlayer(target.getUUID());
                                    if (s != null) TpaMessages.send(s, TpaMessages.prefixed(
                                        "Die TPA-Anfrage an " + target.getName().getString() + " ist abgelaufen.",
                                        TpaMessages.ORANGE));
                                    if (t != null) TpaMessages.send(t, TpaMessages.prefixed(
                                        "Die TPA-Anfrage von " + sender.getName().getString() + " ist abgelaufen.",
                                        TpaMessages.ORANGE));
                                }
                            );

                            TpaMessages.send(sender, TpaMessages.prefixed(
                                "TPA-Anfrage an " + target.getName().getString() + " gesendet. (60s)",
                                TpaMessages.WHITE));

                            // The target is notified four ways in a row: sound, chat line, buttons
                            // message and action-bar text.
                            TpaMessages.pling(target);
                            TpaMessages.send(target, TpaMessages.prefixed(
                                sender.getName().getString() + " möchte zu dir teleportieren.",
                                TpaMessages.WHITE));
                            TpaMessages.send(target, TpaMessages.acceptDenyButtons());
                            TpaMessages.actionbar(target, TpaMessages.msg(
                                "TPA-Anfrage von " + sender.getName().getString(),
                                TpaMessages.YELLOW));

                            return 1;
                        }))
        );
    }
}
