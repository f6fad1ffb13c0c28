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
	public final List<Map<String, String>> calls = new java.util.concurrent.CopyOnWriteArrayList<Map<String, String>>();
	/** When the last answer was sent. */
	public volatile long lastAnswer = System.currentTimeMillis();

	public StandInServer() throws IOException {
		InputStream in = new FileInputStream("stubs/server/data.json");
		data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		in.close();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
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
				if (path.endsWith(".png")) {
					body = picture(path);
				} else if (path.endsWith("/" + data.getAsJsonObject("release").get("file").getAsString())) {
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
		lastAnswer = System.currentTimeMillis();
	}

	/** A picture for an image path: a solid square in a colour of its own. */
	private static byte[] picture(String path) throws IOException {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(new java.awt.Color(path.hashCode() & 0xFFFFFF));
		g.fillRect(0, 0, 64, 48);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", out);
		return out.toByteArray();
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
		if (path.endsWith("/geocode/json")) {
			return geocode(p.getOrDefault("latlng", ""));
		}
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
		case "getBrands": { // ordered by their letters
			List<JsonElement> brands = new ArrayList<JsonElement>(array("brands").asList());
			brands.sort(java.util.Comparator.comparing(b -> str(b.getAsJsonObject(), "letters")));
			return new com.google.gson.Gson().toJson(brands);
		}
		case "getVendors":
			return select("vendors", "brand_id", p.get("brand_id"), "vendor_id", "name").toString();
		case "getModels": {
			JsonArray out = select("models", "vendor_id", p.get("vendor_id"), "model_id", "name", "price_l", "price_h", "image");
			for (JsonElement e : out) {
				JsonObject m = e.getAsJsonObject();
				m.addProperty("models_count", select("versions", "model_id", str(m, "model_id")).size());
			}
			return out.toString();
		}
		case "getVersions":
			return select("versions", "model_id", p.get("model_id"), "version_id", "models_version").toString();
		case "getIns":
			return ins(p).toString();
		case "getQuotedPriceResult": {
			JsonArray out = new JsonArray();
			for (JsonElement e : array("corporations")) {
				JsonObject c = e.getAsJsonObject();
				JsonObject q = new JsonObject();
				q.add("company_id", c.get("id"));
				q.add("company_name", c.get("company"));
				q.add("company_logo", c.get("logo"));
				q.add("onsale", c.get("onsale"));
				double price = 0;
				for (JsonElement o : options(c, p)) {
					price += o.getAsJsonObject().get("price").getAsDouble();
				}
				q.addProperty("price", round(price));
				q.addProperty("overall", score(c, "overall"));
				q.add("recommond", c.get("recommond"));
				q.add("tuan", c.get("tuan"));
				out.add(q);
			}
			return out.toString();
		}
		case "getInsuranceOption":
			return options(find("corporations", "id", p.get("company_id")), p).toString();
		case "getCompanyInfoResult":
		case "getGroupTuanDetail": { // a group's detail is its insurer's scores and introduction
			JsonObject c = find("corporations", "id", p.getOrDefault("company_id", p.get("com_id")));
			if (c == null) {
				return "null";
			}
			JsonObject o = new JsonObject();
			o.add("line", c.get("line"));
			o.add("introduction", c.get("introduction"));
			o.add("sale", c.get("sale"));
			for (String k : new String[] { "buying", "claims", "value_added", "renewal", "overall" }) {
				o.addProperty(k, score(c, k));
			}
			o.add("is_partner", c.get("is_partner"));
			return o.toString();
		}
		case "getServiceCompanyResult": {
			JsonArray out = new JsonArray();
			JsonArray rows = data.getAsJsonObject("services").getAsJsonArray(p.getOrDefault("partition", ""));
			for (String id : p.getOrDefault("company_id_list", "").split("-")) {
				JsonObject c = find("corporations", "id", id);
				if (c == null || rows == null) {
					return "null";
				}
				JsonArray inner = new JsonArray();
				for (JsonElement r : rows) {
					JsonObject row = r.getAsJsonObject().deepCopy();
					String value = str(c.getAsJsonObject("service_values"), str(row, "name"));
					row.addProperty("company_id", id);
					row.addProperty(row.get("form").getAsInt() == 2 ? "description" : "value", value);
					row.addProperty("recommond", "-1".equals(value) ? "1" : "0");
					inner.add(row);
				}
				out.add(inner);
			}
			return out.toString();
		}
		case "detailScoreService": {
			JsonObject c = find("corporations", "id", p.get("company_id"));
			if (c == null) {
				return message("no company");
			}
			JsonObject rating = new JsonObject();
			for (String k : new String[] { "member_id", "buying", "value_added", "renewal", "claims" }) {
				rating.addProperty(k, p.get(k));
			}
			if (!c.has("ratings")) {
				c.add("ratings", new JsonArray());
			}
			c.getAsJsonArray("ratings").add(rating);
			return message("true");
		}
		case "submitUserInfo": {
			if (p.getOrDefault("name", "").isEmpty() || !p.getOrDefault("phone", "").matches("\\d{7,12}")) {
				return message("wrong name or phone");
			}
			JsonObject lead = new JsonObject();
			for (String k : new String[] { "name", "phone", "sex", "company_id", "city_id", "version_id", "times_value", "ins_list" }) {
				lead.addProperty(k, p.get(k));
			}
			array("leads").add(lead);
			return message("true");
		}
		case "getContinueProcess": {
			JsonObject o = new JsonObject();
			o.add("proc", steps(p));
			return o.toString();
		}
		case "getClaimsProcess": {
			JsonObject claim = new JsonObject();
			claim.addProperty("member_id", p.get("member_id"));
			claim.addProperty("acc_id", p.get("acc_id"));
			claim.addProperty("resp_id", p.get("resp_id"));
			JsonArray docs = new JsonArray();
			for (JsonElement e : data.getAsJsonObject("claims").getAsJsonArray("docs")) {
				// medical bills only where someone is hurt (even accident types)
				if (!"14".equals(str(e.getAsJsonObject(), "docs_id")) || Integer.parseInt(p.get("acc_id")) % 2 == 0) {
					JsonObject doc = e.getAsJsonObject().deepCopy();
					doc.addProperty("checked", 0);
					docs.add(doc);
				}
			}
			claim.add("docs", docs);
			JsonArray claims = array("open_claims");
			JsonObject old = find("open_claims", "member_id", String.valueOf(p.get("member_id")));
			if (old != null) {
				claims.remove(old);
			}
			if (p.get("member_id") != null && !p.get("member_id").isEmpty()) {
				claims.add(claim);
			}
			JsonObject o = new JsonObject();
			o.addProperty("message", "true");
			o.add("proc", steps(p));
			o.add("docs", docs);
			return o.toString();
		}
		case "hasClaimsProcess": {
			JsonObject claim = find("open_claims", "member_id", String.valueOf(p.get("member_id")));
			JsonObject o = new JsonObject();
			o.addProperty("message", claim == null ? "0" : "1");
			if (claim != null) {
				o.addProperty("acc_id", Integer.parseInt(str(claim, "acc_id")));
				o.addProperty("resp_id", Integer.parseInt(str(claim, "resp_id")));
			}
			return o.toString();
		}
		case "continueLastClaimsProcess": {
			JsonObject claim = find("open_claims", "member_id", String.valueOf(p.get("member_id")));
			JsonObject o = new JsonObject();
			o.add("docs", claim == null ? new JsonArray() : claim.getAsJsonArray("docs"));
			return o.toString();
		}
		case "cancelLastClaimsProcess": {
			JsonObject claim = find("open_claims", "member_id", String.valueOf(p.get("member_id")));
			if (claim != null) {
				array("open_claims").remove(claim);
			}
			return message("true");
		}
		case "saveReceiptInvolve": {
			JsonObject claim = find("open_claims", "member_id", String.valueOf(p.get("member_id")));
			if (claim == null) {
				return message("no claim");
			}
			String[] parts = p.getOrDefault("doc_id_list", "").split("-");
			for (int i = 0; i + 1 < parts.length; i += 2) {
				JsonObject doc = null;
				for (JsonElement e : claim.getAsJsonArray("docs")) {
					if (str(e.getAsJsonObject(), "docs_id").equals(parts[i])) {
						doc = e.getAsJsonObject();
					}
				}
				if (doc != null) {
					doc.addProperty("checked", "1".equals(parts[i + 1]) ? 1 : 0);
				}
			}
			return message("true");
		}
		case "getTrailer": {
			JsonObject city = find("cities", "city", String.valueOf(p.get("city")));
			if (city == null) {
				return "null";
			}
			JsonObject o = new JsonObject();
			o.add("city_id", city.get("city_id"));
			o.add("city", city.get("city"));
			o.add("rsa_number", city.get("rsa_number"));
			return o.toString();
		}
		case "getVehicleSuppliers": {
			JsonObject version = find("versions", "version_id", String.valueOf(p.get("vendor")));
			JsonObject model = version == null ? null : find("models", "model_id", str(version, "model_id"));
			JsonObject vendor = model == null ? null : find("vendors", "vendor_id", str(model, "vendor_id"));
			String brand = vendor == null ? "" : str(vendor, "brand_id");
			JsonObject o = new JsonObject();
			for (JsonElement e : array("suppliers")) {
				JsonObject s = e.getAsJsonObject();
				boolean inCity = !"1".equals(p.get("is_city")) || str(s, "city").equals(p.get("city"));
				boolean forCar = !s.has("brand_id") || str(s, "brand_id").equals(brand) || brand.isEmpty();
				boolean forInsurer = !s.has("company_id") || str(s, "company_id").equals(p.get("company"))
						|| p.getOrDefault("company", "").isEmpty();
				if (inCity && forCar && forInsurer) {
					String kind = str(s, "kind");
					if (!o.has(kind)) {
						o.add(kind, new JsonArray());
					}
					JsonObject row = new JsonObject();
					for (String k : new String[] { "id", "name", "city", "address", "telephone", "IX", "IY", "AX", "AY" }) {
						row.add(k, s.get(k));
					}
					o.getAsJsonArray(kind).add(row);
				}
			}
			return o.toString();
		}
		case "getUserJoinedTuan": {
			JsonArray out = new JsonArray();
			for (JsonElement e : select("participations", "member_id", p.get("member_id"))) {
				JsonObject part = e.getAsJsonObject();
				JsonObject t = find("tuans", "tuan_id", str(part, "tuan_id"));
				if ("7".equals(str(part, "state")) || t == null) {
					continue;
				}
				JsonObject o = new JsonObject();
				o.add("id", part.get("part_id"));
				o.add("tuan_id", part.get("tuan_id"));
				o.add("name", t.get("name"));
				o.add("logo", t.get("logo"));
				o.add("carno", part.get("carno"));
				o.add("state", part.get("state"));
				out.add(o);
			}
			return out.toString();
		}
		case "getDeleteAddTuan": {
			JsonObject part = find("participations", "part_id", p.get("part_id"));
			if (part == null || !str(part, "member_id").equals(p.get("member_id")) || !"5".equals(str(part, "state"))) {
				return "false";
			}
			part.addProperty("state", "7");
			return "true";
		}
		case "getUserApplyedTuan": {
			JsonArray out = new JsonArray();
			for (JsonElement e : array("group_tuans")) {
				JsonObject g = e.getAsJsonObject();
				if (str(g, "member_id").equals(p.get("member_id")) // launched or joined
						|| g.getAsJsonArray("participants").contains(new com.google.gson.JsonPrimitive(String.valueOf(p.get("member_id"))))) {
					out.add(group(g, p.get("member_id")));
				}
			}
			return out.toString();
		}
		case "getUserReferral": {
			int count = 0;
			int amount = 0;
			for (JsonElement e : select("referrals", "member_id", p.get("member_id"))) {
				if ("1".equals(str(e.getAsJsonObject(), "state"))) {
					count++;
					amount += Integer.parseInt(str(e.getAsJsonObject(), "amount"));
				}
			}
			JsonObject o = new JsonObject();
			o.addProperty("could_apply", String.valueOf(count));
			o.addProperty("could_apply_account", amount);
			return o.toString();
		}
		case "getUserReferralInfoListData": {
			JsonArray out = new JsonArray();
			for (JsonElement e : select("referrals", "member_id", p.get("member_id"))) {
				JsonObject o = e.getAsJsonObject().deepCopy();
				o.addProperty("rec_state", str(o, "state"));
				out.add(o);
			}
			return out.toString();
		}
		case "getBackPathListData":
			return array("back_paths").toString();
		case "getBackAccountListData": {
			JsonArray out = new JsonArray();
			for (JsonElement e : select("accounts", "member_id", p.get("member_id"))) {
				if (str(e.getAsJsonObject(), "account_type_id").equals(p.get("account_type_id"))) {
					out.add(e);
				}
			}
			return out.toString();
		}
		case "getBackCashData": {
			JsonObject part = find("participations", "part_id", p.get("part_id"));
			JsonObject member = member(p.get("member_id"));
			if (part == null || member == null || !str(part, "member_id").equals(p.get("member_id"))) {
				return "null";
			}
			JsonObject o = new JsonObject();
			for (String k : new String[] { "name", "sex", "mobile", "account_type_id", "account", "account_name" }) {
				o.addProperty(k, str(part, k));
			}
			JsonObject channel = find("back_paths", "id", str(part, "account_type_id"));
			o.addProperty("account_type", channel == null ? "" : str(channel, "name"));
			o.addProperty("car_num", str(part, "carno"));
			o.addProperty("car_ins", str(part, "ins_set"));
			boolean referred = !str(part, "sharing_name").isEmpty();
			int egg = number(str(member, "egg_total"));
			int rec = referred ? data.get("referral_amount").getAsInt() : 0;
			o.addProperty("is_rec", referred ? 1 : 0);
			o.addProperty("sharing_name", str(part, "sharing_name"));
			o.addProperty("rec_amount", String.valueOf(rec));
			o.addProperty("is_ge", egg > 0 ? 1 : 0);
			o.addProperty("ge_amount", String.valueOf(egg));
			o.addProperty("part_amount", String.valueOf(rec + egg));
			o.addProperty("total", rec + egg);
			JsonArray ins = new JsonArray();
			String[] parts = str(part, "ins_list").split("-");
			for (int i = 0; i + 2 < parts.length; i += 3) {
				JsonObject duty = find("ins", "ins_id", parts[i]);
				if (duty != null) {
					JsonObject d = new JsonObject();
					d.add("ins_name", duty.get("name"));
					d.addProperty("simply", str(duty, "intro"));
					d.addProperty("cov_opt", parts[i + 1]);
					d.addProperty("coverage", parts[i + 2]);
					ins.add(d);
				}
			}
			o.add("ins", ins);
			return o.toString();
		}
		case "getUserCommitBackCash":
		case "getUserReferralApply": {
			boolean referral = act.equals("getUserReferralApply");
			JsonObject row = referral ? find("referrals", "id", p.get("rec_id")) : find("participations", "part_id", p.get("part_id"));
			if (row == null || !str(row, "member_id").equals(p.get("member_id")) || !"1".equals(str(row, "state"))) {
				return message("not allowed");
			}
			if (p.getOrDefault("account", "").isEmpty() || (!referral && p.getOrDefault("ip_num", "").isEmpty())) {
				return message("missing account or policy number");
			}
			row.addProperty("state", referral ? "3" : "2");
			for (String k : new String[] { "ip_num", "account_type_id", "account", "account_name" }) {
				row.addProperty(k, p.getOrDefault(k, ""));
			}
			JsonObject account = new JsonObject();
			for (String k : new String[] { "member_id", "account_type_id", "account", "account_name" }) {
				account.addProperty(k, p.getOrDefault(k, ""));
			}
			array("accounts").add(account);
			return message("true");
		}
		case "updateUserInfo": {
			JsonObject member = member(p.get("member_id"));
			if (member == null || p.getOrDefault("version_id", "").isEmpty()) {
				return message("wrong member or car");
			}
			member.addProperty("version_id", p.get("version_id"));
			member.addProperty("version_name", p.get("version_name"));
			return message("true");
		}
		case "savePolicy":
		case "updatePolicy": {
			JsonObject policy = act.equals("savePolicy") ? null : find("policies", "id", p.get("ip_id"));
			if (policy == null && (act.equals("updatePolicy") || member(p.get("member_id")) == null)) {
				return act.equals("savePolicy") ? "null" : message("no policy");
			}
			if (policy == null) {
				policy = new JsonObject();
				policy.addProperty("id", String.valueOf(array("policies").size() + 1));
				policy.addProperty("member_id", p.get("member_id"));
				array("policies").add(policy);
			}
			JsonObject insurer = find("corporations", "id", p.get("ins_id"));
			policy.addProperty("ip_num", insurer == null ? "" : str(insurer, "hotline"));
			for (String k : new String[] { "ins_id", "ins_name", "ed_time", "remind", "price" }) {
				policy.addProperty(k, p.getOrDefault(k, ""));
			}
			if (act.equals("updatePolicy")) {
				return message("true");
			}
			JsonObject o = new JsonObject();
			o.addProperty("ip_id", Integer.parseInt(str(policy, "id")));
			return o.toString();
		}
		case "getPinpai": {
			JsonObject version = find("versions", "version_id", p.get("version_id"));
			JsonObject model = version == null ? null : find("models", "model_id", str(version, "model_id"));
			if (model == null) {
				return "null";
			}
			JsonObject o = new JsonObject();
			o.addProperty("model_id", Integer.parseInt(str(model, "model_id")));
			o.addProperty("vendor_id", Integer.parseInt(str(model, "vendor_id")));
			return o.toString();
		}
		case "getTuanListResult": {
			JsonArray out = new JsonArray();
			for (JsonElement e : select("tuans", "city_id", p.get("city_id"))) {
				JsonObject t = e.getAsJsonObject();
				JsonObject o = new JsonObject();
				for (String k : new String[] { "tuan_id", "name", "starttime", "endtime", "pic_s", "quotas", "state" }) {
					o.add(k, t.get(k));
				}
				o.addProperty("participated", String.valueOf(joined(str(t, "tuan_id"), null).size()));
				JsonArray features = new JsonArray();
				for (JsonElement f : t.getAsJsonArray("feature")) {
					features.add(str(f.getAsJsonObject(), "name"));
				}
				o.add("feature", features);
				out.add(o);
			}
			return out.toString();
		}
		case "getTuanDetailResult": {
			JsonObject t = find("tuans", "tuan_id", p.get("tuan_id"));
			if (t == null) {
				return "null";
			}
			JsonObject o = t.deepCopy();
			o.addProperty("participated", String.valueOf(joined(str(t, "tuan_id"), null).size()));
			o.addProperty("is_participated", joined(str(t, "tuan_id"), p.get("member_id")).isEmpty() ? 0 : 1);
			JsonArray out = new JsonArray();
			out.add(o);
			return out.toString();
		}
		case "getShareRebateResult": {
			JsonObject member = member(p.get("member_id"));
			String name = p.getOrDefault("sharing_name", "").trim();
			JsonObject holder = find("members", "sharing_name", name);
			if (member == null || name.isEmpty()) {
				return message("wrong member or name");
			}
			if (holder != null && holder != member) {
				return message("sharing name already existed!");
			}
			member.addProperty("sharing_name", name);
			member.addProperty("nickname", name);
			JsonObject o = new JsonObject();
			o.addProperty("message", "true");
			o.addProperty("sharing_message", data.getAsJsonObject("share").get("sina").getAsString() + " 参团时填写推荐人：" + name);
			return o.toString();
		}
		case "getSmashEggResult": {
			JsonObject member = member(p.get("member_id"));
			String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
			JsonObject o = new JsonObject();
			if (member == null || today.equals(str(member, "egg_date"))) {
				o.addProperty("message", member == null ? "请先登录" : "您今天已经砸过金蛋");
				o.addProperty("award", 0);
				return o.toString();
			}
			JsonArray prizes = data.getAsJsonArray("egg_prizes");
			JsonObject prize = prizes.get(Math.abs((str(member, "member_id") + today).hashCode()) % prizes.size()).getAsJsonObject();
			member.addProperty("egg_date", today);
			member.addProperty("egg_total", number(str(member, "egg_total")) + prize.get("award").getAsInt());
			return prize.toString();
		}
		case "getJoinTuan": {
			JsonObject member = member(p.get("member_id"));
			JsonObject t = find("tuans", "tuan_id", p.get("tuan_id"));
			String referrer = p.getOrDefault("sharing_name", "");
			if (member == null || t == null) {
				return message("wrong tuan or member");
			}
			if (!joined(str(t, "tuan_id"), str(member, "member_id")).isEmpty()) {
				return message("you have bought this tuan");
			}
			JsonObject recommender = referrer.isEmpty() ? null : find("members", "sharing_name", referrer);
			if (!referrer.isEmpty() && recommender == null) {
				return message("wrong sharing name!");
			}
			if (recommender == member) {
				return message("own sharing name");
			}
			JsonObject part = new JsonObject();
			part.addProperty("part_id", String.valueOf(array("participations").size() + 1));
			part.addProperty("state", "1");
			for (String k : new String[] { "member_id", "tuan_id", "city_id", "name", "sex", "mobile", "carno", "ins_set", "ins_list", "sharing_name" }) {
				part.addProperty(k, p.getOrDefault(k, ""));
			}
			array("participations").add(part);
			if (recommender != null) {
				JsonObject rec = new JsonObject();
				rec.addProperty("id", String.valueOf(array("referrals").size() + 1));
				rec.add("member_id", recommender.get("member_id"));
				rec.add("part_id", part.get("part_id"));
				rec.addProperty("rec_name", p.getOrDefault("name", ""));
				rec.add("tuan_name", t.get("name"));
				rec.add("com_logo", t.get("logo"));
				rec.addProperty("amount", String.valueOf(data.get("referral_amount").getAsInt()));
				rec.addProperty("state", "1");
				array("referrals").add(rec);
			}
			return message("true");
		}
		case "getCancelTuan": {
			JsonObject part = find("participations", "part_id", p.get("part_id"));
			if (part == null || !str(part, "member_id").equals(p.get("member_id"))) {
				JsonArray mine = joined(p.get("tuan_id"), p.get("member_id"));
				part = mine.isEmpty() ? null : mine.get(0).getAsJsonObject();
			}
			if (part == null) {
				return message("not joined");
			}
			part.addProperty("state", "5");
			return message("true");
		}
		case "getCanGroupTuanList": {
			JsonArray out = new JsonArray();
			for (JsonElement e : array("corporations")) {
				JsonObject o = new JsonObject();
				o.addProperty("id", str(e.getAsJsonObject(), "id"));
				o.add("name", e.getAsJsonObject().get("company"));
				o.add("logo", e.getAsJsonObject().get("logo"));
				out.add(o);
			}
			return out.toString();
		}
		case "getListGroupTuan": {
			JsonArray out = new JsonArray();
			for (JsonElement e : select("group_tuans", "city_id", p.get("city_id"))) {
				out.add(group(find("group_tuans", "id", str(e.getAsJsonObject(), "id")), p.get("member_id")));
			}
			return out.toString();
		}
		case "getGroupTuanLaunch": {
			JsonObject c = find("corporations", "id", p.get("com_id"));
			if (c == null || member(p.get("member_id")) == null) {
				return message("wrong company or member");
			}
			JsonObject g = new JsonObject();
			g.addProperty("id", String.valueOf(array("group_tuans").size() + 1));
			g.addProperty("city_id", p.get("city_id"));
			g.addProperty("com_id", p.get("com_id"));
			g.addProperty("organizer", p.getOrDefault("organizer", ""));
			g.addProperty("member_id", p.get("member_id"));
			JsonArray participants = new JsonArray();
			participants.add(p.get("member_id"));
			g.add("participants", participants);
			g.addProperty("state", "1");
			array("group_tuans").add(g);
			return message("true");
		}
		case "getJoinGroupTuan":
		case "getCancelGroupTuan": {
			JsonObject g = find("group_tuans", "id", p.get("launch_id"));
			if (g == null || member(p.get("member_id")) == null) {
				return message("wrong group or member");
			}
			JsonArray participants = g.getAsJsonArray("participants");
			JsonElement me = new com.google.gson.JsonPrimitive(p.get("member_id"));
			if (act.equals("getCancelGroupTuan")) {
				participants.remove(me);
			} else if (participants.size() >= data.get("group_quotas").getAsInt()) {
				return message("full");
			} else if (!participants.contains(me)) {
				participants.add(me);
			}
			g.addProperty("state", participants.size() >= data.get("group_quotas").getAsInt() ? "2" : "1");
			return message("true");
		}
		default:
			return null;
		}
	}

	private static int number(String number) {
		return number.isEmpty() ? 0 : Integer.parseInt(number);
	}

	/** The member's (or everyone's, when null) participations in the deal that are not cancelled. */
	JsonArray joined(String tuanId, String memberId) {
		JsonArray out = new JsonArray();
		for (JsonElement e : array("participations")) {
			JsonObject part = e.getAsJsonObject();
			if (str(part, "tuan_id").equals(tuanId) && (memberId == null || str(part, "member_id").equals(memberId))
					&& "1234".contains(str(part, "state"))) {
				out.add(part);
			}
		}
		return out;
	}

	/** A group as the lists show it to the member. */
	JsonObject group(JsonObject g, String memberId) {
		JsonObject c = find("corporations", "id", str(g, "com_id"));
		JsonArray participants = g.getAsJsonArray("participants");
		JsonObject o = new JsonObject();
		o.add("id", g.get("id"));
		o.add("name", c.get("company"));
		o.add("logo", c.get("logo"));
		o.addProperty("quotas", String.valueOf(data.get("group_quotas").getAsInt()));
		o.addProperty("participated", String.valueOf(participants.size()));
		o.add("organizer", g.get("organizer"));
		o.add("state", g.get("state"));
		o.addProperty("state_m", "1".equals(str(g, "state")) ? "报名中" : "已满员");
		o.addProperty("is_participated", participants.contains(new com.google.gson.JsonPrimitive(String.valueOf(memberId))) ? 1 : 0);
		o.add("com_id", g.get("com_id"));
		return o;
	}

	/** The claim steps for an accident type (1–6; even ones hurt someone) and a responsibility (1–5; 5 none). */
	JsonArray steps(Map<String, String> p) {
		int accident = Integer.parseInt(p.getOrDefault("acc_id", "1"));
		int responsibility = Integer.parseInt(p.getOrDefault("resp_id", "1"));
		JsonObject steps = data.getAsJsonObject("claims").getAsJsonObject("steps");
		List<String> names = new ArrayList<String>();
		for (String group : new String[] { "common", accident % 2 == 0 ? "injured" : null, accident > 2 ? "other_car" : null,
				responsibility == 5 ? "no_fault" : "responsible" }) {
			if (group != null) {
				for (JsonElement e : steps.getAsJsonArray(group)) {
					names.add(e.getAsString());
				}
			}
		}
		JsonArray out = new JsonArray();
		for (int i = 0; i < names.size(); i++) {
			JsonObject o = new JsonObject();
			o.addProperty("proc_id", String.valueOf(i + 1));
			o.addProperty("proc_name", names.get(i));
			out.add(o);
		}
		return out;
	}

	/** The named array's objects whose key has the value, with only the given keys (all when none). */
	JsonArray select(String array, String key, String value, String... keys) {
		JsonArray out = new JsonArray();
		for (JsonElement e : array(array)) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, key).equals(value)) {
				JsonObject copy = new JsonObject();
				for (String k : keys.length == 0 ? o.keySet().toArray(new String[0]) : keys) {
					copy.add(k, o.get(k));
				}
				out.add(copy);
			}
		}
		return out;
	}

	static double round(double value) {
		return Math.round(value * 100) / 100.0;
	}

	/** The car's value: its version's price (or the typed price in 万), less 8% a year of use. */
	double carPrice(Map<String, String> p) {
		JsonObject version = find("versions", "version_id", p.get("version_id"));
		double price = version != null ? version.get("price").getAsDouble() : 0;
		if (version == null) {
			try {
				price = Double.parseDouble(p.get("price")) * 10000;
			} catch (RuntimeException e) {
				price = data.get("default_car_price").getAsDouble();
			}
		}
		int years = Integer.parseInt(p.getOrDefault("times_value", "0"));
		return price * (1 - 0.08 * years);
	}

	double cityFactor(String city) {
		JsonObject c = find("cities", "city", String.valueOf(city));
		return c != null ? c.get("factor").getAsDouble() : 1.0;
	}

	/** One duty's premium before the insurer's rate, at the given cover (the first when null). */
	static double dutyPrice(JsonObject ins, double carPrice, String covValue) {
		double price = ins.get("base").getAsDouble() + ins.get("rate").getAsDouble() * carPrice;
		if (ins.has("cov")) {
			JsonArray cov = ins.getAsJsonArray("cov");
			JsonObject chosen = cov.get(0).getAsJsonObject();
			for (JsonElement e : cov) {
				if (str(e.getAsJsonObject(), "cov_value").equals(covValue)) {
					chosen = e.getAsJsonObject();
				}
			}
			price += chosen.get("price").getAsDouble();
		}
		return price;
	}

	/** The duties for the car, with the range of their premiums across the insurers. */
	JsonArray ins(Map<String, String> p) {
		double car = carPrice(p) * cityFactor(p.get("city"));
		double low = Double.MAX_VALUE;
		double high = 0;
		for (JsonElement e : array("corporations")) {
			low = Math.min(low, e.getAsJsonObject().get("rate").getAsDouble());
			high = Math.max(high, e.getAsJsonObject().get("rate").getAsDouble());
		}
		JsonArray out = new JsonArray();
		for (JsonElement e : array("ins")) {
			JsonObject ins = e.getAsJsonObject();
			JsonObject o = ins.deepCopy();
			o.remove("base");
			o.remove("rate");
			double cheapest = dutyPrice(ins, car, null);
			double dearest = cheapest;
			if (ins.has("cov")) {
				for (JsonElement c : ins.getAsJsonArray("cov")) {
					dearest = Math.max(dearest, dutyPrice(ins, car, str(c.getAsJsonObject(), "cov_value")));
				}
				o.add("cov", ins.getAsJsonArray("cov").deepCopy());
				for (JsonElement c : o.getAsJsonArray("cov")) {
					c.getAsJsonObject().remove("price");
				}
			}
			o.addProperty("cov_opt", ins.has("cov") ? 1 : 0);
			o.addProperty("price_l", round(cheapest * low));
			o.addProperty("price_h", round(dearest * high));
			out.add(o);
		}
		return out;
	}

	/**
	 * An insurer's premium for each chosen duty. The list holds "id-flag-value" groups; a group
	 * whose id is a deductible waiver (acc_rates) adds its share to the duty before it.
	 */
	JsonArray options(JsonObject corporation, Map<String, String> p) {
		JsonArray out = new JsonArray();
		if (corporation == null) {
			return out;
		}
		double factor = cityFactor(p.get("city")) * corporation.get("rate").getAsDouble();
		double car = carPrice(p);
		String[] parts = p.getOrDefault("ins_list", "").split("-");
		JsonObject rates = data.getAsJsonObject("acc_rates");
		JsonObject last = null;
		for (int i = 0; i + 2 < parts.length; i += 3) {
			if (rates.has(parts[i]) && last != null) {
				double price = last.get("price").getAsDouble();
				last.addProperty("price", round(price * (1 + rates.get(parts[i]).getAsDouble())));
				last.addProperty("simply", "不计免赔(已选)");
				continue;
			}
			JsonObject ins = find("ins", "ins_id", parts[i]);
			if (ins == null) {
				continue;
			}
			last = new JsonObject();
			last.add("ins_id", ins.get("ins_id"));
			last.add("ins_name", ins.get("name"));
			last.addProperty("simply", "");
			last.addProperty("price", round(dutyPrice(ins, car, "1".equals(parts[i + 1]) ? parts[i + 2] : null) * factor));
			out.add(last);
		}
		return out;
	}

	/** A company's score of one kind, its base blended with the members' ratings; overall is their mean. */
	double score(JsonObject corporation, String kind) {
		if ("overall".equals(kind)) {
			return round((score(corporation, "buying") + score(corporation, "claims") + score(corporation, "value_added")
					+ score(corporation, "renewal")) / 4);
		}
		double sum = corporation.getAsJsonObject("scores").get(kind).getAsDouble();
		int count = 1;
		if (corporation.has("ratings")) {
			for (JsonElement e : corporation.getAsJsonArray("ratings")) {
				sum += Double.parseDouble(str(e.getAsJsonObject(), kind));
				count++;
			}
		}
		return round(sum / count);
	}

	/** The geocoder: the city nearest to "lat,lng", as the fourth address component. */
	String geocode(String latlng) {
		String[] ll = latlng.split(",");
		JsonObject best = null;
		double bestDistance = Double.MAX_VALUE;
		try {
			double lat = Double.parseDouble(ll[0]);
			double lng = Double.parseDouble(ll[1]);
			for (JsonElement e : array("cities")) {
				JsonObject c = e.getAsJsonObject();
				double d = Math.pow(c.get("lat").getAsDouble() - lat, 2) + Math.pow(c.get("lng").getAsDouble() - lng, 2);
				if (d < bestDistance) {
					bestDistance = d;
					best = c;
				}
			}
		} catch (RuntimeException e) {
			best = null;
		}
		JsonObject o = new JsonObject();
		o.addProperty("status", best == null ? "INVALID_REQUEST" : "OK");
		JsonArray results = new JsonArray();
		if (best != null) {
			JsonArray components = new JsonArray();
			// Each component sets only long_name, and the list is the raw coordinates, two blanks,
			// the city and the country in one result; the geocoding API whose JSON shape this
			// mirrors gives real place names with short_name and types, often across several
			// results.
			for (String name : new String[] { latlng, "", "", str(best, "city"), "中国" }) {
				JsonObject c = new JsonObject();
				c.addProperty("long_name", name);
				components.add(c);
			}
			JsonObject result = new JsonObject();
			result.add("address_components", components);
			results.add(result);
		}
		o.add("results", results);
		return o.toString();
	}

	/** The named array of the data, made empty when missing. */
	public synchronized JsonArray array(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	/** The first object of the array whose key has the value, or null. */
	public synchronized JsonObject find(String array, String key, String value) {
		for (JsonElement e : array(array)) {
			if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	public synchronized JsonObject member(String memberId) {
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
