/*
 * Drives the profile tab of ActividadHome under Robolectric, with a StubServer started before each
 * test and stopped after it. The helper perfil builds the app from its first load screen and opens
 * the tab, and perfilDeAna also logs Ana in. Each test then clicks views, follows the activities
 * those clicks start through CuentaTest.siguiente, and asserts on texts, visibilities,
 * Preferences, the local BaseDatos and the server's JSON. Loads finish asynchronously, so
 * Pruebas.esperar waits on a condition before any assertion that depends on loaded data.
 */
package com.daldenor.almeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.daldenor.almeria.cad.BaseDatos;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.ui.ActividadFavoritos.FavoritosAgendaFragment;
import com.daldenor.almeria.ui.ActividadFavoritos.FavoritosOfertasFragment;
import com.daldenor.almeria.ui.ActividadFavoritos.FavoritosTuristicoFragment;
import com.google.android.material.tabs.TabLayout;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.StubServer;

/** The profile tab, profile and password edits, credit, favourites, about us. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp-mdpi")
public class PerfilTest {

	/**
	 * Server for the current test; editarPerfil reads its data field to check what the app saved.
	 */
	private StubServer s;
	/**
	 * Application context, used to read Preferences and BaseDatos the same way the app does.
	 */
	private Context ctx;

	@Before
	public void antes() throws Exception {
		// Started before any activity is built, so the loads those screens begin find it running.
		s = StubServer.start();
		ctx = RuntimeEnvironment.getApplication();
	}

	@After
	public void despues() {
		// JUnit runs @After whether the test passed or failed, so the server never outlives its
		// test.
		s.stop();
	}

	/** The app from its start (first load, then home) with the Perfil tab open. */
	static ActividadHome perfil() throws Exception {
		Pruebas.procesoNuevo();
		// The first load screen finishes when its load is done; only then is ActividadHome built,
		// with an intent whose context is that screen.
		Activity carga = Robolectric.buildActivity(ActividadConfiguracion.class).setup().get();
		Pruebas.esperar(carga::isFinishing);
		ActividadHome home = Robolectric.buildActivity(ActividadHome.class, new Intent(carga, ActividadHome.class)).setup().get();
		// performClick only begins the tab switch, so the wait below is needed before any profile
		// view can be found.
		home.findViewById(R.id.navigation_perfil).performClick();
		// The profile views exist only once the ActividadMiPerfil fragment in containerHome has a
		// view.
		Pruebas.esperar(() -> tab(home) instanceof ActividadMiPerfil && tab(home).getView() != null);
		return home;
	}

	/** The profile tab after logging in through it with Ana's account (credit and purchases loaded). */
	static ActividadHome perfilDeAna(String clave) throws Exception {
		ActividadHome home = perfil();
		// The returned login screen must finish before home gets its result.
		ActividadIniciarSesion login = CuentaTest.entrar(home, "ana@example.com", clave);
		Pruebas.esperar(login::isFinishing);
		// Robolectric does not pass results between activities, so the result of the login that
		// home started for a result is delivered by hand.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		// Both credit amounts ending in "€" and the purchases block becoming visible show that the
		// post-login loads have finished.
		Pruebas.esperar(() -> texto(home, R.id.tvCredito).endsWith("€") && texto(home, R.id.tvCreditoBonificable).endsWith("€")
				&& home.findViewById(R.id.llMisCompras).getVisibility() == View.VISIBLE);
		return home;
	}

	/**
	 * The fragment shown in containerHome, that is, the current bottom tab.
	 */
	static Fragment tab(ActividadHome home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.containerHome);
	}

	static String texto(Activity a, int id) {
		// Throws ClassCastException if the id is not a TextView, and NullPointerException if the
		// activity has no view with that id.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void perfilSinSesionYSobreNosotros() throws Exception {
		ActividadHome home = perfil();
		Pruebas.pintar();
		Pruebas.captura(home, "h6_perfil_sin_sesion");
		assertEquals(View.VISIBLE, home.findViewById(R.id.llInicioSesion).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.llMiPerfil).getVisibility());

		home.findViewById(R.id.tvPoliticaPrivacidad).performClick();
		// getNextStartedActivity removes the intent from the queue, so it cannot be taken for the
		// about-us screen below.
		Intent politica = shadowOf(home).getNextStartedActivity();
		assertEquals(ActividadInternet.class.getName(), politica.getComponent().getClassName());

		home.findViewById(R.id.tvSobreNosotros).performClick();
		ActividadNosotros nosotros = CuentaTest.siguiente(home, ActividadNosotros.class);
		Pruebas.pintar();
		Pruebas.captura(nosotros, "h6_nosotros");
		assertEquals("Sobre nosotros", nosotros.getSupportActionBar().getTitle());
		// The action bar's home button finishes the screen.
		shadowOf(nosotros).clickMenuItem(android.R.id.home);
		assertTrue(nosotros.isFinishing());
	}

	@Test
	public void perfilConSesion() throws Exception {
		ActividadHome home = perfilDeAna("clave123");
		Pruebas.pintar();
		Pruebas.captura(home, "h6_perfil_con_sesion");
		assertEquals("Hola Ana", texto(home, R.id.tvNombre));
		// "12.5€" and "4.75€" are the two credit amounts loaded for Ana after login.
		assertEquals("12.5€", texto(home, R.id.tvCredito));
		assertEquals("4.75€", texto(home, R.id.tvCreditoBonificable));
		GridView compras = home.findViewById(R.id.grMisCompras);
		assertEquals(3, compras.getAdapter().getCount());
		// The grid's width equals three column widths, so it is sized to its three purchases
		// rather than filling the screen.
		assertEquals(3 * compras.getColumnWidth(), compras.getWidth());
		assertEquals(View.VISIBLE, home.findViewById(R.id.llMisFavoritos).getVisibility());

		// the Play review flow never answers here: the tab stays as it is
		home.findViewById(R.id.llPuntuarAPP).performClick();
		Pruebas.pintar();
		assertTrue(tab(home).isVisible());
		assertEquals(View.VISIBLE, home.findViewById(R.id.llMiPerfil).getVisibility());

		// Sharing opens a chooser and shows a thank-you toast in the same click.
		home.findViewById(R.id.llCompatir).performClick();
		Intent compartir = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, compartir.getAction());
		// The chooser wraps the actual send intent in EXTRA_INTENT, and that inner intent carries
		// the shared text.
		assertTrue(((Intent) compartir.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith("Descárgate"));
		assertEquals("Gracias por compartir!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void googleDesdePerfil() throws Exception {
		ActividadHome home = perfil();
		home.findViewById(R.id.tvGoogle).performClick();
		// Delivers the Google sign-in result to home as if the Google SDK screen had returned
		// Ana's account.
		shadowOf(home).receiveResult(CuentaTest.alSdkGoogle(home), Activity.RESULT_OK, CuentaTest.respuestaGoogle("ana@example.com", "Ana", "Martínez"));
		Pruebas.esperar(() -> home.findViewById(R.id.llMiPerfil).getVisibility() == View.VISIBLE);
		assertEquals("Hola Ana", texto(home, R.id.tvNombre));
		// After a Google login the session user is 1, the same value checked after an email login,
		// and Ana's three favourites are stored locally.
		assertEquals(1, Preferences.getSesionEmociomUsuario(ctx));
		assertEquals(3, new BaseDatos(ctx).obtenerFavoritos().size());
	}

	@Test
	public void editarPerfil() throws Exception {
		ActividadHome home = perfilDeAna("clave123");
		home.findViewById(R.id.llEditarPerfil).performClick();
		ActividadModificarPerfil editar = CuentaTest.siguiente(home, ActividadModificarPerfil.class);
		// The form fills in asynchronously, so the test waits for the name before reading the
		// other fields.
		Pruebas.esperar(() -> texto(editar, R.id.etNombre).equals("Ana"));
		Pruebas.pintar();
		Pruebas.captura(editar, "h6_editar_perfil");
		// The date is shown as day-month-year, while the server stores year-month-day:
		// "05-03-1990" is saved as "1990-03-05".
		assertEquals("05-03-1990", texto(editar, R.id.etFechaNacimiento));
		assertTrue(((RadioButton) editar.findViewById(R.id.rbMujer)).isChecked());
		assertEquals("ana@example.com", texto(editar, R.id.etEmailRep));

		// A repeated email that differs from the email is rejected with a toast, before any
		// request is made.
		CuentaTest.escribir(editar, R.id.etEmailRep, "ana@example.es");
		editar.findViewById(R.id.btnGuardar).performClick();
		assertEquals("Los emails no coinciden", ShadowToast.getTextOfLatestToast());
		// Passes when no progress dialog is showing, which shows that no save was started.
		assertTrue(ShadowDialog.getLatestDialog() == null || !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());

		CuentaTest.escribir(editar, R.id.etEmailRep, "ana@example.com");
		CuentaTest.escribir(editar, R.id.etNombre, "Ana María");
		CuentaTest.escribir(editar, R.id.etTelefono, "600999888");
		editar.findViewById(R.id.btnGuardar).performClick();
		assertEquals("La modificación se ha realizado correctamente", CuentaTest.mensaje());
		// Ana is the first entry in the server's usuarios array; the unchanged date and the gender
		// "M" (from rbMujer) are saved along with the edits.
		JSONObject ana = s.data.getJSONArray("usuarios").getJSONObject(0);
		assertEquals("Ana María", ana.getString("Nombre"));
		assertEquals("600999888", ana.getString("TelefonoContacto"));
		assertEquals("1990-03-05", ana.getString("FechaNacimiento"));
		assertEquals("M", ana.getString("Genero"));
	}

	@Test
	public void cambiarContrasenaCerrarSesionYEntrarConLaNueva() throws Exception {
		ActividadHome home = perfilDeAna("clave123");
		home.findViewById(R.id.llModificarContrasena).performClick();
		ActividadModificarContrasena cambiar = CuentaTest.siguiente(home, ActividadModificarContrasena.class);
		CuentaTest.escribir(cambiar, R.id.etContrasena, "nueva789");
		// "nueva780" differs from "nueva789" in its last character, which is enough to trigger the
		// mismatch toast.
		CuentaTest.escribir(cambiar, R.id.etContrasenaRep, "nueva780");
		cambiar.findViewById(R.id.btnGuardar).performClick();
		assertEquals("Las contraseñas no coinciden", ShadowToast.getTextOfLatestToast());
		CuentaTest.escribir(cambiar, R.id.etContrasenaRep, "nueva789");
		Pruebas.pintar();
		Pruebas.captura(cambiar, "h6_cambiar_contrasena");
		cambiar.findViewById(R.id.btnGuardar).performClick();
		assertEquals("La modificación se ha realizado correctamente", CuentaTest.mensaje());

		// Logging out takes effect at once: the views and Preferences are checked without waiting.
		home.findViewById(R.id.llCerrarSesion).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.llInicioSesion).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.llMiPerfil).getVisibility());
		// 0 is the session user after logout, and 1 again after the new login.
		assertEquals(0, Preferences.getSesionEmociomUsuario(ctx));
		assertFalse(Preferences.isSesionEmociomActiva(ctx));

		// Logging in with the new password proves the server stored it.
		ActividadIniciarSesion login = CuentaTest.entrar(home, "ana@example.com", "nueva789");
		Pruebas.esperar(login::isFinishing);
		assertEquals(1, Preferences.getSesionEmociomUsuario(ctx));
	}

	@Test
	public void listasDeCredito() throws Exception {
		ActividadHome home = perfilDeAna("clave123");
		home.findViewById(R.id.llCredito).performClick();
		ActividadCredito credito = CuentaTest.siguiente(home, ActividadCredito.class);
		ListView lv = credito.findViewById(R.id.lvCredito);
		// The credit movements load asynchronously; the list has no adapter until they arrive.
		Pruebas.esperar(() -> lv.getAdapter() != null);
		Pruebas.pintar();
		Pruebas.captura(credito, "h6_credito");
		assertEquals(2, lv.getAdapter().getCount());
		// The first row is a purchase whose amount is shown negative, "-17.5€".
		assertEquals("Compra: Excursión en kayak por la bahía", ((TextView) lv.getChildAt(0).findViewById(R.id.tvTexto)).getText().toString());
		assertEquals("-17.5€", ((TextView) lv.getChildAt(0).findViewById(R.id.tvCredito)).getText().toString());

		// home is still alive under the credit screen, so its views can be clicked directly to
		// start the next screen.
		home.findViewById(R.id.llCreditoBonificable).performClick();
		ActividadCreditoBonificable bonificable = CuentaTest.siguiente(home, ActividadCreditoBonificable.class);
		ListView lvb = bonificable.findViewById(R.id.lvCredito);
		Pruebas.esperar(() -> lvb.getAdapter() != null);
		Pruebas.pintar();
		Pruebas.captura(bonificable, "h6_credito_bonificable");
		assertEquals(3, lvb.getAdapter().getCount());
		assertEquals("1.75€", ((TextView) lvb.getChildAt(0).findViewById(R.id.tvCredito)).getText().toString());
	}

	@Test
	public void favoritos() throws Exception {
		ActividadHome home = perfilDeAna("clave123");
		// the Playas and Agenda tabs load the beaches and events the favourites point to
		BaseDatos bd = new BaseDatos(ctx);
		home.findViewById(R.id.navigation_playas).performClick();
		// Waits until beach 201 is stored; the favourites grid can only show favourites whose
		// items are in BaseDatos.
		Pruebas.esperar(() -> bd.obtenerContenidoTuristico(201, 2, -1, true) != null);
		home.findViewById(R.id.navigation_agenda).performClick();
		// Likewise waits for event 401 from the Agenda tab.
		Pruebas.esperar(() -> bd.obtenerAgendaIndividual(401) != null);
		// Returning to the profile tab rebuilds the favourites grid with the newly stored items.
		home.findViewById(R.id.navigation_perfil).performClick();
		Pruebas.esperar(() -> tab(home) instanceof ActividadMiPerfil && tab(home).getView() != null);
		Pruebas.pintar();
		Pruebas.captura(home, "h6_perfil_favoritos");
		assertEquals(3, ((GridView) home.findViewById(R.id.grMisFavoritos)).getAdapter().getCount());
		home.findViewById(R.id.tvVerFavoritos).performClick();
		ActividadFavoritos favoritos = CuentaTest.siguiente(home, ActividadFavoritos.class);
		ViewPager vp = favoritos.findViewById(R.id.vpFavoritos);
		TabLayout tabs = favoritos.findViewById(R.id.tlFavoritos);
		assertEquals(3, tabs.getTabCount());
		// Tab titles and page fragment classes, listed in the same order as the pager indices.
		String[] nombres = {"Playas", "Planes", "Agenda"};
		Class<?>[] clases = {FavoritosTuristicoFragment.class, FavoritosOfertasFragment.class, FavoritosAgendaFragment.class};
		for (int i = 0; i < 3; i++) {
			assertEquals(nombres[i], tabs.getTabAt(i).getText().toString());
			tabs.getTabAt(i).select();
			Pruebas.pintar();
			Pruebas.captura(favoritos, "h6_favoritos_" + i);
			// Selecting a tab moves the ViewPager to the same index.
			assertEquals(i, vp.getCurrentItem());
			Class<?> clase = clases[i];
			// Picks the page's fragment by its exact class; get() throws if no fragment of that
			// class is attached.
			Fragment f = favoritos.getSupportFragmentManager().getFragments().stream().filter(x -> x.getClass() == clase).findFirst().get();
			// One favourite per category, 1 + 1 + 1, matching the three in the profile grid.
			assertEquals(1, ((ListView) f.getView().findViewById(R.id.lvFavoritos)).getAdapter().getCount());
		}
	}
}
