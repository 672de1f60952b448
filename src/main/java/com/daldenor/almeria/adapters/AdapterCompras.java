/*
 * Lists the user's purchases with title, text, merchant name and location, price, expiry date and
 * the counts of bought and pending tickets. Each row has two buttons. "Visualizar" needs storage
 * permission and a connection; with exactly one pending ticket it downloads that ticket's PDF, and
 * otherwise it hands the purchase to ActividadCompras' multiple-ticket task. "Validar" either
 * downloads, asks for confirmation and then runs ActividadCompras' single-ticket validation task,
 * or runs the multiple-ticket task, depending on the pending count and the purchase's validar
 * flag.
 */
package com.daldenor.almeria.adapters;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldenor.almeria.ActividadCompras;
import com.daldenor.almeria.R;
import com.daldenor.almeria.clases.Compra;
import com.daldenor.almeria.gui.DialogoSiNo;
import com.daldenor.almeria.otros.FuncionesVarias;
import com.daldenor.almeria.otros.Permisos;
import com.daldenor.downloadFile.DownloadFile;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class AdapterCompras extends BaseAdapter {

	private LayoutInflater inflater = null;
	/**
	 * Rows appear in insertion order, and none of the mutators notify the list, so callers must
	 * call notifyDataSetChanged.
	 */
	private ArrayList<Compra> compras = new ArrayList<Compra>();
	private Context mContext;
	
	
	public AdapterCompras(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}



	public int getCount() {
		return compras.size();
	}
	
	public Object getItem(int position) {
		return compras.get(position);
	}



	public long getItemId(int position) {
		// All rows report id 0.
		return 0;
	}

	public void clear() {
		compras.clear();
	}	

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// A fresh row is inflated and its views are cached in a ViewHolder tag; recycled rows
		// reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.adapter_compras, null);
			holder.tvTexto = (TextView) convertView.findViewById(R.id.tvTexto);
			holder.tvTitulo = (TextView) convertView.findViewById(R.id.tvTitulo);
			holder.tvPrecio = (TextView) convertView.findViewById(R.id.tvPrecio);
			holder.tvNombreComercial = (TextView) convertView.findViewById(R.id.tvNombreComercial);
			holder.tvFecha = (TextView) convertView.findViewById(R.id.tvFecha);
			holder.tvComprados = (TextView) convertView.findViewById(R.id.tvComprados);
			holder.tvPendientes = (TextView) convertView.findViewById(R.id.tvPendientes);
			holder.btnValidar = (Button) convertView.findViewById(R.id.btnValidar);
			holder.btnVisualizar = (Button) convertView.findViewById(R.id.btnVisualizar);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		NumberFormat format1 = new DecimalFormat("#.00");
		
		final Compra compra = compras.get(position);
		String precio = "", fecha = ""; 
		double price;
		int priceInt;
		
		// The integer cast truncates, so 12.5 gives priceInt 12 and a remainder of 0.5, and the
		// amount is formatted with two decimals, while 12.0 prints as "12". The separator comes
		// from the default locale.
		priceInt = (int) compra.getImporte();
		price = compra.getImporte();
		
		// Solo se muestran decimales si el importe no es entero
		if(price-(double)priceInt > 0) precio = format1.format(compra.getImporte());
		else precio = String.valueOf(priceInt);

		fecha = compra.getFechaCaducidad();

		// yyyy-MM-dd -> dd/MM/yyyy; si falla se deja la fecha original
		try {
			// Only the first space-separated token is taken, split on "-", and its three parts are
			// reversed. Any exception, such as fewer than three parts, leaves fecha as the raw
			// string set above.
			String aux[] = compra.getFechaCaducidad().split(" ");
			String auxFecha[] = aux[0].split("-");
			fecha = auxFecha[2] + "/" + auxFecha[1] + "/" + auxFecha[0];
		} catch (Exception e) {

		}


		String nombreComercial = compra.getNombreComercial();

		// The location is appended directly after the merchant name, with no separator.
		if(!TextUtils.isEmpty(compra.getLocalizacion())) {
			nombreComercial += compra.getLocalizacion();
		}

		// When validation applies, the Validar button takes weight 1 and the two buttons get 5dp
		// of margin on their facing sides. Otherwise the weight and margins go back to 0.
		if(compra.isValidar()) {
			((LinearLayout.LayoutParams)holder.btnVisualizar.getLayoutParams()).rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics());

			((LinearLayout.LayoutParams)holder.btnValidar.getLayoutParams()).weight = 1;
			((LinearLayout.LayoutParams)holder.btnValidar.getLayoutParams()).leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics());

			// The LayoutParams objects were changed in place, so requestLayout is needed for the
			// new weight and margins to take effect. Both branches reset every field, so a
			// recycled row never keeps the other state.
			holder.btnVisualizar.requestLayout();
			holder.btnValidar.requestLayout();

		} else {
			((LinearLayout.LayoutParams)holder.btnVisualizar.getLayoutParams()).rightMargin = 0;

			((LinearLayout.LayoutParams)holder.btnValidar.getLayoutParams()).weight = 0;
			((LinearLayout.LayoutParams)holder.btnValidar.getLayoutParams()).leftMargin = 0;

			holder.btnVisualizar.requestLayout();
			holder.btnValidar.requestLayout();
		}

		holder.tvTitulo.setText(compra.getAppTitulo());
		holder.tvTexto.setText(compra.getTexto());
		holder.tvNombreComercial.setText(nombreComercial);
		holder.tvPrecio.setText("  " + precio + "\u20AC");
		holder.tvFecha.setText("  " + fecha);
		holder.tvComprados.setText(String.valueOf(compra.getTotalCompras()));
		holder.tvPendientes.setText(String.valueOf(compra.getTotalPendientes()));

		holder.btnVisualizar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without write permission the tap only requests it (request code 1337) and
				// downloads nothing, so the user has to tap again once it is granted.
				if(!Permisos.canWriteExternalStorage(mContext)){
					((Activity) mContext).requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, 1337);
				} else {
					if(FuncionesVarias.comprobarConexionInternet(mContext)) {
						// Exactly one pending ticket downloads a PDF named "ticket" plus the
						// reference plus ".pdf". Any other count, including 0, goes to the
						// multiple-ticket task.
						if(compra.getTotalPendientes() == 1) {
							String ticket_url = "https://tickets.example/pdf/ticket/"+compra.getIdProveedor()+"/"+compra.getIdOferta()+"/"+compra.getReferencia()+"/"+compra.getCodigoValidacion();
							DownloadFile DownloadFile = new DownloadFile();
							DownloadFile.mContext = mContext;
							DownloadFile.execute(ticket_url, "ticket" + compra.getReferencia() + ".pdf");
						} else {
							validarMultiplesTickets(compra);
						}
					} else {
						// With no connection, both buttons show the same dialog with the app name
						// and the internet error string.
						AlertDialog dialog = new AlertDialog.Builder(mContext)
						.setTitle(mContext.getResources().getString(R.string.app_name))
						.setMessage(mContext.getResources().getString(R.string.internet_error))
						.setNeutralButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
					}
				}
			}
		});

		holder.btnValidar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(FuncionesVarias.comprobarConexionInternet(mContext)) {
					// With one pending ticket, a purchase not marked for validation downloads its
					// PDF, and a marked one asks for confirmation first. A count above 1 goes to
					// the multiple-ticket task, and 0 or less does nothing.
					if(compra.getTotalPendientes() == 1) {
						if(!compra.isValidar()) {
							String ticket_url = "https://tickets.example/pdf/ticket/"+compra.getIdProveedor()+"/"+compra.getIdOferta()+"/"+compra.getReferencia()+"/"+compra.getCodigoValidacion();
							DownloadFile DownloadFile = new DownloadFile();
							DownloadFile.mContext = mContext;
							DownloadFile.execute(ticket_url, "ticket" + compra.getReferencia() + ".pdf");
						} else {
							validarTicket(compra);
						}
					} else if(compra.getTotalPendientes() > 1){
						validarMultiplesTickets(compra);
					}
				} else {
					AlertDialog dialog = new AlertDialog.Builder(mContext)
					.setTitle(mContext.getResources().getString(R.string.app_name))
					.setMessage(mContext.getResources().getString(R.string.internet_error))
					.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}
				
			}
		});
		
		return convertView;
	}

	public void addItem(Compra compra) {
		compras.add(compra);
	}

	/**
	 * Shows a yes/no dialog; only "Si" starts ActividadCompras.InicioValidarTicket with this
	 * purchase, and "No" does nothing.
	 */
	private void validarTicket(final Compra compra) {

		DialogoSiNo mensaje = new DialogoSiNo(mContext, "Para consumir el ticket de compra se debe asegurar que el establecimiento que le ofrece el servicio es consciente de esta consumici\u00f3n y esta de acuerdo con ella, \u00bfDesea continuar?", "Si", "No") {

			@Override
			public void onBtnSi() {
				new ActividadCompras.InicioValidarTicket().execute(compra);
			}

			@Override
			public void onBtnNo() {

			}

		};
		mensaje.show();
	}
	/**
	 * Starts the multiple-ticket task at once, with no confirmation dialog.
	 */
	private void validarMultiplesTickets(Compra compra) {
		new ActividadCompras.InicioValidacionMultiplesTickets().execute(compra);
	}

	/**
	 * Caches each row's text views and both buttons so that rebinding skips the findViewById
	 * lookups.
	 */
	private class ViewHolder {
		private TextView tvTexto, tvTitulo, tvPrecio, tvNombreComercial, tvFecha, tvComprados, tvPendientes;
		private Button btnValidar, btnVisualizar;
	}

}
