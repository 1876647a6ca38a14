package de.pelreto.tpa.manager;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.server.MinecraftServer;

/**
 * Tracks pending teleport requests in two maps, so each sender and each target has at most one
 * request at a time.
 */
public final class TpaManager {

    /**
     * Delay after which an unanswered request is dropped and its onTimeout callback runs.
     */
    public static final int TIMEOUT_SECONDS = 60;

    /**
     * future is the scheduled timeout task, cancelled whenever the request is removed.
     */
    public record TpaRequest(UUID senderUuid, UUID targetUuid, boolean isHere, ScheduledFuture<?> future) {}

    // targetUUID → request (only one request per target at a time)
    private final Map<UUID, TpaRequest> pendingByTarget = new ConcurrentHashMap<>();
    // senderUUID → request
    private final Map<UUID, TpaRequest> pendingBySender = new ConcurrentHashMap<>();
    // set of UUIDs that have flipped their TPA toggle
    private final Set<UUID> toggled = ConcurrentHashMap.newKeySet();

    /**
     * One background thread for all timeouts; callbacks are handed back to the server thread.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private final MinecraftServer server;

    public TpaManager(MinecraftServer server) {
        this.server = server;
    }

    // ── Toggle ───────────────────────────────────────────────────────────────

    public boolean isToggled(UUID uuid) {
        return toggled.contains(uuid);
    }

    /** Flips the toggle and returns the new state: true if the UUID is now in the toggled set. */
    public boolean flipToggle(UUID uuid) {
        // The return value of remove tells whether the UUID was set, so no separate contains check
        // is needed.
        if (toggled.remove(uuid)) {
            return false; // was toggled, now cleared
        } else {
            toggled.add(uuid);
            return true; // was cleared, now toggled
        }
    }

    // ── Queries ──────────────────────────────────────────────────────────────

    public boolean hasPendingBySender(UUID sender) {
        return pendingBySender.containsKey(sender);
    }

    public boolean hasPendingForTarget(UUID target) {
        return pendingByTarget.containsKey(target);
    }

    public TpaRequest getPendingBySender(UUID sender) {
        return pendingBySender.get(sender);
    }

    public TpaRequest getPendingForTarget(UUID target) {
        return pendingByTarget.get(target);
    }

    // ── Request lifecycle ────────────────────────────────────────────────────

    /** Registers a new request. Overwrites any existing request for the same target. */
    public void createRequest(UUID sender, UUID target, boolean isHere, Runnable onTimeout) {
        // Cancel any previous request by this sender
        cancelBySender(sender);
        // Remove old pending by target if someone else was trying to reach them
        removeRequestByTarget(target);

        // Runs on the scheduler thread, not the server thread.
        ScheduledFuture<?> future = scheduler.schedule(() -> {
            removeRequest(sender, target);
            // Game state may only be touched on the server thread, so onTimeout is queued there.
            server.execute(onTimeout);
        }, TIMEOUT_SECONDS, TimeUnit.SECONDS);

        TpaRequest req = new TpaRequest(sender, target, isHere, future);
        pendingBySender.put(sender, req);
        pendingByTarget.put(target, req);
    }

    /** Cancels the request from this sender. Returns true if one was found. */
    public boolean cancelBySender(UUID sender) {
        TpaRequest req = pendingBySender.get(sender);
        if (req == null) return false;
        removeRequest(sender, req.targetUuid());
        return true;
    }

    /** Removes the request targeting this player. */
    public void removeRequestByTarget(UUID target) {
        TpaRequest req = pendingByTarget.get(target);
        if (req != null) {
            removeRequest(req.senderUuid(), target);
        }
    }

    /** Removes the request and cancels its timeout. */
    public void removeRequest(UUID sender, UUID target) {
        // Clears both index maps so neither keeps an entry pointing at a dropped request.
        TpaRequest removed = pendingBySender.remove(sender);
        TpaRequest removedByTarget = pendingByTarget.remove(target);
        if (removed != null) {
            // cancel(false) does not interrupt a timeout task that has already started running.
            removed.future().cancel(false);
        } else if (removedByTarget != null) {
            removedByTarget.future().cancel(false);
        }
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void shutdown() {
        // Every request sits in both maps, so cancelling via the sender map covers all of them.
        pendingBySender.values().forEach(r -> r.future().cancel(false));
        pendingBySender.clear();
        pendingByTarget.clear();
        toggled.clear();
        // After this, createRequest fails because the scheduler rejects new tasks.
        scheduler.shutdownNow();
    }
}
