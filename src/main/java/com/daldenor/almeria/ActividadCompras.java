/*
 * Shows the session user's purchases in a list and runs the server calls behind it: loading the
 * list, validating a single ticket and starting a multiple validation. Every task is a static
 * AsyncTask that reaches the screen through the static mContext, adapterCompras and dialogoSimple
 * fields, so onCreate must run before any of them starts. Single validation goes from
 * InicioValidarTicket to ValidarTicket once a centre is known, and reloads the list when it
 * succeeds. Multiple validation opens another screen, and its return through onActivityResult also
 * reloads the list. Each task shows a progress dialog in onPreExecute and dismisses it at the end
 * of onPostExecute.
 */
package com.daldenor.almeria;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.daldenor.almeria.adapters.AdapterCompras;
import com.daldenor.almeria.adapters.AdapterProveedor;
import com.daldenor.almeria.cad.Http;
import com.daldenor.almeria.clases.Compra;
import com.daldenor.almeria.clases.Proveedor;
import com.daldenor.almeria.constantes.Intents;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.constantes.ServiciosWeb;
import com.daldenor.almeria.gui.DialogoProveedores;
import com.daldenor.almeria.gui.DialogoSimple;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the session user's purchases. AdapterCompras starts the validation tasks without a
 * reference to this activity, so they work through the static mContext set in onCreate.
 */
public class ActividadCompras extends AppCompatActivity {

	/**
	 * Request code passed to IntentValidacionMultiplesCompras and matched again in
	 * onActivityResult.
	 */
	private static final int VALIDACION_MULTIPLE = 1;

	/**
	 * Static so the static tasks and mostrarMensaje can show dialogs; each onCreate replaces it,
	 * so the tasks use the most recently created screen.
	 */
	private static Context mContext;
	/**
	 * Shared by CargarCompras, which clears and refills it on every load.
	 */
	private static AdapterCompras adapterCompras;
	/**
	 * Held in a field so the anonymous onBtn in mostrarMensaje can refer to the dialog it belongs
	 * to.
	 */
	private static DialogoSimple dialogoSimple;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.actividad_compras);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Must be set before the adapter and the first task below, which both read it.
		mContext = this;

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.btn_volver);
		getSupportActionBar().setTitle("Mis compras");

		adapterCompras = new AdapterCompras(mContext);
		((ListView) findViewById(R.id.lvCompras)).setAdapter(adapterCompras);

		((Button) findViewById(R.id.btnHistorico)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intents.IntentHistoricoValidaciones(mContext);
			}
		});

		// Loads the list once per creation; later reloads come from onActivityResult and from a
		// successful ValidarTicket.
		new CargarCompras().execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The up arrow closes this screen and returns to whatever opened it.
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The multiple validation screen sets no result: whatever it did, the list is reloaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code, cancelled included, triggers the reload.
		if (requestCode == VALIDACION_MULTIPLE) {
			new CargarCompras().execute();
		}
	}

	/**
	 * Answer to AdapterCompras' storage request (1337). When granted the user taps Visualizar again.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty grantResults means the request was interrupted, and it is treated like a
		// denial; nothing is done here on a grant.
		if (requestCode == 1337 && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
			mostrarMensaje("Sin permiso de almacenamiento no se pueden descargar los tickets");
		}
	}

	private static void mostrarMensaje(String mensaje) {
		dialogoSimple = new DialogoSimple(mContext, mensaje) {
			@Override
			public void onBtn() {
				dialogoSimple.dismiss();
			}
		};
		dialogoSimple.show();
	}

	// =====================================================================
	// ===== Cargar compras
	// =====================================================================
	private static class CargarCompras extends AsyncTask<Void, Void, String> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the dialog is up for the whole
			// request.
			progressDialog = ProgressDialog.show(mContext, null, "Cargando compras...");
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
				// Any exception while building or sending the request yields null, which
				// onPostExecute turns into the error message.
				nameValuePairs.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
				nameValuePairs.add(new BasicNameValuePair("appGenerarSesionAppIdUsuario", String.valueOf(Preferences.getSesionEmociomUsuario(mContext))));
				nameValuePairs.add(new BasicNameValuePair("appGenerarSesionAppId", String.valueOf(Preferences.getUnico(mContext))));

				return Http.post(ServiciosWeb.appGestionCompras, nameValuePairs, mContext);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String resultado) {
			try {
				// A null or non-array response throws before clear, so the old rows stay and the
				// error message is shown.
				JSONArray jsonArray = new JSONArray(resultado);

				adapterCompras.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					adapterCompras.addItem(Compra.jsonToObject(jsonArray.getJSONObject(i)));
				}
				// A single notify after all rows are added, so the list redraws once.
				adapterCompras.notifyDataSetChanged();
			} catch (Exception e) {
				mostrarMensaje("No se pudieron cargar las compras");
			}

			// Dismissed on both paths, after any message dialog has been shown.
			progressDialog.dismiss();
		}
	}

	// =====================================================================
	// ===== Validar un ticket: centro de validación y consumición
	// =====================================================================
	/**
	 * Asks for the provider's validation centres: with none a message is shown, with one it is
	 * used directly, with several the user picks one in DialogoProveedores.
	 */
	public static class InicioValidarTicket extends AsyncTask<Compra, Void, String> {
		private ProgressDialog progressDialog;
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
		 * write visible on the UI thread.
		 */
		private Compra compra;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(mContext, null, "Validando ...");
		}

		@Override
		protected String doInBackground(Compra... compras) {
			try {
				// Only the first Compra passed to execute is used.
				compra = compras[0];

				ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
				nameValuePairs.add(new BasicNameValuePair("appProveedoresValidarIdProveedor", String.valueOf(compra.getIdProveedor())));

				return Http.post(ServiciosWeb.appGestionProveedoresValidar, nameValuePairs, mContext);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Each element is a validation centre of the purchase's provider.
				JSONArray jArrayProveedor = new JSONArray(result);

				if (jArrayProveedor.length() == 0) {
					mostrarMensaje("En estos momentos no se puede realizar la consumición, no existe ningún centro disponible para este establecimiento");
				} else if (jArrayProveedor.length() == 1) {
					// The single centre's mobile id is read with optInt, so a missing field sends
					// 0.
					new ValidarTicket(compra, String.valueOf(jArrayProveedor.getJSONObject(0).optInt("ValidarDaldenorMovil"))).execute();
				} else {
					AdapterProveedor adapter = new AdapterProveedor(mContext);
					for (int i = 0; i < jArrayProveedor.length(); i++) {
						adapter.addItem(Proveedor.jsonToObject(jArrayProveedor.getJSONObject(i)));
					}

					// show returns at once, so this task finishes and dismisses its progress
					// dialog while the centre list stays open; validation only starts when the
					// user picks a centre.
					new DialogoProveedores(mContext, adapter) {
						@Override
						public void onSelected(int idMovil) {
							new ValidarTicket(compra, String.valueOf(idMovil)).execute();
						}
					}.show();
				}
			} catch (Exception e) {
				// Covers a null response, invalid JSON and any failure while building the centre
				// list.
				mostrarMensaje("En estos momentos no se puede realizar la consumición, no existe ningún centro de validación disponible para este establecimiento");
			}

			progressDialog.dismiss();
		}
	}

	/**
	 * Consumes the purchase's ticket at the chosen centre and shows the server's Message; on
	 * Level 1 the list is reloaded.
	 */
	private static class ValidarTicket extends AsyncTask<Void, Void, String> {
		private ProgressDialog progressDialog;
		private Compra compra;
		private String movilValidacion;

		/**
		 * movilValidacion is the centre's mobile id as text, taken from the single-centre case or
		 * from the user's pick.
		 */
		ValidarTicket(Compra compra, String movilValidacion) {
			this.compra = compra;
			this.movilValidacion = movilValidacion;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(mContext, null, "Consumiendo ...");
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
				nameValuePairs.add(new BasicNameValuePair("appGestionValidarCompraUnicaUsuarioId", String.valueOf(Preferences.getSesionEmociomUsuario(mContext))));
				nameValuePairs.add(new BasicNameValuePair("appGestionValidarCompraUnicaCompraId", String.valueOf(compra.getIdCompras())));
				// The validation code is sent as it is; the other ids are converted to text.
				nameValuePairs.add(new BasicNameValuePair("appGestionValidarCompraUnicaCodigo", compra.getCodigoValidacion()));
				nameValuePairs.add(new BasicNameValuePair("appGestionValidarCompraUnicaProveedorId", String.valueOf(compra.getIdProveedor())));
				nameValuePairs.add(new BasicNameValuePair("appGestionValidarCompraUnicaMovil", movilValidacion));

				return Http.post(ServiciosWeb.appGestionValidarCompraUnica, nameValuePairs, mContext);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Only the first object of the response array is read; an empty array throws and
				// shows the generic error.
				JSONObject jObjectCompra = new JSONArray(result).getJSONObject(0);

				// The server's Message is shown whatever its Level; optString gives an empty text
				// when it is missing.
				mostrarMensaje(jObjectCompra.optString("Message"));

				// Only Level 1 reloads the list. execute runs the reload's onPreExecute at once on
				// this thread, so its dialog opens before this task's dialog is dismissed.
				if (jObjectCompra.optInt("Level") == 1) {
					new CargarCompras().execute();
				}
			} catch (Exception e) {
				mostrarMensaje("En estos momentos no se puede realizar la consumición, inténtelo más tarde");
			}

			progressDialog.dismiss();
		}
	}

	// =====================================================================
	// ===== Validación múltiple
	// =====================================================================
	/**
	 * Opens a multiple validation for the purchase and shows its pending tickets in
	 * ActividadValidacionMultiplesCompras.
	 */
	public static class InicioValidacionMultiplesTickets extends AsyncTask<Compra, Void, String> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(mContext, null, "Cargando tickets ...");
		}

		@Override
		protected String doInBackground(Compra... compras) {
			try {
				Compra compra = compras[0];

				ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
				nameValuePairs.add(new BasicNameValuePair("appGestionValidarCompraMultipleIniUsuarioId", String.valueOf(Preferences.getSesionEmociomUsuario(mContext))));
				nameValuePairs.add(new BasicNameValuePair("appGestionValidarCompraMultipleIniCompraId", String.valueOf(compra.getIdCompras())));
				nameValuePairs.add(new BasicNameValuePair("appGestionValidarCompraMultipleIniCodigoValidacion", compra.getCodigoValidacion()));

				return Http.post(ServiciosWeb.appGestionValidarCompraMultipleIniciar, nameValuePairs, mContext);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Unlike the other endpoints here, this one answers with a single object, not an
				// array.
				JSONObject jObject = new JSONObject(result);

				// Level 1 carries the tickets in Compras and the validation id in
				// ValidacionMultiple; any other Level only shows Message.
				if (jObject.optInt("Level") == 1) {
					JSONArray jArrayCompras = jObject.getJSONArray("Compras");
					ArrayList<Compra> compras = new ArrayList<>();
					for (int i = 0; i < jArrayCompras.length(); i++) {
						compras.add(Compra.jsonToObject(jArrayCompras.getJSONObject(i)));
					}

					// The request code ties the next screen's return to onActivityResult, which
					// reloads the list.
					Intents.IntentValidacionMultiplesCompras(mContext, VALIDACION_MULTIPLE, compras, jObject.optInt("ValidacionMultiple"));
				} else {
					mostrarMensaje(jObject.optString("Message"));
				}
			} catch (Exception e) {
				mostrarMensaje("En estos momentos no se pueden cargar los tickets de la compra, inténtelo más tarde");
			}

			progressDialog.dismiss();
		}
	}
}
