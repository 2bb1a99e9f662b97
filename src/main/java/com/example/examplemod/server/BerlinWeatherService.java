package com.example.examplemod.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * BerlinWeatherService – Dorf 4 Wetter
 *
 * Holt das aktuelle Wetter in Berlin von Open-Meteo, beim Start und dann alle 10 Minuten. Die
 * System-Property "dorf4.weather.url" zeigt auf eine andere Adresse.
 */
public class BerlinWeatherService {

    private static final String DEFAULT_URL =
            "https://api.open-meteo.com/v1/forecast?latitude=52.52&longitude=13.41&current_weather=true";
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    // Temperatur in °C und WMO-Wettercode, zuletzt erfolgreich geholt
    public static volatile double currentTemperature = 0.0;
    public static volatile int currentWeatherCode = 0;

    public static void start() {
        Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "Dorf4Weather");
            t.setDaemon(true);
            return t;
        }).scheduleAtFixedRate(BerlinWeatherService::fetch, 0, 10, TimeUnit.MINUTES);
    }

    /** A failed fetch is logged and keeps the last values. */
    public static void fetch() {
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(System.getProperty("dorf4.weather.url", DEFAULT_URL)))
                    .timeout(Duration.ofSeconds(10)).build();
            HttpResponse<String> response = HTTP.send(request, HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() != 200) throw new IllegalStateException("HTTP " + response.statusCode());
            JsonObject weather = JsonParser.parseString(response.body()).getAsJsonObject()
                    .getAsJsonObject("current_weather");
            double temperature = weather.get("temperature").getAsDouble();
            currentWeatherCode = weather.get("weathercode").getAsInt();
            currentTemperature = temperature;
        } catch (Exception e) {
            System.err.println("[Dorf4Weather] Fehler beim Abrufen des Berliner Wetters: " + e);
        }
    }
}
