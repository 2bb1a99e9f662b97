// Stand-in of Brigadier (not served by any registry): only what the mod and the host stand-in call.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.HashMap;
import java.util.Map;

/** Parses a line word by word against the registered tree: a literal, one word, or the greedy rest. */
public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    public void register(ArgumentBuilder<S> command) {
        // A name that is already registered replaces the old node here, whereas Brigadier merges
        // the new node's children into the existing one.
        root.children.removeIf(c -> c.name.equals(command.name));
        root.children.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, String> arguments = new HashMap<>();
        ArgumentBuilder<S> node = walk(input, source, arguments);
        if (node.command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.command.run(new CommandContext<>(source, arguments));
    }

    /** Suggestions for the last word of the line, the one being typed. */
    public Suggestions getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        // Takes a raw line and returns Suggestions directly; Brigadier takes parse results and
        // returns a CompletableFuture.
        int space = input.lastIndexOf(' ');
        Map<String, String> arguments = new HashMap<>();
        ArgumentBuilder<S> node = walk(space < 0 ? "" : input.substring(0, space), source, arguments);
        SuggestionsBuilder builder = new SuggestionsBuilder(input.substring(space + 1));
        for (ArgumentBuilder<S> child : node.children) {
            if (!child.requirement.test(source)) continue;
            // The first argument child with a provider answers alone, whereas Brigadier merges the
            // suggestions of all children.
            if (child instanceof RequiredArgumentBuilder<S> argument && argument.suggestions != null)
                return argument.suggestions.getSuggestions(new CommandContext<>(source, arguments), builder).join();
            if (child instanceof LiteralArgumentBuilder && child.name.startsWith(builder.getRemaining()))
                builder.suggest(child.name);
        }
        return builder.buildFuture().join();
    }

    private ArgumentBuilder<S> walk(String input, S source, Map<String, String> arguments)
            throws CommandSyntaxException {
        ArgumentBuilder<S> node = root;
        String rest = input;
        while (!rest.isEmpty()) {
            int space = rest.indexOf(' ');
            String word = space < 0 ? rest : rest.substring(0, space);
            ArgumentBuilder<S> next = null;
            for (ArgumentBuilder<S> child : node.children) {
                if (word.isEmpty() || !child.requirement.test(source)) continue;
                if (child instanceof RequiredArgumentBuilder<S> argument) {
                    if (argument.type.greedy) word = rest;
                    arguments.put(child.name, word);
                    next = child;
                    break;
                }
                if (child.name.equals(word)) {
                    next = child;
                    break;
                }
            }
            if (next == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            node = next;
            rest = word.length() >= rest.length() ? "" : rest.substring(word.length() + 1);
        }
        return node;
    }
}
