// Stand-in for the app's HTTP API server (apps.school-portal.example), which can't be had: a small working
// replacement on the JDK's HTTP server. Its rules are in Accounts and Content, its content in data.json and
// files/ beside it. Mail and SMS go to an outbox that it prints and that a caller in the same JVM can read.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
	/** Where data.json and files/ live, relative to the project root (the working directory). */
	static final String DIR = "stubs/server/";
	static final String HOST = "apps.school-portal.example";
	// Kept in the JVM's properties so that every class loader (Robolectric has one per sandbox) sees one server.
	private static final String RUNNING = "server.ApiServer.running";
	private static final String OUTBOX = "server.ApiServer.outbox";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final Map<String, Function<Req, Object>> ROUTES = new HashMap<String, Function<Req, Object>>();
	private static HttpServer http;

	/** A request: its parameters (query, form or multipart), uploaded files and the host it was sent to. */
	static class Req {
		final Map<String, String> params = new HashMap<String, String>();
		final Map<String, Upload> files = new HashMap<String, Upload>();
		String host = HOST;

		/** The parameter, "" when it was not sent. */
		String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v.trim();
		}

		String base() {
			return "http://" + host + "/";
		}
	}

	static class Upload {
		String filename;
		byte[] data;
	}

	/** Thrown by a handler for an unknown item: the reply is a 404. */
	static class NotFound extends RuntimeException {
		NotFound(String what) {
			super(what);
		}
	}

	/** A handler's reply that is a page or a file rather than JSON. */
	static class Raw {
		final String type;
		final byte[] body;

		Raw(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	/** Starts the server once per JVM, on port 80 of the address the hosts file gives the app's host. */
	public static void start() throws IOException {
		synchronized (System.getProperties()) {
			if (System.getProperties().containsKey(RUNNING)) {
				return;
			}
			Content.load(Paths.get(DIR + "data.json"));
			Accounts.register();
			InetAddress address = InetAddress.getByName(HOST);
			http = HttpServer.create(new InetSocketAddress(address, 80), 50);
			// One thread handles every exchange, so the in-memory state needs no locks.
			http.createContext("/", ApiServer::handle);
			http.start();
			System.getProperties().put(RUNNING, address.getHostAddress());
			System.out.println("API server listening on " + address.getHostAddress() + ":80");
		}
	}

	public static void main(String[] args) throws IOException {
		start();
	}

	/** Every message sent so far (oldest first): maps with account, kind ("sms" or "email"), text, and code for captchas. */
	@SuppressWarnings("unchecked")
	public static List<Map<String, String>> outbox() {
		return (List<Map<String, String>>) System.getProperties().computeIfAbsent(OUTBOX,
				k -> Collections.synchronizedList(new ArrayList<Map<String, String>>()));
	}

	/** The newest captcha sent to the account, or null. */
	public static String lastCaptcha(String account) {
		Map<String, String> m = lastMessage(account, "code");
		return m == null ? null : m.get("code");
	}

	/** The newest message for the account that carries the key (e.g. "code", "paper"), or null. */
	public static Map<String, String> lastMessage(String account, String key) {
		List<Map<String, String>> box = outbox();
		synchronized (box) {
			for (int i = box.size() - 1; i >= 0; i--) {
				Map<String, String> m = box.get(i);
				if (account.equals(m.get("account")) && m.containsKey(key)) {
					return m;
				}
			}
		}
		return null;
	}

	/** Puts a message in the outbox and prints it; extra holds key/value pairs such as "code", "123456". */
	static void send(String account, String kind, String text, String... extra) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("account", account);
		m.put("kind", kind);
		m.put("text", text);
		for (int i = 0; i + 1 < extra.length; i += 2) {
			m.put(extra[i], extra[i + 1]);
		}
		outbox().add(m);
		System.out.println("API server outbox: " + kind + " to " + account + ": " + text);
	}

	private static void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			Req req = parse(ex);
			String path = ex.getRequestURI().getPath();
			Function<Req, Object> route = ROUTES.get(path);
			if (route == null && path.endsWith("/") && path.length() > 1) {
				route = ROUTES.get(path.substring(0, path.length() - 1));
			}
			Object reply;
			if (route != null) {
				reply = route.apply(req);
			} else if (path.startsWith("/files/")) {
				reply = file(path.substring("/files/".length()));
			} else {
				throw new NotFound(path);
			}
			if (reply instanceof Raw) {
				type = ((Raw) reply).type;
				body = ((Raw) reply).body;
			} else {
				body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
			}
		} catch (NotFound e) {
			status = 404;
			type = "text/plain; charset=utf-8";
			body = ("not found: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			type = "text/plain; charset=utf-8";
			body = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Req parse(HttpExchange ex) throws IOException {
		Req req = new Req();
		String host = ex.getRequestHeaders().getFirst("Host");
		if (host != null && !host.isEmpty()) {
			req.host = host;
		}
		form(ex.getRequestURI().getRawQuery(), req);
		byte[] body;
		try (InputStream in = ex.getRequestBody()) {
			body = in.readAllBytes();
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (b.find()) {
				multipart(body, b.group(1), req);
			}
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.UTF_8), req);
		}
		return req;
	}

	private static void form(String query, Req req) {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			if (!name.isEmpty()) {
				req.params.put(decode(name), decode(value));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s; // the exam URLs are not encoded and may hold a bare '%'
		}
	}

	private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
	private static final Pattern PART_FILE = Pattern.compile("filename=\"([^\"]*)\"");

	private static void multipart(byte[] body, String boundary, Req req) {
		// ISO-8859-1 maps each byte to one char, so file bytes survive the split.
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(Pattern.quote("--" + boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String value = part.substring(split + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			Matcher name = PART_NAME.matcher(head);
			if (!name.find()) {
				continue;
			}
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			Matcher file = PART_FILE.matcher(head);
			if (file.find()) {
				Upload up = new Upload();
				up.filename = file.group(1);
				up.data = bytes;
				req.files.put(name.group(1), up);
			} else {
				req.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	/** A file from files/ beside the server. */
	static Raw file(String name) {
		Path path = Paths.get(DIR + "files").resolve(name).normalize();
		if (!path.startsWith(Paths.get(DIR + "files")) || !Files.isRegularFile(path)) {
			throw new NotFound(name);
		}
		try {
			return new Raw(typeOf(name), Files.readAllBytes(path));
		} catch (IOException e) {
			throw new NotFound(name);
		}
	}

	static String typeOf(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".png")) {
			return "image/png";
		} else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (n.endsWith(".pdf")) {
			return "application/pdf";
		} else if (n.endsWith(".html")) {
			return "text/html; charset=utf-8";
		}
		return "application/octet-stream";
	}

	/** An HTML page made from files/page.html with the title and the text (paragraphs split at new lines). */
	static Raw page(String title, String text) {
		String template = new String(file("page.html").body, StandardCharsets.UTF_8);
		StringBuilder body = new StringBuilder();
		for (String p : text.split("\n")) {
			body.append("<p>").append(escape(p)).append("</p>\n");
		}
		String html = template.replace("{title}", escape(title)).replace("{body}", body.toString());
		return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Envelope B: {"ret":code} with an integer code. */
	static Map<String, Object> ret(int code) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("ret", code);
		return m;
	}

	/** Envelope A: {"list":[...]}. */
	static Map<String, Object> list(List<?> items) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("list", items);
		return m;
	}

	/** The page of items: page counts from 1, count defaults to 10. */
	static <T> List<T> page(List<T> items, Req req) {
		int page = Math.max(1, number(req.get("page"), 1));
		int count = Math.max(1, number(req.get("count"), 10));
		int from = (page - 1) * count;
		if (from >= items.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(items.subList(from, Math.min(items.size(), from + count)));
	}

	static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
