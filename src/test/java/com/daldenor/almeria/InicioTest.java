/*
 * Tests the app's start under Robolectric against StubServer. The launcher opens
 * ActividadConfiguracion, which stores cities, options and images, then starts the tutorial or
 * ActividadHome; each test reads the recorded intents with siguiente and builds the next activity
 * itself. antes starts a server for every test, and despues closes any home that abrirHome opened
 * before stopping it. Tests change s.data, add routes with s.ruta, or set Preferences before
 * calling cargar, and that choice decides which path the start takes.
 */
package com.daldenor.almeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.daldenor.almeria.cad.BaseDatos;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.gui.BannerNeutro;
import com.daldenor.almeria.gui.ContenidoTipoNeutro;
import com.daldenor.almeria.gui.DialogoSimple;
import com.daldenor.almeria.gui.TransicionHorizontalNeutro;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import stub.StubServer;

/** Loading screen, tutorial, welcome (without account), home with its tabs and grid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InicioTest {

	/**
	 * Each test gets a fresh server; edits to s.data or s.ruta only count if they happen before
	 * the screen that requests them is built.
	 */
	private StubServer s;
	/**
	 * The application context, shared by the Preferences and BaseDatos checks.
	 */
	private Context ctx;
	/** ActividadHome keeps its fragments in static fields: each test closes the home it opened. */
	private ActivityController<ActividadHome> home;

	@Before
	public void antes() throws Exception {
		Pruebas.procesoNuevo();
		s = StubServer.start();
		ctx = RuntimeEnvironment.getApplication();
	}

	@After
	public void despues() {
		try {
			// home stays null in tests that never open ActividadHome. The finally block stops the
			// server even when closing the activity throws.
			if (home != null) home.pause().stop().destroy();
		} finally {
			s.stop();
		}
	}

	/** The launcher's start: ActividadConfiguracion with the MAIN intent (or the city change's extra). */
	private ActividadConfiguracion cargar(Integer idCiudad) {
		// Robolectric keeps one queue of started activities for the whole application, so it is
		// emptied first. Without this, the tutorial intent left by the first load in segundoInicio
		// would be read as the second load's next screen.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
		Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(ctx, ActividadConfiguracion.class);
		// With no extra this is a plain launcher start; with a number it is a city change, as
		// cambioDeCiudad does with 7.
		if (idCiudad != null) i.putExtra("idAppLocalizaciones", idCiudad);
		// setup runs create, start and resume; the load goes on after this returns, so callers
		// wait through siguiente or Pruebas.esperar.
		return Robolectric.buildActivity(ActividadConfiguracion.class, i).setup().get();
	}

	/** The next activity of the app started (the permission requests of the system are skipped). */
	private static Intent siguiente(Activity desde, Class<?> clase) {
		// Polls until an intent that names a class is queued. Intents with no component are taken
		// off the queue, so they never hide the app's next screen.
		Pruebas.esperar(() -> {
			Intent i = shadowOf(desde).peekNextStartedActivity();
			if (i != null && i.getComponent() == null) shadowOf(desde).getNextStartedActivity();
			return i != null && i.getComponent() != null;
		});
		Intent i = shadowOf(desde).getNextStartedActivity();
		// Fails the test when the screen moved to a different activity than expected.
		assertEquals(clase.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void pulsar(Activity a, int id) {
		a.findViewById(id).performClick();
		// Advances the main looper 100 ms so work posted by the click, such as a page change or a
		// started activity, has run before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Opens ActividadHome from the intent and waits until the Inicio tab shows its grid. */
	private ActividadHome abrirHome(Intent i) {
		// Kept in the field before any wait, so despues still closes it when an assertion below
		// fails.
		home = Robolectric.buildActivity(ActividadHome.class, i).setup();
		ActividadHome h = home.get();
		// The Inicio tab fills and shows llPrincipal only after the server's grid answer has
		// arrived.
		Pruebas.esperar(() -> h.findViewById(R.id.llPrincipal) != null && h.findViewById(R.id.llPrincipal).getVisibility() == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return h;
	}

	/** Second and later starts: the loading screen goes straight to home. */
	private ActividadHome homeDirecto() {
		// With the welcome flag off, the loading screen skips tutorial and welcome and starts
		// ActividadHome, which siguiente asserts.
		Preferences.setMostrarBienvenida(ctx, false);
		return abrirHome(siguiente(cargar(null), ActividadHome.class));
	}

	@Test
	public void primerInicio_cargaTutorialBienvenidaYHomeConLaParrilla() throws Exception {
		// Fresh state, so the first load must end in the tutorial.
		ActividadConfiguracion carga = cargar(null);
		LaunchApp.captura(carga, "inicio-1-carga");
		Intent aTutorial = siguiente(carga, ActividadTutorial.class);
		// The loading screen finishes itself, so Back from the tutorial cannot return to it.
		assertTrue(carga.isFinishing());

		// the city, its data and the options' images are on the device
		assertEquals(2, Preferences.getLocalizacion(ctx));
		// Set only after the load succeeds; both error tests below check that it stays false.
		assertTrue(Preferences.getIsconfigurada(ctx));
		BaseDatos bd = new BaseDatos(ctx);
		// The counts are those of StubServer's data: three cities, and five options for city 2.
		assertEquals(3, bd.obtenerAppLocalizaciones(0).size());
		assertEquals("Almería", bd.obtenerNombreCiudad(2));
		assertEquals(5, bd.obtenerAppLocalizacionesOpciones(2).size());
		assertEquals("png", bd.obtenerFormatoImagen(1020));
		assertEquals("png", bd.obtenerFormatoImagen(1039));
		assertEquals("png", bd.obtenerFormatoImagen(1002));
		assertEquals("", bd.obtenerFormatoImagen(1004));
		// The image is saved under the files directory in General, named by its id and the stored
		// format.
		assertTrue(new File(ctx.getFilesDir(), "General/1020.png").isFile());
		bd.close();

		// tutorial: three pages, "Empezar" on the last one
		ActividadTutorial tutorial = Robolectric.buildActivity(ActividadTutorial.class, aTutorial).setup().get();
		// The same title view is read after each tap, so its text tracks the visible page.
		TextView titulo = tutorial.findViewById(R.id.tvTitulo);
		assertEquals("Cámaras en directo en las playas más destacadas", titulo.getText().toString());
		pulsar(tutorial, R.id.ivNext);
		assertEquals("Estado de las banderas de playa en tiempo real", titulo.getText().toString());
		pulsar(tutorial, R.id.ivNext);
		// Two taps reach index 2, the third and last page, where bEmpezar replaces the next arrow.
		assertEquals(2, ((ViewPager) tutorial.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(View.VISIBLE, tutorial.findViewById(R.id.bEmpezar).getVisibility());
		assertEquals(View.GONE, tutorial.findViewById(R.id.ivNext).getVisibility());
		LaunchApp.captura(tutorial, "inicio-2-tutorial");
		pulsar(tutorial, R.id.bEmpezar);

		// welcome: "Entrar sin registro" opens home and the welcome is not shown again
		ActividadBienvenida bienvenida = Robolectric.buildActivity(ActividadBienvenida.class, siguiente(tutorial, ActividadBienvenida.class)).setup().get();
		LaunchApp.captura(bienvenida, "inicio-3-bienvenida");
		pulsar(bienvenida, R.id.tvSinRegistro);
		// This flag is what homeDirecto relies on to send later starts straight to home.
		assertFalse(Preferences.hasMostrarBienvenida(ctx));

		// the Inicio tab built from the server's grid for option 10
		ActividadHome h = abrirHome(siguiente(bienvenida, ActividadHome.class));
		LinearLayout grid = h.findViewById(R.id.llPrincipal);
		assertEquals(View.GONE, h.findViewById(R.id.ivLoading).getVisibility());
		assertTrue(grid.getChildAt(0) instanceof BannerNeutro);
		// fila and tarjeta only record that at least one strip row and one card row exist, in any
		// order.
		boolean fila = false, tarjeta = false;
		for (int i = 0; i < grid.getChildCount(); i++) {
			View v = grid.getChildAt(i);
			if (v instanceof TransicionHorizontalNeutro) {
				fila = true;
				assertEquals("Descubre Almería", ((TextView) v.findViewById(R.id.tvTitulo)).getText().toString());
				// each card takes 140dp once in pixels, and the strip is as wide as its cards
				GridView tira = v.findViewById(R.id.grHorizontal);
				// 140dp at xhdpi (density 2) is 280 px. With 3 cards the strip is 3 × 280 = 840 px
				// wide, so every card sits in one row.
				assertEquals(280, tira.getRequestedColumnWidth());
				assertEquals(tira.getAdapter().getCount() * 280, tira.getLayoutParams().width);
			}
			tarjeta |= v instanceof ContenidoTipoNeutro;
		}
		assertTrue(fila && tarjeta);
		// Opening home leaves the Inicio item selected in the bottom bar.
		assertEquals(R.id.navigation_home, ((BottomNavigationView) h.findViewById(R.id.navigationHome)).getSelectedItemId());
		LaunchApp.captura(h, "inicio-4-home");
		// The grid is captured on its own at full height, since the screen capture cuts off what
		// lies below the window.
		LaunchApp.captura(grid, "inicio-4-home-parrilla");
	}

	@Test
	public void atrasEnLaPrimeraPantalla_cierraHome() throws Exception {
		// Inicio is the first tab, so Back there finishes the activity instead of changing tabs.
		ActividadHome h = homeDirecto();
		h.onBackPressed();
		assertTrue(h.isFinishing());
	}

	@Test
	public void atrasAntesDeQueCargueLaPestana_laAppSigue() throws Exception {
		ActividadHome h = homeDirecto();
		// With the server's default version data, home opens with the update notice; its negative
		// button dismisses it so the taps reach the bar.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		for (int pestana : new int[] {R.id.navigation_planes, R.id.navigation_playas, R.id.navigation_agenda}) {
			// The tab's screen is made and starts its load; Back closes it before the load ends.
			h.findViewById(pestana).performClick();
			// Runs the tab's fragment transaction now, so its view and list exist before Back
			// removes it.
			h.getSupportFragmentManager().executePendingTransactions();
			// Keeps the closed fragment's list to check that the late result still lands in it.
			ListView lista = h.getSupportFragmentManager().findFragmentById(R.id.containerHome).getView().findViewById(android.R.id.list);
			h.onBackPressed();
			// Back from any other tab returns to the Inicio fragment, ActividadPrincipal.
			assertEquals(ActividadPrincipal.class, h.getSupportFragmentManager().findFragmentById(R.id.containerHome).getClass());
			// The load ends: its list is filled (and the strip beside it sized) with no crash.
			Pruebas.esperar(() -> lista.getAdapter() != null);
		}
		// After all three late loads the activity is still running.
		assertFalse(h.isFinishing());
	}

	@Test
	public void segundoInicio_vaDirectoAHomeYActualizaLasCiudades() throws Exception {
		// The first load stores the cities and marks the app as configured.
		siguiente(cargar(null), ActividadTutorial.class);
		Preferences.setMostrarBienvenida(ctx, false);
		// Renames city 2 on the server; the second load must overwrite the stored name.
		s.data.getJSONArray("localizaciones").getJSONObject(0).put("Nombre", "Almería capital");

		siguiente(cargar(null), ActividadHome.class);
		BaseDatos bd = new BaseDatos(ctx);
		assertEquals("Almería capital", bd.obtenerNombreCiudad(2));
		// Still three cities, so the update replaces rows rather than adding them again.
		assertEquals(3, bd.obtenerAppLocalizaciones(0).size());
		bd.close();
	}

	@Test
	public void cadaPestanaAbreSuFragmentoConSuOpcion() throws Exception {
		ActividadHome h = homeDirecto();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		BottomNavigationView barra = h.findViewById(R.id.navigationHome);
		// The arrays run in parallel: index i gives the tab, its fragment class, the option id in
		// its arguments, and the capture name. Perfil has no option, so -1 skips that check.
		int[] pestanas = {R.id.navigation_playas, R.id.navigation_planes, R.id.navigation_agenda, R.id.navigation_perfil, R.id.navigation_home};
		Class<?>[] fragmentos = {ActividadTuristica.class, ActividadOfertas.class, ActividadAgenda.class, ActividadMiPerfil.class, ActividadPrincipal.class};
		int[] opciones = {11, 12, 13, -1, 10};
		String[] nombres = {"playas", "planes", "agenda", "perfil", "inicio"};
		for (int i = 0; i < pestanas.length; i++) {
			// Inicio comes last, so going back to it from another tab is covered too.
			pulsar(h, pestanas[i]);
			Fragment f = h.getSupportFragmentManager().findFragmentById(R.id.containerHome);
			assertEquals(fragmentos[i], f.getClass());
			assertEquals(pestanas[i], barra.getSelectedItemId());
			if (opciones[i] != -1) assertEquals(opciones[i], f.getArguments().getInt("idAppLocalizacionesOpciones"));
			// Runs the looper until the tab settles, dropping any activity it started, so the
			// capture shows the finished tab.
			while (LaunchApp.esperar(h) != null) { }
			LaunchApp.captura(h, "inicio-5-pestana-" + nombres[i]);
		}
	}

	@Test
	public void sinServidor_laPantallaDeCargaMuestraElErrorYSeCierra() throws Exception {
		// Stopped before the load, so every request from the loading screen fails.
		s.stop();
		ActividadConfiguracion carga = cargar(null);
		Pruebas.esperar(() -> ShadowDialog.getLatestDialog() instanceof DialogoSimple && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog shows the internet_error string.
		assertEquals(ctx.getString(R.string.internet_error), ((TextView) d.findViewById(R.id.mensaje)).getText().toString());
		LaunchApp.captura(carga, "inicio-6-sin-servidor");
		assertFalse(Preferences.getIsconfigurada(ctx));

		// Aceptar finishes the loading screen and starts no other activity.
		d.findViewById(R.id.btnAceptar).performClick();
		assertTrue(carga.isFinishing());
		assertNull(shadowOf(carga).getNextStartedActivity());
	}

	@Test
	public void versionMasNuevaEnElServidor_muestraElAvisoConSuEnlace() throws Exception {
		ActividadHome h = homeDirecto();
		// The default server data announces a newer version than the installed build.
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(aviso);
		assertTrue(aviso.isShowing());
		assertEquals("Hay una nueva versión de la aplicación disponible. ¿Quieres actualizarla ahora?", shadowOf(aviso).getMessage().toString());
		// The optional notice can be dismissed; compare the mandatory one in the next test.
		assertTrue(shadowOf(aviso).isCancelable());
		LaunchApp.captura(h, "inicio-7-version");

		aviso.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles the looper so the start posted by the click has run.
		shadowOf(Looper.getMainLooper()).idle();
		// Skips other started intents until the VIEW intent that opens the store page.
		Intent enlace = shadowOf(h).getNextStartedActivity();
		while (enlace != null && !Intent.ACTION_VIEW.equals(enlace.getAction())) enlace = shadowOf(h).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, enlace.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.daldenor.almeria", enlace.getDataString());
	}

	// ---- rules and error paths of the start ----

	@Test
	public void versionMinimaSuperada_avisoObligatorio_yMismaVersion_sinAviso() throws Exception {
		JSONObject version = s.data.getJSONArray("versionesApp").getJSONObject(0);
		// Raising the minimum one above the installed build makes the notice mandatory: it cannot
		// be cancelled and has no negative button.
		version.put("minima", BuildConfig.VERSION_CODE + 1);
		homeDirecto();
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(shadowOf(aviso).isCancelable());
		assertEquals(View.GONE, aviso.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		// Closes the first home and clears the recorded dialogs, so the second check only sees
		// what the second start shows.
		home.pause().stop().destroy();
		home = null;
		ShadowAlertDialog.reset();

		// With the version equal to the installed build, no notice is shown.
		version.put("version", BuildConfig.VERSION_CODE).put("minima", 40);
		homeDirecto();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void cambioDeCiudad_guardaLaCiudadDelExtraYSusOpciones() throws Exception {
		// Adds one option for city 7, with image 1070, to the server's data.
		s.data.getJSONArray("opciones").put(new JSONObject().put("idAppLocalizacionesOpciones", 70).put("idAppLocalizaciones", 7)
				.put("Nombre", "Playas").put("Fila", 1).put("Columna", 1).put("TipoInformacion", 1).put("idImagenPrincipal", 1070));
		// The extra makes this load a city change to 7.
		siguiente(cargar(7), ActividadTutorial.class);
		assertEquals(7, Preferences.getLocalizacion(ctx));
		BaseDatos bd = new BaseDatos(ctx);
		assertEquals(1, bd.obtenerAppLocalizacionesOpciones(7).size());
		// Only the chosen city's options are stored; none remain for city 2.
		assertEquals(0, bd.obtenerAppLocalizacionesOpciones(2).size());
		assertEquals("png", bd.obtenerFormatoImagen(1070));
		bd.close();
	}

	@Test
	public void servidorFallaEnLasOpciones_muestraElErrorSinAbrirElTutorial() throws Exception {
		// Only the options request fails, so the load stops partway.
		s.ruta("get_appLocalizacionesOpciones", (f, p, srv) -> { throw new Exception("caído"); });
		ActividadConfiguracion carga = cargar(null);
		Pruebas.esperar(() -> ShadowDialog.getLatestDialog() instanceof DialogoSimple);
		// The load stops there: no tutorial is started and the configured flag stays false.
		assertNull(shadowOf(carga).getNextStartedActivity());
		assertFalse(Preferences.getIsconfigurada(ctx));
	}

	@Test
	public void tutorial_atrasVuelvePaginaYSaltarAbreLaBienvenida() throws Exception {
		// Built with no intent, as its own start.
		ActivityController<ActividadTutorial> c = Robolectric.buildActivity(ActividadTutorial.class).setup();
		ActividadTutorial t = c.get();
		ViewPager pager = t.findViewById(R.id.pager);
		pulsar(t, R.id.ivNext);
		assertEquals(1, pager.getCurrentItem());
		// Turning the device makes the pages again from their saved state: each keeps its own page.
		c.recreate();
		t = c.get();
		pager = t.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		ArrayList<View> segunda = new ArrayList<>();
		pager.findViewsWithText(segunda, t.getString(R.string.inicio_tutorial_2), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, segunda.size());
		// Back on a later page goes one page back instead of finishing.
		t.onBackPressed();
		assertEquals(0, pager.getCurrentItem());
		assertFalse(t.isFinishing());
		// Saltar starts the welcome screen and finishes the tutorial.
		pulsar(t, R.id.tvSaltarIntro);
		siguiente(t, ActividadBienvenida.class);
		assertTrue(t.isFinishing());
	}
}
