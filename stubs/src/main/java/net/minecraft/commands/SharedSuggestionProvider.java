// Stand-in of the Minecraft 1.20.1 server (not served by any registry): only the state the mod and the host stand-in use.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    /** The names of the players online. */
    Collection<String> m_5982_();

    /** Suggests each of the names that starts with what was typed, ignoring case. */
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> names, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase();
        for (String name : names) {
            if (name.toLowerCase().startsWith(typed)) builder.suggest(name);
        }
        return builder.buildFuture();
    }
}
