// Stand-in of Brigadier (not served by any registry): only what the mod and the host stand-in call.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

/** One word, or the greedy rest of the line. */
public class StringArgumentType {
    public final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(true);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name);
    }
}
