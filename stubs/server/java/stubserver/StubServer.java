/*
 * Stands in for the shop's web service, which cannot be had: POST /Interactive.asmx/<apiname>
 * (form fields, JSON reply {"Code","Msg","Result"}), the Alipay signing service
 * /AlipayServer/PayService.asmx/InforSign, and the images and APK under /files/.
 * Its data starts from stubs/server/seed.json and lives in the public map db.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class StubServer {
	static final Path FILES = Path.of("stubs/server/files");
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/** Every table by name (shops, goods, stock, customers, orders, ...); rows hold strings. */
	public final Map<String, List<Row>> db;
	/** The single config row: versioncode, forceUpdate, MinTransferAccounts, ... */
	public final Row config;
	/** The key InforSign signs with, made at start. */
	public final KeyPair rsa;
	final Map<String, Api> apis = new HashMap<String, Api>();
	final Random random = new Random();
	int seq = 1000;
	private final HttpServer http;

	interface Api {
		Object[] call(Req q);
	}

	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (Exception e) {
			throw new IllegalStateException("stub server could not start", e);
		}
	}

	public static void main(String[] args) {
		System.out.println(start(Integer.getInteger("stub.port", 0)).baseUrl());
	}

	private StubServer(int port) throws Exception {
		db = GSON.fromJson(Files.readString(Path.of("stubs/server/seed.json")),
				new TypeToken<Map<String, List<Row>>>() {}.getType());
		config = db.get("config").get(0);
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		rsa = g.generateKeyPair();
		new Accounts(this);
		new Shops(this);
		new Carts(this);
		new Orders(this);
		new Circle(this);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The rows of a table whose fields equal the given key/value pairs. */
	public synchronized List<Row> find(String table, String... kv) {
		List<Row> r = new ArrayList<Row>();
		for (Row x : db.computeIfAbsent(table, k -> new ArrayList<Row>())) {
			boolean ok = true;
			for (int i = 0; i < kv.length; i += 2)
				ok &= x.g(kv[i]).equals(kv[i + 1]);
			if (ok)
				r.add(x);
		}
		return r;
	}

	public Row one(String table, String... kv) {
		List<Row> r = find(table, kv);
		return r.isEmpty() ? null : r.get(0);
	}

	private synchronized void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		Path file = FILES.resolve(path.substring(Math.min(7, path.length())));
		byte[] out;
		if (path.startsWith("/files/") && !path.contains("..") && Files.isRegularFile(file)) {
			out = Files.readAllBytes(file);
			x.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png"
					: path.endsWith(".html") ? "text/html; charset=utf-8" : "application/vnd.android.package-archive");
		} else {
			Object[] r;
			try {
				Req q = new Req(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				if (path.equals("/AlipayServer/PayService.asmx/InforSign"))
					r = sign(q.s("infor"));
				else if (path.startsWith("/Interactive.asmx/") && apis.containsKey(path.substring(18)))
					r = apis.get(path.substring(18)).call(q);
				else
					r = new Object[] { "404", "没有这个接口", "" };
			} catch (Exception e) {
				e.printStackTrace();
				r = new Object[] { "500", e.toString(), "" };
			}
			JsonObject o = new JsonObject();
			o.addProperty("Code", (String) r[0]);
			o.addProperty("Msg", (String) r[1]);
			o.add("Result", r[2] == null ? JsonNull.INSTANCE
					: new JsonPrimitive(r[2] instanceof String ? (String) r[2] : GSON.toJson(r[2])));
			out = o.toString().getBytes(StandardCharsets.UTF_8);
			x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		x.sendResponseHeaders(200, out.length);
		try (OutputStream os = x.getResponseBody()) {
			os.write(out);
		}
	}

	/** RSA-SHA1 over the order text, base64, as the Alipay SDK expects it. */
	private Object[] sign(String infor) throws Exception {
		if (infor.isEmpty())
			return new Object[] { "201", "没有要签名的内容", "" };
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initSign(rsa.getPrivate());
		s.update(infor.getBytes(StandardCharsets.UTF_8));
		return new Object[] { "200", "", Base64.getEncoder().encodeToString(s.sign()) };
	}

	/** A data or reply row; data values are strings. */
	public static class Row extends LinkedHashMap<String, Object> {
		public String g(String k) {
			Object v = get(k);
			return v == null ? "" : v.toString();
		}

		public double d(String k) {
			return num(g(k));
		}

		public int n(String k) {
			return (int) d(k);
		}

		Row pick(String... ks) {
			Row r = new Row();
			for (String k : ks)
				r.put(k, g(k));
			return r;
		}

		Row set(Object... kv) {
			for (int i = 0; i < kv.length; i += 2)
				put((String) kv[i], kv[i + 1]);
			return this;
		}
	}

	static double num(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** One request: its form fields, and the JSON of its myparams field when it has one. */
	static class Req {
		final Map<String, String> f = new HashMap<String, String>();
		JsonElement j;

		Req(String body) {
			for (String p : body.split("&")) {
				if (p.isEmpty())
					continue;
				int i = p.indexOf('=');
				f.put(dec(i < 0 ? p : p.substring(0, i)), i < 0 ? "" : dec(p.substring(i + 1)));
			}
			j = json(f.get("myparams"));
		}

		Req(JsonElement e) {
			j = e;
		}

		private static String dec(String s) {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		}

		private static JsonElement json(String s) {
			try {
				return s == null ? null : JsonParser.parseString(s);
			} catch (Exception e) {
				return null;
			}
		}

		private JsonElement el(String k) {
			if (f.containsKey(k))
				return json(f.get(k));
			return j != null && j.isJsonObject() ? j.getAsJsonObject().get(k) : null;
		}

		/** A field as text, "" when it is missing, bare or null. */
		String s(String k) {
			String v = f.get(k);
			JsonElement e = v == null ? el(k) : null;
			if (e != null && !e.isJsonNull())
				v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
			return v == null ? "" : v.trim();
		}

		double d(String k) {
			return num(s(k));
		}

		int n(String k) {
			return (int) d(k);
		}

		/** The objects of a JSON array field (of myparams itself when k is null). */
		List<Req> list(String k) {
			List<Req> r = new ArrayList<Req>();
			JsonElement e = k == null ? j : el(k);
			if (e != null && e.isJsonArray())
				for (JsonElement x : e.getAsJsonArray())
					r.add(new Req(x));
			return r;
		}

		Req obj(String k) {
			return new Req(el(k));
		}
	}
}
