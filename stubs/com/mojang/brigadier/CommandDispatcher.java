/*
 * Stand-in for Brigadier's CommandDispatcher, which the game brings and no registry serves here.
 */
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Holds the registered command trees and runs typed lines such as "tpa Bob" against them. */
public class CommandDispatcher<S> {

    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /**
     * Walks the tree word by word, each to the first child that the source may use and that takes
     * the word, then runs the command of the node where the words end.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        for (String word : input.trim().split(" +")) {
            List<ArgumentBuilder<S, ?>> children = node.getArguments();
            node = children.stream()
                .filter(child -> child.getRequirement().test(source) && child.parse(word, arguments))
                .findFirst()
                .orElseThrow(() -> new CommandSyntaxException("Unbekannter Befehl: " + input));
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unvollständiger Befehl: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
