/*
 * Lets a signed-in user change their password. The save button checks for a connection, a
 * non-empty password and a matching repeat before starting GuardarCambios. GuardarCambios posts
 * the query key, the session user id and the new password, then shows a dialog chosen from the
 * reply's "Level" value. The shared dialog field holds the current DialogoSimple so its button
 * callback can dismiss it.
 */
package com.daldenor.almeria;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daldenor.almeria.cad.Http;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.gui.DialogoSimple;
import com.daldenor.almeria.otros.FuncionesVarias;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ActividadModificarContrasena extends AppCompatActivity implements View.OnClickListener {

	private Context mContext;
	/**
	 * Replaced before each show; every anonymous onBtn dismisses through this field, so it always
	 * refers to the most recently created dialog.
	 */
	private DialogoSimple dialog;

	private int idCliente = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.actividad_modificar_contrasena);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mContext = this;

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.btn_volver);
		getSupportActionBar().setElevation(0);
		getSupportActionBar().setTitle("Modificar contraseña");

		findViewById(R.id.btnGuardar).setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Respond to the action bar's Up/Home button
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		int idView = v.getId();
		if (idView == R.id.btnGuardar){
			validarYGuardar();
		}
	}

	private void validarYGuardar(){
		// Without a connection, only the information dialog appears and neither field is checked.
		if (FuncionesVarias.comprobarConexionInternet(mContext)){
			String txtContrasena = ((EditText) findViewById(R.id.etContrasena)).getText().toString();
			String txtContrasenaRep = ((EditText) findViewById(R.id.etContrasenaRep)).getText().toString();

			// Only an empty field is rejected here; a password made of spaces passes.
			if (TextUtils.isEmpty(txtContrasena)){
				Toast.makeText(this, "La contrasena no puede ser vacía", Toast.LENGTH_SHORT).show();
				((EditText)findViewById(R.id.etContrasena)).requestFocus();
				return;
			}

			// Exact, case-sensitive comparison of the two fields.
			if (!txtContrasena.equals(txtContrasenaRep)){
				Toast.makeText(this, "Las contraseñas no coinciden", Toast.LENGTH_SHORT).show();
				((EditText)findViewById(R.id.etContrasenaRep)).requestFocus();
				return;
			}

			// A new task is created on each click because an AsyncTask instance can run only once.
			new GuardarCambios().execute();

		}else{
			dialog = new DialogoSimple(mContext, "Es necesaria una conexión a internet") {
				@Override
				public void onBtn() {
					dialog.dismiss();
				}
			};
			dialog.show();
		}
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground runs off it; the
	 * result is the raw JSON text, or null when the reply is empty or the request threw.
	 */
	private class GuardarCambios extends AsyncTask<Void, Void, String> {

		private ProgressDialog progressDialog;
		private String contrasena;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(mContext, null, "Iniciando Registro");
			// The password is read here, on the UI thread, because doInBackground must not touch
			// views.
			contrasena = ((EditText)findViewById(R.id.etContrasena)).getText().toString();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String respuesta_json = null;

			try {
				ArrayList<NameValuePair> valoresPost = new ArrayList<>();
				valoresPost.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
				valoresPost.add(new BasicNameValuePair("AppIdUsuario", String.valueOf(Preferences.getSesionEmociomUsuario(mContext))));
				valoresPost.add(new BasicNameValuePair("AppIdPass", contrasena));

				respuesta_json = Http.post("https://app-backend.example/app/gestion/get_appGestionUsuariosUpdatePass", valoresPost, mContext);

				// An empty reply is mapped to null so onPostExecute treats it the same as a failed
				// request.
				return (TextUtils.isEmpty(respuesta_json)) ? null : respuesta_json;

			} catch (Exception e) {

				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String respuesta_json) {
			// Dismissed first so the progress dialog does not cover the result dialog.
			progressDialog.dismiss();

			// Se carga un JSON con la respuesta del servidor
			try {
				if (respuesta_json != null) {

					JSONObject jsonObj = new JSONObject(respuesta_json);
					// optInt gives 0 for a missing or non-numeric "Level". A value of 1 means
					// success; any other non-zero value shows the server's "Message", so
					// {"Level":2,"Message":"X"} shows X. A value of 0 shows the generic retry
					// text.
					if (jsonObj.optInt("Level") == 1) {
						// EXITO
						dialog = new DialogoSimple(mContext, "La modificación se ha realizado correctamente") {
							@Override
							public void onBtn() {
								dialog.dismiss();
							}
						};
						dialog.show();

					} else if (jsonObj.optInt("Level") != 0) {
						dialog = new DialogoSimple(mContext, jsonObj.optString("Message")) {
							@Override
							public void onBtn() {
								dialog.dismiss();
							}
						};
						dialog.show();

					} else {
						dialog = new DialogoSimple(mContext, "En estos momentos no se ha podido realizar la modificación, intentelo de nuevo más tarde. Gracias") {
							@Override
							public void onBtn() {
								dialog.dismiss();
							}
						};
						dialog.show();
					}
				} else {
					dialog = new DialogoSimple(mContext, "En estos momentos no se ha podido realizar la modificación, intentelo de nuevo más tarde. Gracias") {
						@Override
						public void onBtn() {
							dialog.dismiss();
						}
					};
					dialog.show();
				}
			} catch (Exception e) {
				// Malformed JSON arrives here and shows the same generic retry message as an empty
				// reply.
				dialog = new DialogoSimple(mContext, "En estos momentos no se ha podido realizar la modificación, intentelo de nuevo más tarde. Gracias") {
					@Override
					public void onBtn() {
						dialog.dismiss();
					}
				};
				dialog.show();
			}

		}
	}

}
