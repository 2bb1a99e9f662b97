// Stand-in of Brigadier (not served by any registry): only what the mod and the host stand-in call.
package com.mojang.brigadier.builder;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S> {
    public LiteralArgumentBuilder(String literal) {
        super(literal);
    }
}
