// Stand-in for Brigadier's CommandDispatcher (see README): literal words only.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    private final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) { roots.add(command); }

    /** Walks the words down the tree; a word that matches no node the source may use is an error. */
    public int execute(String input, S source) throws CommandSyntaxException {
        List<LiteralArgumentBuilder<S>> nodes = roots;
        Command<S> command = null;
        for (String word : input.trim().split(" +")) {
            LiteralArgumentBuilder<S> node = nodes.stream()
                    .filter(n -> n.getLiteral().equals(word) && n.getRequirement().test(source))
                    .findFirst().orElseThrow(() -> new CommandSyntaxException("Unknown or incomplete command: " + input));
            command = node.getCommand();
            nodes = node.getChildren();
        }
        if (command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return command.run(new CommandContext<>(source));
    }
}
