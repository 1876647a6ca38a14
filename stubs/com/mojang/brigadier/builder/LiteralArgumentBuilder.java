/*
 * Stand-in for Brigadier's LiteralArgumentBuilder, which the game brings and no registry serves here.
 */
package com.mojang.brigadier.builder;

import java.util.Map;

/** A node that takes its own name as the typed word, such as "tpa". */
public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {

    private final String literal;

    public LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    @Override
    public boolean parse(String word, Map<String, Object> arguments) {
        return literal.equals(word);
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }
}
