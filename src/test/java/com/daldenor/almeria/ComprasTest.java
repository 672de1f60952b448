/*
 * Robolectric tests for the purchases list, multiple ticket validation and validation history, run
 * as signed-in user 1 against a local StubServer. Each test opens ActividadCompras the way the app
 * does, then taps buttons and waits with Pruebas.esperar until a result dialog is showing and no
 * ProgressDialog remains. Dialogs are found through ShadowDialog's list of shown dialogs, newest
 * first, and closed through their own buttons. What the app sent is checked through the server's
 * "validaciones" array and through the PDF files written to external storage. Stopping the server
 * and removing the active network show the error paths.
 */
package com.daldenor.almeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;


import com.daldenor.almeria.clases.Compra;
import com.daldenor.almeria.constantes.Intents;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.gui.DialogoProveedores;
import com.daldenor.almeria.gui.DialogoSiNo;
import com.daldenor.almeria.gui.DialogoSimple;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

/** Purchases (ActividadCompras), multiple validation, validation history; user 1 against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ComprasTest {

	/**
	 * Started before and stopped after each test; its "validaciones" array records each validation
	 * the app sends.
	 */
	private StubServer s;
	private Application app;

	@Before
	public void antes() throws Exception {
		s = StubServer.start();
		app = org.robolectric.RuntimeEnvironment.getApplication();
		// The session the log-in leaves (ActividadIniciarSesion) for ana@example.com
		Preferences.setSesionEmociomUsuario(app, 1);
		Preferences.setSesionEmociomActiva(app, true);
		Preferences.setNombreCorto(app, "Ana");
		// FileProvider keeps its roots in a static cache; each test has its own external storage folder
		java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((java.util.Map<?, ?>) cache.get(null)).clear();
	}

	@After
	public void despues() {
		s.stop();
	}

	// Rows, newest first: 0 = 503 (kayak, Validar 0, 2 tickets left), 1 = 502 (spa, 1 left), 2 = 501 (kayak, 2 of 3 left)

	@Test
	public void lista_visualizar_y_validar_un_ticket() throws Exception {
		ActividadCompras a = abrirCompras();
		Pruebas.captura(a, "h9_compras_lista");
		assertEquals("Circuito spa y masaje relajante", texto(fila(a, 1), R.id.tvTitulo));
		assertEquals("Spa Alcazaba (Calle Real, 12)", texto(fila(a, 1), R.id.tvNombreComercial));
		// Two leading spaces come from the layout's format; the comma is swapped for a dot so the
		// check passes with either decimal separator.
		assertEquals("  23.94€", texto(fila(a, 1), R.id.tvPrecio).replace(',', '.'));
		assertEquals("3", texto(fila(a, 2), R.id.tvComprados));
		// Row 2 is purchase 501: 3 bought, 2 left.
		assertEquals("2", texto(fila(a, 2), R.id.tvPendientes));
		assertEquals("Mis compras", a.getSupportActionBar().getTitle());

		// "Visualizar" without the storage permission asks for it; refused, the screen says why
		fila(a, 1).findViewById(R.id.btnVisualizar).performClick();
		// The check matches the request code the screen used; the value itself means nothing here.
		assertEquals(1337, shadowOf(a).getLastRequestedPermission().requestCode);
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
		// Robolectric records the permission request as a started activity; consuming it here
		// keeps it out of the viewer checks below.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
		// Calls the callback directly to stand for the user refusing.
		a.onRequestPermissionsResult(1337, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals("Sin permiso de almacenamiento no se pueden descargar los tickets", mensaje(aceptar()));

		// granted: the ticket PDF is downloaded and handed to a viewer through the FileProvider
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		fila(a, 1).findViewById(R.id.btnVisualizar).performClick();
		// The download runs in the background, so the test waits until the viewer intent is
		// queued.
		Pruebas.esperar(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent visor = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, visor.getAction());
		assertEquals("application/pdf", visor.getType());
		assertEquals("com.daldenor.almeria.provider", visor.getData().getAuthority());
		// The file is named ticket plus the ticket reference, in the tickets folder under external
		// storage.
		assertTrue(visor.getData().getPath().endsWith("/Tickets Daldenor/ticketALM502-1.pdf"));
		// The PDF content holds the ticket reference and its validation code as plain text.
		assertTrue(pdf("ticketALM502-1.pdf").contains("Ticket ALM502-1   Codigo de validacion: C5021"));

		// "Validar": confirmation, the only centre is used, the server's answer shown, counts reloaded
		fila(a, 1).findViewById(R.id.btnValidar).performClick();
		DialogoSiNo confirmar = dialogo(DialogoSiNo.class);
		assertTrue(mensaje(confirmar).startsWith("Para consumir el ticket de compra"));
		capturaDialogo(confirmar, "h9_compras_confirmar");
		// With only one centre the app skips the centre chooser and validates straight away.
		confirmar.findViewById(R.id.btnSi).performClick();
		Pruebas.esperar(() -> dialogo(DialogoSimple.class) != null && sinCarga());
		assertEquals("Ticket ALM502-1 consumido correctamente. Quedan 0 tickets pendientes", mensaje(dialogo(DialogoSimple.class)));
		capturaDialogo(dialogo(DialogoSimple.class), "h9_compras_validado");
		aceptar();
		// After accepting, the list reloads from the server and the row shows no tickets left.
		assertEquals("0", texto(fila(a, 1), R.id.tvPendientes));
		// Checks the value the server recorded for the newest validation.
		assertEquals(3201, ultimaValidacion().getInt("ValidarDaldenorMovil"));
		Pruebas.captura(a, "h9_compras_tras_validar");

		// with no ticket left, "Visualizar" goes to the multiple validation, which the server refuses
		fila(a, 1).findViewById(R.id.btnVisualizar).performClick();
		Pruebas.esperar(() -> dialogo(DialogoSimple.class) != null && sinCarga());
		assertEquals("No quedan tickets pendientes en esta compra", mensaje(aceptar()));
		// The refusal starts no viewer, so nothing is queued.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void validacion_multiple_y_despues_unica_con_eleccion_de_centro() throws Exception {
		ActividadCompras a = abrirCompras();
		// Row 2, purchase 501, has two tickets left, so "Validar" opens the multiple screen
		// instead of validating one.
		ActividadValidacionMultiplesCompras m = abrirMultiple(a, 2);
		ListView lv = m.findViewById(R.id.lvCompras);
		assertEquals("Excursión en kayak por la bahía", ((TextView) m.findViewById(R.id.tvTitulo)).getText().toString());
		assertEquals("3", ((TextView) m.findViewById(R.id.tvComprados)).getText().toString());
		assertEquals(2, lv.getAdapter().getCount());
		// The first listed ticket is the second of the three bought, since the first was already
		// used.
		assertEquals("ALM501-2", texto(lv.getChildAt(0), R.id.tvReferencia));

		// nothing selected: refused
		m.findViewById(R.id.btnValidar).performClick();
		assertEquals("Debe seleccionar al menos un ticket", mensaje(aceptar()));

		// select both, unselect the second: each change goes through the server
		marcar(m, 0, "1");
		marcar(m, 1, "2");
		marcar(m, 1, "1");
		assertFalse(((CheckBox) lv.getChildAt(1).findViewById(R.id.cbSeleccionar)).isChecked());
		Pruebas.captura(m, "h9_multiple_seleccion");

		// validate: confirmation, centre chosen among two, second confirmation, server answer
		m.findViewById(R.id.btnValidar).performClick();
		dialogo(DialogoSiNo.class).findViewById(R.id.btnSi).performClick();
		// Two centres are offered here, so the chooser appears; position 1 is the second.
		elegirCentro("h9_multiple_centros", 1);
		DialogoSiNo segunda = dialogo(DialogoSiNo.class);
		assertEquals("Se procederá a la consumición de las compras, ¿Desea continuar?", mensaje(segunda));
		segunda.findViewById(R.id.btnSi).performClick();
		Pruebas.esperar(() -> dialogo(DialogoSimple.class) != null && sinCarga());
		assertEquals("Se han consumido 1 tickets. Quedan 1 tickets pendientes", mensaje(aceptar()));
		// Lets the list refresh queued after the dialog closes before reading it.
		ShadowLooper.idleMainLooper();
		assertEquals(1, lv.getAdapter().getCount());
		// ALM501-2 was consumed and drops out, leaving ALM501-3, and the selected count resets to
		// 0.
		assertEquals("ALM501-3", ((Compra) lv.getAdapter().getItem(0)).getReferencia());
		assertEquals("0", ((TextView) m.findViewById(R.id.tvSeleccionados)).getText().toString());
		assertEquals(3102, ultimaValidacion().getInt("ValidarDaldenorMovil"));
		Pruebas.captura(m, "h9_multiple_validado");

		// closing it reloads the purchases: one ticket left, so "Validar" is a single validation
		m.findViewById(R.id.tvCerrar).performClick();
		assertTrue(m.isFinishing());
		// The multiple screen was started for a result; delivering RESULT_CANCELED by hand is what
		// makes the purchases list reload.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		Pruebas.esperar(() -> sinCarga() && "1".equals(texto(fila(a, 2), R.id.tvPendientes)));
		fila(a, 2).findViewById(R.id.btnValidar).performClick();
		dialogo(DialogoSiNo.class).findViewById(R.id.btnSi).performClick();
		// Two centres here too, so the chooser shows; position 0 is taken without a screenshot.
		elegirCentro(null, 0);
		Pruebas.esperar(() -> dialogo(DialogoSimple.class) != null && sinCarga());
		assertEquals("Ticket ALM501-3 consumido correctamente. Quedan 0 tickets pendientes", mensaje(aceptar()));
		assertEquals("0", texto(fila(a, 2), R.id.tvPendientes));
		assertEquals(3101, ultimaValidacion().getInt("ValidarDaldenorMovil"));
	}

	@Test
	public void historico_de_validaciones_y_su_error() throws Exception {
		ActividadCompras a = abrirCompras();
		a.findViewById(R.id.btnHistorico).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		ActividadHistoricoValidaciones h = Robolectric.buildActivity(ActividadHistoricoValidaciones.class, i).setup().get();
		ListView lv = h.findViewById(R.id.llHistorico);
		// Waits for the adapter and the end of loading; the idle below lays out the rows so
		// getChildAt returns one.
		Pruebas.esperar(() -> lv.getAdapter() != null && sinCarga());
		ShadowLooper.idleMainLooper();
		assertEquals(1, lv.getAdapter().getCount());
		View fila = lv.getChildAt(0);
		assertEquals("Excursión en kayak por la bahía", texto(fila, R.id.tvTitulo));
		assertEquals("Kayak Almería (Puerto Deportivo)", texto(fila, R.id.tvNombreComercial));
		assertEquals("1", texto(fila, R.id.tvTicketsValidados));
		assertEquals("9001", texto(fila, R.id.tvValidacion));
		// The day changes from run to run, so only its dd/MM/yyyy shape is matched; the time is
		// fixed in the data.
		assertTrue(texto(fila, R.id.tvFecha).matches("  \\d\\d/\\d\\d/\\d{4}  12:30:00"));
		Pruebas.captura(h, "h9_historico");

		// the server fails: the error dialog closes the screen
		s.stop();
		// Reuses the same intent with the server down, so only the load fails.
		ActividadHistoricoValidaciones h2 = Robolectric.buildActivity(ActividadHistoricoValidaciones.class, i).setup().get();
		Pruebas.esperar(() -> dialogo(DialogoSimple.class) != null && sinCarga());
		assertEquals("No se pudo cargar el histórico de validaciones", mensaje(dialogo(DialogoSimple.class)));
		capturaDialogo(dialogo(DialogoSimple.class), "h9_historico_error");
		aceptar();
		assertTrue(h2.isFinishing());
	}

	@Test
	public void errores_descargas_propias_sin_red_y_sin_servidor() throws Exception {
		ActividadCompras a = abrirCompras();

		// a purchase not validated from the app: "Validar" downloads each selected ticket under its own name
		ActividadValidacionMultiplesCompras m = abrirMultiple(a, 0);
		marcar(m, 0, "1");
		marcar(m, 1, "2");
		m.findViewById(R.id.btnValidar).performClick();
		// Waits for the second file to have content, the later of the two downloads.
		Pruebas.esperar(() -> sinCarga() && new File(carpeta(), "ticketALM503-2.pdf").length() > 0);
		assertTrue(pdf("ticketALM503-1.pdf").contains("Ticket ALM503-1 "));
		assertTrue(pdf("ticketALM503-2.pdf").contains("Ticket ALM503-2 "));
		// Reads both queued viewer intents; the check accepts them in either order.
		String vistos = shadowOf(m).getNextStartedActivity().getData().getPath() + " " + shadowOf(m).getNextStartedActivity().getData().getPath();
		assertTrue(vistos, vistos.contains("/ticketALM503-1.pdf") && vistos.contains("/ticketALM503-2.pdf"));
		m.finish();

		// no network: the adapter says so and asks nothing from the server
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo red = cm.getActiveNetworkInfo();
		// Removing the active network makes the app see no connection; the saved value is put back
		// below.
		shadowOf(cm).setActiveNetworkInfo(null);
		fila(a, 1).findViewById(R.id.btnValidar).performClick();
		// The no-network warning is a platform AlertDialog, so it is read through
		// ShadowAlertDialog rather than dialogo.
		assertEquals(app.getString(R.string.internet_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(dialogo(DialogoSiNo.class));
		shadowOf(cm).setActiveNetworkInfo(red);

		// the server is down: single validation, multiple validation and the list each say so
		s.stop();
		// Row 1 has one ticket left, so this is a single validation; the failure surfaces only
		// after the confirmation.
		fila(a, 1).findViewById(R.id.btnValidar).performClick();
		dialogo(DialogoSiNo.class).findViewById(R.id.btnSi).performClick();
		Pruebas.esperar(() -> dialogo(DialogoSimple.class) != null && sinCarga());
		assertTrue(mensaje(aceptar()).contains("no existe ningún centro de validación disponible"));
		// Row 2 has two left, so this is the multiple path; it fails while loading the tickets and
		// opens no screen.
		fila(a, 2).findViewById(R.id.btnValidar).performClick();
		Pruebas.esperar(() -> dialogo(DialogoSimple.class) != null && sinCarga());
		assertTrue(mensaje(aceptar()).startsWith("En estos momentos no se pueden cargar los tickets de la compra"));
		assertNull(shadowOf(a).getNextStartedActivity());
		// A newly built list screen shows the load error.
		Robolectric.buildActivity(ActividadCompras.class).setup();
		Pruebas.esperar(() -> dialogo(DialogoSimple.class) != null && sinCarga());
		assertEquals("No se pudieron cargar las compras", mensaje(aceptar()));
	}

	// ------------------------------------------------------------------ helpers

	/** Starts the screen the way ActividadPrincipalAnt does, through Intents.IntentCompras, and waits for the list. */
	private ActividadCompras abrirCompras() {
		// A blank activity serves as the origin so the intent IntentCompras starts can be taken
		// from its shadow.
		Activity origen = Robolectric.buildActivity(Activity.class).setup().get();
		Intents.IntentCompras(origen);
		Intent i = shadowOf(origen).getNextStartedActivity();
		ActividadCompras a = Robolectric.buildActivity(ActividadCompras.class, i).setup().get();
		ListView lv = a.findViewById(R.id.lvCompras);
		// Three purchases are in the data; waiting for all three and for the progress dialog to
		// close means the list is ready.
		Pruebas.esperar(() -> lv.getAdapter().getCount() == 3 && sinCarga());
		return a;
	}

	/** "Validar" on a row with several tickets left opens the multiple validation the server started. */
	private ActividadValidacionMultiplesCompras abrirMultiple(ActividadCompras a, int fila) {
		fila(a, fila).findViewById(R.id.btnValidar).performClick();
		Pruebas.esperar(() -> shadowOf(a).peekNextStartedActivity() != null && sinCarga());
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ActividadValidacionMultiplesCompras.class.getName(), i.getComponent().getClassName());
		// The extra carries the id of the multiple validation the server started; a missing id
		// reads as 0 and fails here.
		assertTrue(i.getIntExtra("ValidacionMultiple", 0) > 0);
		ActividadValidacionMultiplesCompras m = Robolectric.buildActivity(ActividadValidacionMultiplesCompras.class, i).setup().get();
		// Lets the new screen load and lay out its ticket rows before the caller reads them.
		ShadowLooper.idleMainLooper();
		return m;
	}

	/** Taps a ticket's check box and waits for the server-confirmed count. */
	private static void marcar(ActividadValidacionMultiplesCompras m, int pos, String seleccionados) {
		ListView lv = m.findViewById(R.id.lvCompras);
		lv.getChildAt(pos).findViewById(R.id.cbSeleccionar).performClick();
		TextView tv = m.findViewById(R.id.tvSeleccionados);
		Pruebas.esperar(() -> sinCarga() && seleccionados.equals(tv.getText().toString()));
	}

	/** Waits for the centres dialog and picks one (optionally saving a screenshot first). */
	private static void elegirCentro(String captura, int pos) throws Exception {
		Pruebas.esperar(() -> dialogo(DialogoProveedores.class) != null && sinCarga());
		DialogoProveedores d = dialogo(DialogoProveedores.class);
		ListView lv = d.findViewById(R.id.lvProveedor);
		// Every caller here expects exactly two centres; a single centre would skip this dialog.
		assertEquals(2, lv.getAdapter().getCount());
		if (captura != null) capturaDialogo(d, captura);
		lv.performItemClick(lv.getChildAt(pos), pos, 0);
		// Lets the validation queued by the tap start.
		ShadowLooper.idleMainLooper();
	}

	private static View fila(ActividadCompras a, int pos) {
		ListView lv = a.findViewById(R.id.lvCompras);
		// Scrolls the row into view and lays it out; the list keeps child views only for visible
		// rows, so the index is the position minus the first visible one.
		lv.setSelection(pos);
		ShadowLooper.idleMainLooper();
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	private static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The newest showing dialog of that type, or null. */
	private static <T extends Dialog> T dialogo(Class<T> tipo) {
		List<Dialog> l = ShadowDialog.getShownDialogs();
		// Searches from the end, so the newest showing dialog of the type wins over older ones
		// still in the list.
		for (int i = l.size() - 1; i >= 0; i--)
			if (tipo.isInstance(l.get(i)) && l.get(i).isShowing()) return tipo.cast(l.get(i));
		return null;
	}

	private static boolean sinCarga() {
		// Iterates over a copy so a dialog shown or closed meanwhile cannot change the list during
		// the loop.
		for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs()))
			if (d instanceof ProgressDialog && d.isShowing()) return false;
		return true;
	}

	private static String mensaje(Dialog d) {
		return ((TextView) d.findViewById(R.id.mensaje)).getText().toString();
	}

	/** Presses "Aceptar" on the showing DialogoSimple; returns it. */
	private static DialogoSimple aceptar() {
		DialogoSimple d = dialogo(DialogoSimple.class);
		// Fails the test at once if no simple dialog is showing.
		assertNotNull(d);
		d.findViewById(R.id.btnAceptar).performClick();
		// Runs the work the click queued, such as the dismissal and any reload, before the caller
		// goes on.
		ShadowLooper.idleMainLooper();
		return d;
	}

	private JSONObject ultimaValidacion() throws Exception {
		JSONArray v = s.data.getJSONArray("validaciones");
		// Throws JSONException when no validation has been recorded yet.
		return v.getJSONObject(v.length() - 1);
	}

	private static File carpeta() {
		return new File(Environment.getExternalStorageDirectory(), "Tickets Daldenor");
	}

	private static String pdf(String nombre) throws Exception {
		// ISO-8859-1 maps each byte to one character, so the PDF's plain-text parts can be
		// searched as a string.
		String t = new String(Files.readAllBytes(new File(carpeta(), nombre).toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(t.startsWith("%PDF-"));
		return t;
	}

	private static void capturaDialogo(Dialog d, String nombre) throws Exception {
		// Robolectric sizes a dialog window narrowly; lay it out at 90% of the screen width as a phone does
		ShadowLooper.idleMainLooper();
		View v = d.getWindow().getDecorView();
		// At w360dp and xhdpi the screen is 720 px wide, so the dialog is laid out 720 × 9 / 10 =
		// 648 px wide.
		int ancho = d.getContext().getResources().getDisplayMetrics().widthPixels * 9 / 10;
		// An unspecified height lets the dialog's content decide its own height.
		v.measure(View.MeasureSpec.makeMeasureSpec(ancho, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		// A grey background shows the dialog's edges and any transparent areas in the PNG.
		b.eraseColor(0xFF808080);
		v.draw(new Canvas(b));
		File f = new File("target/screenshots/" + nombre + ".png");
		// Creates target/screenshots if it does not exist yet.
		f.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
