package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/**
 * Stand-in for the backend's visa calls.
 */
final class Visas {
    boolean handle(String path, HttpExchange exchange) throws IOException {
        return false;
    }
}
