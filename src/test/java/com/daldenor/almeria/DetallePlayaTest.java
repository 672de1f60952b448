/*
 * Tests a beach's detail screen and the screens it opens (route, flag report, live view, full
 * screen and rating) under Robolectric, against a StubServer started and stopped around each test,
 * with Pruebas.procesoNuevo called before each. detalle reaches a beach from the Playas tab
 * through the PlayasTest helpers with the user placed in Almería. siguiente builds each next
 * screen from the intent its click recorded, and ultimo reads what the app last added to a list in
 * the server's data. Requests finish off the test's thread, so their results are awaited with
 * Pruebas.esperar.
 */
package com.daldenor.almeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daldenor.almeria.cad.BaseDatos;
import com.daldenor.almeria.clases.Valoracion;
import com.daldenor.almeria.constantes.Intents;
import com.daldenor.almeria.constantes.Preferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import stub.StubServer;

/** Beach detail, flag report, live view, rating and route steps, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "es-rES-w360dp-h720dp-xhdpi")
public class DetallePlayaTest {

	private StubServer s;
	private Application app;

	@Before
	public void antes() throws Exception {
		s = StubServer.start();
		app = RuntimeEnvironment.getApplication();
		Pruebas.procesoNuevo();
	}

	@After
	public void despues() {
		s.stop();
	}

	/** The user in Almería (3 km from San Miguel) goes to the Playas tab (after Planes, whose offers it loads, if asked) and opens the beach. */
	ActividadDetalleTuristica detalle(String nombre, boolean antesPlanes) throws Exception {
		ActividadHome h = PlayasTest.home(app, PlayasTest.ubicacion(36.86, -2.44));
		if (antesPlanes) {
			h.findViewById(R.id.navigation_planes).performClick();
			// Waits until obtenerOfertas(2, null) returns offers, so the Planes tab's download is
			// stored locally before the beach opens.
			Pruebas.esperar(() -> new BaseDatos(app).obtenerOfertas(2, null).size() > 0);
		}
		ListView lv = PlayasTest.playas(h);
		return PlayasTest.detalle(h, lv, nombre);
	}

	static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Consumes the next started intent, checks its target and builds that activity with it, as in
	 * CuentaTest.
	 */
	static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
		Intent i = shadowOf(desde).getNextStartedActivity();
		assertEquals(clase.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(clase, i).setup().get();
	}

	/**
	 * Returns null when the list is absent or empty, so a test can assert that nothing was sent.
	 */
	static JSONObject ultimo(StubServer s, String lista) throws Exception {
		JSONArray a = s.data.optJSONArray(lista);
		return a == null || a.length() == 0 ? null : a.getJSONObject(a.length() - 1);
	}

	@Test
	public void detalleConTiempoBanderasMedusasServiciosPlanesYFavorito() throws Exception {
		// Logs user 1 in through preferences alone; the like button checked below is then visible.
		Preferences.setSesionEmociomActiva(app, true);
		Preferences.setSesionEmociomUsuario(app, 1);
		ActividadDetalleTuristica d = detalle("Playa de San Miguel", true);
		// The expected forecast depends on the hour the test runs: at 14:59 the title is Esta
		// mañana with Bandera Amarilla and 23º C, from 15:00 on it is Esta tarde with Bandera Roja
		// and 25º C.
		boolean tarde = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 15;

		assertEquals("Avenida Cabo de Gata, Almería, Levante", texto(d, R.id.tvTexto));
		assertEquals("3 Km", texto(d, R.id.tvDistancia));
		// San Miguel: flags 21 / 22 / 21 / 20, 23 / 25 / 21 / 24 ºC, jellyfish reported
		assertEquals(tarde ? "Esta tarde" : "Esta mañana", texto(d, R.id.tvTituloTiempo));
		assertEquals(tarde ? "Bandera Roja" : "Bandera Amarilla", texto(d, R.id.tvBandera));
		assertEquals(tarde ? "25º C" : "23º C", texto(d, R.id.tvTiempoTemperatura));
		assertEquals("Nublado", texto(d, R.id.tvTiempoEstado));
		assertEquals("Viento de levante", texto(d, R.id.tvViento));
		assertEquals(View.VISIBLE, d.findViewById(R.id.llMedusas).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.bConocePlaya2).getVisibility());
		Pruebas.captura(d, "h7_detalle_arriba");

		// Opens the second forecast, whose flag also depends on the hour; the link's text changes
		// to Ocultar.
		d.findViewById(R.id.tvVerDetalleTiempo).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.llTiempo2).getVisibility());
		assertEquals(tarde ? "Bandera Verde" : "Bandera Amarilla", texto(d, R.id.tvBandera2));
		assertEquals("Ocultar", texto(d, R.id.tvVerDetalleTiempo));

		assertEquals(View.VISIBLE, d.findViewById(R.id.llServicios).getVisibility());
		assertEquals(5, ((GridView) d.findViewById(R.id.gvServicios)).getAdapter().getCount());
		LinearLayout destacados = d.findViewById(R.id.llDestacados);
		// Three children; the one at index 1 holds a highlight text ending in a newline.
		assertEquals(3, destacados.getChildCount());
		assertEquals("A cinco minutos del casco histórico\n", ((TextView) destacados.getChildAt(1)).getText().toString());
		assertEquals(View.VISIBLE, d.findViewById(R.id.tvPlanesZona).getVisibility());
		// The plans grid is filled from the offers loaded through the Planes tab.
		assertEquals(4, ((GridView) d.findViewById(R.id.grPlanes)).getAdapter().getCount());
		// scrolled past the photo, the bar over it turns white and shows the beach's name
		ScrollView sv = d.findViewById(R.id.list);
		// Lays the views out first so the content's height used for the scroll is known.
		Pruebas.pintar();
		sv.scrollTo(0, sv.getChildAt(0).getHeight());
		// dispatchOnScrollChanged is invoked by reflection so the screen's scroll listener runs
		// after scrollTo.
		ReflectionHelpers.callInstanceMethod(sv.getViewTreeObserver(), "dispatchOnScrollChanged");
		Pruebas.pintar();
		assertEquals("Playa de San Miguel", texto(d, R.id.tvTitleToolBar));
		Pruebas.captura(d, "h7_detalle_abajo");
		((ScrollView) d.findViewById(R.id.list)).scrollTo(0, 0);

		// favourite (user 1 logged in): marked, then removed, on the server and in the local table
		ImageView like = d.findViewById(R.id.ibLike);
		assertEquals(View.VISIBLE, like.getVisibility());
		like.performClick();
		// 202 is the id of Playa de San Miguel, the same id the flag report test sends.
		Pruebas.esperar(() -> new BaseDatos(app).obtenerFavorito(202, 1) != null);
		// Drawables are compared through their constant state, since each getDrawable call returns
		// a new object.
		assertEquals(d.getDrawable(R.drawable.like_fill).getConstantState(), like.getDrawable().getConstantState());
		assertEquals(202, ultimo(s, "favoritos").getInt("idInformacion"));
		Pruebas.pintar();
		Pruebas.captura(d, "h7_detalle_favorito");
		like.performClick();
		Pruebas.esperar(() -> new BaseDatos(app).obtenerFavorito(202, 1) == null);
		assertEquals(d.getDrawable(R.drawable.like_stroke).getConstantState(), like.getDrawable().getConstantState());
	}

	@Test
	public void rutaHastaLaPlaya() throws Exception {
		ActividadDetalleTuristica d = detalle("Playa de San Miguel", false);
		d.findViewById(R.id.tvDistancia).performClick();
		// peekNextStartedActivity waits for the start without consuming it, leaving the entry for
		// siguiente.
		Pruebas.esperar(() -> shadowOf(d).peekNextStartedActivity() != null);
		ActividadRuta r = siguiente(d, ActividadRuta.class);
		ListView pasos = r.findViewById(R.id.lvRuta);
		// Four steps and 3,4 km with a decimal comma, as the es locale in the qualifiers formats
		// it.
		assertEquals(4, pasos.getAdapter().getCount());
		assertEquals("3,4 km", texto(r, R.id.tvDistancia));
		assertTrue(texto(r, R.id.tvDuracion).endsWith("min"));
		Pruebas.pintar();
		// getChildAt needs the list laid out, hence Pruebas.pintar just before.
		assertEquals("Mantente a la izquierda", ((TextView) pasos.getChildAt(2).findViewById(R.id.tvRuta)).getText().toString());
		Pruebas.captura(r, "h7_ruta");
	}

	@Test
	public void rutaSinRespuestaMuestraAviso() throws Exception {
		ActividadDetalleTuristica d = detalle("Playa de San Miguel", false);
		// With the server stopped the route request fails, yet the route screen still opens,
		// hiding the summary and showing the empty-route text.
		s.stop();
		d.findViewById(R.id.tvDistancia).performClick();
		Pruebas.esperar(() -> shadowOf(d).peekNextStartedActivity() != null);
		ActividadRuta r = siguiente(d, ActividadRuta.class);
		assertEquals(View.GONE, r.findViewById(R.id.llResumen).getVisibility());
		assertEquals(View.VISIBLE, r.findViewById(R.id.tvRutaVacia).getVisibility());
	}

	@Test
	public void informeDeBanderaEnviadoYSinEleccionRechazado() throws Exception {
		ActividadDetalleTuristica d = detalle("Playa de San Miguel", false);
		d.findViewById(R.id.ivAddFlag).performClick();
		ActividadBanderaMedusas b = siguiente(d, ActividadBanderaMedusas.class);

		// With nothing selected the report is refused and nothing reaches the server.
		b.findViewById(R.id.bAplicar).performClick();
		assertEquals("Debe selecciona alguna de las opciones", ShadowToast.getTextOfLatestToast());
		assertNull(ultimo(s, "reportesBanderas"));

		// The flag buttons make one choice, so choosing red after green clears green; the
		// jellyfish button is chosen apart from them.
		b.findViewById(R.id.ibVerde).performClick();
		b.findViewById(R.id.ibRoja).performClick();
		b.findViewById(R.id.ibMedusasSi).performClick();
		assertFalse(b.findViewById(R.id.ibVerde).isSelected());
		assertTrue(b.findViewById(R.id.ibRoja).isSelected() && b.findViewById(R.id.ibMedusasSi).isSelected());
		Pruebas.pintar();
		Pruebas.captura(b, "h7_bandera_medusas");
		b.findViewById(R.id.bAplicar).performClick();
		Pruebas.esperar(b::isFinishing);
		JSONObject r = ultimo(s, "reportesBanderas");
		assertEquals(202, r.getInt("idAppContenidosTurismo"));
		// The red flag is sent as Bandera 22 and jellyfish as Medusas 1.
		assertEquals(22, r.getInt("Bandera"));
		assertEquals(1, r.getInt("Medusas"));
	}

	@Test
	public void directoBloqueadoCompartidoYPantallaCompleta() throws Exception {
		// the live view lists the offers within the beach's Distancia (km) that the server gives
		s.data.getJSONArray("turisticos").getJSONObject(0).put("Distancia", 5);
		// Playa del Zapillo has a live view, so its button is visible.
		ActividadDetalleTuristica d = detalle("Playa del Zapillo", true);
		assertEquals(View.VISIBLE, d.findViewById(R.id.bConocePlaya2).getVisibility());
		d.findViewById(R.id.bConocePlaya2).performClick();
		// Opening the live view finishes the detail screen.
		assertTrue(d.isFinishing());
		ActividadDirectoTuristica v = siguiente(d, ActividadDirectoTuristica.class);

		// The live view starts locked: the WebView already has the stream's URL, but the unlocked
		// panel is hidden.
		assertEquals(View.VISIBLE, v.findViewById(R.id.rlBloqueada).getVisibility());
		assertEquals(View.INVISIBLE, v.findViewById(R.id.svDesbloqueada).getVisibility());
		assertEquals("https://portal.example/directo/zapillo", shadowOf((WebView) v.findViewById(R.id.wvDirecto)).getLastLoadedUrl());
		Pruebas.pintar();
		Pruebas.captura(v, "h7_directo_bloqueado");

		v.findViewById(R.id.bCompartir).performClick();
		Intent compartir = shadowOf(v).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, compartir.getAction());
		// Returning RESULT_OK from the share chooser unlocks the view and records beach 201 in the
		// local table.
		shadowOf(v).receiveResult(compartir, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, v.findViewById(R.id.svDesbloqueada).getVisibility());
		assertEquals(View.INVISIBLE, v.findViewById(R.id.rlBloqueada).getVisibility());
		assertEquals("Gracias por compartir!!", ShadowToast.getTextOfLatestToast());
		assertTrue(new BaseDatos(app).existeAppContenidosTurismoDetalleDinamicoAccesoBloqueado(201));
		// The banner and the plans load after the unlock, hence the wait.
		Pruebas.esperar(() -> v.findViewById(R.id.ivLiveBanner).getVisibility() == View.VISIBLE);
		assertEquals(4, ((GridView) v.findViewById(R.id.grPlanes)).getAdapter().getCount());
		Pruebas.pintar();
		Pruebas.captura(v, "h7_directo_desbloqueado");

		// Full screen loads the same URL in ActividadDirecto.
		v.findViewById(R.id.ivFullScreen).performClick();
		ActividadDirecto c = siguiente(v, ActividadDirecto.class);
		assertEquals("https://portal.example/directo/zapillo", shadowOf((WebView) c.findViewById(R.id.wvDirecto)).getLastLoadedUrl());
		Pruebas.pintar();
		Pruebas.captura(c, "h7_directo_pantalla_completa");
	}

	@Test
	public void valorarEnviadoYCeroRechazado() throws Exception {
		// Sets this device's id to 900; the server's earlier rating of beach 201 from device 900
		// is the one replaced below.
		Preferences.setUnico(app, 900);
		Activity desde = Robolectric.buildActivity(Activity.class).setup().get();
		Intents.IntentValorar(desde, 3, 201, new Valoracion());
		// The intent IntentValorar started for result from a plain activity is reused to build
		// ActividadValorar.
		ActividadValorar v = Robolectric.buildActivity(ActividadValorar.class, shadowOf(desde).getNextStartedActivityForResult().intent).setup().get();
		// the name of this device's last rating is proposed
		Pruebas.esperar(() -> "Marta".equals(texto(v, R.id.etNombre)));

		// Zero stars are refused with an alert dialog, and the screen stays open.
		v.findViewById(R.id.ivComentar).performClick();
		assertEquals("Debe indicar una valoración entre 1 y 5 pulsando sobre las estrellas", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		assertFalse(v.isFinishing());

		((RatingBar) v.findViewById(R.id.ratingBar1)).setRating(4);
		((EditText) v.findViewById(R.id.etComentario)).setText("Muy limpia y tranquila");
		Pruebas.pintar();
		Pruebas.captura(v, "h7_valorar");
		v.findViewById(R.id.ivComentar).performClick();
		Pruebas.esperar(v::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
		// The result intent carries the Valoracion with 4 stars back to the caller.
		assertEquals(4, ((Valoracion) shadowOf(v).getResultIntent().getSerializableExtra("valoracion")).getValoracion());
		// this device's earlier rating of the beach (5 stars) is replaced
		JSONObject r = null;
		JSONArray todas = s.data.getJSONArray("valoraciones");
		// Keeps the last rating of beach 201 from device 900; if none matched, r stays null and
		// getInt below throws.
		for (int i = 0; i < todas.length(); i++) {
			if (todas.getJSONObject(i).getInt("idAppContenidosTurismo") == 201 && todas.getJSONObject(i).getInt("idAppUsuarios") == 900) r = todas.getJSONObject(i);
		}
		assertEquals(4, r.getInt("Valoracion"));
		assertEquals("Muy limpia y tranquila", r.getString("Texto"));
	}

	@Test
	public void informeYValoracionSinServidorSeQuedanAbiertos() throws Exception {
		// With the server stopped, both screens must show the failure toast and stay open.
		s.stop();
		// Opens the flag report directly with the beach id extra instead of through the detail
		// screen.
		Intent i = new Intent(app, ActividadBanderaMedusas.class).putExtra("idAppContenidosTurismo", 202);
		ActividadBanderaMedusas b = Robolectric.buildActivity(ActividadBanderaMedusas.class, i).setup().get();
		b.findViewById(R.id.ibAmarillo).performClick();
		b.findViewById(R.id.bAplicar).performClick();
		Pruebas.esperar(() -> "No se pudo valorar. Intentelo de nuevo más tarde".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(b.isFinishing());

		Activity desde = Robolectric.buildActivity(Activity.class).setup().get();
		Intents.IntentValorar(desde, 3, 201, new Valoracion());
		ActividadValorar v = Robolectric.buildActivity(ActividadValorar.class, shadowOf(desde).getNextStartedActivityForResult().intent).setup().get();
		((RatingBar) v.findViewById(R.id.ratingBar1)).setRating(5);
		v.findViewById(R.id.ivComentar).performClick();
		// The flag report's failure was the first toast, so a count of 2 means the rating's
		// failure has been shown.
		Pruebas.esperar(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("No se pudo valorar. Intentelo de nuevo más tarde", ShadowToast.getTextOfLatestToast());
		assertFalse(v.isFinishing());
	}
}
