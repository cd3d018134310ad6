// Stand-in for the two hosts the video list needs and that can't be had here: the YouTube data API v2
// playlist feed (gdata.youtube.com, JSON-C) and the thumbnail host (i1.ytimg.com). It serves the
// playlist in a plain data file, one "id<TAB>title" line a video, page by page, and draws a small
// image for each video's thumbnail. Run it as `java stubs/FeedServer.java <port> [playlist file]`
// and start the app with -Dfeed.host=http://localhost:<port> -Dthumbnail.host=http://localhost:<port>.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class FeedServer {

	private final HttpServer server;
	private final Map<String, String> titles = new HashMap<>();
	private final List<String> ids = new ArrayList<>();
	/** The query of each feed request, in the order they came. */
	public final List<String> queries = Collections.synchronizedList(new ArrayList<>());

	public FeedServer(int port, Path playlist) throws IOException {
		for (String line : Files.readAllLines(playlist)) {
			String[] video = line.split("\t", 2);
			if (video.length == 2) {
				ids.add(video[0]);
				titles.put(video[0], video[1]);
			}
		}
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		// Any playlist id in the path gets this same list, unlike the real feed, which answers
		// with the playlist it names.
		server.createContext("/feeds/api/playlists/", this::feed);
		server.createContext("/vi/", this::thumbnail);
		server.start();
	}

	public String address() {
		return "http://localhost:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void feed(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		queries.add(query);
		Map<String, String> params = new HashMap<>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(kv[0], kv.length > 1 ? kv[1] : "");
		}
		int start = Integer.parseInt(params.getOrDefault("start-index", "1"));
		int max = Integer.parseInt(params.getOrDefault("max-results", "25"));
		StringBuilder items = new StringBuilder();
		for (int i = Math.max(start, 1) - 1; i < ids.size() && i < start - 1 + max; i++) {
			String id = ids.get(i);
			// Each item carries only the video's id and title, while real JSON-C playlist items
			// hold many more fields.
			items.append(items.length() == 0 ? "" : ",").append("{\"video\":{\"id\":").append(quote(id))
					.append(",\"title\":").append(quote(titles.get(id))).append("}}");
		}
		send(exchange, 200, "application/json",
				("{\"data\":{\"items\":[" + items + "]}}").getBytes(StandardCharsets.UTF_8));
	}

	private void thumbnail(HttpExchange exchange) throws IOException {
		// The path is /vi/<id>/hqdefault.jpg.
		String[] parts = exchange.getRequestURI().getPath().split("/");
		if (parts.length != 4 || !titles.containsKey(parts[2]) || !parts[3].equals("hqdefault.jpg")) {
			send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		// This draws a plain 120x90 block of one colour, whereas the real hqdefault.jpg is a
		// 480x360 picture taken from the video.
		BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(new Color(parts[2].hashCode() & 0xffffff));
		graphics.fillRect(0, 0, 120, 90);
		graphics.dispose();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		send(exchange, 200, "image/jpeg", jpeg.toByteArray());
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		FeedServer server = new FeedServer(Integer.parseInt(args[0]),
				Path.of(args.length > 1 ? args[1] : "stubs/playlist.txt"));
		System.out.println("Feed and thumbnails at " + server.address());
	}
}
