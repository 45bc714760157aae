package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (the hosts that com.hm.app.HttpServicePath names), for local
 * runs and tests only. Listens on 127.0.0.1: API_PORT answers the *.action endpoints, TEMPLATE_PORT
 * serves the Excel template. State lives in memory (Store); reference data comes from data.json.
 *
 * Endpoints are registered by area classes: every class in package standin whose name ends in
 * "Api" and that implements Area is found at start and its register(server) called.
 *
 * Start it alone: java -cp <classes>:gson.jar standin.StandInServer
 */
public class StandInServer {

	public static final String HOST = "127.0.0.1";
	public static final int API_PORT = 9095;
	public static final int TEMPLATE_PORT = 9093;
	public static final String TEMPLATE_PATH = "/template/welrizo-template.xlsx";

	/** Message of the reply with status 2, which makes the app log out. */
	public static final String EXPIRED = "登录已过期，请重新登录";

	private static StandInServer running;

	private final Gson gson = new GsonBuilder().create();
	private final Map<String, Endpoint> endpoints = new LinkedHashMap<String, Endpoint>();
	private final Store store = new Store();
	private final RefData data;
	private HttpServer api, template;

	/** One endpoint: gets the request, returns the reply (a Reply or any object Gson can write; bytes: a PNG). */
	public interface Endpoint {
		Object handle(Req req) throws Exception;
	}

	/** An area of the API; its register method adds its endpoints with server.on(path, endpoint). */
	public interface Area {
		void register(StandInServer server);
	}

	private StandInServer() {
		data = RefData.load();
	}

	/** Starts the server once per JVM; later calls return the running one. */
	public static synchronized StandInServer start() {
		if (running == null) {
			StandInServer s = new StandInServer();
			s.registerAreas();
			try {
				s.listen();
			} catch (IOException e) {
				throw new IllegalStateException("stand-in server cannot listen on " + HOST, e);
			}
			running = s;
		}
		return running;
	}

	/** The running server, or null. */
	public static synchronized StandInServer get() {
		return running;
	}

	/** The running server's store (for tests: read state, give a balance, ...). */
	public static Store store() {
		if (running == null)
			throw new IllegalStateException("stand-in server not started");
		return running.store;
	}

	/** Clears all state of the running server (users, codes, heartbeats, area states). */
	public static void reset() {
		store().reset();
	}

	public synchronized void stop() {
		if (api != null)
			api.stop(0);
		if (template != null)
			template.stop(0);
		api = template = null;
		synchronized (StandInServer.class) {
			if (running == this)
				running = null;
		}
	}

	/** Registers an endpoint by URL path, e.g. "/201502/welrizo/service/auth/login.action". */
	public void on(String path, Endpoint endpoint) {
		if (endpoints.put(path, endpoint) != null)
			log("endpoint registered twice: " + path);
	}

	public Store getStore() {
		return store;
	}

	public RefData data() {
		return data;
	}

	/** For area classes. Tests run in Robolectric's sandbox, where Gson is another class: use json(). */
	public Gson gson() {
		return gson;
	}

	/** An object as the server would send it (JSON text). */
	public static String json(Object o) {
		return start().gson.toJson(o);
	}

	public static void log(String line) {
		System.out.println("[stand-in] " + line);
	}

	private void registerAreas() {
		URL self = StandInServer.class.getResource("StandInServer.class");
		String[] names = null;
		try {
			if ("file".equals(self.getProtocol()))
				names = new File(self.toURI()).getParentFile().list();
		} catch (Exception e) {
			log("cannot list areas: " + e);
		}
		if (names == null)
			names = new String[0];
		Arrays.sort(names);
		for (String n : names) {
			if (!n.endsWith("Api.class") || n.contains("$"))
				continue;
			try {
				Class<?> c = Class.forName("standin." + n.substring(0, n.length() - 6));
				if (Area.class.isAssignableFrom(c)) {
					((Area) c.getDeclaredConstructor().newInstance()).register(this);
					log("area " + c.getSimpleName());
				}
			} catch (Exception e) {
				throw new IllegalStateException("area " + n, e);
			}
		}
	}

	private void listen() throws IOException {
		InetAddress host = InetAddress.getByName(HOST);
		api = HttpServer.create(new InetSocketAddress(host, API_PORT), 0);
		api.createContext("/", this::serveApi);
		api.setExecutor(Executors.newCachedThreadPool());
		template = HttpServer.create(new InetSocketAddress(host, TEMPLATE_PORT), 0);
		template.createContext("/", this::serveTemplate);
		api.start();
		template.start();
		log("listening on http://" + HOST + ":" + API_PORT + " and :" + TEMPLATE_PORT + ", "
				+ endpoints.size() + " endpoints");
	}

	private void serveApi(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Endpoint e = endpoints.get(path);
			byte[] file = e == null ? store.file(path) : null;
			if (file != null) {
				log("file " + path);
				send(ex, 200, "application/octet-stream", file);
				return;
			}
			Req req = Req.parse(ex, this);
			if (e == null) {
				log("404 no endpoint for " + path + " " + req.params());
				send(ex, 404, "text/plain", ("no stand-in endpoint: " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Object reply;
			// One request at a time: endpoints share the store without further locking.
			synchronized (store) {
				try {
					reply = e.handle(req);
				} catch (Refuse r) {
					reply = Reply.status(r.status, r.getMessage());
				}
			}
			if (reply instanceof byte[]) {
				log("picture " + path);
				send(ex, 200, "image/png", (byte[]) reply);
				return;
			}
			String json = reply instanceof String ? (String) reply : gson.toJson(reply);
			log(path.substring(path.lastIndexOf('/') + 1) + " " + req.params()
					+ (req.files().isEmpty() ? "" : " files=" + req.files().keySet()) + " -> " + abbreviate(json));
			send(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void serveTemplate(HttpExchange ex) throws IOException {
		if (!TEMPLATE_PATH.equals(ex.getRequestURI().getPath())) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		log("template download");
		send(ex, 200, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
				Template.xlsx(data.templateColumns));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static String abbreviate(String s) {
		return s.length() > 300 ? s.substring(0, 300) + "…" : s;
	}

	public static void main(String[] args) throws Exception {
		start();
		log("running; Ctrl-C stops it");
		Thread.currentThread().join();
	}
}
