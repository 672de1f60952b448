/*
 * Tests the beaches tab of ActividadHome: the list and its images, text search with proposals and
 * history, filters, the nearby ("Cerca") search, the reload of a live banner, and the
 * accent-insensitive proposal query. Each test starts a StubServer and calls Pruebas.procesoNuevo
 * first, and stops the server afterwards. home launches the app as a returning user with location
 * permission, and playas opens the tab and waits for the list. textos, fila and detalle read
 * adapter items and open rows by beach name, so tests do not depend on row positions. The last
 * test calls BaseDatos directly, without building any activity.
 */
package com.daldenor.almeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldenor.almeria.cad.BaseDatos;
import com.daldenor.almeria.clases.Turistico;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.gui.ContenidoTipoTuristico;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;

import stub.StubServer;

/** Playas tab: list, search, filters and "Cerca", from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "es-rES-w360dp-h720dp-xhdpi")
public class PlayasTest {

	/**
	 * Server for the current test; two tests change its data field to alter what the app loads
	 * next.
	 */
	private StubServer s;
	/**
	 * Application used for Preferences, BaseDatos, file paths and the shadowed LocationManager.
	 */
	private Application app;

	@Before
	public void antes() throws Exception {
		s = StubServer.start();
		app = RuntimeEnvironment.getApplication();
		// Runs before each test, ahead of any activity being built.
		Pruebas.procesoNuevo();
	}

	@After
	public void despues() {
		s.stop();
	}

	/** A returning user (no tutorial) with location permission starts the app at its launcher screen, which opens ActividadHome. */
	static ActividadHome home(Context ctx, Location ubicacion) {
		// Turns off the welcome so the launcher goes straight on to the home screen.
		Preferences.setMostrarBienvenida(ctx, false);
		// Both location permissions are granted up front, so no permission request interrupts the
		// flow.
		shadowOf((Application) ctx.getApplicationContext()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		if (ubicacion != null) {
			// Set only when a location is given; the tests in this class pass null and set the fix
			// later on the shadowed LocationManager.
			shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, ubicacion);
		}
		Activity inicio = Robolectric.buildActivity(ActividadConfiguracion.class).setup().get();
		// Waits until the launcher has started its next activity.
		Pruebas.esperar(() -> shadowOf(inicio).peekNextStartedActivity() != null);
		// ActividadHome is built from that very intent, so it keeps whatever extras the launcher
		// put in it.
		return Robolectric.buildActivity(ActividadHome.class, shadowOf(inicio).getNextStartedActivity()).setup().get();
	}

	static Location ubicacion(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// Stamped with the current time rather than left at zero.
		l.setTime(System.currentTimeMillis());
		return l;
	}

	/** Taps the Playas tab and waits until the list of beaches is shown with its images. */
	static ListView playas(ActividadHome h) {
		h.findViewById(R.id.navigation_playas).performClick();
		Pruebas.esperar(() -> {
			androidx.fragment.app.Fragment f = h.getSupportFragmentManager().findFragmentById(R.id.containerHome);
			// Only an ActividadTuristica fragment with a view counts; while the tab is switching,
			// the container may hold another fragment or none.
			ListView lv = f instanceof ActividadTuristica && f.getView() != null ? f.getView().findViewById(android.R.id.list) : null;
			// The list must be visible and have an adapter, since the beaches load asynchronously.
			return lv != null && lv.getVisibility() == View.VISIBLE && lv.getAdapter() != null;
		});
		Pruebas.pintar();
		// Queried again because the list found inside the wait's lambda cannot be returned from
		// it.
		return h.getSupportFragmentManager().findFragmentById(R.id.containerHome).getView().findViewById(android.R.id.list);
	}

	/** The row's photo has been loaded (an AsyncDrawable waiting for its task has no bitmap). */
	static boolean imagen(View fila) {
		android.graphics.drawable.Drawable d = ((ImageView) fila.findViewById(R.id.ivTuristico)).getDrawable();
		// A drawable that is not a BitmapDrawable, or one with a null bitmap, counts as not
		// loaded.
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null;
	}

	@Test
	public void listado() throws Exception {
		ActividadHome h = home(app, null);
		ListView lv = playas(h);
		// pintar runs on every check so that rows are laid out and their images bound while the
		// test waits.
		Pruebas.esperar(() -> { Pruebas.pintar(); return lv.getChildCount() > 2 && imagen(lv.getChildAt(1)) && imagen(lv.getChildAt(2)); });
		Pruebas.captura(h, "h7_playas_listado");
		// Five beaches, counting adapter items after the header views.
		assertEquals(5, lv.getAdapter().getCount() - lv.getHeaderViewsCount());
		assertEquals("Playa del Zapillo", ((TextView) lv.getChildAt(1).findViewById(R.id.tvTitulo)).getText().toString());
		// the map never becomes ready here (no Google Play services): the list stays
		h.findViewById(R.id.ivLocation).performClick();
		Pruebas.pintar();
		// The data block stays visible after the location icon is tapped.
		assertEquals(View.VISIBLE, h.findViewById(R.id.llDatos).getVisibility());

		// back on Inicio, the beaches now stored give the grid its "Playa del día" card: a tap on it opens that beach
		h.findViewById(R.id.navigation_home).performClick();
		// A one-element array so the lambda can store the card it finds.
		View[] tarjeta = new View[1];
		Pruebas.esperar(() -> {
			LinearLayout grid = h.findViewById(R.id.llPrincipal);
			// If several ContenidoTipoTuristico cards exist, the last one found is kept.
			for (int i = 0; grid != null && i < grid.getChildCount(); i++) if (grid.getChildAt(i) instanceof ContenidoTipoTuristico) tarjeta[0] = grid.getChildAt(i);
			return tarjeta[0] != null;
		});
		Pruebas.pintar();
		while (shadowOf(h).getNextStartedActivity() != null) ;
		// A real down-then-up touch pair at the card's centre, sent through its touch handling
		// instead of performClick.
		for (int accion : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			tarjeta[0].dispatchTouchEvent(MotionEvent.obtain(0, 0, accion, tarjeta[0].getWidth() / 2f, tarjeta[0].getHeight() / 2f, 0));
		}
		Pruebas.pintar();
		Intent detalle = shadowOf(h).getNextStartedActivity();
		assertEquals(ActividadDetalleTuristica.class.getName(), detalle.getComponent().getClassName());
		// The card opens the detail screen of beach 205, passed in the extra
		// idAppContenidosTurismo.
		assertEquals(205, detalle.getIntExtra("idAppContenidosTurismo", -1));
	}

	/** The list row of the beach, scrolled into view. */
	static View fila(ListView lv, String nombre) {
		// Adapter position equals the header count plus the name's index: with one header and the
		// name third in textos, p = 1 + 2 = 3. An absent name gives index -1.
		int p = lv.getHeaderViewsCount() + textos(lv).indexOf(nombre);
		// Scrolls the row into view so that it has a child view.
		lv.setSelection(p);
		Pruebas.pintar();
		// Child views are numbered from the first visible position, not from the adapter's start.
		return lv.getChildAt(p - lv.getFirstVisiblePosition());
	}

	/** Taps the beach in the list and builds the detail screen it starts. */
	static ActividadDetalleTuristica detalle(ActividadHome h, ListView lv, String nombre) throws Exception {
		fila(lv, nombre).findViewById(R.id.rlTuristico).performClick();
		// Builds the detail screen from the intent the row tap started.
		ActividadDetalleTuristica d = Robolectric.buildActivity(ActividadDetalleTuristica.class, shadowOf(h).getNextStartedActivity()).setup().get();
		// Waits for the title to match and the loading indicator to be gone, which shows that the
		// detail has loaded.
		Pruebas.esperar(() -> nombre.equals(((TextView) d.findViewById(R.id.tvTitulo)).getText().toString()) && d.findViewById(R.id.ivLoading).getVisibility() == View.GONE);
		Pruebas.pintar();
		return d;
	}

	/** Opens the search bar from the header field. */
	static EditText abrirBusqueda(ActividadHome h) {
		h.findViewById(R.id.etBusqueda).performClick();
		// Tapping the header field shows the filter bar that holds the search field.
		assertEquals(View.VISIBLE, h.findViewById(R.id.llFiltroBusqueda).getVisibility());
		return h.findViewById(R.id.etBusquedaFiltro);
	}

	static ArrayList<String> textos(ListView lv) {
		ArrayList<String> r = new ArrayList<>();
		// Collects Turistico names and Busqueda texts and skips any other item, so the same helper
		// reads results, proposals and history.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof Turistico) r.add(((Turistico) o).getNombre());
			else if (o instanceof com.daldenor.almeria.clases.Busqueda) r.add(((com.daldenor.almeria.clases.Busqueda) o).getTexto());
		}
		return r;
	}

	@Test
	public void busquedaTextoPropuestaEHistorico() throws Exception {
		ActividadHome h = home(app, null);
		ListView lv = playas(h);

		// typed text, searched from the keyboard
		EditText et = abrirBusqueda(h);
		et.setText("zapi");
		// Typing alone shows the proposals list without running a search.
		assertEquals(View.VISIBLE, h.findViewById(R.id.lvPropuestaBusqueda).getVisibility());
		// The keyboard's search action runs the search.
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Pruebas.esperar(() -> textos(lv).size() == 1);
		assertEquals("[Playa del Zapillo]", textos(lv).toString());
		// After a search the bar closes and the clear icon appears.
		assertEquals(View.GONE, h.findViewById(R.id.llFiltroBusqueda).getVisibility());
		assertEquals(View.VISIBLE, h.findViewById(R.id.ivBorrarBusqueda).getVisibility());

		// a proposal: the beach's name (tipo 4) and the address with "agua" (tipo 0)
		et = abrirBusqueda(h);
		et.setText("agua");
		ListView propuestas = h.findViewById(R.id.lvPropuestaBusqueda);
		Pruebas.pintar();
		Pruebas.captura(h, "h7_playas_propuestas");
		assertEquals("[Paseo de los Castaños, Aguadulce, Playa de Aguadulce]", textos(propuestas).toString());
		// The second proposal, at position 1, is the beach name, so the list narrows to that beach
		// and the header field shows it.
		propuestas.performItemClick(propuestas.getChildAt(1), 1, 0);
		Pruebas.esperar(() -> textos(lv).equals(java.util.Collections.singletonList("Playa de Aguadulce")));
		assertEquals("Playa de Aguadulce", ((EditText) h.findViewById(R.id.etBusqueda)).getText().toString());

		// the history keeps both searches, newest first; deleting one leaves the other
		abrirBusqueda(h).setText("");
		ListView historico = h.findViewById(R.id.lvHistorico);
		Pruebas.pintar();
		Pruebas.captura(h, "h7_playas_historico");
		assertEquals("[Playa de Aguadulce, zapi]", textos(historico).toString());
		// Deletes "zapi", the second and older entry.
		historico.getChildAt(1).findViewById(R.id.ivBorrar).performClick();
		assertEquals("[Playa de Aguadulce]", textos(historico).toString());
		// The history is stored as JSON holding each entry's text and type.
		assertEquals("[{\"texto\":\"Playa de Aguadulce\",\"tipo\":4}]", Preferences.getHistoricoBusquedasPlayas(app));

		// a search with no match shows "no results"
		h.findViewById(R.id.btnCancelar).performClick();
		et = abrirBusqueda(h);
		et.setText("benidorm");
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Pruebas.esperar(() -> h.findViewById(R.id.llNoResults).getVisibility() == View.VISIBLE);
		// With no matches, the list is hidden and the no-results view is shown.
		assertEquals(View.GONE, lv.getVisibility());
	}

	@Test
	public void filtrosAplicadosYLimpiados() throws Exception {
		ActividadHome h = home(app, null);
		ListView lv = playas(h);
		// services are known for the beaches whose detail has been opened
		detalle(h, lv, "Playa de la Romanilla").finish();

		// The filter icon starts ActividadTuristicaFiltros, which is then built from that same
		// intent.
		h.findViewById(R.id.ivFilter).performClick();
		Intent pedido = shadowOf(h).getNextStartedActivity();
		assertEquals(ActividadTuristicaFiltros.class.getName(), pedido.getComponent().getClassName());
		ActividadTuristicaFiltros f = Robolectric.buildActivity(ActividadTuristicaFiltros.class, pedido).setup().get();
		assertEquals(View.VISIBLE, f.findViewById(R.id.rbPoniente).getVisibility());
		f.findViewById(R.id.rbVerde).performClick();
		f.findViewById(R.id.rbPoniente).performClick();
		f.findViewById(R.id.rbSOS).performClick();
		Pruebas.pintar();
		Pruebas.captura(f, "h7_playas_filtros");
		f.findViewById(R.id.bAplicar).performClick();
		// Applying finishes the filter screen; its result is delivered to home by hand, since
		// Robolectric does not pass results between activities.
		assertTrue(f.isFinishing());
		shadowOf(h).receiveResult(pedido, Activity.RESULT_OK, shadowOf(f).getResultIntent());
		// Only Playa de la Romanilla passes the three checked filters, because its services became
		// known when its detail was opened.
		Pruebas.esperar(() -> textos(lv).equals(java.util.Collections.singletonList("Playa de la Romanilla")));
		Pruebas.pintar();
		Pruebas.captura(h, "h7_playas_filtrado");

		// the filters come back checked; "Limpiar" clears them all
		h.findViewById(R.id.ivFilter).performClick();
		pedido = shadowOf(h).getNextStartedActivity();
		f = Robolectric.buildActivity(ActividadTuristicaFiltros.class, pedido).setup().get();
		// The filter screen opens with the last applied filters checked again.
		assertTrue(((android.widget.CheckBox) f.findViewById(R.id.rbSOS)).isChecked());
		f.findViewById(R.id.bLimpiar).performClick();
		assertTrue(!((android.widget.CheckBox) f.findViewById(R.id.rbVerde)).isChecked());
		f.findViewById(R.id.bAplicar).performClick();
		shadowOf(h).receiveResult(pedido, Activity.RESULT_OK, shadowOf(f).getResultIntent());
		// With every filter cleared, all five beaches are listed again.
		Pruebas.esperar(() -> textos(lv).size() == 5);
	}

	@Test
	public void cercaConYSinPlayasCercanas() throws Exception {
		ActividadHome h = home(app, null);
		ListView lv = playas(h);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

		// near Retamar: three beaches within 30 km, nearest first
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, ubicacion(36.78, -2.20));
		abrirBusqueda(h);
		h.findViewById(R.id.llCerca).performClick();
		// Nearby beaches are sorted by distance, nearest first.
		assertEquals("[Playa de Retamar, Playa del Zapillo, Playa de San Miguel]", textos(lv).toString());
		// The nearby results show their own header and close the search bar.
		assertEquals(View.VISIBLE, h.findViewById(R.id.llPlanesCercanos).getVisibility());
		assertEquals(View.GONE, h.findViewById(R.id.llFiltroBusqueda).getVisibility());
		Pruebas.pintar();
		Pruebas.captura(h, "h7_playas_cerca");
		// Each nearby row shows its address followed by " | " and the distance in whole
		// kilometres.
		assertEquals("El Toyo-Retamar, Almería, Levante | 12 Km", ((TextView) lv.getChildAt(lv.getHeaderViewsCount()).findViewById(R.id.tvTexto)).getText().toString());

		// back to the whole list, then "Cerca" from Madrid: nothing near, "no results" shown
		h.findViewById(R.id.ivBorrarBusqueda1).performClick();
		Pruebas.esperar(() -> textos(lv).size() == 5);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, ubicacion(40.4168, -3.7038));
		abrirBusqueda(h);
		h.findViewById(R.id.llCerca).performClick();
		// An empty result hides the list and shows the no-results view.
		assertEquals(0, textos(lv).size());
		assertEquals(View.GONE, lv.getVisibility());
		assertEquals(View.VISIBLE, h.findViewById(R.id.llNoResults).getVisibility());
		Pruebas.pintar();
		Pruebas.captura(h, "h7_playas_cerca_nada");
	}

	/** Reloading the tab after the server changed a live banner deletes the old banner's image of this option. */
	@Test
	public void bannerDeDirectoObsoletoSeBorraAlRecargar() throws Exception {
		ActividadHome h = home(app, null);
		playas(h);
		// The file the old banner's image is expected at: the Turistico folder under the app's
		// files directory, named after image 1601.
		java.io.File viejo = new java.io.File(new java.io.File(app.getFilesDir(), "Turistico"), "1601.png");
		// Saves a 4×4 image under name 1601, extension png and folder Turistico; the exists check
		// shows this is the path above.
		com.daldenor.almeria.otros.FuncionesVarias.guardarImagen(app, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "1601", "png", "Turistico");
		assertTrue(viejo.exists());

		// The server now gives the first dynamic beach entry banner image 1602.
		s.data.getJSONArray("turisticosDinamicos").getJSONObject(0).put("liveBannerImg", 1602);
		JSONArray opciones = s.data.getJSONArray("opciones");
		for (int i = 0; i < opciones.length(); i++) {
			if (opciones.getJSONObject(i).getInt("idAppLocalizacionesOpciones") == 11) {
				// Moves option 11's dynamic-content date one day ahead (86400000 ms = 24 h), so
				// the app treats the server's dynamic data as newer than what it has stored.
				opciones.getJSONObject(i).put("FechaActualizacionContenidoDinamico", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + 86400000L)));
			}
		}
		// Leaving the tab and opening it again makes the app load its data once more.
		h.findViewById(R.id.navigation_home).performClick();
		Pruebas.pintar();
		playas(h);
		// The reload has stored the new banner for beach 201 under option 11.
		Pruebas.esperar(() -> new BaseDatos(app).obtenerContenidoTuristico(201, 2, 11, true).getTuristicoDetalleDinamico().getLiveBannerImg() == 1602);
		// The image file of the replaced banner is deleted after the reload.
		Pruebas.esperar(() -> !viejo.exists());
	}

	/** Proposals match with or without accents and in any case (BaseDatos + FuncionesVarias.addTildeOptions). */
	@Test
	public void propuestasSinTildesEncuentranLoMismo() {
		BaseDatos bd = new BaseDatos(app);
		// Three beaches in location 2, option 11; two of the three addresses contain Almería in
		// different casing.
		String[][] filas = {{"201", "Playa del Zapillo", "Paseo Marítimo, Almería"}, {"202", "Playa de Las Salinas", "Cabo de Gata, ALMERÍA"},
				{"203", "Cala Higuera", "San José, Níjar"}};
		for (String[] f : filas) {
			Turistico t = new Turistico();
			t.setIdAppContenidosTurismo(Integer.parseInt(f[0]));
			t.setIdAppLocalizaciones(2);
			t.setIdAppLocalizacionesOpciones(11);
			t.setActivo(1);
			t.setNombre(f[1]);
			t.setDirDireccion(f[2]);
			bd.insertarAppTuristico(t);
		}
		// Expected proposals are the two matching addresses, in this order; no beach name contains
		// "almeria".
		ArrayList<String> esperado = new ArrayList<>(java.util.Arrays.asList("Cabo de Gata, ALMERÍA", "Paseo Marítimo, Almería"));
		// Every spelling, with or without the accent and in any case, must give the same list.
		for (String texto : new String[]{"almeria", "Almería", "ALMERIA", "almería"}) {
			ArrayList<String> r = new ArrayList<>();
			for (com.daldenor.almeria.clases.Busqueda b : bd.obtenerPropuestaBusquedaTuristico(2, 11, texto)) r.add(b.getTexto());
			assertEquals(texto, esperado, r);
		}
		// "nijar" matches "Níjar" without its accent, and "marítimo" matches with its accent.
		assertEquals(1, bd.obtenerPropuestaBusquedaTuristico(2, 11, "nijar").size());
		assertEquals(1, bd.obtenerPropuestaBusquedaTuristico(2, 11, "marítimo").size());
		// Option 12 has no beaches, so the same text finds nothing there.
		assertEquals(0, bd.obtenerPropuestaBusquedaTuristico(2, 12, "almeria").size());
	}
}
