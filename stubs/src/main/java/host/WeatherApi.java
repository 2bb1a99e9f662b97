// Stand-in of the Open-Meteo forecast API (no network here): a small HTTP server on loopback that answers
// every request with the temperature and weather code given on its command line, in the API's JSON shape.
package host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class WeatherApi {
    /** Arguments: port, temperature in °C, WMO weather code. */
    public static void main(String[] args) throws IOException {
        serve(Integer.parseInt(args[0]), Double.parseDouble(args[1]), Integer.parseInt(args[2]));
    }

    public static HttpServer serve(int port, double temperature, int weatherCode) throws IOException {
        byte[] body = ("{\"current_weather\":{\"temperature\":" + temperature + ",\"weathercode\":" + weatherCode + "}}")
                .getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
