// Stand-in of the Minecraft 1.20.1 server (not served by any registry): only the state the mod and the host stand-in use.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.Date;

/** expires null: permanent. */
public record UserBanListEntry(GameProfile profile, Date created, String source, Date expires, String reason) {
}
