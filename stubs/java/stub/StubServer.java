package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * Stand-in for the app's web server, for tests and local runs: an HTTPS server on 127.0.0.1:443
 * that answers the URLs written in the app's code (https://*.example/appV2/consultas/...,
 * /app/gestion/..., /app/auditoria/..., /pdf/..., and the Google directions request). Every host
 * name reaches it through the hosts file stubs/hosts (-Djdk.net.hosts.file), and its certificate
 * (target/tls/server.p12, made by tools/make-tls.sh) lists those names. It routes by path alone.
 *
 * Data: each instance works on a fresh copy of stubs/seed.json (field data); writes change only
 * that copy. In seed strings, "{hoy}", "{hoy+N}" and "{hoy-N}" become the date (yyyy-MM-dd) of
 * today, N days later or N days earlier, at load time.
 *
 * Endpoints: Contenidos (content, audit, images, directions) and Gestion (users and purchases).
 * Run by itself: main(). In tests: StubServer s = StubServer.start(); ... s.stop();
 * Inside a Robolectric test the TLS context must come from the default provider (the sandbox's).
 */
public class StubServer {

	public final JSONObject data;

	private final Map<String, Ruta> rutas = new HashMap<>();
	private final Map<String, Ruta> prefijos = new LinkedHashMap<>();
	private HttpsServer server;
	private ExecutorService executor;
	private boolean log;

	private StubServer() throws Exception {
		data = cargarSeed(new File(dir(), "seed.json"));
		Contenidos.registrar(this);
		Gestion.registrar(this);
	}

	public static StubServer start() throws Exception {
		StubServer s = new StubServer();
		s.escuchar();
		return s;
	}

	public void stop() {
		if (server != null) server.stop(0);
		if (executor != null) executor.shutdownNow();
		server = null;
	}

	public static void main(String[] args) throws Exception {
		StubServer s = start();
		s.log = true;
		System.out.println("StubServer listening on https://127.0.0.1:443 (seed " + new File(dir(), "seed.json").getAbsolutePath() + ")");
		new CountDownLatch(1).await();
	}

	/** Route for every path whose last segment is lastSegment (any host, any folder). */
	public void ruta(String lastSegment, Ruta r) {
		if (rutas.put(lastSegment, r) != null) System.err.println("StubServer: route " + lastSegment + " registered twice");
	}

	/** Route for every path that starts with pathPrefix; the longest matching prefix wins. */
	public void prefijo(String pathPrefix, Ruta r) {
		if (prefijos.put(pathPrefix, r) != null) System.err.println("StubServer: prefix " + pathPrefix + " registered twice");
	}

	/** Current time in the app's format "yyyy-MM-dd HH:mm:ss". */
	public static String ahora() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Folder of the seed: -Dstub.dir, else stubs/ under the working directory. */
	static File dir() {
		return new File(System.getProperty("stub.dir", "stubs"));
	}

	private void escuchar() throws Exception {
		char[] clave = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/tls/server.p12"))) {
			ks.load(in, clave);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, clave);
		SSLContext sc = SSLContext.getInstance("TLS");
		sc.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(sc));
		executor = Executors.newFixedThreadPool(8);
		server.setExecutor(executor);
		server.createContext("/", this::atender);
		server.start();
	}

	private void atender(HttpExchange ex) {
		String path = ex.getRequestURI().getPath();
		int estado = 200;
		byte[] cuerpo;
		String tipo;
		try {
			Map<String, String> form = new HashMap<>();
			leerForm(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8.name(), form);
			leerForm(new String(leer(ex.getRequestBody()), StandardCharsets.ISO_8859_1), "ISO-8859-1", form);
			Ruta r = buscar(path);
			if (r == null) {
				estado = 404;
				cuerpo = ("No route for " + path).getBytes(StandardCharsets.UTF_8);
				tipo = "text/plain; charset=UTF-8";
			} else {
				Object respuesta;
				synchronized (this) {
					respuesta = r.responder(form, path, this);
				}
				if (respuesta instanceof byte[]) {
					cuerpo = (byte[]) respuesta;
					tipo = path.contains("/pdf/") ? "application/pdf" : "image/png";
				} else {
					String texto = respuesta == null ? "" : respuesta.toString();
					cuerpo = texto.getBytes(StandardCharsets.UTF_8);
					tipo = (texto.startsWith("[") || texto.startsWith("{") ? "application/json" : "text/plain") + "; charset=UTF-8";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			estado = 500;
			cuerpo = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			tipo = "text/plain; charset=UTF-8";
		}
		if (log) System.out.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path + " -> " + estado + " (" + cuerpo.length + " bytes)");
		try {
			ex.getResponseHeaders().set("Content-Type", tipo);
			// The JDK server writes "HTTP/1.1 200 OK": cad/Http accepts no other reason phrase.
			ex.sendResponseHeaders(estado, cuerpo.length == 0 ? -1 : cuerpo.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(cuerpo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private Ruta buscar(String path) {
		String mejor = null;
		for (String p : prefijos.keySet()) {
			if (path.startsWith(p) && (mejor == null || p.length() > mejor.length())) mejor = p;
		}
		if (mejor != null) return prefijos.get(mejor);
		String ultimo = path.substring(path.lastIndexOf('/') + 1);
		return rutas.get(ultimo);
	}

	private static void leerForm(String texto, String charset, Map<String, String> form) throws Exception {
		if (texto == null || texto.isEmpty()) return;
		for (String par : texto.split("&")) {
			if (par.isEmpty()) continue;
			int i = par.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? par : par.substring(0, i), charset);
			String v = i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), charset);
			form.put(k, v);
		}
	}

	private static byte[] leer(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
		return out.toByteArray();
	}

	private static JSONObject cargarSeed(File f) throws Exception {
		String texto = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("\\{hoy(?:([+-])(\\d+))?\\}").matcher(texto);
		SimpleDateFormat dia = new SimpleDateFormat("yyyy-MM-dd");
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			Calendar c = Calendar.getInstance();
			if (m.group(1) != null) c.add(Calendar.DATE, ("-".equals(m.group(1)) ? -1 : 1) * Integer.parseInt(m.group(2)));
			m.appendReplacement(sb, dia.format(c.getTime()));
		}
		m.appendTail(sb);
		return new JSONObject(sb.toString());
	}
}
