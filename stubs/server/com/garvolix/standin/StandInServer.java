/*
 * Stand-in for the app's backend (api4auto.php, api4tuan.php) and the geocoder, which do not
 * exist here. A small HTTP server on 127.0.0.1 that answers from stubs/server/data.json and from
 * what the requests send; the app reaches it through the JVM's proxy settings.
 */
package com.garvolix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

	private final HttpServer server;
	/** The data, changed in place by the writes. */
	public final JsonObject data;
	/** Every call's act and parameters, in order: what the server was told. */
	public final List<Map<String, String>> calls = new ArrayList<Map<String, String>>();

	public StandInServer() throws IOException {
		InputStream in = new FileInputStream("stubs/server/data.json");
		data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		in.close();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Points the JVM's HTTP proxy at this server, so every app request reaches it. */
	public StandInServer proxyAll() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body;
		int status = 200;
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> p = form(exchange);
			synchronized (this) {
				calls.add(p);
				if (path.endsWith("/" + data.getAsJsonObject("release").get("file").getAsString())) {
					body = data.getAsJsonObject("release").toString().getBytes(StandardCharsets.UTF_8);
				} else {
					String answer = answer(path, p);
					if (answer == null) {
						status = 404;
						answer = "unknown call";
					}
					body = answer.getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (RuntimeException e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The query and the form body as one map. */
	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		exchange.getRequestBody().transferTo(buf);
		String query = exchange.getRequestURI().getRawQuery();
		String all = (query == null ? "" : query + "&") + buf.toString(StandardCharsets.UTF_8);
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : all.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static String message(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("message", message);
		return o.toString();
	}

	/** The answer to one call, or null when there is no such call. */
	String answer(String path, Map<String, String> p) {
		String act = p.get("act");
		if (act == null) {
			return null;
		}
		switch (act) {
		case "getCities": {
			JsonArray out = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("cities")) {
				JsonObject city = e.getAsJsonObject();
				JsonObject o = new JsonObject();
				o.add("city_id", city.get("city_id"));
				o.add("city", city.get("city"));
				o.add("initial", city.get("initial"));
				out.add(o);
			}
			return out.toString();
		}
		case "getCorporation":
			return data.getAsJsonArray("corporations").toString();
		case "getQubaoTipsInfo":
			return data.getAsJsonObject("tips").toString();
		case "getShareInfo":
			return data.getAsJsonObject("share").toString();
		case "checkVersion": {
			JsonObject release = data.getAsJsonObject("release");
			JsonObject o = new JsonObject();
			o.add("version_android", release.get("version_android"));
			o.addProperty("download", "http://api.carinsure.example/download/" + release.get("file").getAsString());
			return o.toString();
		}
		case "recordTelInfo": {
			if (p.get("tel") == null || p.get("tel").isEmpty()) {
				return message("no tel");
			}
			JsonObject call = new JsonObject();
			for (String k : new String[] { "member_id", "company_id", "company", "city", "tel" }) {
				call.addProperty(k, p.get(k));
			}
			if (!data.has("tel_log")) {
				data.add("tel_log", new JsonArray());
			}
			data.getAsJsonArray("tel_log").add(call);
			return message("true");
		}
		default:
			return null;
		}
	}
}
