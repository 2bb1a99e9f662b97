/*
 * Ties the server to Berlin's clock and to weather values read from BerlinWeatherService's static
 * fields. On server start it starts that service and registers a Tough As Nails modifier that sets
 * players' temperature level from the current Berlin temperature. On every 20th end-phase server
 * tick it sets the level's time from Berlin local time and sets rain or thunder from the current
 * weather code. When that tick falls in wall-clock second 0, it also runs a season command chosen
 * from the month.
 */
package com.example.examplemod.server;

import java.time.LocalDateTime;
import java.time.ZoneId;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

import toughasnails.api.temperature.IPlayerTemperatureModifier;
import toughasnails.api.temperature.TemperatureHelper;
import toughasnails.api.temperature.TemperatureLevel;

@Mod.EventBusSubscriber(modid = "examplemod", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class TimeSyncService {

    private static boolean initialized = false;
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        // Starte den Wetterdienst
        BerlinWeatherService.start();

        // Hänge unseren Berliner Temperatur-Adapter an Toughasnails
        TemperatureHelper.registerPlayerTemperatureModifier(new IPlayerTemperatureModifier() {
            @Override
            public TemperatureLevel modify(Player player, TemperatureLevel initialLevel) {
                // The incoming level is ignored, and each bound is an exclusive upper limit:
                // exactly 0.0 gives COLD, 15.0 gives NEUTRAL and 28.0 gives HOT.
                double temp = BerlinWeatherService.currentTemperature;
                // Übersetze die Wetterdaten in Toughasnails Status-Stufen
                if (temp < 0.0)
                    return TemperatureLevel.ICY;
                if (temp < 10.0)
                    return TemperatureLevel.COLD;
                if (temp < 20.0)
                    return TemperatureLevel.NEUTRAL;
                if (temp < 28.0)
                    return TemperatureLevel.WARM;
                return TemperatureLevel.HOT;
            }
        });
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Counting only the END phase makes each tick count once; slower ticks stretch the
        // interval between runs beyond one real second.
        if (event.phase != TickEvent.Phase.END)
            return;

        tickCounter++;
        if (tickCounter >= 20) { // Alle 1 Sekunde
            tickCounter = 0;

            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                ServerLevel level = server.m_129783_();

                // 1. Echtzeit Berliner Uhrzeit auf die Minecraft Tageszeit mappen
                LocalDateTime now = LocalDateTime.now(ZoneId.of("Europe/Berlin"));

                // Each hour is 1000 ticks, each minute 1000/60 and each second 1000/3600, and the
                // 18000 offset wraps modulo 24000. For example, 14:30:00 gives (14000 + 500 +
                // 18000) % 24000 = 8500, and midnight gives 18000.
                int hour = now.getHour();
                int minute = now.getMinute();
                int second = now.getSecond();

                // Mappe: 06:00 Uhr Morgens = Tick 0
                long expectedTicks = (long) ((hour * 1000.0 + minute * (1000.0 / 60.0) + second * (1000.0 / 3600.0)
                        + 18000.0) % 24000.0);

                // Uhrzeit auf dem Server setzen
                level.m_8615_(expectedTicks);

                // GameRule auf false setzen, damit die Zeit nur über die Berliner Uhrzeit gesetzt wird
                level.m_46469_().m_46170_(GameRules.f_46150_).m_46246_(false, server);

                // 2. Berliner Wetter auf die Minecraft Wetter-Mechaniken mappen (Regen/Gewitter)
                int code = BerlinWeatherService.currentWeatherCode;
                // The two ranges do not overlap, and thunder is tested first; any code outside
                // both ranges takes the last branch.
                boolean isRaining = (code >= 51 && code <= 82);
                boolean isThundering = (code >= 95 && code <= 99);

                if (isThundering) {
                    level.m_8606_(0, 6000, true, true);
                } else if (isRaining) {
                    level.m_8606_(0, 6000, true, false);
                } else {
                    level.m_8606_(6000, 0, false, false);
                }

                // 3. Season-Befehl basierend auf dem Monat in Berlin
                // Führe diesen Check nur jede neue Minute aus
                if (second == 0) {
                    int month = now.getMonthValue();
                    String seasonCommand = "";
                    // Months are grouped into meteorological seasons, so March to May give spring;
                    // getMonthValue is always 1 to 12, so one case always matches.
                    switch (month) {
                        case 12:
                        case 1:
                        case 2:
                            seasonCommand = "winter";
                            break;
                        case 3:
                        case 4:
                        case 5:
                            seasonCommand = "spring";
                            break;
                        case 6:
                        case 7:
                        case 8:
                            seasonCommand = "summer";
                            break;
                        case 9:
                        case 10:
                        case 11:
                            seasonCommand = "autumn";
                            break;
                    }

                    if (!seasonCommand.isEmpty()) {
                        // The text is season set followed by the season word, for example season
                        // set winter, passed to server.m_129892_() with server.m_129893_() as the
                        // source.
                        server.m_129892_().m_230957_(server.m_129893_(), "season set " + seasonCommand);
                    }
                }
            }
        }
    }
}
