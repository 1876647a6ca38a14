/*
 * Drives the mod end to end through the stub game classes. loadMod builds the mod once, lets it
 * fill one shared dispatcher with its commands and hooks an appender onto its logger. startServer
 * then gives each test a new server with Alice, Bob and Carol placed in two levels. Tests type
 * commands through run, which executes them on the test thread. They read each player's recorded
 * lines with got, which also empties them, and check positions with assertStandsAt. Manager state
 * is fetched per server through PelretoTPA.getManager, and a different server replaces the old
 * manager, as the last test shows.
 */
package de.pelreto.tpa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import de.pelreto.tpa.manager.TpaManager;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Loads the mod as the server does, then runs typed commands as players and reads what they got
 * and where they stand. Every test starts on a new server, so it gets a new manager.
 */
class PelretoTPATest {

    /**
     * Every chat line the mod sends reaches the stub player as "Chat: " plus the text, and the
     * mod's texts asserted here all begin with the prefix after it.
     */
    private static final String CHAT = "Chat: LegiTPA » ";
    /**
     * Filled by the appender from whatever thread logs, hence the concurrent list; it is static
     * and never cleared, so it collects across all tests.
     */
    private static final List<String> LOGGED = new CopyOnWriteArrayList<>();
    /**
     * Static because commands are registered only once, in loadMod; each run pairs it with the
     * current test's server through a new source.
     */
    private static final CommandDispatcher<CommandSourceStack> DISPATCHER = new CommandDispatcher<>();

    /**
     * JUnit makes a new instance per test, so these levels are new each time; assertStandsAt
     * compares them by identity.
     */
    private final ServerLevel overworld = new ServerLevel("minecraft:overworld");
    private final ServerLevel nether = new ServerLevel("minecraft:the_nether");
    private MinecraftServer server;
    private ServerPlayer alice;
    private ServerPlayer bob;
    private ServerPlayer carol;

    @BeforeAll
    static void loadMod() {
        // Each event is stored as level plus text, e.g. "INFO Pelreto TPA geladen.".
        AbstractAppender appender = new AbstractAppender("Test", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                LOGGED.add(event.getLevel() + " " + event.getMessage().getFormattedMessage());
            }
        };
        // log4j reports an error instead of delivering to an appender that was never started.
        appender.start();
        // The mod's load line is logged at INFO, so the root level must let INFO through for the
        // appender to see it.
        Configurator.setRootLevel(Level.INFO);
        ((Logger) PelretoTPA.LOGGER).addAppender(appender);

        // The mod must exist before the post below, or no listener would add its commands to
        // DISPATCHER.
        new PelretoTPA(BusBuilder.builder().build());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(DISPATCHER));
    }

    @BeforeEach
    void startServer() {
        // Players join only after this, since join adds them to this server's list; Bob stands in
        // the nether facing 90/15 so a teleport to him is visible in every coordinate.
        server = new MinecraftServer();
        alice = join("Alice", overworld, 0, 64, 0, 0, 0);
        bob = join("Bob", nether, 40, 70, -8, 90, 15);
        carol = join("Carol", overworld, -5, 60, 5, 180, 0);
    }

    // ── One test a job ──────────────────────────────────────────────────────

    @Test
    void loadLogsAndRegistersTheSixCommandsWhichRefuseTheConsole() {
        // Only the constructor's line from loadMod is expected here.
        assertEquals(List.of("INFO Pelreto TPA geladen."), LOGGED);
        for (String command : List.of("tpa Bob", "tpahere Bob", "tpaaccept", "tpadeny", "tpacancel", "tpatoggle")) {
            // The console (null player) passes every requires check, because the stub grants it
            // all permission levels, so the failure comes from getPlayerOrException inside each
            // command.
            CommandSyntaxException e = assertThrows(CommandSyntaxException.class, () -> run(null, command));
            assertEquals("Nur ein Spieler kann diesen Befehl ausführen.", e.getMessage());
        }
        assertEquals(List.of(), got(bob));
        // A console attempt leaves no request or toggle behind.
        assertFalse(manager().hasPendingForTarget(bob.getUUID()));
        assertFalse(manager().isToggled(bob.getUUID()));
    }

    @Test
    void tpaSendsTheRequestToTheTarget() throws Exception {
        // 1 is the success count; refusals elsewhere return 0.
        assertEquals(1, run(alice, "tpa Bob"));

        assertEquals(List.of(CHAT + "TPA-Anfrage an Bob gesendet. (60s)"), got(alice));
        // The clickable parts print as [text](command) because the stub's toString appends the
        // click value, so this also checks the buttons run /tpaaccept and /tpadeny.
        assertEquals(List.of(
            "Sound: minecraft:block.note_block.pling PLAYERS 1.0 2.0",
            CHAT + "Alice möchte zu dir teleportieren.",
            "Chat: [Annehmen](/tpaaccept) [Ablehnen](/tpadeny)",
            "Aktionsleiste: TPA-Anfrage von Alice"), got(bob));
        // The request is kept under both the target and the sender, as the lookup by sender
        // further down shows.
        TpaManager.TpaRequest request = manager().getPendingForTarget(bob.getUUID());
        assertEquals(alice.getUUID(), request.senderUuid());
        assertFalse(request.isHere());
    }

    @Test
    void tpahereSendsTheRequestToTheTarget() throws Exception {
        assertEquals(1, run(alice, "tpahere Bob"));

        assertEquals(List.of(CHAT + "TPA-Here-Anfrage an Bob gesendet. (60s)"), got(alice));
        assertEquals(List.of(
            "Sound: minecraft:block.note_block.pling PLAYERS 1.0 2.0",
            CHAT + "Alice möchte, dass du zu ihm teleportierst.",
            "Chat: [Annehmen](/tpaaccept) [Ablehnen](/tpadeny)",
            "Aktionsleiste: TPA-Here-Anfrage von Alice"), got(bob));
        assertTrue(manager().getPendingBySender(alice.getUUID()).isHere());
    }

    @Test
    void tpaacceptMovesTheSenderToTheTarget() throws Exception {
        aliceAsksBob("tpa Bob");

        assertEquals(1, run(bob, "tpaaccept"));

        // The sender takes the target's level, coordinates and both rotations; the target does not
        // move.
        assertStandsAt(alice, nether, 40, 70, -8, 90, 15);
        assertStandsAt(bob, nether, 40, 70, -8, 90, 15);
        // The teleport line comes before the chat line, so the move happens before the
        // confirmation.
        assertEquals(List.of("Teleport: minecraft:the_nether 40.0 70.0 -8.0, Blick 90.0 15.0",
            CHAT + "Du wurdest zu Bob teleportiert."), got(alice));
        assertEquals(List.of(CHAT + "Alice wurde zu dir teleportiert."), got(bob));
        assertFalse(manager().hasPendingBySender(alice.getUUID()));
    }

    @Test
    void tpadenyRemovesTheRequest() throws Exception {
        aliceAsksBob("tpa Bob");

        assertEquals(1, run(bob, "tpadeny"));

        assertEquals(List.of(CHAT + "TPA-Anfrage abgelehnt."), got(bob));
        assertEquals(List.of(CHAT + "Bob hat deine TPA-Anfrage abgelehnt."), got(alice));
        assertFalse(manager().hasPendingBySender(alice.getUUID()));
        assertFalse(manager().hasPendingForTarget(bob.getUUID()));
        // Denial moves nobody.
        assertStandsAt(alice, overworld, 0, 64, 0, 0, 0);
    }

    @Test
    void tpacancelWithdrawsTheRequest() throws Exception {
        aliceAsksBob("tpa Bob");

        assertEquals(1, run(alice, "tpacancel"));

        assertEquals(List.of(CHAT + "TPA-Anfrage zurückgezogen."), got(alice));
        assertEquals(List.of(CHAT + "Alice hat die TPA-Anfrage zurückgezogen."), got(bob));
        assertFalse(manager().hasPendingBySender(alice.getUUID()));
        assertFalse(manager().hasPendingForTarget(bob.getUUID()));
    }

    @Test
    void tpatoggleSwitchesIncomingRequestsOffAndOn() throws Exception {
        assertEquals(1, run(bob, "tpatoggle"));
        assertEquals(List.of(CHAT + "TPA-Anfragen deaktiviert. Niemand kann dich mehr anfragen."), got(bob));
        // While Bob is toggled off, both kinds of request return 0 and store nothing.
        assertEquals(0, run(alice, "tpa Bob"));
        assertEquals(0, run(alice, "tpahere Bob"));
        assertEquals(List.of(CHAT + "Bob akzeptiert keine TPA-Anfragen.", CHAT + "Bob akzeptiert keine TPA-Anfragen."),
            got(alice));
        assertFalse(manager().hasPendingForTarget(bob.getUUID()));

        // A second toggle flips the flag back, so the next request succeeds again.
        assertEquals(1, run(bob, "tpatoggle"));
        assertEquals(List.of(CHAT + "TPA-Anfragen aktiviert. Du kannst wieder Anfragen empfangen."), got(bob));
        assertEquals(1, run(alice, "tpa Bob"));
    }

    @Test
    void anUnansweredRequestExpiresOnTheServerThread() throws Exception {
        // The server thread is held until the timeout has passed, so the expiry lines must wait for it.
        CountDownLatch release = new CountDownLatch(1);
        // The server thread is single, so this blocker delays every later task queued on it.
        server.execute(() -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        aliceAsksBob("tpa Bob");

        // Sleeps one second past the timeout, e.g. 61 s if TIMEOUT_SECONDS is 60.
        Thread.sleep((TpaManager.TIMEOUT_SECONDS + 1) * 1000L);
        // The request is already gone while no message has arrived, so the removal does not wait
        // for the server thread but the messages do.
        assertFalse(manager().hasPendingBySender(alice.getUUID()));
        assertEquals(List.of(), got(alice));
        release.countDown();
        // An empty task queued behind the expiry messages; joining it waits until the server
        // thread has run them.
        CompletableFuture.runAsync(() -> { }, server::execute).join();

        assertEquals(List.of(CHAT + "Die TPA-Anfrage an Bob ist abgelaufen."), got(alice));
        assertEquals(List.of(CHAT + "Die TPA-Anfrage von Alice ist abgelaufen."), got(bob));
        // An expired request cannot be accepted afterwards.
        assertEquals(0, run(bob, "tpaaccept"));
        assertEquals(List.of(CHAT + "Du hast keine offene TPA-Anfrage."), got(bob));
    }

    @Test
    void serverStopShutsTheManagerDown() throws Exception {
        run(alice, "tpa Bob");
        run(carol, "tpatoggle");
        TpaManager stopped = manager();
        TpaManager.TpaRequest request = stopped.getPendingBySender(alice.getUUID());

        // Stopping clears the stopped manager entirely: the pending future is cancelled, both
        // request maps are emptied and Carol's toggle is dropped.
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));

        assertTrue(request.future().isCancelled());
        assertFalse(stopped.hasPendingBySender(alice.getUUID()));
        assertFalse(stopped.hasPendingForTarget(bob.getUUID()));
        assertFalse(stopped.isToggled(carol.getUUID()));
        // The same server, reopened, gets a fresh manager that takes requests again.
        assertNotSame(stopped, manager());
        // The new manager takes a new request for the same pair.
        assertEquals(1, run(alice, "tpa Bob"));
    }

    // ── Rules and error paths ───────────────────────────────────────────────

    @Test
    void refusedRequestsStoreNothing() throws Exception {
        // Each round runs both commands through the same four refusals, with Bob already holding
        // Carol's request.
        for (String command : List.of("tpa", "tpahere")) {
            run(carol, "tpa Bob");
            got(carol);

            // Four refusals in order: an unknown name, Alice's own name in lower case (which still
            // resolves to her), a sender who already has a request, and a target who already has
            // one.
            assertEquals(0, run(alice, command + " Dave"));
            assertEquals(0, run(alice, command + " alice"));
            assertEquals(0, run(carol, command + " Alice"));
            assertEquals(0, run(alice, command + " Bob"));

            // Carol's refusal goes to Carol, so Alice gets only three lines.
            assertEquals(List.of(
                CHAT + "Spieler 'Dave' nicht gefunden.",
                CHAT + "Du kannst keine Anfrage an dich selbst senden.",
                CHAT + "Bob hat bereits eine offene Anfrage."), got(alice));
            assertEquals(List.of(CHAT + "Du hast bereits eine offene Anfrage. Nutze /tpacancel zuerst."), got(carol));
            assertFalse(manager().hasPendingBySender(alice.getUUID()));
            assertFalse(manager().hasPendingForTarget(alice.getUUID()));
            // The refusals left Carol's original request in place.
            assertEquals(carol.getUUID(), manager().getPendingForTarget(bob.getUUID()).senderUuid());
            // Withdrawn so the next round starts from the same state.
            run(carol, "tpacancel");
        }
    }

    @Test
    void tpahereAcceptedMovesTheTargetToTheSender() throws Exception {
        aliceAsksBob("tpahere Bob");

        assertEquals(1, run(bob, "tpaaccept"));

        // For tpahere the target moves to the sender, here Bob to Alice at the origin of the
        // overworld.
        assertStandsAt(bob, overworld, 0, 64, 0, 0, 0);
        assertStandsAt(alice, overworld, 0, 64, 0, 0, 0);
        assertEquals(List.of("Teleport: minecraft:overworld 0.0 64.0 0.0, Blick 0.0 0.0",
            CHAT + "Du wurdest zu Alice teleportiert."), got(bob));
        assertEquals(List.of(CHAT + "Bob wurde zu dir teleportiert."), got(alice));
    }

    @Test
    void answersWithNothingOpen() throws Exception {
        assertEquals(0, run(bob, "tpaaccept"));
        assertEquals(0, run(bob, "tpadeny"));
        assertEquals(0, run(bob, "tpacancel"));

        // tpacancel words its empty case differently from tpaaccept and tpadeny.
        assertEquals(List.of(
            CHAT + "Du hast keine offene TPA-Anfrage.",
            CHAT + "Du hast keine offene TPA-Anfrage.",
            CHAT + "Du hast keine offene Anfrage."), got(bob));
    }

    @Test
    void acceptAfterTheSenderLeftUsesTheRequestUp() throws Exception {
        run(alice, "tpa Bob");
        got(bob);
        // Alice leaves the player list but keeps her position, so the later check shows no
        // teleport happened.
        server.getPlayerList().remove(alice);

        // Accepting still consumes the request even though it returns 0.
        assertEquals(0, run(bob, "tpaaccept"));

        assertEquals(List.of(CHAT + "Der Spieler ist nicht mehr online."), got(bob));
        assertFalse(manager().hasPendingForTarget(bob.getUUID()));
        assertFalse(manager().hasPendingBySender(alice.getUUID()));
        assertStandsAt(alice, overworld, 0, 64, 0, 0, 0);
    }

    @Test
    void getManagerForAnotherServerReplacesTheOldOne() throws Exception {
        run(alice, "tpa Bob");
        TpaManager old = manager();
        TpaManager.TpaRequest request = old.getPendingBySender(alice.getUUID());
        MinecraftServer other = new MinecraftServer();

        // Asking for another server cancels the old manager's request and clears it, and the new
        // manager starts with nothing pending.
        TpaManager fresh = PelretoTPA.getManager(other);

        assertSame(other, fresh.getServer());
        // A repeated call for the same server returns the same manager.
        assertSame(fresh, PelretoTPA.getManager(other));
        assertTrue(request.future().isCancelled());
        assertFalse(old.hasPendingBySender(alice.getUUID()));
        assertFalse(fresh.hasPendingBySender(alice.getUUID()));
    }

    // ── Helpers ─────────────────────────────────────────────────────────────

    private ServerPlayer join(String name, ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerPlayer player = new ServerPlayer(name, level, x, y, z, yRot, xRot);
        // Needs the server from startServer, so join runs only after it is assigned.
        server.getPlayerList().add(player);
        return player;
    }

    /** Runs a typed command as the player, or as the console for null. */
    private int run(ServerPlayer player, String command) throws CommandSyntaxException {
        return DISPATCHER.execute(command, new CommandSourceStack(server, player));
    }

    /** Alice sends the request to Bob, and what both got for it is read off. */
    private void aliceAsksBob(String command) throws CommandSyntaxException {
        run(alice, command);
        got(alice);
        got(bob);
    }

    private TpaManager manager() {
        return PelretoTPA.getManager(server);
    }

    /** What the player got since the last call. */
    private static List<String> got(ServerPlayer player) {
        // Copied first, because clearing afterwards would empty a view of the same list.
        List<String> lines = List.copyOf(player.received());
        player.received().clear();
        return lines;
    }

    private static void assertStandsAt(ServerPlayer player, ServerLevel level,
                                       double x, double y, double z, float yRot, float xRot) {
        assertSame(level, player.serverLevel());
        // Rotations are widened to double so all five values compare in one list; values such as
        // 90.0f widen exactly to 90.0.
        assertEquals(List.of(x, y, z, (double) yRot, (double) xRot),
            List.of(player.getX(), player.getY(), player.getZ(), (double) player.getYRot(), (double) player.getXRot()));
    }
}
