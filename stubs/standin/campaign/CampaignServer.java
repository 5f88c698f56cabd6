package standin.campaign;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the campaign (registration) server, which can't be reached here: an HTTP server on
 * this machine (127.0.0.1) at the address of the app's setting campaign_verify_url. It takes the
 * app's verification (a JSON Campaign with the device's hashed account list) and always refuses
 * it: the answer is a Campaign that is not registered and lists no accounts.
 */
public class CampaignServer {
	static final String REFUSAL = "{\"list\":[],\"registered\":false}";

	private final HttpServer server;

	/** Serves the path of url on its port of 127.0.0.1. */
	public CampaignServer(String url) throws IOException {
		URI uri = URI.create(url);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), uri.getPort()), 0);
		server.createContext(uri.getPath(), this::answer);
		server.start();
	}

	private void answer(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			in.readAllBytes();
		}
		byte[] body = REFUSAL.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public void stop() {
		server.stop(0);
	}
}
