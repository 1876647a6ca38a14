/*
 * Switches whether the caller accepts incoming requests. The state returned by flipToggle picks
 * the message: true means requests are now refused. The request commands check this setting
 * through isToggled.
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
 * Befehl: /tpatoggle
 */
public final class TpaToggleCommand {

    private TpaToggleCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("tpatoggle")
                    .requires(source -> source.hasPermission(0))
                    .executes(ctx -> {
                        ServerPlayer player = ctx.getSource().getPlayerOrException();
                        TpaManager manager = PelretoTPA.getManager(ctx.getSource().getServer());

                        // Each call inverts the stored state, so running the command twice
                        // restores the original setting. The result is read as the new disabled
                        // flag.
                        boolean nowDisabled = manager.flipToggle(player.getUUID());

                        if (nowDisabled) {
                            TpaMessages.send(player, TpaMessages.prefixed(
                                "TPA-Anfragen deaktiviert. Niemand kann dich mehr anfragen.",
                                TpaMessages.RED));
                        } else {
                            TpaMessages.send(player, TpaMessages.prefixed(
                                "TPA-Anfragen aktiviert. Du kannst wieder Anfragen empfangen.",
                                TpaMessages.GREEN));
                        }

                        // Both branches are successful toggles, so once this line is reached the
                        // command returns 1.
                        return 1;
                    })
        );
    }
}
