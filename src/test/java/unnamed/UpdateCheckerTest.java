/*
 * Runs UpdateChecker.fetchRemoteVersion twice: once against a local HTTP server and once against a
 * port with nothing listening. It is pointed there through a system property that is cleared after
 * each test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The online update check asks a server for the latest versions. Its address is hidden text; the
 * setting UpdateChecker.ADDRESS_PROPERTY points it at a server on this machine.
 */
class UpdateCheckerTest {

    @AfterEach
    void clearAddress() {
        // The property is global to the JVM, so leaving it set would send later checks to a server
        // that has stopped.
        System.clearProperty(UpdateChecker.ADDRESS_PROPERTY);
    }

    @Test
    void theCheckReadsTheVersionsTheServerAnswers() throws Exception {
        // Port 0 lets the system pick a free port, read back later from the server's address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/version", exchange -> {
            // "release:beta", then the answer's two-character end mark, then a newline
            byte[] body = "4.0.1:4.1.0b1..\n".getBytes(StandardCharsets.US_ASCII);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            System.setProperty(UpdateChecker.ADDRESS_PROPERTY,
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/version");
            // The end mark and the newline are not part of the result.
            assertEquals("4.0.1:4.1.0b1", UpdateChecker.fetchRemoteVersion());
        } finally {
            server.stop(0);
        }
    }

    @Test
    void noServerGivesNoAnswer() throws Exception {
        int port;
        // The port was free a moment ago and is closed again, so a connection to it is most likely
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty(UpdateChecker.ADDRESS_PROPERTY, "http://127.0.0.1:" + port + "/version");
        assertNull(UpdateChecker.fetchRemoteVersion());
    }
}
