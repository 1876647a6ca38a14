/*
 * Stand-in for Brigadier's CommandSyntaxException, which the game brings and no registry serves here.
 */
package com.mojang.brigadier.exceptions;

/** A typed command that could not run, with the line the source is shown. */
public class CommandSyntaxException extends Exception {

    public CommandSyntaxException(String message) {
        super(message);
    }
}
