/*
 * Drives the account screens under Robolectric against a StubServer that each test starts in antes
 * and stops in despues. Each test checks what the app stores in Preferences, in the local
 * BaseDatos and in the server's data. Screens are reached the way a user reaches them: a click
 * records the next started activity in the shadow, and siguiente builds that activity from the
 * recorded intent, so the click must come before the siguiente that reads it. Server replies are
 * handled off the test's thread, so checks on them wait through Pruebas.esperar, mostly by way of
 * mensaje or esperarToast. The Google and Facebook screens never run; the tests hand back the
 * result intents those screens would return.
 */
package com.daldenor.almeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.TextView;

import com.daldenor.almeria.cad.BaseDatos;
import com.daldenor.almeria.clases.Favorito;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.gui.DialogoSimple;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.StubServer;

/** Log in, Google and Facebook sign-in, password reminder, new account. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CuentaTest {

	/**
	 * Started fresh before every test and stopped after it; its data field holds the JSON lists
	 * the screens write to, such as usuarios.
	 */
	private StubServer s;
	private Context ctx;

	@Before
	public void antes() throws Exception {
		s = StubServer.start();
		ctx = RuntimeEnvironment.getApplication();
		// Stores localization 2 before any activity is built, so every screen in these tests
		// starts from the same setting.
		Preferences.setLocalizacion(ctx, 2);
	}

	@After
	public void despues() {
		s.stop();
	}

	/**
	 * Takes the intent recorded by the last start on desde, fails unless it targets clase, and
	 * builds that activity through setup (create, start, resume) with the same intent so its
	 * extras reach it. getNextStartedActivity removes the entry it returns, so each click can be
	 * read only once.
	 */
	static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
		Intent i = shadowOf(desde).getNextStartedActivity();
		assertEquals(clase.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(clase, i).setup().get();
	}

	static void escribir(Activity a, int id, String texto) {
		((EditText) a.findViewById(id)).setText(texto);
	}

	/** Waits for the DialogoSimple the screen shows after its request and returns its message. */
	static String mensaje() {
		// Requires the latest dialog to be a DialogoSimple and to be showing, so an earlier date
		// picker or an already dismissed message does not end the wait.
		Pruebas.esperar(() -> ShadowDialog.getLatestDialog() instanceof DialogoSimple && ShadowDialog.getLatestDialog().isShowing());
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mensaje)).getText().toString();
	}

	static void esperarToast(String texto) {
		// Only the latest toast is compared, so the wait ends as soon as it carries texto.
		Pruebas.esperar(() -> texto.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** "Iniciar sesión" on the welcome screen or the profile tab, then the log-in form sent. */
	static ActividadIniciarSesion entrar(Activity desde, String email, String clave) {
		desde.findViewById(R.id.tvInicioSesion).performClick();
		// The click on desde starts the log-in screen, which siguiente then builds.
		ActividadIniciarSesion login = siguiente(desde, ActividadIniciarSesion.class);
		escribir(login, R.id.etEmailInicio, email);
		escribir(login, R.id.etContrasenaInicio, clave);
		// Sends the form without waiting; callers wait for the toast, dialog or finish that
		// follows.
		login.findViewById(R.id.bIniciarSesion).performClick();
		return login;
	}

	/** What GoogleSignIn.getSignedInAccountFromIntent reads from the sign-in screen's result. */
	static Intent respuestaGoogle(String email, String nombre, String apellido) throws Exception {
		// The id and the second identifier are both built from the e-mail, so each address gives
		// its own account, and the display name joins given and family names with a space. An
		// empty e-mail still yields an account, one without an address.
		JSONObject j = new JSONObject().put("id", "g-" + email).put("email", email).put("displayName", nombre + " " + apellido)
				.put("givenName", nombre).put("familyName", apellido).put("expirationTime", "9999999999")
				.put("grantedScopes", new JSONArray()).put("obfuscatedIdentifier", "g-" + email);
		return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zab(j.toString()));
	}

	/** The intent the Google button started (the SDK's sign-in screen, which nothing answers here). */
	static Intent alSdkGoogle(Activity a) {
		// The intent is returned so the test can answer it with receiveResult, which matches the
		// answer to the request code of this start.
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", i.getComponent().getClassName());
		return i;
	}

	@Test
	public void iniciarSesionDesdeBienvenida() throws Exception {
		ActividadBienvenida bienvenida = Robolectric.buildActivity(ActividadBienvenida.class).setup().get();
		ActividadIniciarSesion login = entrar(bienvenida, "ana@example.com", "clave123");
		Pruebas.pintar();
		Pruebas.captura(login, "h6_login");
		// The log-in reply arrives asynchronously; waiting for the screen to finish makes sure the
		// session has been stored before the checks below.
		Pruebas.esperar(login::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// User 1, a 32-character session identifier, 3 active purchases and 3 favourites copied
		// into the local table are the values expected from the server's data for this account.
		assertEquals(1, Preferences.getSesionEmociomUsuario(ctx));
		assertTrue(Preferences.isSesionEmociomActiva(ctx));
		assertEquals("Ana", Preferences.getNombreCorto(ctx));
		assertEquals(32, Preferences.getSesionEmociomIdentificador(ctx).length());
		assertEquals(3, Preferences.getSesionEmociomComprasActivas(ctx));
		assertEquals(3, new BaseDatos(ctx).obtenerFavoritos().size());

		// the welcome screen takes the result and opens the home screen
		shadowOf(bienvenida).receiveResult(shadowOf(bienvenida).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		// After receiveResult delivers RESULT_OK under the log-in screen's request code, the
		// welcome screen starts ActividadHome.
		assertEquals(ActividadHome.class.getName(), shadowOf(bienvenida).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void erroresDeInicioDeSesion() throws Exception {
		ActividadBienvenida bienvenida = Robolectric.buildActivity(ActividadBienvenida.class).setup().get();
		// An empty e-mail is refused with a toast even though the password is filled in.
		ActividadIniciarSesion login = entrar(bienvenida, "", "clave123");
		assertEquals("Debe introducir un correo electrónico válido", ShadowToast.getTextOfLatestToast());
		// An address without @ is refused the same way.
		escribir(login, R.id.etEmailInicio, "ana(at)example.com");
		login.findViewById(R.id.bIniciarSesion).performClick();
		assertEquals("Debe introducir un correo electrónico válido", ShadowToast.getTextOfLatestToast());
		escribir(login, R.id.etEmailInicio, "ana@example.com");
		// With a valid e-mail, an empty password gets its own toast.
		escribir(login, R.id.etContrasenaInicio, "");
		login.findViewById(R.id.bIniciarSesion).performClick();
		assertEquals("Debe introducir una contraseña válida", ShadowToast.getTextOfLatestToast());
		// None of the three invalid forms opened a dialog.
		assertNull(ShadowDialog.getLatestDialog());

		escribir(login, R.id.etContrasenaInicio, "otra");
		login.findViewById(R.id.bIniciarSesion).performClick();
		// A wrong password gets the server's refusal in a DialogoSimple; the form stays open and
		// no user is stored.
		assertEquals("Usuario y/o contraseña no válidos", mensaje());
		assertFalse(login.isFinishing());
		assertEquals(0, Preferences.getSesionEmociomUsuario(ctx));

		// Google: the sign-in screen comes back without an account, the form stays as it was
		shadowOf(bienvenida).getNextStartedActivityForResult();
		login.findViewById(R.id.tvGoogle).performClick();
		// A cancelled result with an empty intent carries no account.
		shadowOf(login).receiveResult(alSdkGoogle(login), Activity.RESULT_CANCELED, new Intent());
		// Runs pending main-thread work so anything the screen posts in response has happened
		// before the checks.
		ShadowLooper.idleMainLooper();
		assertFalse(login.isFinishing());
		assertEquals(0, Preferences.getSesionEmociomUsuario(ctx));

		// Google on the welcome screen with an account that gives no e-mail: the server refuses it and the
		// favourites kept on this device stay
		Favorito guardado = new Favorito();
		// A favourite of type 3 and id 404 saved only on this device, kept to show that a refused
		// Google sign-in leaves it in place.
		guardado.setTipoInformacion(3);
		guardado.setIdInformacion(404);
		BaseDatos bd = new BaseDatos(ctx);
		bd.insertarAppFavoritos(guardado);
		// Closes the wrong-password dialog still showing, so mensaje waits for a new one.
		ShadowDialog.getLatestDialog().dismiss();
		bienvenida.findViewById(R.id.tvGoogle).performClick();
		// An empty e-mail gives an account without an address.
		shadowOf(bienvenida).receiveResult(alSdkGoogle(bienvenida), Activity.RESULT_OK, respuestaGoogle("", "Marta", "Sánchez"));
		assertEquals("No se ha podido obtener el correo electrónico de su cuenta de google", mensaje());
		assertNotNull(bd.obtenerFavorito(404, 3));
	}

	@Test
	public void googleDesdeBienvenida() throws Exception {
		ActividadBienvenida bienvenida = Robolectric.buildActivity(ActividadBienvenida.class).setup().get();
		bienvenida.findViewById(R.id.tvGoogle).performClick();
		// An account that carries an e-mail leads to a sign-up on the server, after which the
		// welcome screen finishes.
		shadowOf(bienvenida).receiveResult(alSdkGoogle(bienvenida), Activity.RESULT_OK, respuestaGoogle("marta.google@example.com", "Marta", "Sánchez"));
		Pruebas.esperar(bienvenida::isFinishing);

		JSONArray usuarios = s.data.getJSONArray("usuarios");
		// The last element of usuarios is taken as the user this sign-in created.
		JSONObject nuevo = usuarios.getJSONObject(usuarios.length() - 1);
		assertEquals("marta.google@example.com", nuevo.getString("CorreoElectronico"));
		assertEquals("Sánchez", nuevo.getString("Apellidos"));
		// The stored session user must be that new entry's idusuario.
		assertEquals(nuevo.getInt("idusuario"), Preferences.getSesionEmociomUsuario(ctx));
		assertEquals("Marta", Preferences.getNombreCorto(ctx));
		assertEquals(ActividadHome.class.getName(), shadowOf(bienvenida).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * "Continuar con Facebook": the Facebook screen's answer for the login request code goes back to the activity as the
	 * host hands it; the SDK's background work (its Graph requests among it) is kept in sdk, not run.
	 */
	static GraphRequest facebook(Activity a, List<Runnable> sdk) throws Exception {
		a.findViewById(R.id.tvFacebook).performClick();
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		// The login request code comes from CallbackManagerImpl's Login offset; receiveResult
		// later delivers the result under that code.
		assertEquals(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), r.requestCode);
		assertEquals(FacebookActivity.class.getName(), r.intent.getComponent().getClassName());
		// The SDK's own login request, read back from the intent extras, is needed to build a
		// result that matches it.
		Parcelable pedido = r.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
		// A token for user id 10 granting public_profile and email; the remaining fields are null.
		AccessToken token = new AccessToken("token-fb", FacebookSdk.getApplicationId(), "10", Arrays.asList("public_profile", "email"),
				null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
		// Calls LoginClient.Result.createTokenResult by reflection to build the success result the
		// Facebook screen would send for this request.
		Parcelable resultado = ReflectionHelpers.callStaticMethod(Class.forName("com.facebook.login.LoginClient$Result"), "createTokenResult",
				ReflectionHelpers.ClassParameter.from(pedido.getClass(), pedido), ReflectionHelpers.ClassParameter.from(AccessToken.class, token));
		// Empties the executor's queue so the search below only sees tasks queued while this
		// result is handled.
		sdk.clear();
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("com.facebook.LoginFragment:Result", resultado));
		// the app's callback asks Graph for /me with the fields it sends on
		for (Runnable tarea : sdk) {
			// Reads the Runnable's enclosing-instance field this$0 to find which
			// GraphRequestAsyncTask queued it; other tasks are skipped.
			Object t = ReflectionHelpers.getField(tarea, "this$0");
			if (t instanceof GraphRequestAsyncTask) {
				GraphRequest g = ((GraphRequestAsyncTask) t).getRequests().get(0);
				// Of the queued requests, the app's own is the /me call whose fields include
				// birthday.
				if ("me".equals(g.getGraphPath()) && g.getParameters().getString("fields").contains("birthday")) {
					// The tag keeps the Runnable so the caller can either run the real network
					// task or skip it and call the callback directly.
					g.setTag(tarea);
					return g;
				}
			}
		}
		// Reached when handling the result queued no such request.
		throw new AssertionError("no Graph /me request");
	}

	@Test
	public void facebookDesdeBienvenida() throws Exception {
		List<Runnable> sdk = new ArrayList<>();
		// Every task the Facebook SDK hands to its executor is collected in sdk instead of
		// running, so the test decides when, and whether, Graph requests run.
		FacebookSdk.setExecutor(sdk::add);
		ActividadBienvenida bienvenida = Robolectric.buildActivity(ActividadBienvenida.class).setup().get();

		// Graph's host is not reachable here: the SDK's failed /me ends at the app's message
		new Thread((Runnable) facebook(bienvenida, sdk).getTag()).start();
		assertEquals("En estos momentos no se ha podido realizar su acceso con facebook", mensaje());
		// Dismisses the error through its accept button.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnAceptar).performClick();
		assertEquals(0, Preferences.getSesionEmociomUsuario(ctx));

		// /me answered, as the SDK hands it to the request's callback: the stand-in signs the user up
		LoginManager.getInstance().logOut();
		GraphRequest me = facebook(bienvenida, sdk);
		JSONObject yo = new JSONObject().put("id", "10").put("name", "Lucía Gómez").put("first_name", "Lucía")
				.put("last_name", "Gómez").put("email", "lucia.fb@example.com").put("birthday", "05/14/1990");
		// Calls the request's callback directly with a response built from yo, skipping the
		// network; birthday uses the month/day/year form Graph returns.
		me.getCallback().onCompleted(new GraphResponse(me, null, yo.toString(), yo));
		Pruebas.esperar(bienvenida::isFinishing);
		// ultimo returns the last element of usuarios.
		JSONObject nuevo = DetallePlayaTest.ultimo(s, "usuarios");
		assertEquals("lucia.fb@example.com", nuevo.getString("CorreoElectronico"));
		assertEquals(nuevo.getInt("idusuario"), Preferences.getSesionEmociomUsuario(ctx));
		assertTrue(Preferences.isSesionEmociomActiva(ctx));
		assertEquals(ActividadHome.class.getName(), shadowOf(bienvenida).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recordarContrasena() throws Exception {
		ActividadBienvenida bienvenida = Robolectric.buildActivity(ActividadBienvenida.class).setup().get();
		bienvenida.findViewById(R.id.tvInicioSesion).performClick();
		ActividadIniciarSesion login = siguiente(bienvenida, ActividadIniciarSesion.class);
		login.findViewById(R.id.tvOlvidoContrasena).performClick();
		ActividadRecordarContrasena recordar = siguiente(login, ActividadRecordarContrasena.class);

		// An address with no dot after @ is refused with a toast before any request.
		escribir(recordar, R.id.etEmailInicio, "ana@example");
		recordar.findViewById(R.id.bRecordarContrasena).performClick();
		assertEquals("Debe introducir un correo electrónico válido", ShadowToast.getTextOfLatestToast());

		escribir(recordar, R.id.etEmailInicio, "nadie@example.com");
		recordar.findViewById(R.id.bRecordarContrasena).performClick();
		// An unknown address gets the server's refusal in a dialog; accepting it keeps the screen
		// open for another try.
		assertEquals("Usuario no registrado", mensaje());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnAceptar).performClick();
		assertFalse(recordar.isFinishing());

		escribir(recordar, R.id.etEmailInicio, "ana@example.com");
		recordar.findViewById(R.id.bRecordarContrasena).performClick();
		// A known address gets the confirmation, and its accept button closes the screen.
		assertEquals("Email enviado. Sigue las intrucciones del email para recuperar tu contraseña.", mensaje());
		Pruebas.pintar();
		Pruebas.captura(recordar, "h6_recordar");
		ShadowDialog.getLatestDialog().findViewById(R.id.btnAceptar).performClick();
		assertTrue(recordar.isFinishing());
	}

	/** Fills the registration form (birth date through its date picker) and sends it. */
	static void registrar(ActividadRegistro reg, String email, String clave, String repetida) {
		escribir(reg, R.id.etNombreRegistro, "Nuria");
		escribir(reg, R.id.etApellidosRegistro, "López Gil");
		// This choice is sent as gender M, as crearCuenta checks.
		reg.findViewById(R.id.rbMujer).performClick();
		reg.findViewById(R.id.etFechaNacimiento).performClick();
		DatePickerDialog fecha = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 6 is July and the server receives 1992-07-14.
		fecha.updateDate(1992, 6, 14);
		fecha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs pending main-thread work so the date chosen through the positive button is in the
		// form before it is sent.
		ShadowLooper.idleMainLooper();
		escribir(reg, R.id.etEmailRegistro, email);
		escribir(reg, R.id.etContrasenaRegistro, clave);
		escribir(reg, R.id.etContrasenaRegistroRep, repetida);
		reg.findViewById(R.id.bRegistro).performClick();
	}

	@Test
	public void crearCuenta() throws Exception {
		// Starts from the profile tab given by PerfilTest.perfil, whose create-account button
		// opens the form.
		ActividadHome home = PerfilTest.perfil();
		home.findViewById(R.id.bCrearCuenta).performClick();
		ActividadRegistro reg = siguiente(home, ActividadRegistro.class);

		escribir(reg, R.id.etNombreRegistro, "Nuria");
		escribir(reg, R.id.etApellidosRegistro, "López Gil");
		escribir(reg, R.id.etEmailRegistro, "nuria@example.com");
		escribir(reg, R.id.etContrasenaRegistro, "secreta1");
		escribir(reg, R.id.etContrasenaRegistroRep, "secreta1");
		reg.findViewById(R.id.bRegistro).performClick();
		// Every field except the birth date: the form is refused on the device with a toast.
		assertEquals("Debe seleccionar la fecha de nacimiento", ShadowToast.getTextOfLatestToast());

		registrar(reg, "nuria@example.com", "secreta1", "secreta2");
		// Mismatched passwords are refused before any request.
		assertEquals("Las contraseñas no coinciden", ShadowToast.getTextOfLatestToast());

		registrar(reg, "ana@example.com", "secreta1", "secreta1");
		// An address the server already has comes back as a toast; the password is cleared and
		// focus moves to the e-mail field.
		esperarToast("El correo electrónico ana@example.com ya está registrado");
		assertEquals("", ((EditText) reg.findViewById(R.id.etContrasenaRegistro)).getText().toString());
		assertTrue(reg.findViewById(R.id.etEmailRegistro).isFocused());

		registrar(reg, "nuria@example.com", "secreta1", "secreta1");
		Pruebas.pintar();
		Pruebas.captura(reg, "h6_registro");
		Pruebas.esperar(reg::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		JSONArray usuarios = s.data.getJSONArray("usuarios");
		JSONObject nuevo = usuarios.getJSONObject(usuarios.length() - 1);
		assertEquals("nuria@example.com", nuevo.getString("CorreoElectronico"));
		// The picked date arrives as year-month-day, with the month one higher than the picker's
		// value.
		assertEquals("1992-07-14", nuevo.getString("FechaNacimiento"));
		assertEquals("M", nuevo.getString("Genero"));
		assertEquals(nuevo.getInt("idusuario"), Preferences.getSesionEmociomUsuario(ctx));

		// back on the profile tab, now logged in
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals("Hola Nuria", PerfilTest.texto(home, R.id.tvNombre));
	}
}
