/*
 * Drives push-notice handling by calling FcmIntentService's onNewToken and onMessageReceived
 * directly, then checks two things: what the StubServer recorded in its data (devices, actions)
 * and what the NotificationManager shadow holds. Each test gets a fresh server in antes and stops
 * it in despues, and the device id and location are fixed before any service call. avisar clears
 * posted notices, delivers one message, and either polls until a notice appears or drains the main
 * looper for a while. destino pulls the Intent out of a notice, and the tests pass it to the real
 * activities to check what opening the notice shows and records on the server.
 */
package com.daldenor.almeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import androidx.fragment.app.Fragment;

import com.daldenor.almeria.clases.Notificacion;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.servicios.FcmIntentService;
import com.google.firebase.messaging.RemoteMessage;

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
import org.robolectric.shadows.ShadowLooper;

import stub.StubServer;

/** Push notices (FcmIntentService, started as the Firebase host would) and the notice screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificacionesTest {

	/**
	 * Started anew for every test; its data JSON is where the device records and logged actions
	 * sent by the app are read back.
	 */
	private StubServer s;
	private Context ctx;
	private NotificationManager nm;

	@Before
	public void antes() throws Exception {
		s = StubServer.start();
		ctx = RuntimeEnvironment.getApplication();
		nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// Sent as idTelefono when a token is registered; the last test overwrites it with an empty
		// string to get the server's -1 answer.
		Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "dispositivo-prueba");
		// Sent as idAppLocalizaciones on registration, which is why the first test expects 2 in
		// the device record.
		Preferences.setLocalizacion(ctx, 2);
	}

	@After
	public void despues() {
		s.stop();
	}

	/** Delivers a data message with idNotificacion and waits for the notice it posts; null when none comes. */
	private Notification avisar(String idNotificacion, boolean esperaAviso) {
		// Clearing first keeps a notice from an earlier avisar call in the same test from
		// satisfying the wait or the final lookup.
		nm.cancelAll();
		RemoteMessage.Builder m = new RemoteMessage.Builder("x@gcm.googleapis.com");
		if (idNotificacion != null) m.addData("idNotificacion", idNotificacion);
		// setupService creates the service through its lifecycle, as the Firebase host would,
		// before the message is handed over.
		Robolectric.setupService(FcmIntentService.class).onMessageReceived(m.build());
		// With no notice expected there is nothing to poll for, so the main looper is drained 40
		// times with 25 ms sleeps, about one second, giving background work the chance to post
		// anything it would.
		if (esperaAviso) Pruebas.esperar(() -> shadowOf(nm).getAllNotifications().size() > 0);
		else for (int i = 0; i < 40; i++) { ShadowLooper.idleMainLooper(); try { Thread.sleep(25); } catch (InterruptedException e) { } }
		// Lookup by the service's fixed notification id, so the result is null when nothing was
		// posted.
		return shadowOf(nm).getNotification(FcmIntentService.NOTIFICATION_ID);
	}

	private static Intent destino(Notification n) {
		// The shadow returns the Intent the PendingIntent was built with, without firing it.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	private JSONObject dispositivo(int id) throws Exception {
		JSONArray d = s.data.getJSONArray("dispositivos");
		// Linear search on idappusuarios; null when the server has no such device, which
		// dispositivo900Tiene turns into false through its catch.
		for (int i = 0; i < d.length(); i++) if (d.getJSONObject(i).getInt("idappusuarios") == id) return d.getJSONObject(i);
		return null;
	}

	private boolean hayAccion(String accion) {
		JSONArray a = s.data.optJSONArray("acciones");
		// Matches by prefix, and the null check in the loop condition covers server data that has
		// no acciones array yet.
		for (int i = 0; a != null && i < a.length(); i++) if (a.optJSONObject(i).optString("Accion").startsWith(accion)) return true;
		return false;
	}

	@Test
	public void tokenNuevoRegistraElDispositivoYGuardaElUnico() throws Exception {
		Robolectric.setupService(FcmIntentService.class).onNewToken("token-prueba");

		// The server answers the registration with the device's new id, 903 here, and the service
		// stores it as the unico preference.
		assertEquals(903, Preferences.getUnico(ctx));
		JSONObject d = dispositivo(903);
		assertEquals("dispositivo-prueba", d.getString("idTelefono"));
		assertEquals("token-prueba", d.getString("idGoogle"));
		assertEquals(2, d.getInt("idAppLocalizaciones"));
		assertEquals("token-prueba", PreferenceManager.getDefaultSharedPreferences(ctx).getString("registration_id", null));
	}

	@Test
	public void cadaTipoDeAvisoAbreSuPantalla() throws Exception {
		// Receipt and opening dates are reported against this device id, so device 900 is what
		// later checks look up.
		Preferences.setUnico(ctx, 900);

		// Type 1: a tab of ActividadHome, flagged as coming from a notice
		Notification n = avisar("501", true);
		assertEquals("Consulta hoy el estado de las playas", shadowOf(n).getContentText());
		assertEquals("Daldenor", shadowOf(n).getContentTitle());
		Intent i = destino(n);
		assertEquals(ActividadHome.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("ParrillaMostrar", -1));
		assertTrue(i.getBooleanExtra("notificacion", false));
		// The receipt date reaches the server in the background, so it is polled instead of
		// asserted at once.
		Pruebas.esperar(() -> dispositivo900Tiene("FechaRecepcion"));

		// Type 2: the beach, the offer page (its link's last segment becomes 102) and the agenda item
		i = destino(avisar("502", true));
		assertEquals(ActividadDetalleTuristica.class.getName(), i.getComponent().getClassName());
		assertEquals(201, i.getIntExtra("idAppContenidosTurismo", 0));
		assertEquals(-1, i.getIntExtra("idAppLocalizacionesOpciones", 0));
		assertTrue(i.getBooleanExtra("notificacion", false));

		i = destino(avisar("503", true));
		assertEquals(ActividadInternetOfertas.class.getName(), i.getComponent().getClassName());
		assertEquals("https://ocioapp.example/oferta/detalle/302/102", i.getStringExtra("enlace"));
		assertEquals(302, i.getIntExtra("idOferta", 0));
		assertTrue(i.getBooleanExtra("notificacion", false));

		i = destino(avisar("504", true));
		assertEquals(ActividadDetalleAgenda.class.getName(), i.getComponent().getClassName());
		assertEquals(401, i.getIntExtra("idAppContenidosAgenda", 0));

		// Type 3: the notice screen, with the whole content in the extra
		n = avisar("505", true);
		assertEquals("Feria de Almería: programa de actividades", shadowOf(n).getContentText());
		i = destino(n);
		assertEquals(ActividadNotificacion.class.getName(), i.getComponent().getClassName());
		Notificacion no = (Notificacion) i.getSerializableExtra("notificacion");
		assertEquals("Plaza de la Constitución, Almería", no.getDirDireccion());
		assertEquals("1701", no.getIdImagen());
		assertEquals(36.8403, no.getDirMapsCoorLatitud(), 1e-9);
		assertEquals(1, no.getNavegador());
	}

	private boolean dispositivo900Tiene(String campo) {
		try {
			return dispositivo(900).has(campo);
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	public void pantallaDelAvisoMuestraImagenYTextoYAbreElEnlace() throws Exception {
		Preferences.setUnico(ctx, 900);
		Intent i = destino(avisar("505", true));

		// Building the activity from the notice's own Intent reproduces tapping the notice.
		ActividadNotificacion a = Robolectric.buildActivity(ActividadNotificacion.class, i).setup().get();
		ImageView iv = a.findViewById(R.id.ivNotificacion);
		// The image loads off the main thread; waiting for a drawable keeps the capture and later
		// click from racing it.
		Pruebas.esperar(() -> iv.getDrawable() != null);
		assertEquals("Feria de Almería", a.getSupportActionBar().getTitle());
		assertEquals("Plaza de la Constitución, Almería", ((TextView) a.findViewById(R.id.tvTexto)).getText().toString());
		assertEquals("0 km", ((TextView) a.findViewById(R.id.tvDistancia)).getText().toString());
		assertTrue(hayAccion("Notificacion5"));
		// Opening the screen logs both an action starting with Notificacion5 and an opening date
		// on device 900.
		assertTrue(dispositivo900Tiene("FechaApertura"));
		Pruebas.captura(a, "h10-notificacion");

		// Navegador 1: the link opens in the app's browser with the notice's title
		iv.performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(ActividadInternet.class.getName(), web.getComponent().getClassName());
		assertEquals("https://ocioapp.example/almeria/feria", web.getStringExtra("enlace"));
		assertEquals("Feria de Almería", web.getStringExtra("titulo"));

		// Back goes to the main screen
		a.onBackPressed();
		assertEquals(ActividadHome.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void avisoDeParrillaAbreSuPestanaQueRegistraLaApertura() throws Exception {
		Preferences.setUnico(ctx, 900);
		ActividadConfiguracion c = Robolectric.buildActivity(ActividadConfiguracion.class).setup().get();
		// The launcher screen is run until it finishes before ActividadHome is built from the
		// notice's Intent.
		Pruebas.esperar(c::isFinishing);
		Intent i = destino(avisar("501", true));

		ActividadHome h = Robolectric.buildActivity(ActividadHome.class, i).setup().get();
		Fragment f = h.getSupportFragmentManager().findFragmentById(R.id.containerHome);
		assertTrue(f instanceof ActividadTuristica);
		// The notificacion extra from the Intent is passed on to the tab fragment's arguments.
		assertTrue(f.getArguments().getBoolean("notificacion"));
		Pruebas.esperar(() -> hayAccion("Notificacion1") && dispositivo900Tiene("FechaApertura"));
	}

	@Test
	public void sinServidorNiDatosNoHayAvisoNiToken() throws Exception {
		// A message without data, and a notice id the server doesn't know (it answers []): nothing posted
		assertNull(avisar(null, false));
		assertNull(avisar("999", false));

		// Server unreachable: the token is neither registered nor saved, no notice is posted
		s.stop();
		Robolectric.setupService(FcmIntentService.class).onNewToken("token-perdido");
		// -1 is what getUnico returns here when no id was ever saved.
		assertEquals(-1, Preferences.getUnico(ctx));
		assertNull(PreferenceManager.getDefaultSharedPreferences(ctx).getString("registration_id", null));
		assertNull(avisar("501", false));
	}

	@Test
	public void sinIdentificadorDeTelefonoElServidorContestaMenosUnoYNoSeGuardaUnico() {
		// An empty device id makes the server answer -1 instead of a device id.
		Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "");
		Robolectric.setupService(FcmIntentService.class).onNewToken("token-sin-id");
		assertEquals(-1, Preferences.getUnico(ctx));
		// Unlike the unreachable case, the server did answer here, so the token is still saved
		// even though no unico is stored.
		assertEquals("token-sin-id", PreferenceManager.getDefaultSharedPreferences(ctx).getString("registration_id", null));
	}
}
