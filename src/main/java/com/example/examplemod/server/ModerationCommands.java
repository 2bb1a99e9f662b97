/*
 * Registers six commands for mutes, warnings and bans, each behind the same requires check with
 * level 2, and passes their arguments on to ModerationManager. mute, warn and tempban share one
 * flow: parse the duration text, turn it into an absolute expiry in epoch milliseconds (-1 for
 * permanent), store the entry, report to the command source and then message or disconnect the
 * target if found. unmute, unwarn and unban remove an entry and report whether one existed. Every
 * handler returns 1 on success and 0 on failure as the Brigadier command result.
 */
package com.example.examplemod.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.time.Instant;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * ModerationCommands – Dorf 4 Moderation System
 *
 * Befehle für Warnings, Mute und Bans.
 */
public class ModerationCommands {

    /**
     * Player arguments get name suggestions from source.m_5982_() and are read as a single word,
     * so a target need not be found to be stored. The reason is a greedy string and must come
     * last, since it takes the rest of the input, spaces included. executes sits only on the
     * innermost node, so mute, warn and tempban run only when all three arguments are given.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {

        // ── /mute <spieler> <dauer> <grund> ──────────────────────────────────
        dispatcher.register(Commands.m_82127_("mute")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82129_("spieler", StringArgumentType.word())
                        .suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(
                                ctx.getSource().m_5982_(), builder))
                        .then(Commands.m_82129_("dauer", StringArgumentType.word())
                                .then(Commands.m_82129_("grund", StringArgumentType.greedyString())
                                        .executes(ctx -> executeMute(ctx,
                                                StringArgumentType.getString(ctx, "spieler"),
                                                StringArgumentType.getString(ctx, "dauer"),
                                                StringArgumentType.getString(ctx, "grund")))))));

        // ── /unmute <spieler> ─────────────────────────────────────────────────
        dispatcher.register(Commands.m_82127_("unmute")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82129_("spieler", StringArgumentType.word())
                        .suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(
                                ctx.getSource().m_5982_(), builder))
                        .executes(ctx -> executeUnmute(ctx,
                                StringArgumentType.getString(ctx, "spieler")))));

        // ── /warn <spieler> <dauer> <grund> ──────────────────────────────────
        dispatcher.register(Commands.m_82127_("warn")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82129_("spieler", StringArgumentType.word())
                        .suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(
                                ctx.getSource().m_5982_(), builder))
                        .then(Commands.m_82129_("dauer", StringArgumentType.word())
                                .then(Commands.m_82129_("grund", StringArgumentType.greedyString())
                                        .executes(ctx -> executeWarn(ctx,
                                                StringArgumentType.getString(ctx, "spieler"),
                                                StringArgumentType.getString(ctx, "dauer"),
                                                StringArgumentType.getString(ctx, "grund")))))));

        // ── /unwarn <id> ──────────────────────────────────────────────────────
        dispatcher.register(Commands.m_82127_("unwarn")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82129_("id", StringArgumentType.word())
                        .executes(ctx -> executeUnwarn(ctx,
                                StringArgumentType.getString(ctx, "id")))));

        // ── /tempban <spieler> <dauer> <grund> ───────────────────────────────
        dispatcher.register(Commands.m_82127_("tempban")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82129_("spieler", StringArgumentType.word())
                        .suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(
                                ctx.getSource().m_5982_(), builder))
                        .then(Commands.m_82129_("dauer", StringArgumentType.word())
                                .then(Commands.m_82129_("grund", StringArgumentType.greedyString())
                                        .executes(ctx -> executeTempBan(ctx,
                                                StringArgumentType.getString(ctx, "spieler"),
                                                StringArgumentType.getString(ctx, "dauer"),
                                                StringArgumentType.getString(ctx, "grund")))))));

        // ── /unban <spieler> ──────────────────────────────────────────────────
        dispatcher.register(Commands.m_82127_("unban")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82129_("spieler", StringArgumentType.word())
                        .suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(
                                ctx.getSource().m_5982_(), builder))
                        .executes(ctx -> executeUnban(ctx,
                                StringArgumentType.getString(ctx, "spieler")))));
    }

    // ─── /mute ────────────────────────────────────────────────────────────────

    private static int executeMute(CommandContext<CommandSourceStack> ctx,
                                   String target, String dauer, String grund) {
        CommandSourceStack source = ctx.getSource();
        // The sender's name from m_81368_ is stored as the moderator and shown to the target.
        String mod = source.m_81368_();

        long durationMs;
        // parseDuration reports bad text with IllegalArgumentException. Its message is shown to
        // the sender, and the command returns 0 without storing anything.
        try { durationMs = ModerationManager.parseDuration(dauer); }
        catch (IllegalArgumentException e) {
            source.m_81352_(Component.m_237113_("§cFehler: " + e.getMessage()));
            return 0;
        }

        // -1 passes through unchanged, so a permanent mute is not turned into a timestamp in the
        // past. Otherwise, for example, a duration of 3,600,000 ms yields the current epoch
        // milliseconds plus one hour.
        long expiresAt = durationMs == -1 ? -1 : Instant.now().toEpochMilli() + durationMs;
        // The mute is stored before any message goes out, so it is recorded even when the target
        // is not found below.
        ModerationManager.addMute(target, mod, expiresAt, grund);

        // The display text comes from the relative duration, not from expiresAt.
        String durationText = durationMs == -1 ? "Permanent" : ModerationManager.formatDuration(durationMs);

        // Feedback goes through m_288197_ as a supplier with the flag true; the § sequences are
        // Minecraft text formatting codes.
        source.m_288197_(() -> Component.m_237113_(
                "§a✔ §f" + target + " §7wurde für §f" + durationText + " §7stummgeschaltet.\n" +
                "§7Grund: §f" + grund), true);

        // The name lookup returns null when no matching player is found, and then only the sender
        // is told.
        ServerPlayer player = source.m_81377_().m_6846_().m_11255_(target);
        if (player != null) {
            player.m_213846_(Component.m_237113_(
                    "\n§c§l» Dorf 4 - Du wurdest stummgeschaltet «\n" +
                    "§7Von: §f" + mod + "\n" +
                    "§7Grund: §f" + grund + "\n" +
                    "§7Dauer: §f" + durationText + "\n" +
                    "§7Falls du glaubst, dass dies ein Fehler war, wende dich an ein Team-Mitglied.\n"));
        }
        // Success is reported as 1 whether or not the target was found.
        return 1;
    }

    // ─── /unmute ──────────────────────────────────────────────────────────────

    private static int executeUnmute(CommandContext<CommandSourceStack> ctx, String target) {
        CommandSourceStack source = ctx.getSource();
        // removeMute reports whether an active mute existed, and that flag picks both the message
        // and the return value.
        boolean removed = ModerationManager.removeMute(target);
        if (removed) {
            source.m_288197_(() -> Component.m_237113_(
                    "§a✔ §fDer Mute von §f" + target + " §awurde aufgehoben."), true);
            ServerPlayer player = source.m_81377_().m_6846_().m_11255_(target);
            if (player != null) {
                // Only a player found by the name lookup is told about the unmute.
                player.m_213846_(Component.m_237113_(
                        "§a» Dein Mute wurde aufgehoben. Du kannst wieder im Chat schreiben."));
            }
        } else {
            source.m_81352_(Component.m_237113_("§cKein aktiver Mute für §f" + target + " §cgefunden."));
        }
        // A return of 0 marks the command as having done nothing.
        return removed ? 1 : 0;
    }

    // ─── /warn ────────────────────────────────────────────────────────────────

    private static int executeWarn(CommandContext<CommandSourceStack> ctx,
                                   String target, String dauer, String grund) {
        CommandSourceStack source = ctx.getSource();
        String mod = source.m_81368_();

        long durationMs;
        try { durationMs = ModerationManager.parseDuration(dauer); }
        catch (IllegalArgumentException e) {
            source.m_81352_(Component.m_237113_("§cFehler: " + e.getMessage()));
            return 0;
        }

        long expiresAt = durationMs == -1 ? -1 : Instant.now().toEpochMilli() + durationMs;
        // addWarn returns the stored entry; its numeric id is shown to both sides and is the value
        // /unwarn takes.
        ModerationManager.WarnEntry entry = ModerationManager.addWarn(target, mod, expiresAt, grund);

        // Only the target's message shows this duration; the sender's feedback shows the ID and
        // reason.
        String durationText = durationMs == -1 ? "Permanent" : ModerationManager.formatDuration(durationMs);

        source.m_288197_(() -> Component.m_237113_(
                "§a✔ §f" + target + " §7wurde verwarnt. §7(ID: §f#" + entry.id + "§7)\n" +
                "§7Grund: §f" + grund), true);

        ServerPlayer player = source.m_81377_().m_6846_().m_11255_(target);
        if (player != null) {
            // The date comes from the stored entry's getIssuedDate, so it matches what
            // ModerationManager recorded.
            player.m_213846_(Component.m_237113_(
                    "\n§e§l» Dorf 4 - Du hast eine Verwarnung erhalten «\n" +
                    "§7Verwarnung-ID: §f#" + entry.id + "\n" +
                    "§7Von: §f" + mod + "\n" +
                    "§7Grund: §f" + grund + "\n" +
                    "§7Dauer: §f" + durationText + "\n" +
                    "§7Datum: §f" + entry.getIssuedDate() + "\n" +
                    "§7Bitte verhalte dich regelkonform!\n"));
        }
        return 1;
    }

    // ─── /unwarn ──────────────────────────────────────────────────────────────

    private static int executeUnwarn(CommandContext<CommandSourceStack> ctx, String idStr) {
        CommandSourceStack source = ctx.getSource();
        int id;
        // Every # is removed, so #12 and 12 both parse to 12, while text such as abc returns 0
        // without touching any warning.
        try { id = Integer.parseInt(idStr.replace("#", "")); }
        catch (NumberFormatException e) {
            source.m_81352_(Component.m_237113_("§cUngültige ID: " + idStr));
            return 0;
        }
        // Warnings are removed by ID alone, whichever player they belong to.
        boolean removed = ModerationManager.removeWarn(id);
        if (removed) {
            // The message shows the ID exactly as typed, after a leading #.
            source.m_288197_(() -> Component.m_237113_(
                    "§a✔ §fVerwarnung §f#" + idStr + " §awurde gelöscht."), true);
        } else {
            source.m_81352_(Component.m_237113_("§cKeine Verwarnung mit der ID §f#" + idStr + " §cgefunden."));
        }
        return removed ? 1 : 0;
    }

    // ─── /tempban ─────────────────────────────────────────────────────────────

    private static int executeTempBan(CommandContext<CommandSourceStack> ctx,
                                      String target, String dauer, String grund) {
        CommandSourceStack source = ctx.getSource();
        String mod = source.m_81368_();

        long durationMs;
        try { durationMs = ModerationManager.parseDuration(dauer); }
        catch (IllegalArgumentException e) {
            source.m_81352_(Component.m_237113_("§cFehler: " + e.getMessage()));
            return 0;
        }

        long expiresAt = durationMs == -1 ? -1 : Instant.now().toEpochMilli() + durationMs;
        // The server from m_81377_ is passed along with the ban, unlike mutes and warnings.
        ModerationManager.addBan(source.m_81377_(), target, mod, expiresAt, grund);

        String durationText = durationMs == -1 ? "Permanent" : ModerationManager.formatDuration(durationMs);

        // Kick the player
        ServerPlayer player = source.m_81377_().m_6846_().m_11255_(target);
        if (player != null) {
            // addBan runs first so that getActiveBan can return the new entry for the date and
            // remaining time. If it returns null, buildBanScreen falls back to the duration text
            // and Unbekannt.
            String kickMsg = buildBanScreen(target, mod, grund, durationText, ModerationManager.getActiveBan(target));
            // The ban screen text goes through f_8906_.m_9942_ to the matched player, before the
            // sender gets feedback.
            player.f_8906_.m_9942_(Component.m_237113_(kickMsg));
        }

        // The sender is told even when no matching player was found to kick.
        source.m_288197_(() -> Component.m_237113_(
                "§a✔ §f" + target + " §7wurde für §f" + durationText + " §7gebannt.\n" +
                "§7Grund: §f" + grund), true);
        return 1;
    }

    // ─── /unban ───────────────────────────────────────────────────────────────

    private static int executeUnban(CommandContext<CommandSourceStack> ctx, String target) {
        CommandSourceStack source = ctx.getSource();
        // removeBan also receives the server, and its boolean decides between the success and
        // not-found messages.
        boolean removed = ModerationManager.removeBan(source.m_81377_(), target);
        if (removed) {
            source.m_288197_(() -> Component.m_237113_(
                    "§a✔ §fDer Bann von §f" + target + " §awurde aufgehoben."), true);
        } else {
            source.m_81352_(Component.m_237113_("§cKein aktiver Bann für §f" + target + " §cgefunden."));
        }
        return removed ? 1 : 0;
    }

    // ─── Ban-Bildschirm ────────────────────────────────────────────────────────

    public static String buildBanScreen(String playerName, String mod, String grund,
                                         String dauer, ModerationManager.BanEntry ban) {
        // With a stored ban the remaining time comes from the ban; without one, the given duration
        // text is shown instead.
        String remaining = ban != null ? ban.getRemainingTime() : dauer;
        // Unbekannt is shown when no ban entry is available.
        String date = ban != null ? ban.getIssuedDate() : "Unbekannt";
        // §r after each bold gold label resets the style so the value shows plain white. The
        // remaining time appears twice, once in the list and once in the last line.
        return "\n§c§lDorf 4\n" +
               "§cDu wurdest vom Server gebannt.\n\n" +
               "§6§lSpieler: §r§f" + playerName + "\n" +
               "§6§lVon: §r§f" + mod + "\n" +
               "§6§lGebannt am: §r§f" + date + "\n" +
               "§6§lGrund: §r§f" + grund + "\n" +
               "§6§lDauer: §r§f" + dauer + "\n" +
               "§6§lVerbleibende Zeit: §r§f" + remaining + "\n" +
               "\n§7Falls du glaubst, dass dies ein Fehler war, wende dich an das Team.\n" +
               "§7Läuft ab in: §f" + remaining;
    }
}
