package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/**
 * Stand-in for the backend's account calls.
 */
final class Accounts {
    boolean handle(String path, HttpExchange exchange) throws IOException {
        return false;
    }
}
