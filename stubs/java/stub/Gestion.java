/*
 * Gestion wires route names and path prefixes onto a StubServer in registrar. Each handler takes
 * the form fields or the path, locks the shared data JSONObject for its whole run, reads or edits
 * its arrays in place, and returns a JSON string, a bare "true", "false" or "" body, or PDF bytes.
 * Users, purchases, providers and validations are linked only by integer ids found by linear
 * scans, and each new id is one more than the highest already present. A multiple validation needs
 * three calls in order: the Iniciar route creates the code and clears old marks, the Sel route
 * marks or unmarks tickets under that code, and the final route consumes the marked pending
 * tickets and records one validation row.
 */
package stub;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * User and management side of the stand-in server: log-in (e-mail, Facebook, Google), reminder,
 * registration, profile and password, favourites, credit and bonus credit, purchases with their
 * tickets, ticket validation (single and multiple) and its history, and the ticket PDFs.
 * Every answer is computed from the form parameters and the seed data in {@link StubServer#data}
 * (keys usuarios, favoritos, proveedores, compras, validaciones, validacionesMultiples,
 * creditoMovimientos, creditoBonificableMovimientos); changes live until the server stops.
 *
 * The session the app sends is only the user id (appGestion...UsuarioId, appGenerarSesionAppIdUsuario,
 * appSesionAppIdEmociom, AppIdUsuario): an unknown id gets an empty list or Level 2.
 */
public class Gestion {

    private static final String FECHA = "yyyy-MM-dd HH:mm:ss";

    public static void registrar(StubServer s) {
        s.ruta("get_appGestionLogin", (f, p, srv) -> login(srv.data, f));
        s.ruta("get_appGestionFacebook", (f, p, srv) -> social(srv.data, f, "facebook"));
        s.ruta("get_appGestionGoogle", (f, p, srv) -> social(srv.data, f, "google"));
        s.ruta("get_appGestionRecordar", (f, p, srv) -> recordar(srv.data, f));
        s.ruta("get_appGestionRegistro", (f, p, srv) -> registro(srv.data, f));
        s.ruta("get_appGestionUsuariosDetalle", (f, p, srv) -> usuariosDetalle(srv.data, f));
        s.ruta("get_appGestionUsuariosUpdate", (f, p, srv) -> usuariosUpdate(srv.data, f));
        s.ruta("get_appGestionUsuariosUpdatePass", (f, p, srv) -> usuariosUpdatePass(srv.data, f));
        s.ruta("get_appGestionUsuariosCredito", (f, p, srv) -> movimientos(srv.data, f, "creditoMovimientos"));
        s.ruta("get_appGestionUsuariosCreditoBonificable", (f, p, srv) -> movimientos(srv.data, f, "creditoBonificableMovimientos"));
        s.ruta("get_appGestionUsuariosCreditoCount", (f, p, srv) -> cuentaCredito(srv.data, f, "creditoMovimientos", "Credito"));
        s.ruta("get_appGestionUsuariosCreditoBonificableCount", (f, p, srv) -> cuentaCredito(srv.data, f, "creditoBonificableMovimientos", "CreditoBonificado"));
        s.ruta("get_appGestionCompras", (f, p, srv) -> compras(srv.data, f, false));
        s.ruta("get_appGestionComprasSimple", (f, p, srv) -> compras(srv.data, f, true));
        s.ruta("get_appGestionComprasValidaciones", (f, p, srv) -> comprasValidaciones(srv.data, f));
        s.ruta("get_appGestionProveedoresValidar", (f, p, srv) -> proveedoresValidar(srv.data, f));
        s.ruta("get_appGestionValidarCompraUnica", (f, p, srv) -> validarCompraUnica(srv.data, f));
        s.ruta("get_appGestionValidarCompraMultipleIniciar", (f, p, srv) -> validarMultipleIniciar(srv.data, f));
        s.ruta("get_appGestionValidarCompraMultipleSel", (f, p, srv) -> validarMultipleSel(srv.data, f));
        s.ruta("get_appGestionValidarCompraMultiple", (f, p, srv) -> validarMultiple(srv.data, f));
        s.ruta("get_vappfavoritos", (f, p, srv) -> favoritos(srv.data, f));
        s.ruta("pAppFavoritosModificar", (f, p, srv) -> favoritosModificar(srv.data, f));
        s.prefijo("/pdf/ticket/", (f, p, srv) -> pdfTicket(srv.data, p));
        s.prefijo("/pdf/tickets/", (f, p, srv) -> pdfTickets(srv.data, p));
    }

    // ---------------------------------------------------------------- users and session

    /** Matching e-mail and password: the session object; any other pair: an empty body. */
    static Object login(JSONObject d, Map<String, String> f) throws Exception {
        synchronized (d) {
            JSONObject u = usuarioPorEmail(d, f.get("appGestionLoginEmail"));
            if (u == null || u.optString("Contrasena").isEmpty()
                    || !u.optString("Contrasena").equals(f.get("appGestionLoginPassword")))
                return "";
            return sesion(d, u).toString();
        }
    }

    /** Facebook and Google: log in by e-mail, creating the user the first time. */
    static Object social(JSONObject d, Map<String, String> f, String origen) throws Exception {
        synchronized (d) {
            String email = texto(f, "appGestionFbEmail").trim();
            if (email.isEmpty() || !email.contains("@"))
                return nivel(2, "No se ha podido obtener el correo electrónico de su cuenta de " + origen).toString();
            JSONObject u = usuarioPorEmail(d, email);
            if (u == null) {
                String nombre = texto(f, "appGestionFbfirst_name"), apellidos = texto(f, "appGestionFblast_name");
                if (apellidos.isEmpty()) {  // no last name: the display name stands for the whole name
                    nombre = texto(f, "appGestionFbname");
                }
                String genero = texto(f, "appGestionFbgender");
                u = nuevoUsuario(d, nombre, apellidos,
                        genero.equals("male") ? "H" : genero.equals("female") ? "M" : "",
                        fechaFacebook(texto(f, "appGestionFbbirthday")), "", "", email, "",
                        entero(f.get("appGestionFbCiudad"), -1), origen);
            }
            return sesion(d, u).toString();
        }
    }

    /** Exactly "true" for a registered e-mail (the app then says the mail was sent). */
    static Object recordar(JSONObject d, Map<String, String> f) throws Exception {
        synchronized (d) {
            return usuarioPorEmail(d, f.get("appGestionRecordarEmail")) != null ? "true" : "false";
        }
    }

    static Object registro(JSONObject d, Map<String, String> f) throws Exception {
        synchronized (d) {
            String email = texto(f, "appGestionRegistroEmail").trim();
            if (email.isEmpty() || texto(f, "appGestionRegistroContrasena").isEmpty() || texto(f, "appGestionRegistroNombre").isEmpty())
                return nivel(2, "Faltan datos obligatorios del registro").toString();
            if (usuarioPorEmail(d, email) != null)
                return nivel(2, "El correo electrónico " + email + " ya está registrado").toString();
            String fecha = fechaDeCampos(f.get("appGestionRegistroYY"), f.get("appGestionRegistroMM"), f.get("appGestionRegistroDD"));
            if (fecha == null)
                return nivel(2, "La fecha de nacimiento no es válida").toString();
            JSONObject u = nuevoUsuario(d, texto(f, "appGestionRegistroNombre"), texto(f, "appGestionRegistroApellidos"),
                    texto(f, "appGestionRegistroSexo"), fecha, texto(f, "appGestionRegistroTelefono"),
                    texto(f, "appGestionRegistroCp"), email, f.get("appGestionRegistroContrasena"),
                    entero(f.get("appGestionRegistroCiudad"), -1), "email");
            return sesion(d, u).toString();
        }
    }

    /** A one-element array with the profile, or [] for an unknown user. */
    static Object usuariosDetalle(JSONObject d, Map<String, String> f) throws Exception {
        synchronized (d) {
            JSONArray a = new JSONArray();
            JSONObject u = usuario(d, f.get("AppIdUsuario"));
            if (u != null) {
                JSONObject o = new JSONObject();
                for (String k : new String[]{"IdCliente", "Nombre", "Apellidos", "Genero", "TelefonoContacto",
                        "CorreoElectronico", "FechaNacimiento", "CodigoPostal", "Ciudad"})
                    o.put(k, u.opt(k));
                a.put(o);
            }
            return a.toString();
        }
    }

    static Object usuariosUpdate(JSONObject d, Map<String, String> f) throws Exception {
        synchronized (d) {
            JSONObject u = usuario(d, f.get("AppIdUsuario"));
            if (u == null || u.optInt("IdCliente") != entero(f.get("AppIdCliente"), 0))
                return nivel(2, "No se ha encontrado el usuario, vuelva a iniciar sesión").toString();
            String email = texto(f, "AppEmail").trim();
            if (email.isEmpty() || !email.contains("@"))
                return nivel(2, "El correo electrónico no es válido").toString();
            JSONObject otro = usuarioPorEmail(d, email);
            if (otro != null && otro != u)
                return nivel(2, "El correo electrónico " + email + " ya está registrado").toString();
            String fecha = fechaDeCampos(f.get("AppYy"), f.get("AppMm"), f.get("AppDd"));
            if (fecha == null)
                return nivel(2, "La fecha de nacimiento no es válida").toString();
            u.put("Nombre", texto(f, "AppNombre"));
            u.put("Apellidos", texto(f, "AppApellidos"));
            u.put("Genero", texto(f, "AppSexo"));
            u.put("FechaNacimiento", fecha);
            u.put("TelefonoContacto", texto(f, "AppTelefono"));
            u.put("CodigoPostal", texto(f, "AppCp"));
            u.put("CorreoElectronico", email);
            u.put("Ciudad", entero(f.get("AppCiudad"), u.optInt("Ciudad")));
            return nivel(1, "CORRECTO").toString();
        }
    }

    static Object usuariosUpdatePass(JSONObject d, Map<String, String> f) throws Exception {
        synchronized (d) {
            JSONObject u = usuario(d, f.get("AppIdUsuario"));
            if (u == null)
                return nivel(2, "No se ha encontrado el usuario, vuelva a iniciar sesión").toString();
            if (texto(f, "AppIdPass").isEmpty())
                return nivel(2, "La contraseña no puede estar vacía").toString();
            u.put("Contrasena", f.get("AppIdPass"));
            return nivel(1, "CORRECTO").toString();
        }
    }

    // ---------------------------------------------------------------- favourites

    /** The user's favourites (appSesionAppIdEmociom), newest first; [] for an unknown user. */
    static Object favoritos(JSONObject d, Map<String, String> f) throws Exception {
        synchronized (d) {
            JSONArray a = new JSONArray();
            JSONObject u = usuario(d, f.get("appSesionAppIdEmociom"));
            if (u == null)
                return a.toString();
            List<JSONObject> l = filtrar(d.optJSONArray("favoritos"), "idusuario", u.optInt("idusuario"));
            l.sort((x, y) -> x.optString("Fecha").equals(y.optString("Fecha")) ? y.optInt("idappfavoritos") - x.optInt("idappfavoritos") : y.optString("Fecha").compareTo(x.optString("Fecha")));
            for (JSONObject fav : l) {
                JSONObject o = new JSONObject(fav.toString());
                o.remove("idusuario");
                a.put(o);
            }
            return a.toString();
        }
    }

    /** alta=1 adds, alta=0 removes; Message "CORRECTO" when the user's list holds the wish. */
    static Object favoritosModificar(JSONObject d, Map<String, String> f) throws Exception {
        synchronized (d) {
            JSONObject u = usuario(d, f.get("appSesionAppIdEmociom"));
            if (u == null)
                return nivel(2, "Debe iniciar sesión para guardar favoritos").toString();
            int tipo = entero(f.get("TipoInformacion"), 0), id = entero(f.get("idInformacion"), 0);
            if (tipo < 1 || tipo > 3 || id <= 0)
                return nivel(2, "Favorito no válido").toString();
            JSONArray favs = lista(d, "favoritos");
            int idUsuario = u.optInt("idusuario");
            int pos = -1;
            for (int i = 0; i < favs.length(); i++) {
                JSONObject x = favs.getJSONObject(i);
                if (x.optInt("idusuario") == idUsuario && x.optInt("TipoInformacion") == tipo && x.optInt("idInformacion") == id)
                    pos = i;
            }
            if ("1".equals(f.get("alta"))) {
                if (pos < 0) {
                    JSONObject x = new JSONObject();
                    x.put("idappfavoritos", siguiente(favs, "idappfavoritos"));
                    x.put("idusuario", idUsuario);
                    x.put("TipoInformacion", tipo);
                    x.put("idInformacion", id);
                    x.put("idImagenApp", entero(f.get("idImagenApp"), 0));
                    x.put("Titulo", texto(f, "Titulo"));
                    x.put("Localizacion", texto(f, "Localizacion"));
                    x.put("Enlace", "");
                    for (JSONObject o : filtrar(d.optJSONArray("ofertas"), "idoferta", id))
                        if (tipo == 2) x.put("Enlace", o.optString("Enlace"));
                    x.put("Fecha", ahora());
                    favs.put(x);
                }
            } else if (pos >= 0) {
                favs.remove(pos);
            }
            return nivel(1, "CORRECTO").toString();
        }
    }

    // ---------------------------------------------------------------- credit

    static Object movimientos(JSONObject d, Map<String, String> f, String clave) throws Exception {
        synchronized (d) {
            JSONArray a = new JSONArray();
            JSONObject u = usuario(d, f.get("appGenerarSesionAppIdUsuario"));
            if (u == null)
                return a.toString();
            List<JSONObject> l = filtrar(d.optJSONArray(clave), "idClientes", u.optInt("IdCliente"));
            l.sort((x, y) -> y.optString("FechaMovimiento").compareTo(x.optString("FechaMovimiento")));
            for (JSONObject m : l)
                a.put(m);
            return a.toString();
        }
    }

    /** {"count": movements, "credito": sum of the done (Realizado 1), unexpired movements}. */
    static Object cuentaCredito(JSONObject d, Map<String, String> f, String clave, String campo) throws Exception {
        synchronized (d) {
            int count = 0;
            double total = 0;
            JSONObject u = usuario(d, f.get("appGenerarSesionAppIdUsuario"));
            if (u != null) {
                String hoy = ahora();
                for (JSONObject m : filtrar(d.optJSONArray(clave), "idClientes", u.optInt("IdCliente"))) {
                    count++;
                    String caduca = m.optString("FechaCaducidad");
                    if (m.optInt("Realizado") == 1 && (caduca.isEmpty() || caduca.compareTo(hoy) > 0))
                        total += m.optDouble(campo, 0);
                }
            }
            JSONObject o = new JSONObject();
            o.put("count", count);
            o.put("credito", Math.round(total * 100) / 100.0);
            return o.toString();
        }
    }

    // ---------------------------------------------------------------- purchases

    /** The user's purchases as Compra rows; the simple list only those with tickets left. */
    static Object compras(JSONObject d, Map<String, String> f, boolean soloActivas) throws Exception {
        synchronized (d) {
            JSONArray a = new JSONArray();
            JSONObject u = usuario(d, f.get("appGenerarSesionAppIdUsuario"));
            if (u == null)
                return a.toString();
            for (JSONObject c : comprasDe(d, u.optInt("idusuario")))
                if (!soloActivas || pendientes(c).size() > 0)
                    a.put(fila(d, c, null));
            return a.toString();
        }
    }

    /** The user's validations, newest first, in the keys of clases/HistoricoValidacion. */
    static Object comprasValidaciones(JSONObject d, Map<String, String> f) throws Exception {
        synchronized (d) {
            JSONArray a = new JSONArray();
            JSONObject u = usuario(d, f.get("appGenerarSesionAppIdUsuario"));
            if (u == null)
                return a.toString();
            List<JSONObject> l = filtrar(d.optJSONArray("validaciones"), "idUsuario", u.optInt("idusuario"));
            l.sort((x, y) -> x.optString("FechaValidacion").equals(y.optString("FechaValidacion")) ? y.optInt("idcomprasvalidacionapp") - x.optInt("idcomprasvalidacionapp") : y.optString("FechaValidacion").compareTo(x.optString("FechaValidacion")));
            for (JSONObject v : l) {
                JSONObject c = compra(d, v.optString("idcompras"));
                JSONObject p = proveedor(d, v.optInt("idProveedor"));
                JSONObject o = new JSONObject();
                o.put("idUsuario", v.optInt("idUsuario"));
                o.put("idcomprasvalidacionapp", v.optInt("idcomprasvalidacionapp"));
                o.put("FechaValidacion", v.optString("FechaValidacion"));
                o.put("numcompras", v.optInt("numcompras"));
                o.put("idProveedor", v.optInt("idProveedor"));
                o.put("AppTitulo", c == null ? "" : c.optString("AppTitulo"));
                o.put("Texto", c == null ? "" : c.optString("Texto"));
                o.put("importe", c == null ? 0 : c.optDouble("importe", 0));
                o.put("FechaCaducidad", c == null ? "" : c.optString("FechaCaducidad"));
                o.put("NombreComercial", p == null ? "" : p.optString("NombreComercial"));
                o.put("Localizacion", p == null ? "" : p.optString("Localizacion"));
                a.put(o);
            }
            return a.toString();
        }
    }

    /** The provider's validation centres: [{idProveedor, ValidarDaldenorNombre, ValidarDaldenorMovil}]. */
    static Object proveedoresValidar(JSONObject d, Map<String, String> f) throws Exception {
        synchronized (d) {
            JSONArray a = new JSONArray();
            JSONObject p = proveedor(d, entero(f.get("appProveedoresValidarIdProveedor"), 0));
            JSONArray centros = p == null ? null : p.optJSONArray("Centros");
            for (int i = 0; centros != null && i < centros.length(); i++) {
                JSONObject c = centros.getJSONObject(i);
                JSONObject o = new JSONObject();
                o.put("idProveedor", p.optInt("idProveedor"));
                o.put("ValidarDaldenorNombre", c.optString("ValidarDaldenorNombre"));
                o.put("ValidarDaldenorMovil", c.optInt("ValidarDaldenorMovil"));
                a.put(o);
            }
            return a.toString();
        }
    }

    /**
     * Consumes one ticket: appGestionValidarCompraUnicaUsuarioId, ...CompraId (idcompras),
     * ...Codigo (the ticket's codigovalidacion), ...ProveedorId, ...Movil (a centre of the provider).
     * Answers [{Level, Message}] like get_appGestionValidarCompraMultiple.
     */
    static Object validarCompraUnica(JSONObject d, Map<String, String> f) throws Exception {
        synchronized (d) {
            JSONObject u = usuario(d, f.get("appGestionValidarCompraUnicaUsuarioId"));
            JSONObject c = compra(d, f.get("appGestionValidarCompraUnicaCompraId"));
            if (u == null || c == null || c.optInt("idUsuario") != u.optInt("idusuario"))
                return arrayNivel(2, "No se ha encontrado la compra");
            if (c.optInt("Validar") != 1)
                return arrayNivel(2, "Esta compra no se consume desde la aplicación, presente el ticket en el establecimiento");
            String error = comprobarCentro(d, c, f.get("appGestionValidarCompraUnicaProveedorId"), f.get("appGestionValidarCompraUnicaMovil"));
            if (error != null)
                return arrayNivel(2, error);
            JSONObject t = null;
            for (JSONObject x : pendientes(c))
                if (x.optString("codigovalidacion").equals(f.get("appGestionValidarCompraUnicaCodigo")))
                    t = x;
            if (t == null)
                return arrayNivel(2, "El ticket ya ha sido consumido o no existe");
            List<JSONObject> l = new ArrayList<>();
            l.add(t);
            consumir(d, u, c, l, entero(f.get("appGestionValidarCompraUnicaMovil"), 0));
            return arrayNivel(1, "Ticket " + t.optString("referenciacompra") + " consumido correctamente. Quedan " + pendientes(c).size() + " tickets pendientes");
        }
    }

    /**
     * Opens a multiple validation for one purchase (appGestionValidarCompraMultipleIniUsuarioId,
     * ...IniCompraId, ...IniCodigoValidacion = the row's codigovalidacion). Answers
     * {"Level":1, "Message", "ValidacionMultiple": code, "Compras": [a Compra row per pending ticket]}
     * or {"Level":2, "Message"}.
     */
    static Object validarMultipleIniciar(JSONObject d, Map<String, String> f) throws Exception {
        synchronized (d) {
            JSONObject u = usuario(d, f.get("appGestionValidarCompraMultipleIniUsuarioId"));
            JSONObject c = compra(d, f.get("appGestionValidarCompraMultipleIniCompraId"));
            if (u == null || c == null || c.optInt("idUsuario") != u.optInt("idusuario") || ticket(c, f.get("appGestionValidarCompraMultipleIniCodigoValidacion")) == null)
                return nivel(2, "No se ha encontrado la compra").toString();
            List<JSONObject> pend = pendientes(c);
            if (pend.isEmpty())
                return nivel(2, "No quedan tickets pendientes en esta compra").toString();
            JSONArray vm = lista(d, "validacionesMultiples");
            int codigo = siguiente(vm, "ValidacionMultiple");
            JSONObject v = new JSONObject();
            v.put("ValidacionMultiple", codigo);
            v.put("idUsuario", u.optInt("idusuario"));
            v.put("idcompras", c.optInt("idcompras"));
            v.put("Fecha", ahora());
            vm.put(v);
            JSONArray filas = new JSONArray();
            for (JSONObject t : pend) {
                t.remove("ValidacionMultiple");   // a new screen starts with nothing selected
                filas.put(fila(d, c, t));
            }
            JSONObject o = nivel(1, "CORRECTO");
            o.put("ValidacionMultiple", codigo);
            o.put("Compras", filas);
            return o.toString();
        }
    }

    /** Selects (Eliminar 0) or unselects (Eliminar 1) one ticket of an open multiple validation. */
    static Object validarMultipleSel(JSONObject d, Map<String, String> f) throws Exception {
        synchronized (d) {
            int codigo = entero(f.get("appGestionValidarCompraMultipleIniValidacionMultiple"), 0);
            JSONObject v = validacionMultiple(d, codigo);
            JSONObject c = compra(d, f.get("appGestionValidarCompraMultipleIniCompraId"));
            if (v == null || c == null || v.optInt("idcompras") != c.optInt("idcompras"))
                return nivel(2, "La validación ha caducado, vuelva a abrir la compra").toString();
            JSONObject t = ticket(c, f.get("appGestionValidarCompraMultipleIniCodigoValidacion"));
            if (t == null)
                return nivel(2, "No se ha encontrado el ticket").toString();
            if (t.optInt("Consumida") == 1)
                return nivel(2, "El ticket " + t.optString("referenciacompra") + " ya ha sido consumido").toString();
            if ("1".equals(f.get("appGestionValidarCompraMultipleIniEliminar")))
                t.remove("ValidacionMultiple");
            else
                t.put("ValidacionMultiple", codigo);
            return nivel(1, "CORRECTO").toString();
        }
    }

    /** Consumes every ticket selected under the code; answers [{Level, Message}]. */
    static Object validarMultiple(JSONObject d, Map<String, String> f) throws Exception {
        synchronized (d) {
            int codigo = entero(f.get("appGestionValidarCompraMultipleCodigo"), 0);
            JSONObject v = validacionMultiple(d, codigo);
            JSONObject u = usuario(d, f.get("appGestionValidarCompraMultipleUsuarioId"));
            if (v == null || u == null || v.optInt("idUsuario") != u.optInt("idusuario"))
                return arrayNivel(2, "La validación ha caducado, vuelva a abrir la compra");
            JSONObject c = compra(d, v.optString("idcompras"));
            String error = comprobarCentro(d, c, f.get("appGestionValidarCompraMultipleProveedorId"), f.get("appGestionValidarCompraMultipleMovil"));
            if (error != null)
                return arrayNivel(2, error);
            List<JSONObject> sel = new ArrayList<>();
            for (JSONObject t : pendientes(c))
                if (t.optInt("ValidacionMultiple") == codigo)
                    sel.add(t);
            if (sel.isEmpty())
                return arrayNivel(2, "No hay ningún ticket seleccionado");
            consumir(d, u, c, sel, entero(f.get("appGestionValidarCompraMultipleMovil"), 0));
            return arrayNivel(1, "Se han consumido " + sel.size() + " tickets. Quedan " + pendientes(c).size() + " tickets pendientes");
        }
    }

    // ---------------------------------------------------------------- PDFs

    /** /pdf/ticket/{proveedor}/{oferta}/{referencia}/{codigo}: one ticket. */
    static Object pdfTicket(JSONObject d, String path) throws Exception {
        synchronized (d) {
            String[] s = segmentos(path, "/pdf/ticket/");
            for (JSONObject c : todas(d.optJSONArray("compras"))) {
                if (s.length < 4 || !String.valueOf(c.optInt("IdProveedor")).equals(s[0]) || !String.valueOf(c.optInt("idOferta")).equals(s[1]))
                    continue;
                JSONObject t = ticket(c, s[3]);
                if (t != null && t.optString("referenciacompra").equals(s[2])) {
                    List<String> l = cabeceraPdf(d, c);
                    lineaTicket(l, t);
                    return pdf(l);
                }
            }
            return pdf(List.of("Ticket no encontrado: " + String.join("/", s)));
        }
    }

    /** /pdf/tickets/{proveedor}/{oferta}/{idcompras}/{referencia}/{codigo}: the purchase's pending tickets. */
    static Object pdfTickets(JSONObject d, String path) throws Exception {
        synchronized (d) {
            String[] s = segmentos(path, "/pdf/tickets/");
            JSONObject c = s.length < 5 ? null : compra(d, s[2]);
            JSONObject t = c == null ? null : ticket(c, s[4]);
            if (t == null || !String.valueOf(c.optInt("IdProveedor")).equals(s[0]) || !String.valueOf(c.optInt("idOferta")).equals(s[1])
                    || !t.optString("referenciacompra").equals(s[3]))
                return pdf(List.of("Compra no encontrada: " + String.join("/", s)));
            List<String> l = cabeceraPdf(d, c);
            l.add("Tickets pendientes: " + pendientes(c).size() + " de " + tickets(c).size());
            for (JSONObject x : pendientes(c))
                lineaTicket(l, x);
            return pdf(l);
        }
    }

    private static List<String> cabeceraPdf(JSONObject d, JSONObject c) throws Exception {
        JSONObject p = proveedor(d, c.optInt("IdProveedor"));
        List<String> l = new ArrayList<>();
        l.add("Compra " + c.optInt("idcompras") + ": " + c.optString("AppTitulo"));
        l.add((p == null ? "" : p.optString("NombreComercial") + p.optString("Localizacion")));
        l.add("Importe: " + c.optDouble("importe", 0) + " EUR   Caduca: " + c.optString("FechaCaducidad"));
        return l;
    }

    private static void lineaTicket(List<String> l, JSONObject t) {
        l.add("Ticket " + t.optString("referenciacompra") + "   Codigo de validacion: " + t.optString("codigovalidacion")
                + (t.optInt("Consumida") == 1 ? "   (consumido " + t.optString("FechaValidacion") + ")" : ""));
    }

    /** A one-page PDF 1.4 with the lines in Helvetica (WinAnsi), offsets computed for the xref. */
    static byte[] pdf(List<String> lineas) {
        StringBuilder txt = new StringBuilder("BT /F1 12 Tf 50 790 Td 16 TL\n");
        for (String linea : lineas) {
            StringBuilder e = new StringBuilder();
            for (char ch : linea.toCharArray()) {
                if (ch == '(' || ch == ')' || ch == '\\') e.append('\\');
                e.append(ch < 256 ? ch : '?');
            }
            txt.append('(').append(e).append(") Tj T*\n");
        }
        txt.append("ET\n");
        byte[] contenido = txt.toString().getBytes(StandardCharsets.ISO_8859_1);
        String[] obj = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                null};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] pos = new int[obj.length];
        escribir(out, "%PDF-1.4\n");
        for (int i = 0; i < obj.length; i++) {
            pos[i] = out.size();
            escribir(out, (i + 1) + " 0 obj\n");
            if (obj[i] != null) {
                escribir(out, obj[i] + "\n");
            } else {
                escribir(out, "<< /Length " + contenido.length + " >>\nstream\n");
                out.write(contenido, 0, contenido.length);
                escribir(out, "endstream\n");
            }
            escribir(out, "endobj\n");
        }
        int xref = out.size();
        StringBuilder x = new StringBuilder("xref\n0 " + (obj.length + 1) + "\n0000000000 65535 f \n");
        for (int p : pos)
            x.append(String.format("%010d 00000 n \n", p));
        x.append("trailer\n<< /Size ").append(obj.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        escribir(out, x.toString());
        return out.toByteArray();
    }

    private static void escribir(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }

    // ---------------------------------------------------------------- data helpers

    private static JSONObject sesion(JSONObject d, JSONObject u) throws Exception {
        String identificador = UUID.randomUUID().toString().replace("-", "");
        u.put("IdentificadorControl", identificador);
        u.put("FechaAcceso", ahora());
        int activas = 0;
        for (JSONObject c : comprasDe(d, u.optInt("idusuario")))
            if (pendientes(c).size() > 0) activas++;
        JSONObject o = nivel(1, "CORRECTO");
        o.put("idusuario", u.optInt("idusuario"));
        o.put("NombreCorto", u.optString("Nombre").trim().split("\\s+")[0]);
        o.put("identificadorcontrol", identificador);
        o.put("fechaacceso", u.optString("FechaAcceso"));
        o.put("numcompras", activas);
        return o;
    }

    private static JSONObject nuevoUsuario(JSONObject d, String nombre, String apellidos, String genero, String fecha,
                                           String telefono, String cp, String email, String contrasena, int ciudad, String origen) throws Exception {
        JSONArray us = lista(d, "usuarios");
        JSONObject u = new JSONObject();
        u.put("idusuario", siguiente(us, "idusuario"));
        u.put("IdCliente", siguiente(us, "IdCliente"));
        u.put("Nombre", nombre);
        u.put("Apellidos", apellidos);
        u.put("Genero", genero);
        u.put("FechaNacimiento", fecha);
        u.put("TelefonoContacto", telefono);
        u.put("CodigoPostal", cp);
        u.put("CorreoElectronico", email);
        u.put("Contrasena", contrasena);
        u.put("Ciudad", ciudad);
        u.put("Origen", origen);
        us.put(u);
        return u;
    }

    private static JSONObject usuario(JSONObject d, String id) {
        int n = entero(id, 0);
        for (JSONObject u : todas(d.optJSONArray("usuarios")))
            if (n > 0 && u.optInt("idusuario") == n) return u;
        return null;
    }

    private static JSONObject usuarioPorEmail(JSONObject d, String email) {
        if (email == null || email.trim().isEmpty()) return null;
        for (JSONObject u : todas(d.optJSONArray("usuarios")))
            if (u.optString("CorreoElectronico").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private static JSONObject proveedor(JSONObject d, int id) {
        for (JSONObject p : todas(d.optJSONArray("proveedores")))
            if (p.optInt("idProveedor") == id) return p;
        return null;
    }

    private static JSONObject compra(JSONObject d, String id) {
        int n = entero(id, 0);
        for (JSONObject c : todas(d.optJSONArray("compras")))
            if (n > 0 && c.optInt("idcompras") == n) return c;
        return null;
    }

    private static JSONObject validacionMultiple(JSONObject d, int codigo) {
        for (JSONObject v : todas(d.optJSONArray("validacionesMultiples")))
            if (codigo > 0 && v.optInt("ValidacionMultiple") == codigo) return v;
        return null;
    }

    /** The user's purchases, newest first. */
    private static List<JSONObject> comprasDe(JSONObject d, int idUsuario) {
        List<JSONObject> l = filtrar(d.optJSONArray("compras"), "idUsuario", idUsuario);
        l.sort((x, y) -> y.optString("FechaCompra").compareTo(x.optString("FechaCompra")));
        return l;
    }

    private static List<JSONObject> tickets(JSONObject c) {
        return todas(c.optJSONArray("Tickets"));
    }

    private static List<JSONObject> pendientes(JSONObject c) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject t : tickets(c))
            if (t.optInt("Consumida") != 1) l.add(t);
        return l;
    }

    private static JSONObject ticket(JSONObject c, String codigo) {
        for (JSONObject t : tickets(c))
            if (codigo != null && t.optString("codigovalidacion").equals(codigo)) return t;
        return null;
    }

    /** null when the provider id is the purchase's and the centre (movil) is one of its own. */
    private static String comprobarCentro(JSONObject d, JSONObject c, String idProveedor, String movil) {
        if (c == null || c.optInt("IdProveedor") != entero(idProveedor, 0))
            return "La compra no pertenece a este establecimiento";
        JSONObject p = proveedor(d, c.optInt("IdProveedor"));
        for (JSONObject centro : todas(p == null ? null : p.optJSONArray("Centros")))
            if (centro.optInt("ValidarDaldenorMovil") == entero(movil, 0)) return null;
        return "No existe ningún centro de validación disponible para este establecimiento";
    }

    private static void consumir(JSONObject d, JSONObject u, JSONObject c, List<JSONObject> ts, int movil) throws Exception {
        JSONArray vs = lista(d, "validaciones");
        int id = siguiente(vs, "idcomprasvalidacionapp");
        String fecha = ahora();
        for (JSONObject t : ts) {
            t.put("Consumida", 1);
            t.put("FechaValidacion", fecha);
            t.put("idcomprasvalidacionapp", id);
            t.remove("ValidacionMultiple");
        }
        JSONObject v = new JSONObject();
        v.put("idcomprasvalidacionapp", id);
        v.put("idUsuario", u.optInt("idusuario"));
        v.put("idcompras", c.optInt("idcompras"));
        v.put("idProveedor", c.optInt("IdProveedor"));
        v.put("ValidarDaldenorMovil", movil);
        v.put("FechaValidacion", fecha);
        v.put("numcompras", ts.size());
        vs.put(v);
    }

    /** A purchase (or, with a ticket, one of its tickets) in the keys of clases/Compra.jsonToObject. */
    private static JSONObject fila(JSONObject d, JSONObject c, JSONObject t) throws Exception {
        JSONObject p = proveedor(d, c.optInt("IdProveedor"));
        List<JSONObject> pend = pendientes(c);
        if (t == null)
            t = pend.isEmpty() ? (tickets(c).isEmpty() ? new JSONObject() : tickets(c).get(0)) : pend.get(0);
        JSONObject o = new JSONObject();
        o.put("idUsuario", c.optInt("idUsuario"));
        o.put("idcompras", c.optInt("idcompras"));
        o.put("idopcion", c.optInt("idopcion"));
        o.put("idOferta", c.optInt("idOferta"));
        o.put("IdProveedor", c.optInt("IdProveedor"));
        o.put("AppTitulo", c.optString("AppTitulo"));
        o.put("Texto", c.optString("Texto"));
        o.put("idImagenApp", c.optInt("idImagenApp"));
        o.put("importe", c.optDouble("importe", 0));
        o.put("FechaCaducidad", c.optString("FechaCaducidad"));
        o.put("Validar", c.optInt("Validar"));
        o.put("NombreComercial", p == null ? "" : p.optString("NombreComercial"));
        o.put("Localizacion", p == null ? "" : p.optString("Localizacion"));
        o.put("DirMapsVis", p == null ? 0 : p.optInt("DirMapsVis"));
        o.put("DirMApsCoorLatitud", p == null ? 0 : p.optDouble("DirMApsCoorLatitud", 0));
        o.put("DirMapsCoorLongitud", p == null ? 0 : p.optDouble("DirMapsCoorLongitud", 0));
        o.put("TotalCompras", tickets(c).size());
        o.put("TotalConsumidas", tickets(c).size() - pend.size());
        o.put("TotalPendientes", pend.size());
        o.put("referenciacompra", t.optString("referenciacompra"));
        o.put("codigovalidacion", t.optString("codigovalidacion"));
        o.put("identificadormovil", t.optInt("identificadormovil"));
        o.put("identificadorcontrol", t.optString("identificadorcontrol"));
        return o;
    }

    private static JSONObject nivel(int level, String message) throws Exception {
        JSONObject o = new JSONObject();
        o.put("Level", level);
        o.put("Message", message);
        return o;
    }

    private static String arrayNivel(int level, String message) throws Exception {
        return new JSONArray().put(nivel(level, message)).toString();
    }

    private static JSONArray lista(JSONObject d, String clave) throws Exception {
        if (d.optJSONArray(clave) == null) d.put(clave, new JSONArray());
        return d.getJSONArray(clave);
    }

    private static List<JSONObject> todas(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++)
            if (a.optJSONObject(i) != null) l.add(a.optJSONObject(i));
        return l;
    }

    private static List<JSONObject> filtrar(JSONArray a, String clave, int valor) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : todas(a))
            if (o.optInt(clave) == valor) l.add(o);
        return l;
    }

    private static int siguiente(JSONArray a, String clave) {
        int max = 0;
        for (JSONObject o : todas(a)) max = Math.max(max, o.optInt(clave));
        return max + 1;
    }

    private static String[] segmentos(String path, String prefijo) {
        String resto = path.substring(path.indexOf(prefijo) + prefijo.length());
        return resto.isEmpty() ? new String[0] : resto.split("/");
    }

    private static String texto(Map<String, String> f, String clave) {
        String v = f.get(clave);
        return v == null ? "" : v;
    }

    private static int entero(String s, int porDefecto) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return porDefecto;
        }
    }

    /** yyyy-MM-dd from the separate fields, or null when they are not a real date. */
    private static String fechaDeCampos(String yy, String mm, String dd) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdf.setLenient(false);
            String fecha = String.format("%04d-%02d-%02d", Integer.parseInt(yy.trim()), Integer.parseInt(mm.trim()), Integer.parseInt(dd.trim()));
            sdf.parse(fecha);
            return fecha;
        } catch (Exception e) {
            return null;
        }
    }

    /** Facebook's MM/dd/yyyy birthday as yyyy-MM-dd ("" when absent or partial). */
    private static String fechaFacebook(String b) {
        String[] p = b.split("/");
        return p.length == 3 ? fechaDeCampos(p[2], p[0], p[1]) == null ? "" : fechaDeCampos(p[2], p[0], p[1]) : "";
    }

    private static String ahora() {
        return new SimpleDateFormat(FECHA).format(new Date());
    }
}
