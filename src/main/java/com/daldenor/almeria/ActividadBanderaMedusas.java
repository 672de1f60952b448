/*
 * Lets the user report a beach flag colour and whether jellyfish are present, then posts that
 * report for the item given by the "idAppContenidosTurismo" extra. The two listeners set bandera
 * (20, 21 or 22) and medusas (1 or 2); 0 means no choice was made. bAplicar runs the Valorar task
 * only if at least one of them is set. The task posts both values and closes the screen once the
 * post returns without an exception; otherwise it shows a toast.
 */
package com.daldenor.almeria;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Toast;

import com.daldenor.almeria.cad.Http;
import com.daldenor.almeria.constantes.Preferences;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActividadBanderaMedusas extends Activity implements OnClickListener {

	/**
	 * If the extra is missing this is -1, and -1 is posted as is.
	 */
	private int idAppContenidosTurismo;
	private Context context;
	private int bandera;
	private int medusas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actividad_bandera_medusas);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		findViewById(R.id.ivCerrar).setOnClickListener(this);
		findViewById(R.id.bAplicar).setOnClickListener(this);

		findViewById(R.id.ibVerde).setOnClickListener(clickListenerBandera);
		findViewById(R.id.ibAmarillo).setOnClickListener(clickListenerBandera);
		findViewById(R.id.ibRoja).setOnClickListener(clickListenerBandera);

		findViewById(R.id.ibMedusasSi).setOnClickListener(clickListenerMedusa);
		findViewById(R.id.ibMedusasNo).setOnClickListener(clickListenerMedusa);

		// Valorar uses this Activity for its progress dialog, its toasts and the Http.post call.
		context = this;
		idAppContenidosTurismo = getIntent().getIntExtra("idAppContenidosTurismo", -1);
		bandera = 0;
		medusas = 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.ivCerrar:
				finish();
				break;
			case R.id.bAplicar:
				// A report may carry only one of the two answers; the unset one is sent as 0.
				if(bandera == 0 && medusas == 0){
					Toast.makeText(context, "Debe selecciona alguna de las opciones", Toast.LENGTH_SHORT).show();
				}else{
					new Valorar().execute();
				}
				break;
		}
	}

	OnClickListener clickListenerBandera = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// All three buttons are deselected before the tapped one is selected, so at most one
			// flag is shown as selected.
			findViewById(R.id.ibVerde).setSelected(false);
			findViewById(R.id.ibAmarillo).setSelected(false);
			findViewById(R.id.ibRoja).setSelected(false);

			switch (v.getId()){
				case R.id.ibVerde:
					bandera = 20;
					findViewById(R.id.ibVerde).setSelected(true);
					break;
				case R.id.ibAmarillo:
					bandera = 21;
					findViewById(R.id.ibAmarillo).setSelected(true);
					break;
				case R.id.ibRoja:
					bandera = 22;
					findViewById(R.id.ibRoja).setSelected(true);
					break;
			}
		}
	};

	OnClickListener clickListenerMedusa = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// This works like the flag buttons: at most one of the two stays selected.
			findViewById(R.id.ibMedusasSi).setSelected(false);
			findViewById(R.id.ibMedusasNo).setSelected(false);

			switch (v.getId()){
				case R.id.ibMedusasSi:
					medusas = 1;
					findViewById(R.id.ibMedusasSi).setSelected(true);
					break;
				case R.id.ibMedusasNo:
					medusas = 2;
					findViewById(R.id.ibMedusasNo).setSelected(true);
					break;
			}
		}
	};

	private class Valorar extends AsyncTask<Void, Void, Boolean> {

		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, null, "Guardando");
		}

		/**
		 * Builds the form fields, with Valoracion fixed at 5 and Nombre and Texto empty, and posts
		 * them. It returns true whenever Http.post returns without throwing, and any exception
		 * results in false.
		 */
		protected Boolean doInBackground(Void... params) {
			try {
				ArrayList<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
				urlParameters.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
				urlParameters.add(new BasicNameValuePair("idAppContenidosTurismo", String.valueOf(idAppContenidosTurismo)));
				urlParameters.add(new BasicNameValuePair("idAppUsuarios", String.valueOf(Preferences.getUnico(context))));
				urlParameters.add(new BasicNameValuePair("Valoracion", String.valueOf(5)));
				urlParameters.add(new BasicNameValuePair("Nombre", ""));
				urlParameters.add(new BasicNameValuePair("Texto", ""));
				urlParameters.add(new BasicNameValuePair("Bandera", String.valueOf(bandera)));
				urlParameters.add(new BasicNameValuePair("Medusas", String.valueOf(medusas)));
				Http.post("https://api.backend.example/appV2/consultas/AppContenidosTurismoValoracionValorar", urlParameters, context);

				return true;
			} catch (Exception ex) {
				return false;
			}
		}

		/**
		 * Runs on the UI thread with doInBackground's result. On success the screen closes; on
		 * failure it stays open so the user can try again.
		 */
		protected void onPostExecute(Boolean valido) {
			if(valido){
				finish();
			}else{
				Toast.makeText(context, "No se pudo valorar. Intentelo de nuevo más tarde", Toast.LENGTH_LONG).show();
			}

			// The dialog is dismissed in both cases, and any exception while dismissing is
			// ignored.
			try {
				if (progressDialog.isShowing()) {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
			} catch (Exception e) {
			}
		}
	}

}
