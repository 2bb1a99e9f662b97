// Stand-in of the Minecraft 1.20.1 server (not served by any registry): only the state the mod and the host stand-in use.
package net.minecraft.network.chat;

/** A plain text message. */
public record Component(String getString) {
    public static Component m_237113_(String text) {
        return new Component(text);
    }
}
