package stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Content endpoints of the stand-in server (/appV2/consultas/*, /app/auditoria/*, get_appImagen and
 * the Google directions request), answered from StubServer.data with the JSON keys that the app's
 * parsers in clases/* read. An id parameter of -1 (or a missing one) means "all".
 */
class Contenidos {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	static void registrar(StubServer s) {
		// Cities and their options (start screen, home, lists)
		s.ruta("get_appLocalizaciones", (f, p, srv) -> filtrar(srv, "localizaciones", f, "idAppLocalizaciones"));
		s.ruta("get_appLocalizacionesOpciones", (f, p, srv) -> filtrar(srv, "opciones", f, "idAppLocalizaciones"));
		s.ruta("get_appLocalizacionesOpcionesId", (f, p, srv) -> filtrarObligatorio(srv, "opciones", f, "idAppLocalizacionesOpciones"));
		s.ruta("get_appLocalizacionesOpcionesIdUsuario", (f, p, srv) -> filtrarObligatorio(srv, "opciones", f, "idAppLocalizacionesOpciones"));
		// Home grid
		s.ruta("get_vappLocalizacionesOpcionesParrillaActualizacion", (f, p, srv) -> filtrarObligatorio(srv, "parrillas", f, "idAppLocalizacionesOpciones"));
		s.ruta("get_vappLocalizacionesOpcionesParrillaDetalleActualizacion", (f, p, srv) -> filtrarObligatorio(srv, "parrillasDetalle", f, "idAppLocalizacionesOpciones"));
		// Beaches
		s.ruta("get_appLocalizacionesOpcionesTuristicoZonas", (f, p, srv) -> filtrar(srv, "zonas", f, "idAppLocalizaciones", "idAppLocalizacionesOpciones"));
		s.ruta("get_appLocalizacionesOpcionesTuristico", Contenidos::turisticos);
		s.ruta("get_appContenidosTurismoDetalleDinamicoLocalizaciones", (f, p, srv) -> filtrarObligatorio(srv, "turisticosDinamicos", f, "idAppLocalizacionesOpciones"));
		s.ruta("get_appContenidosTurismoImagenes", (f, p, srv) -> filtrar(srv, "turisticosImagenes", f, "idAppContenidosTurismo"));
		s.ruta("get_appContenidosTurismoIconos", (f, p, srv) -> filtrar(srv, "turisticosIconos", f, "idAppContenidosTurismo"));
		s.ruta("get_appContenidosTurismoDestacados", (f, p, srv) -> filtrar(srv, "turisticosDestacados", f, "idAppContenidosTurismo"));
		s.ruta("get_appContenidosTurismoDetalle", (f, p, srv) -> filtrar(srv, "turisticosDetalle", f, "idAppContenidosTurismo"));
		// Offers and agenda
		s.ruta("get_appLocalizacionesOpcionesOfertas", (f, p, srv) -> filtrar(srv, "ofertas", f, "idAppLocalizaciones"));
		s.ruta("get_appLocalizacionesOpcionesAgenda", (f, p, srv) -> filtrar(srv, "agenda", f, "idAppLocalizaciones", "idAppLocalizacionesOpciones"));
		// Ratings and flag / jellyfish reports
		s.ruta("AppContenidosTurismoValoracionValorar", Contenidos::valorar);
		s.ruta("get_vappContenidosTurismoValoracionesNombre", Contenidos::nombreValoracion);
		// Notices, version, devices and audit
		s.ruta("get_vappnotificaciones", (f, p, srv) -> filtrarObligatorio(srv, "notificaciones", f, "idAppNotificaciones"));
		s.ruta("get_appversion", Contenidos::version);
		s.ruta("get_appUsuarioLocalizacion", Contenidos::registrarDispositivo);
		s.ruta("AppModificarFechaApertura", (f, p, srv) -> fechaDispositivo(srv, f, "FechaApertura"));
		s.ruta("AppModificarFechaRecepcion", (f, p, srv) -> fechaDispositivo(srv, f, "FechaRecepcion"));
		s.ruta("set_appAccion", Contenidos::accion);
		// Images and routes
		s.ruta("get_appImagen", Contenidos::imagen);
		s.prefijo("/maps/api/directions/json", Contenidos::ruta);
	}

	/** Records of data[clave] whose fields match the form's values for the given keys; -1 or missing = any. */
	static JSONArray filtrar(StubServer s, String clave, Map<String, String> f, String... campos) {
		JSONArray todos = s.data.optJSONArray(clave), r = new JSONArray();
		for (int i = 0; todos != null && i < todos.length(); i++) {
			JSONObject o = todos.optJSONObject(i);
			boolean vale = true;
			for (String c : campos) {
				int v = entero(f, c, -1);
				if (v != -1 && o.optInt(c, Integer.MIN_VALUE) != v) vale = false;
			}
			if (vale) r.put(o);
		}
		return r;
	}

	/** Like filtrar, but a missing or -1 id matches nothing (lookups of one record by id). */
	static JSONArray filtrarObligatorio(StubServer s, String clave, Map<String, String> f, String campo) {
		return entero(f, campo, -1) == -1 ? new JSONArray() : filtrar(s, clave, f, campo);
	}

	static int entero(Map<String, String> f, String clave, int porDefecto) {
		try {
			return Integer.parseInt(f.get(clave).trim());
		} catch (Exception e) {
			return porDefecto;
		}
	}

	/** Beaches, with Valoracion computed as the rounded mean of their stored ratings. */
	static Object turisticos(Map<String, String> f, String p, StubServer s) throws Exception {
		JSONArray r = filtrar(s, "turisticos", f, "idAppLocalizaciones", "idAppLocalizacionesOpciones", "idAppContenidosTurismo");
		JSONArray valoraciones = s.data.optJSONArray("valoraciones");
		for (int i = 0; i < r.length(); i++) {
			JSONObject t = new JSONObject(r.getJSONObject(i).toString());
			int suma = 0, n = 0;
			for (int j = 0; valoraciones != null && j < valoraciones.length(); j++) {
				JSONObject v = valoraciones.getJSONObject(j);
				if (v.optInt("idAppContenidosTurismo") == t.optInt("idAppContenidosTurismo")) {
					suma += v.optInt("Valoracion");
					n++;
				}
			}
			t.put("Valoracion", n == 0 ? 0 : Math.round((float) suma / n));
			r.put(i, t);
		}
		return r;
	}

	/**
	 * A rating (stars, name, comment) replaces the same device's earlier rating of that content; a
	 * report with Bandera / Medusas (ActividadBanderaMedusas) is stored in reportesBanderas instead.
	 */
	static Object valorar(Map<String, String> f, String p, StubServer s) throws Exception {
		int idContenido = entero(f, "idAppContenidosTurismo", -1), idUsuario = entero(f, "idAppUsuarios", -1);
		if (idContenido == -1) return "false";
		if (f.containsKey("Bandera") || f.containsKey("Medusas")) {
			JSONObject r = new JSONObject();
			r.put("idAppContenidosTurismo", idContenido);
			r.put("idAppUsuarios", idUsuario);
			r.put("Bandera", entero(f, "Bandera", -1));
			r.put("Medusas", entero(f, "Medusas", -1));
			r.put("Fecha", StubServer.ahora());
			lista(s, "reportesBanderas").put(r);
			return "true";
		}
		JSONArray valoraciones = lista(s, "valoraciones");
		JSONObject v = null;
		for (int i = 0; i < valoraciones.length(); i++) {
			JSONObject o = valoraciones.getJSONObject(i);
			if (o.optInt("idAppContenidosTurismo") == idContenido && o.optInt("idAppUsuarios") == idUsuario) v = o;
		}
		if (v == null) {
			v = new JSONObject();
			valoraciones.put(v);
		}
		v.put("idAppContenidosTurismo", idContenido);
		v.put("idAppUsuarios", idUsuario);
		v.put("Valoracion", entero(f, "Valoracion", 0));
		v.put("Nombre", f.containsKey("Nombre") ? f.get("Nombre") : "");
		v.put("Texto", f.containsKey("Texto") ? f.get("Texto") : "");
		v.put("FechaActualizacion", StubServer.ahora());
		return "true";
	}

	/** The name of the device's latest rating that has one: [{"Nombre": ...}], or []. */
	static Object nombreValoracion(Map<String, String> f, String p, StubServer s) throws Exception {
		int idUsuario = entero(f, "idAppUsuarios", -1);
		JSONArray valoraciones = lista(s, "valoraciones"), r = new JSONArray();
		JSONObject ultima = null;
		for (int i = 0; i < valoraciones.length(); i++) {
			JSONObject v = valoraciones.getJSONObject(i);
			if (v.optInt("idAppUsuarios") == idUsuario && !v.optString("Nombre").isEmpty()
					&& (ultima == null || v.optString("FechaActualizacion").compareTo(ultima.optString("FechaActualizacion")) >= 0)) ultima = v;
		}
		if (ultima != null) r.put(new JSONObject().put("Nombre", ultima.optString("Nombre")));
		return r;
	}

	/** {"mensaje", "forzar_actualizacion", "enlace"}: an empty message when appVersion is the latest of appOS. */
	static Object version(Map<String, String> f, String p, StubServer s) throws Exception {
		int os = entero(f, "appOS", 1), version = entero(f, "appVersion", 0);
		JSONObject r = new JSONObject().put("mensaje", "").put("forzar_actualizacion", false).put("enlace", "");
		JSONArray versiones = lista(s, "versionesApp");
		for (int i = 0; i < versiones.length(); i++) {
			JSONObject v = versiones.getJSONObject(i);
			if (v.optInt("appOS") == os && version < v.optInt("version")) {
				r.put("mensaje", v.optString("mensaje"));
				r.put("forzar_actualizacion", version < v.optInt("minima"));
				r.put("enlace", v.optString("enlace"));
			}
		}
		return r;
	}

	/** Registers the device (by idTelefono) with its push token and city; answers its number. */
	static Object registrarDispositivo(Map<String, String> f, String p, StubServer s) throws Exception {
		String telefono = f.containsKey("idTelefono") ? f.get("idTelefono") : "";
		if (telefono.isEmpty()) return "-1";
		JSONArray dispositivos = lista(s, "dispositivos");
		JSONObject d = null;
		int max = 0;
		for (int i = 0; i < dispositivos.length(); i++) {
			JSONObject o = dispositivos.getJSONObject(i);
			max = Math.max(max, o.optInt("idappusuarios"));
			if (telefono.equals(o.optString("idTelefono"))) d = o;
		}
		if (d == null) {
			d = new JSONObject().put("idappusuarios", max + 1).put("idTelefono", telefono).put("FechaAlta", StubServer.ahora());
			dispositivos.put(d);
		}
		d.put("idGoogle", f.containsKey("idGoogle") ? f.get("idGoogle") : "");
		d.put("tipo", entero(f, "tipo", 1));
		d.put("idAppLocalizaciones", entero(f, "idAppLocalizaciones", -1));
		return String.valueOf(d.optInt("idappusuarios"));
	}

	/** Stamps FechaApertura / FechaRecepcion of the device idappusuarios. */
	static Object fechaDispositivo(StubServer s, Map<String, String> f, String campo) throws Exception {
		int id = entero(f, "idappusuarios", -1);
		JSONArray dispositivos = lista(s, "dispositivos");
		for (int i = 0; i < dispositivos.length(); i++) {
			JSONObject d = dispositivos.getJSONObject(i);
			if (d.optInt("idappusuarios") == id) {
				d.put(campo, StubServer.ahora());
				return "true";
			}
		}
		return "false";
	}

	/** Audit: appends {idUsuario, idAppLocalizaciones, Accion, Fecha} to data.acciones. */
	static Object accion(Map<String, String> f, String p, StubServer s) throws Exception {
		lista(s, "acciones").put(new JSONObject()
				.put("idUsuario", entero(f, "idUsuario", -1))
				.put("idAppLocalizaciones", entero(f, "idAppLocalizaciones", -1))
				.put("Accion", f.containsKey("Accion") ? f.get("Accion") : "")
				.put("Fecha", StubServer.ahora()));
		return "true";
	}

	static JSONArray lista(StubServer s, String clave) throws Exception {
		if (!s.data.has(clave)) s.data.put(clave, new JSONArray());
		return s.data.getJSONArray(clave);
	}

	/** A plain 64x40 PNG whose colour derives from idAppImagenes; an empty body without an id. */
	static Object imagen(Map<String, String> f, String p, StubServer s) throws Exception {
		int id = entero(f, "idAppImagenes", -1);
		if (id <= 0) return null;
		BufferedImage img = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((id * 37 % 360) / 360f, 0.55f, 0.85f);
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/**
	 * Google directions JSON for origin=lat,lon&destination=lat,lon: one route, one leg whose
	 * steps split the straight line in four, distance by haversine and time at 40 km/h.
	 */
	static Object ruta(Map<String, String> f, String p, StubServer s) throws Exception {
		// Unlike Google's Directions API, which geocodes place names and follows roads, this stub
		// accepts only "lat,lon" pairs, and anything else gives NOT_FOUND. It ignores every other
		// parameter, including the key and the travel mode. It always answers with one
		// straight-line route of one leg, split into four equal steps (one step under 0.2 km),
		// with times at a fixed 40 km/h.
		double[] o = punto(f.get("origin")), d = punto(f.get("destination"));
		if (o == null || d == null) return new JSONObject().put("routes", new JSONArray()).put("status", "NOT_FOUND");
		double km = haversine(o[0], o[1], d[0], d[1]);
		int n = km < 0.2 ? 1 : 4;
		String rumbo = rumbo(o, d);
		String[][] textos = {
				{"Dirígete hacia el <b>" + rumbo + "</b>", ""},
				{"Continúa recto", "straight"},
				{"Mantente a la <b>izquierda</b>", "keep-left"},
				{"Gira a la <b>derecha</b><div style=\"font-size:0.9em\">El destino está a la derecha</div>", "turn-right"}};
		JSONArray pasos = new JSONArray();
		double[][] puntos = new double[n + 1][];
		for (int i = 0; i <= n; i++) puntos[i] = new double[]{redondear(o[0] + (d[0] - o[0]) * i / n), redondear(o[1] + (d[1] - o[1]) * i / n)};
		for (int i = 0; i < n; i++) {
			String[] t = n == 1 ? textos[0] : textos[i];
			JSONObject paso = new JSONObject()
					.put("distance", distancia(km / n))
					.put("duration", duracion(km / n))
					.put("start_location", latLng(puntos[i]))
					.put("end_location", latLng(puntos[i + 1]))
					.put("html_instructions", t[0])
					.put("polyline", new JSONObject().put("points", polilinea(puntos[i], puntos[i + 1])))
					.put("travel_mode", "DRIVING");
			if (!t[1].isEmpty()) paso.put("maneuver", t[1]);
			pasos.put(paso);
		}
		JSONObject tramo = new JSONObject()
				.put("distance", distancia(km))
				.put("duration", duracion(km))
				.put("start_address", String.format(Locale.ROOT, "%.5f,%.5f", o[0], o[1]))
				.put("end_address", String.format(Locale.ROOT, "%.5f,%.5f", d[0], d[1]))
				.put("start_location", latLng(o))
				.put("end_location", latLng(d))
				.put("steps", pasos);
		JSONObject ruta = new JSONObject()
				.put("summary", "Ruta en línea recta")
				.put("legs", new JSONArray().put(tramo))
				.put("overview_polyline", new JSONObject().put("points", polilinea(puntos)))
				.put("bounds", new JSONObject()
						.put("northeast", latLng(new double[]{Math.max(o[0], d[0]), Math.max(o[1], d[1])}))
						.put("southwest", latLng(new double[]{Math.min(o[0], d[0]), Math.min(o[1], d[1])})));
		return new JSONObject().put("routes", new JSONArray().put(ruta)).put("status", "OK");
	}

	static double[] punto(String texto) {
		try {
			String[] p = texto.split(",");
			return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
		} catch (Exception e) {
			return null;
		}
	}

	static double redondear(double v) {
		return Math.round(v * 1e6) / 1e6;
	}

	static double haversine(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static String rumbo(double[] o, double[] d) {
		double y = Math.sin(Math.toRadians(d[1] - o[1])) * Math.cos(Math.toRadians(d[0]));
		double x = Math.cos(Math.toRadians(o[0])) * Math.sin(Math.toRadians(d[0]))
				- Math.sin(Math.toRadians(o[0])) * Math.cos(Math.toRadians(d[0])) * Math.cos(Math.toRadians(d[1] - o[1]));
		double grados = (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
		String[] nombres = {"norte", "noreste", "este", "sureste", "sur", "suroeste", "oeste", "noroeste"};
		return nombres[(int) Math.round(grados / 45) % 8];
	}

	static JSONObject distancia(double km) throws Exception {
		int metros = (int) Math.round(km * 1000);
		String texto = metros < 1000 ? metros + " m" : String.format(Locale.ROOT, "%.1f km", km).replace('.', ',');
		return new JSONObject().put("text", texto).put("value", metros);
	}

	static JSONObject duracion(double km) throws Exception {
		int segundos = (int) Math.round(km / 40 * 3600);
		int minutos = Math.max(1, (int) Math.round(segundos / 60.0));
		String texto = minutos < 60 ? minutos + " min" : (minutos / 60) + " h " + (minutos % 60) + " min";
		return new JSONObject().put("text", texto).put("value", segundos);
	}

	static JSONObject latLng(double[] p) throws Exception {
		return new JSONObject().put("lat", p[0]).put("lng", p[1]);
	}

	/** Google's encoded polyline of the points. */
	static String polilinea(double[]... puntos) {
		StringBuilder sb = new StringBuilder();
		long latAnt = 0, lonAnt = 0;
		for (double[] p : puntos) {
			long lat = Math.round(p[0] * 1e5), lon = Math.round(p[1] * 1e5);
			codificar(lat - latAnt, sb);
			codificar(lon - lonAnt, sb);
			latAnt = lat;
			lonAnt = lon;
		}
		return sb.toString();
	}

	private static void codificar(long v, StringBuilder sb) {
		v = v < 0 ? ~(v << 1) : v << 1;
		while (v >= 0x20) {
			sb.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		sb.append((char) (v + 63));
	}
}
