/*
 * Lists the validation history of the signed-in session user. onCreate sets up a portrait screen
 * with a custom action bar whose home button finishes the activity, then starts IniciarActividad.
 * That task shows a progress dialog, posts the query key and session user id to the server in the
 * background, and on the UI thread parses the reply as a JSON array into HistoricoValidacion items
 * added to the list adapter. A null reply or any parse error shows a dialog whose button closes
 * the screen.
 */
package com.daldenor.almeria;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.daldenor.almeria.adapters.AdapterHistoricoValidacion;
import com.daldenor.almeria.cad.Http;
import com.daldenor.almeria.clases.HistoricoValidacion;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.gui.DialogoSimple;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class ActividadHistoricoValidaciones extends AppCompatActivity {
    private Context mContext;

    private AdapterHistoricoValidacion adapterHistorico;

    private DialogoSimple dialogoSimple;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.actividad_historico_validaciones);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mContext = this;
		
		adapterHistorico = new AdapterHistoricoValidacion(mContext);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.btn_volver);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(R.layout.action_bar_registro);

		
		new IniciarActividad().execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:

			finish();
			
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	// =====================================================================	
	// ===== Iniciar actividad
	// =====================================================================
	private class IniciarActividad extends AsyncTask<Void, Void, String>{
		private ProgressDialog progressDialog;
		
		@Override
		protected void onPreExecute() {
			// Shown before the request and dismissed at the end of onPostExecute on every path,
			// including after an error dialog is shown.
			progressDialog = ProgressDialog.show(mContext, null, "Cargando");
		}
		
		@Override
		protected String doInBackground(Void... params) {
			try {
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();

				nameValuePairs.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
				nameValuePairs.add(new BasicNameValuePair("appGenerarSesionAppIdUsuario", String.valueOf(Preferences.getSesionEmociomUsuario(mContext))));

				// Any exception returns null, which onPostExecute treats the same as a failed
				// load.
				return Http.post("https://servidor.example/app/gestion/get_appGestionComprasValidaciones", nameValuePairs, mContext);
			} catch (Exception e) {
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(String resultado) {
			try {
				if (resultado != null) {
					JSONArray jsonArray = new JSONArray(resultado);

                    // Each array entry becomes one HistoricoValidacion; an empty array adds no
                    // items and shows no error.
                    for (int index = 0; index < jsonArray.length(); index++) {
                    	HistoricoValidacion historicoValidacion = new HistoricoValidacion();
                    	historicoValidacion.jsonToObject(jsonArray.optJSONObject(index));

						adapterHistorico.addItem(historicoValidacion);
						ListView listView = findViewById(R.id.llHistorico);
						listView.setAdapter(adapterHistorico);
                    }
				} else {
					dialogoSimple = new DialogoSimple(mContext, "No se pudo cargar el histórico de validaciones") {
						
						@Override
						public void onBtn() {
							// Finishing here ends the screen after a failed load instead of
							// leaving the list without data.
							finish();
							dialogoSimple.dismiss();
						}
					};
					dialogoSimple.show();
				}
			} catch (Exception e) {
				// A reply that is not a valid JSON array lands here and gets the same dialog as a
				// null reply.
				dialogoSimple = new DialogoSimple(mContext, "No se pudo cargar el histórico de validaciones") {
					
					@Override
					public void onBtn() {
						finish();
						dialogoSimple.dismiss();
					}
				};
				dialogoSimple.show();
			}
			
			progressDialog.dismiss();
		}
	}
}
