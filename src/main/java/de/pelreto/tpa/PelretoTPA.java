package de.pelreto.tpa;

import de.pelreto.tpa.command.TpaAcceptCommand;
import de.pelreto.tpa.command.TpaCancelCommand;
import de.pelreto.tpa.command.TpaCommand;
import de.pelreto.tpa.command.TpaDenyCommand;
import de.pelreto.tpa.command.TpaHereCommand;
import de.pelreto.tpa.command.TpaToggleCommand;
import de.pelreto.tpa.manager.TpaManager;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Haupt-Mod-Klasse für Pelreto TPA.
 * Registriert die Befehle via NeoForge-Events.
 */
@Mod(value = PelretoTPA.MODID)
public final class PelretoTPA {

    public static final String MODID = "legicrafterstpa";
    public static final Logger LOGGER = LogManager.getLogger(MODID);

    /** Server-instanzgebundener Manager. */
    private static TpaManager tpaManager;

    /**
     * The mod bus parameter goes unused. Both events handled here fire on the game bus
     * NeoForge.EVENT_BUS, so the listeners are registered there.
     */
    public PelretoTPA(IEventBus modEventBus) {
        // Befehls-Registrierung beim Dispatcher-Event
        NeoForge.EVENT_BUS.addListener(this::onRegisterCommands);
        // Clean-up beim Server-Stop
        NeoForge.EVENT_BUS.addListener(this::onServerStopped);

        LOGGER.info("Pelreto TPA geladen.");
    }

    // -------------------------------------------------------------------------
    // Event-Handler
    // -------------------------------------------------------------------------

    private void onRegisterCommands(RegisterCommandsEvent event) {
        // Je eine Klasse pro Befehl.
        TpaCommand.register(event.getDispatcher());
        TpaAcceptCommand.register(event.getDispatcher());
        TpaDenyCommand.register(event.getDispatcher());
        TpaHereCommand.register(event.getDispatcher());
        TpaCancelCommand.register(event.getDispatcher());
        TpaToggleCommand.register(event.getDispatcher());
    }

    /**
     * Does nothing if no command ran since the server started. Nulling the field makes the next
     * server, such as a reopened single-player world, get a new manager from getManager.
     */
    private void onServerStopped(ServerStoppedEvent event) {
        if (tpaManager != null) {
            tpaManager.shutdown();
            tpaManager = null;
        }
    }

    // -------------------------------------------------------------------------
    // Öffentlicher Zugriff auf den Manager (für Commands)
    // -------------------------------------------------------------------------

    /**
     * Liefert den {@link TpaManager} für den angegebenen Server.
     * Fehlt er oder gehört er zu einem anderen Server, wird der alte beendet
     * und ein neuer angelegt.
     */
    public static TpaManager getManager(MinecraftServer server) {
        // The server is compared by identity. A manager built for an earlier server instance is
        // shut down before a new instance replaces it, so one server's manager never serves
        // another.
        if (tpaManager == null || tpaManager.getServer() != server) {
            if (tpaManager != null) {
                tpaManager.shutdown();
            }
            tpaManager = new TpaManager(server);
        }
        return tpaManager;
    }
}
