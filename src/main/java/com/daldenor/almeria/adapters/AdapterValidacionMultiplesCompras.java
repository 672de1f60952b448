/*
 * Lists purchases for one multiple validation, one row each with the reference, a selection
 * checkbox and a button that downloads the ticket PDF. Ticking or unticking a checkbox runs
 * SeleccionarTicket, which posts the change with the validacionMultiple id to the server. On the
 * reply it either keeps the new state and tells ActividadValidacionMultiplesCompras, or puts the
 * checkbox and the Compra back. The Compra's checked flag is what a recycled row reads in getView,
 * so it must match what the server accepted.
 */
package com.daldenor.almeria.adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daldenor.almeria.ActividadValidacionMultiplesCompras;
import com.daldenor.almeria.R;
import com.daldenor.almeria.cad.Http;
import com.daldenor.almeria.clases.Compra;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.gui.DialogoSimple;
import com.daldenor.almeria.otros.FuncionesVarias;
import com.daldenor.downloadFile.DownloadFile;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AdapterValidacionMultiplesCompras extends BaseAdapter {

	private class ViewHolder {
		private CheckBox cbSeleccionar;
		private TextView tvReferencia;
		private Button btnVisualizar;
	}

	private LayoutInflater inflater = null;
	private Context mContext;

	private ArrayList<Compra> compras = new ArrayList<Compra>();
	/**
	 * Kept in a field so the anonymous dialog's onBtn can reach it; each rejected or failed
	 * selection replaces it.
	 */
	private DialogoSimple dialogoSimple;
	/**
	 * Sent with every selection request; fixed at construction.
	 */
	private int validacionMultiple;

	public AdapterValidacionMultiplesCompras(Context c, int idValidacionMultiple) {
		validacionMultiple = idValidacionMultiple;
		mContext = c;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return compras.size();
	}

	@Override
	public Object getItem(int position) {
		return compras.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell items apart.
		return 0;
	}
	
	public void clear() {
		compras.clear();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder viewHolder;

		// A null view means nothing to recycle, so the layout is inflated and its children looked
		// up once; otherwise the holder comes back from the tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.adapter_validacion_multiples_compras, null);
			viewHolder.cbSeleccionar = (CheckBox) view.findViewById(R.id.cbSeleccionar);
			viewHolder.tvReferencia = (TextView) view.findViewById(R.id.tvReferencia);
			viewHolder.btnVisualizar = (Button) view.findViewById(R.id.btnVisualizar);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		final Compra compra = compras.get(position);

		viewHolder.tvReferencia.setText(compra.getReferencia());
		// Set from the model on every call, since a recycled row would otherwise show the previous
		// item's state.
		viewHolder.cbSeleccionar.setChecked(compra.isChecked());

		// A click listener, not a change listener, so the setChecked calls here and in
		// SeleccionarTicket start no request; the CheckBox has already toggled when onClick runs,
		// so isChecked is the state the user asks for.
		viewHolder.cbSeleccionar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new task per click, since an AsyncTask instance can run only once.
				SeleccionarTicket seleccionarTicket = new SeleccionarTicket();
				seleccionarTicket.cbSeleccion = viewHolder.cbSeleccionar;
				seleccionarTicket.compra = compra;
				seleccionarTicket.execute(new Boolean[] { viewHolder.cbSeleccionar.isChecked() });
			}
		});

		viewHolder.btnVisualizar.setText("Visualizar ticket");
		viewHolder.btnVisualizar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (FuncionesVarias.comprobarConexionInternet(mContext)) {
					// The path is provider id, offer id, reference and validation code joined by
					// slashes, and the file name passed is ticket followed by the reference and
					// .pdf.
					String ruta = "https://servidor.example/pdf/ticket/" + compra.getIdProveedor() + "/";
					ruta += compra.getIdOferta() + "/";
					ruta += compra.getReferencia() + "/";
					ruta += compra.getCodigoValidacion();

					DownloadFile downloadFile = new DownloadFile();
					downloadFile.mContext = mContext;
					downloadFile.execute(new String[] { ruta, "ticket" + compra.getReferencia() + ".pdf" });
				} else {
					// Without a connection no download starts; an alert with the app name and the
					// internet error text is shown instead.
					AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
					alert.setTitle(mContext.getResources().getString(R.string.app_name)).setMessage(mContext.getResources().getString(R.string.internet_error));

					alert.setNeutralButton("OK", new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					alert.show();
				}
			}
		});

		return view;
	}

	public void addItem(Compra item) {
		compras.add(item);
	}
	
	/**
	 * Replaces the whole contents rather than appending.
	 */
	public void addAllItem(ArrayList<Compra> comprasAdd) {
		compras.clear();
		compras.addAll(comprasAdd);
	}

	/**
	 * compra and cbSeleccion must be set before execute, since doInBackground and onPostExecute
	 * both use them.
	 */
	private class SeleccionarTicket extends AsyncTask<Boolean, Void, String> {
		public Compra compra;
		public CheckBox cbSeleccion;
		private ProgressDialog progressDialog;
		/**
		 * New checkbox state from params[0], kept so onPostExecute can apply or revert it.
		 */
		private boolean cheked;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(mContext, null, "Comprobando consumici\u00f3n... ");
		}

		protected String doInBackground(Boolean... params) {
			try {
				cheked = params[0];

				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

				nameValuePairs.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
				nameValuePairs.add(new BasicNameValuePair("appGestionValidarCompraMultipleIniCompraId", String.valueOf(compra.getIdCompras())));
				nameValuePairs.add(new BasicNameValuePair("appGestionValidarCompraMultipleIniCodigoValidacion", compra.getCodigoValidacion()));
				// "0" when the box was ticked and "1" when it was unticked, so one request type
				// serves both directions.
				nameValuePairs.add(new BasicNameValuePair("appGestionValidarCompraMultipleIniEliminar", cheked ? "0" : "1"));
				nameValuePairs.add(new BasicNameValuePair("appGestionValidarCompraMultipleIniValidacionMultiple", String.valueOf(validacionMultiple)));

				return Http.post("https://servidor.example/app/gestion/get_appGestionValidarCompraMultipleSel", nameValuePairs, mContext);
			} catch (Exception e) {
				// Any failure returns null, which the JSON parse in onPostExecute cannot read, so
				// it ends in that method's catch branch and reverts.
				return null;
			}
		}

		protected void onPostExecute(String result) {
			try {
				JSONObject detalle = new JSONObject(result);
				int level = detalle.optInt("Level");

				// Level 1 counts as accepted: the model keeps the new state and the activity's
				// selection is updated; any other level reverts the model and the box and shows
				// the server's Message.
				if (level == 1) {
					compra.setChecked(cheked);
					ActividadValidacionMultiplesCompras.actualizarComprasSeleccionadas(compra, cheked);
				} else {
					compra.setChecked(!cheked);
					// Puts the box back to its state before the click.
					cbSeleccion.setChecked(cheked ? false : true);

					dialogoSimple = new DialogoSimple(mContext, detalle.optString("Message")) {
						@Override
						public void onBtn() {
							dialogoSimple.dismiss();
						}
					};

					dialogoSimple.show();
				}
			} catch (Exception e) {
				// A parse or network failure reverts the same way as a rejection, but shows the
				// generic internet error text.
				compra.setChecked(!cheked);
				cbSeleccion.setChecked(!cheked);

				dialogoSimple = new DialogoSimple(mContext, mContext.getResources().getString(R.string.internet_error)) {
					@Override
					public void onBtn() {
						dialogoSimple.dismiss();
					}
				};

				dialogoSimple.show();
			}

			// Reached after either branch, so the progress dialog opened in onPreExecute closes on
			// acceptance, rejection and failure alike.
			progressDialog.dismiss();
		}
	}

}
