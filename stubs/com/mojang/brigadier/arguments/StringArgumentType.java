/*
 * Stand-in for Brigadier's StringArgumentType, which the game brings and no registry serves here.
 */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

/** A single word: letters, digits and the characters _ - . + */
public final class StringArgumentType {

    private StringArgumentType() {}

    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    public boolean fits(String word) {
        return word.matches("[0-9A-Za-z_.+-]+");
    }
}
