/*
 * Stand-in for the game's chat text, which no registry serves here: a text, its style and the
 * parts appended to it.
 */
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class MutableComponent implements Component {

    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    public MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder plain = new StringBuilder(text);
        siblings.forEach(sibling -> plain.append(sibling.getString()));
        return plain.toString();
    }

    /** As the console shows it: the plain text, with a clickable part's command behind it. */
    @Override
    public String toString() {
        StringBuilder shown = new StringBuilder(text);
        siblings.forEach(shown::append);
        if (style.clickEvent() != null) {
            shown.append('(').append(style.clickEvent().value()).append(')');
        }
        return shown.toString();
    }
}
