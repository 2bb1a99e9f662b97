/*
 * Points fetch at a local WeatherApi server through the system property, which fetch reads on each
 * call. One fetch must store 21.5 and code 63. A second fetch, with nothing listening, must fail
 * quietly and leave both values in place.
 */
package com.example.examplemod.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;
import host.WeatherApi;
import org.junit.jupiter.api.Test;

class BerlinWeatherServiceTest {

    @Test
    void fetchReadsTheWeatherAndKeepsItWhenTheFetchFails() throws Exception {
        HttpServer api = WeatherApi.serve(0, 21.5, 63);
        System.setProperty("dorf4.weather.url", "http://127.0.0.1:" + api.getAddress().getPort() + "/v1/forecast");
        BerlinWeatherService.fetch();
        api.stop(0);
        assertEquals(21.5, BerlinWeatherService.currentTemperature);
        assertEquals(63, BerlinWeatherService.currentWeatherCode);

        BerlinWeatherService.fetch(); // nothing answers now
        assertEquals(21.5, BerlinWeatherService.currentTemperature);
        assertEquals(63, BerlinWeatherService.currentWeatherCode);
    }
}
