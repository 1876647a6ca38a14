/*
 * Stand-in for the game's chat text, which no registry serves here.
 */
package net.minecraft.network.chat;

public interface Component {

    /** The plain text of this part and all its siblings. */
    String getString();

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }
}
