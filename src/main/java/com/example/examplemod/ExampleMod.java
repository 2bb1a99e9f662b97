/*
 * Hooks the mod into the Forge event bus. It registers the moderation commands and, when the
 * server starts, initialises moderation, IBAN and company data, the last two from a "config"
 * folder under the server's m_6237_() directory. On server stop it calls IbanManager.shutdown, and
 * it cancels chat messages from players who have an active mute.
 */
package com.example.examplemod;

import com.example.examplemod.server.CompanyManager;
import com.example.examplemod.server.IbanManager;
import com.example.examplemod.server.ModerationCommands;
import com.example.examplemod.server.ModerationManager;

import java.io.File;

import net.minecraft.network.chat.Component;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod("examplemod")
public class ExampleMod {

    public ExampleMod() {
        // Registering the instance is what lets the @SubscribeEvent methods below receive events;
        // without it none of them would run.
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        ModerationCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        File configDir = new File(event.getServer().m_6237_(), "config");
        // ModerationManager is given the server rather than configDir; the tests find its data at
        // config/dorf4_moderation.json under the same directory.
        ModerationManager.init(event.getServer());
        IbanManager.init(configDir);
        CompanyManager.init(configDir);
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        IbanManager.shutdown();
    }

    // ─── Mute im Chat ─────────────────────────────────────────────────────────

    @SubscribeEvent
    public void onServerChat(ServerChatEvent event) {
        ModerationManager.MuteEntry mute = ModerationManager.getActiveMute(event.getUsername());
        if (mute != null) {
            // Cancelling the event keeps the message from being broadcast, but the sender still
            // gets this notice. For example, shortly after a 10-minute mute it reads "9
            // Minute(n)".
            event.setCanceled(true);
            event.getPlayer().m_213846_(Component.m_237113_(
                    "§cDu bist stummgeschaltet. §7Verbleibende Zeit: §f" + mute.getRemainingTime()));
        }
    }
}
