/*
 * Stand-in for the game's player, which no registry serves here: where the player stands, and what
 * the player gets. Each of those shows as one console line naming the player, and stays in
 * received() in that form.
 */
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class ServerPlayer {

    /**
     * A new random UUID per object; the game takes the player's UUID from the login profile.
     */
    private final UUID uuid = UUID.randomUUID();
    private final String name;
    private final List<String> received = new CopyOnWriteArrayList<>();
    private ServerLevel level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;

    public ServerPlayer(String name, ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        this.name = name;
        place(level, x, y, z, yRot, xRot);
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public ServerLevel serverLevel() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    /**
     * Moves the player at once and only records a line, whereas the game's teleportTo also handles
     * chunks and informs the client.
     */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        place(level, x, y, z, yRot, xRot);
        show("Teleport: " + level + " " + x + " " + y + " " + z + ", Blick " + yRot + " " + xRot);
    }

    public void sendSystemMessage(Component message) {
        show("Chat: " + message);
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        show((actionBar ? "Aktionsleiste: " : "Chat: ") + message);
    }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        show("Sound: " + sound.location() + " " + source + " " + volume + " " + pitch);
    }

    /** Every line this player got, in order. */
    public List<String> received() {
        return received;
    }

    private void place(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    private void show(String line) {
        received.add(line);
        System.out.println("[" + name + "] " + line);
    }
}
