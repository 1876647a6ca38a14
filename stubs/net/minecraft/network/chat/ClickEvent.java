/*
 * Stand-in for the game's chat click action, which no registry serves here.
 */
package net.minecraft.network.chat;

public record ClickEvent(Action action, String value) {

    public enum Action { RUN_COMMAND }
}
