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
			array("tel_log").add(call);
			return message("true");
		}
		case "register": {
			String name = p.getOrDefault("login_name", "");
			String type = p.getOrDefault("login_type", "");
			if ("qubao".equals(type) && !name.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+|(13|15|18)\\d{9}")) {
				return messenge("wrong loginname!");
			}
			if (name.isEmpty() || memberByName(name) != null) {
				return messenge("loginname existed!");
			}
			JsonObject member = new JsonObject();
			member.addProperty("member_id", String.valueOf(array("members").size() + 1));
			member.addProperty("login_name", name);
			member.addProperty("password", p.getOrDefault("password", ""));
			member.addProperty("login_type", type);
			member.addProperty("nickname", "");
			array("members").add(member);
			JsonObject o = new JsonObject();
			o.add("member_id", member.get("member_id"));
			return o.toString();
		}
		case "login": {
			JsonObject member = memberByName(p.getOrDefault("login_name", ""));
			boolean ok = member != null && ("1".equals(p.get("is_qb"))
					? "qubao".equals(str(member, "login_type")) && str(member, "password").equals(p.get("password"))
					: str(member, "login_type").equals(p.get("comeform")));
			JsonObject o = new JsonObject();
			o.addProperty("authentication", String.valueOf(ok));
			if (ok) {
				o.add("member_id", member.get("member_id"));
				o.add("nickname", member.get("nickname"));
			}
			return o.toString();
		}
		case "getUserInfo": {
			JsonObject member = member(p.get("member_id"));
			if (member == null) {
				return "null";
			}
			JsonObject o = new JsonObject();
			for (String k : new String[] { "name", "city", "driver_licence", "idcard", "per_annual_inc",
					"fam_annual_inc", "version_id", "version_name", "buying_price", "buying_time", "engine_num",
					"frame_num", "ins_com_id", "ins_com_name", "ip_num", "ed_this" }) {
				o.addProperty(k, str(member, k));
			}
			JsonObject policy = policy(p.get("member_id"));
			if (policy != null) {
				o.add("ins_com_id", policy.get("ins_id"));
				o.add("ins_com_name", policy.get("ins_name"));
				o.add("ed_this", policy.get("ed_time"));
			}
			return o.toString();
		}
		case "getPolicy": {
			JsonObject policy = policy(p.get("member_id"));
			return policy == null ? "null" : policy.toString();
		}
		case "sendFeedback": {
			if (p.getOrDefault("comment", "").trim().isEmpty()) {
				return message("empty comment");
			}
			JsonObject feedback = new JsonObject();
			feedback.addProperty("member_id", p.get("member_id"));
			feedback.addProperty("comment", p.get("comment"));
			feedback.addProperty("contact", p.get("contact"));
			array("feedback").add(feedback);
			return message("true");
		}
		default:
			return null;
		}
	}

	/** The named array of the data, made empty when missing. */
	public JsonArray array(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	/** The first object of the array whose key has the value, or null. */
	public JsonObject find(String array, String key, String value) {
		for (JsonElement e : array(array)) {
			if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	public JsonObject member(String memberId) {
		return find("members", "member_id", String.valueOf(memberId));
	}

	JsonObject memberByName(String name) {
		return find("members", "login_name", name);
	}

	JsonObject policy(String memberId) {
		JsonObject policy = find("policies", "member_id", String.valueOf(memberId));
		if (policy == null) {
			return null;
		}
		JsonObject o = policy.deepCopy();
		o.remove("member_id");
		return o;
	}

	/** A key's text, "" when missing. */
	public static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static String messenge(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("messenge", message);
		return o.toString();
	}
}
