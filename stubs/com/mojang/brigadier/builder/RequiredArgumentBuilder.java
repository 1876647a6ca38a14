/*
 * Stand-in for Brigadier's RequiredArgumentBuilder, which the game brings and no registry serves here.
 */
package com.mojang.brigadier.builder;

import java.util.Map;

import com.mojang.brigadier.arguments.StringArgumentType;

/** A node that takes a typed word of its type as the argument of its name. */
public class RequiredArgumentBuilder<S> extends ArgumentBuilder<S, RequiredArgumentBuilder<S>> {

    private final String name;
    private final StringArgumentType type;

    public RequiredArgumentBuilder(String name, StringArgumentType type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public boolean parse(String word, Map<String, Object> arguments) {
        if (!type.fits(word)) {
            return false;
        }
        arguments.put(name, word);
        return true;
    }

    @Override
    protected RequiredArgumentBuilder<S> getThis() {
        return this;
    }
}
