// Stand-in of Brigadier (not served by any registry): only what the mod and the host stand-in call.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

public class RequiredArgumentBuilder<S> extends ArgumentBuilder<S> {
    public final StringArgumentType type;
    public SuggestionProvider<S> suggestions;

    public RequiredArgumentBuilder(String name, StringArgumentType type) {
        super(name);
        this.type = type;
    }

    public RequiredArgumentBuilder<S> suggests(SuggestionProvider<S> provider) {
        this.suggestions = provider;
        return this;
    }
}
