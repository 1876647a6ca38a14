/*
 * Stand-in for the game's chat style, which no registry serves here.
 */
package net.minecraft.network.chat;

/**
 * Unlike the game's Style, italic, underline and font are missing here.
 */
public record Style(Integer color, Boolean bold, ClickEvent clickEvent, HoverEvent hoverEvent) {

    public static final Style EMPTY = new Style(null, null, null, null);

    public Style withColor(int color) {
        return new Style(color, bold, clickEvent, hoverEvent);
    }

    public Style withBold(Boolean bold) {
        return new Style(color, bold, clickEvent, hoverEvent);
    }

    public Style withClickEvent(ClickEvent clickEvent) {
        return new Style(color, bold, clickEvent, hoverEvent);
    }

    public Style withHoverEvent(HoverEvent hoverEvent) {
        return new Style(color, bold, clickEvent, hoverEvent);
    }
}
