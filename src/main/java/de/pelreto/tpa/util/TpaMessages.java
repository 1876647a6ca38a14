package de.pelreto.tpa.util;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public final class TpaMessages {

    // Gradient colors for the prefix (one per letter of PREFIX_CHARS)
    private static final int[] GRADIENT = {
        0x0063FF, // L
        0x087BDA, // e
        0x1094B5, // g
        0x18AC91, // i
        0x20C46C, // T
        0x28DD47, // P
        0x30F522  // A
    };
    /**
     * Must not be longer than GRADIENT, or prefix() reads past the end of that array.
     */
    private static final String PREFIX_CHARS = "LegiTPA";

    // Message color constants
    public static final int WHITE  = 0xD8E4FF;
    public static final int GREEN  = 0x00C853;
    public static final int RED    = 0xFF1744;
    public static final int YELLOW = 0xFFD600;
    public static final int ORANGE = 0xF97316;

    private TpaMessages() {}

    /** Returns the colored "LegiTPA » " prefix as a MutableComponent. */
    public static MutableComponent prefix() {
        // A new component is built on each call because append mutates it, and prefixed() appends
        // to the result.
        MutableComponent prefix = Component.empty();
        for (int i = 0; i < PREFIX_CHARS.length(); i++) {
            // Colour i goes to letter i, so GRADIENT and PREFIX_CHARS have to change together.
            final int color = GRADIENT[i];
            final String ch = String.valueOf(PREFIX_CHARS.charAt(i));
            prefix.append(Component.literal(ch).withStyle(s -> s.withColor(color)));
        }
        // The separator uses its own fixed colour, outside the gradient.
        prefix.append(Component.literal(" » ").withStyle(s -> s.withColor(0x5A6A8A)));
        return prefix;
    }

    /** Returns a colored component from a string. */
    public static MutableComponent msg(String text, int color) {
        return Component.literal(text).withStyle(s -> s.withColor(color));
    }

    /** Returns prefix + a message string in the given color. */
    public static MutableComponent prefixed(String text, int color) {
        return prefix().append(msg(text, color));
    }

    public static void send(ServerPlayer player, MutableComponent component) {
        player.sendSystemMessage(component);
    }

    /** Plays a high-pitched note block pling for the given player. */
    public static void pling(ServerPlayer player) {
        // Volume 1.0 and pitch 2.0, the top of the game's pitch range, heard only by this player.
        player.playNotifySound(SoundEvents.NOTE_BLOCK_PLING.value(), SoundSource.PLAYERS, 1.0F, 2.0F);
    }

    /** Sends a message to a player's action bar (above the hotbar). */
    public static void actionbar(ServerPlayer player, MutableComponent component) {
        // true sends the text to the action bar overlay instead of the chat log.
        player.displayClientMessage(component, true);
    }

    /** Returns clickable [Annehmen] [Ablehnen] buttons for the chat. */
    public static MutableComponent acceptDenyButtons() {
        MutableComponent accept = Component.literal("[Annehmen]")
                .withStyle(s -> s
                        .withColor(GREEN)
                        .withBold(true)
                        .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tpaaccept"))
                        .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal("Klicken zum Annehmen"))));

        MutableComponent deny = Component.literal("[Ablehnen]")
                .withStyle(s -> s
                        .withColor(RED)
                        .withBold(true)
                        .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tpadeny"))
                        .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal("Klicken zum Ablehnen"))));

        return Component.empty()
                .append(accept)
                .append(Component.literal(" "))
                .append(deny);
    }
}
