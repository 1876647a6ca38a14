/*
 * Stand-in for the game's chat hover text, which no registry serves here.
 */
package net.minecraft.network.chat;

public record HoverEvent(Action action, Component value) {

    public enum Action { SHOW_TEXT }
}
