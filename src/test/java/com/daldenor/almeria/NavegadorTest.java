/*
 * Tests the in-app browser ActividadInternet, the weather page ActividadMeteo, and
 * ActividadPrincipalAnt with its grid, drawer, menus and session rows, against StubServer. Each
 * test builds activities directly with Robolectric and checks the intents they record.
 * cargarCiudad first runs ActividadConfiguracion, so BaseDatos and Preferences hold the cities and
 * options that ActividadPrincipalAnt reads. The drawer switches send actions to the server, and
 * hayAccion looks them up in s.data to prove each request arrived.
 */
package com.daldenor.almeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.daldenor.almeria.constantes.Preferences;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** The in-app browser, the weather page and the previous main screen (ActividadPrincipalAnt). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NavegadorTest {

	/**
	 * A fresh server per test; interruptoresSinConexionOSinServidorNoCambian stops it midway to
	 * make the requests fail.
	 */
	private StubServer s;
	private Context ctx;

	@Before
	public void antes() throws Exception {
		s = StubServer.start();
		ctx = RuntimeEnvironment.getApplication();
		// Both location permissions are granted before any screen is built.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	@After
	public void despues() {
		s.stop();
	}

	private ActividadInternet internet(boolean notificacion) {
		// ActividadInternet reads the page to load from enlace and the toolbar text from titulo.
		Intent i = new Intent(ctx, ActividadInternet.class).putExtra("enlace", "https://ocioapp.example/almeria/feria").putExtra("titulo", "Feria de Almería");
		// The flag marks a start from a notice, which changes where Back leads.
		if (notificacion) i.putExtra("notificacion", true);
		return Robolectric.buildActivity(ActividadInternet.class, i).setup().get();
	}

	@Test
	public void navegadorCargaElEnlaceComparteYVuelve() throws Exception {
		ActividadInternet a = internet(false);
		WebView web = a.findViewById(R.id.webView);
		// The link from the extra is loaded during setup.
		assertEquals("https://ocioapp.example/almeria/feria", shadowOf(web).getLastLoadedUrl());
		assertEquals("Feria de Almería", ((TextView) a.findViewById(R.id.tvTitleToolBar)).getText().toString());
		Pruebas.captura(a, "h10-internet");

		// Share wraps an intent in a chooser, with the link as text and the title as subject.
		a.findViewById(R.id.ibShared).performClick();
		Intent elegir = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, elegir.getAction());
		Intent compartir = elegir.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://ocioapp.example/almeria/feria", compartir.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Feria de Almería", compartir.getStringExtra(Intent.EXTRA_SUBJECT));

		// A "/pdf/" link goes to an outside viewer; any other stays in the web view
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://ocioapp.example/pdf/programa.pdf"));
		Intent pdf = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pdf.getAction());
		assertEquals("https://ocioapp.example/pdf/programa.pdf", pdf.getDataString());
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://ocioapp.example/almeria/programa"));
		// false leaves the page to the web view, so nothing is started.
		assertNull(shadowOf(a).getNextStartedActivity());

		a.findViewById(R.id.ibBack).performClick();
		// Without the flag, Back only finishes the browser.
		assertTrue(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());

		// Opened from a notice, back goes to the main screen
		ActividadInternet b = internet(true);
		b.findViewById(R.id.ibBack).performClick();
		// With the flag, Back starts ActividadHome and finishes the browser.
		assertEquals(ActividadHome.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		assertTrue(b.isFinishing());
	}

	/** Loads the cities and options through the start screen, as the app does before any main screen. */
	private void cargarCiudad() {
		// Built with no intent. The loop waits for it to finish after loading, then empties the
		// started queue so later checks only see intents from the next screen.
		ActividadConfiguracion c = Robolectric.buildActivity(ActividadConfiguracion.class).setup().get();
		Pruebas.esperar(c::isFinishing);
		while (shadowOf(c).getNextStartedActivity() != null) ;
	}

	private ActividadPrincipalAnt principalAnt() {
		// visible() attaches the window, so the grid images and drawer are laid out and drawable.
		return Robolectric.buildActivity(ActividadPrincipalAnt.class, new Intent(ctx, ActividadPrincipalAnt.class)).setup().visible().get();
	}

	private boolean hayAccion(String accion) {
		// Returns false while the server has recorded no acciones array; otherwise it matches
		// Accion by exact name.
		JSONArray a = s.data.optJSONArray("acciones");
		for (int i = 0; a != null && i < a.length(); i++) if (accion.equals(a.optJSONObject(i).optString("Accion"))) return true;
		return false;
	}

	@Test
	public void pantallaPrincipalAnteriorRejillaCajonYCiudad() throws Exception {
		cargarCiudad();
		ActividadPrincipalAnt a = principalAnt();
		DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
		Pruebas.captura(a, "h10-principal-ant");

		// The grid: each option's image in its cell; a tap opens the matching tab of ActividadHome
		ImageView iv11 = a.findViewById(R.id.iv11);
		// The cell's image was loaded from storage into a bitmap.
		assertNotNull(((BitmapDrawable) iv11.getDrawable().getCurrent()).getBitmap());
		// Each row is the cell view, the expected ParrillaMostrar, and the expected option id; for
		// example iv21 gives grid 3 and option 13.
		int[][] celdas = {{R.id.iv11, 1, 11}, {R.id.iv12, 2, 12}, {R.id.iv21, 3, 13}, {R.id.iv31, 1, 1}};
		for (int[] c : celdas) {
			a.findViewById(c[0]).performClick();
			Intent i = shadowOf(a).getNextStartedActivity();
			assertEquals(ActividadHome.class.getName(), i.getComponent().getClassName());
			assertEquals(c[1], i.getIntExtra("ParrillaMostrar", -1));
			assertEquals(c[2], i.getIntExtra("idAppLocalizacionesOpciones", -1));
		}
		a.findViewById(R.id.iv12).performClick();
		ActividadHome home = Robolectric.buildActivity(ActividadHome.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// Option 12 opens the planes tab, ActividadOfertas.
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.containerHome) instanceof ActividadOfertas);
		// "Calas", another beaches option: its tab lists the calas, not the Playas
		a.findViewById(R.id.iv31).performClick();
		home = Robolectric.buildActivity(ActividadHome.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView calas = home.getSupportFragmentManager().findFragmentById(R.id.containerHome).getView().findViewById(android.R.id.list);
		// Waits until the list shows exactly the two calas, in order.
		Pruebas.esperar(() -> calas.getAdapter() != null && PlayasTest.textos(calas).equals(java.util.Arrays.asList("Cala de Enmedio", "Cala del Plomo")));
		while (shadowOf(a).getNextStartedActivity() != null) ;
		a.findViewById(R.id.iv22).performClick(); // "Inicio" (type 4) opens nothing
		assertNull(shadowOf(a).getNextStartedActivity());

		// The bottom banner opens its link
		a.findViewById(R.id.ivBanner).performClick();
		assertEquals("https://ocioapp.example/almeria", shadowOf(a).getNextStartedActivity().getDataString());

		// Drawer: city name, weather page, notices and GPS switches (server first, then Preferences)
		drawer.openDrawer(android.view.Gravity.LEFT, false);
		assertEquals("Almería", ((TextView) a.findViewById(R.id.tvCiudad)).getText().toString());
		a.findViewById(R.id.ivMeteo).performClick();
		Intent meteo = shadowOf(a).getNextStartedActivity();
		assertEquals(ActividadMeteo.class.getName(), meteo.getComponent().getClassName());
		// The weather page URL for the city comes from the server's data.
		assertEquals("https://portal.example/meteo/almeria", meteo.getStringExtra("url"));

		ImageView ivNot = a.findViewById(R.id.ivNot), ivGps = a.findViewById(R.id.ivGps);
		// The notice switch starts off; the click waits for the server's answer before the switch
		// is selected.
		assertFalse(ivNot.isSelected());
		ivNot.performClick();
		Pruebas.esperar(ivNot::isSelected);
		// Both the preference and the server's recorded action reflect the change.
		assertTrue(Preferences.getNotificacion(ctx));
		assertTrue(hayAccion("ActivarNotificaciones"));
		// The GPS switch starts on here; switching it off both sends DesactivarGPS and clears the
		// preference.
		assertTrue(ivGps.isSelected());
		ivGps.performClick();
		Pruebas.esperar(() -> !ivGps.isSelected());
		assertFalse(Preferences.getGeolocalizacion(ctx));
		assertTrue(hayAccion("DesactivarGPS"));
		Pruebas.captura(a, "h10-principal-ant-cajon");

		// Session: log in / purchases / log out, and about us
		a.findViewById(R.id.ivSesion).performClick();
		assertEquals(ActividadRegistro.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The session is read when the activity is created, so the preferences are set first and
		// the screen is rebuilt.
		Preferences.setSesionEmociomUsuario(ctx, 1);
		Preferences.setSesionEmociomComprasActivas(ctx, 2);
		a = Robolectric.buildActivity(ActividadPrincipalAnt.class, new Intent(ctx, ActividadPrincipalAnt.class)).setup().get();
		// A row is hidden by setting its height to 0: log-in is hidden for a user with purchases,
		// while the purchases row is shown.
		assertEquals(0, a.findViewById(R.id.ivSesion).getLayoutParams().height);
		assertTrue(a.findViewById(R.id.ivCompras).getLayoutParams().height != 0);
		((DrawerLayout) a.findViewById(R.id.drawer_layout)).openDrawer(android.view.Gravity.LEFT, false);
		Pruebas.captura(a, "h10-principal-ant-sesion");
		a.findViewById(R.id.ivCompras).performClick();
		assertEquals(ActividadCompras.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The menu item opens the same purchases screen as the drawer row.
		shadowOf(a).clickMenuItem(R.id.emociom);
		assertEquals(ActividadCompras.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.ivCerrarSesion).performClick();
		// Logging out sets the user id back to 0 and hides the purchases row again.
		assertEquals(0, Preferences.getSesionEmociomUsuario(ctx));
		assertEquals(0, a.findViewById(R.id.ivCompras).getLayoutParams().height);
		a.findViewById(R.id.tvNosotros).performClick();
		assertEquals(ActividadNosotros.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// City menu: the chosen city restarts the start screen with its id
		shadowOf(a).clickMenuItem(R.id.city);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] ciudades = shadowOf(d).getItems();
		// The city is looked up by name, so the order of the list does not matter.
		int granada = java.util.Arrays.asList(ciudades).indexOf("Granada");
		shadowOf(d).clickOnItem(granada);
		Intent conf = shadowOf(a).getNextStartedActivity();
		assertEquals(ActividadConfiguracion.class.getName(), conf.getComponent().getClassName());
		// Granada's id, 7, goes in the extra, and the screen finishes so the new start replaces
		// it.
		assertEquals(7, conf.getIntExtra("idAppLocalizaciones", -1));
		assertTrue(a.isFinishing());
		ActividadConfiguracion c = Robolectric.buildActivity(ActividadConfiguracion.class, conf).setup().get();
		Pruebas.esperar(c::isFinishing);
		// Running that start stores city 7 as the current one.
		assertEquals(7, Preferences.getLocalizacion(ctx));
	}

	@Test
	public void meteoCargaLaRutaDeLaCiudad() throws Exception {
		Intent i = new Intent(ctx, ActividadMeteo.class).putExtra("url", "https://portal.example/meteo/almeria");
		ActividadMeteo m = Robolectric.buildActivity(ActividadMeteo.class, i).setup().get();
		assertEquals("https://portal.example/meteo/almeria", shadowOf((WebView) m.findViewById(R.id.webView)).getLastLoadedUrl());
		Pruebas.captura(m, "h10-meteo");
	}

	@Test
	public void interruptoresSinConexionOSinServidorNoCambian() throws Exception {
		cargarCiudad();
		ActividadPrincipalAnt a = principalAnt();
		ImageView ivNot = a.findViewById(R.id.ivNot);

		// Server unreachable: the preference stays and the user is told
		s.stop();
		ivNot.performClick();
		Pruebas.esperar(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("No se pudo activar las notificaciones", ShadowToast.getTextOfLatestToast());
		// The failure leaves both the preference and the switch unchanged.
		assertFalse(Preferences.getNotificacion(ctx));
		assertFalse(ivNot.isSelected());

		// No connection: nothing is sent, nothing changes, and the city menu asks for a connection
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		a.findViewById(R.id.ivGps).performClick();
		assertEquals("Es necesario una conexión de datos", ShadowToast.getTextOfLatestToast());
		// The GPS preference keeps its earlier value.
		assertTrue(Preferences.getGeolocalizacion(ctx));
		a.findViewById(R.id.ivMeteo).performClick();
		// The weather page is not opened without a connection.
		assertNull(shadowOf(a).getNextStartedActivity());
		// Clearing the recorded dialogs proves the city menu opens none and only shows the toast.
		ShadowAlertDialog.reset();
		shadowOf(a).clickMenuItem(R.id.city);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Es necesario una conexión de datos", ShadowToast.getTextOfLatestToast());
	}
}
