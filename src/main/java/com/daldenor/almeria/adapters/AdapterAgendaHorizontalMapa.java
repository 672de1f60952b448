/*
 * Builds the same horizontal agenda cards as AdapterAgendaHorizontal from the same layout, with
 * the title, location text, discount, prices and cached or background-loaded image. It sets no
 * click handling and logs no analytics. Callers fill it with addItem or addItems and clear it with
 * clear, and the list view asks for rows through getView.
 */
package com.daldenor.almeria.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.daldenor.almeria.R;
import com.daldenor.almeria.clases.Agenda;
import com.daldenor.almeria.imagenes.AsyncDrawable;
import com.daldenor.almeria.imagenes.BitmapWorkerTask;
import com.daldenor.almeria.imagenes.TratamientoImagenes;
import com.daldenor.almeria.otros.FuncionesVarias;
import com.daldenor.almeria.otros.MemoryCache;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AdapterAgendaHorizontalMapa extends BaseAdapter {

	private LayoutInflater inflater = null;
	/**
	 * Rows are shown in list order, and position indexes this list directly. Changes here do not
	 * notify the list, so the caller must call notifyDataSetChanged.
	 */
	private ArrayList<Agenda> agendas = new ArrayList<>();
	private Context mContext;
	
	public AdapterAgendaHorizontalMapa(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return agendas.size();
	}

	
	public Agenda getItem(int position) {
		return agendas.get(position);
	}

	
	public long getItemId(int position) {
		// All rows share id 0.
		return 0;
	}

	public void clear() {
		agendas.clear();
	}

	public List<Agenda> getItems() {
		// Returns the backing list itself, so edits through it change the rows.
		return agendas;
	}

	public void addItems(List<Agenda> output) {
		agendas.addAll(output);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// The context passed to the constructor has to be an Activity for this cast to succeed.
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		ViewHolder holder;
		// Inflates and caches the views only for a fresh row; recycled rows reuse the ViewHolder
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.adapter_agenda_horizontal, null);
			holder.ivAgenda = (ImageView) convertView.findViewById(R.id.ivAgenda);
			holder.rlAgenda = (CardView) convertView.findViewById(R.id.rlAgenda);
			// The layout's own padding is recorded once, so that middle positions can reset the
			// card after edge padding was applied.
			holder.paddingLeft = holder.rlAgenda.getPaddingLeft();
			holder.paddingTop = holder.rlAgenda.getPaddingTop();
			holder.paddingRight = holder.rlAgenda.getPaddingRight();
			holder.paddingBottom = holder.rlAgenda.getPaddingBottom();
			holder.tvTexto = (TextView) convertView.findViewById(R.id.tvTexto);
			holder.tvTitulo = (TextView) convertView.findViewById(R.id.tvTitulo);

			holder.tvDescuento = (TextView) convertView.findViewById(R.id.tvDescuento);
			holder.tvPrecioAnterior = (TextView) convertView.findViewById(R.id.tvPrecioAnterior);
			holder.tvPrecio = (TextView) convertView.findViewById(R.id.tvPrecio);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		final Agenda agenda = agendas.get(position);
		double precio;
		// Worked example for the original price below: precio 45 and descuento 10 give 45 * 100 /
		// 90 = 50.
		DecimalFormat format1 = new DecimalFormat("###,###,##0.00");

		// Precio original antes de aplicar el descuento
		precio = agenda.getPrecio() * 100 / (100 - agenda.getDescuento());

		String texto = "";
		String nombre = "";
		if(agenda.getDirNombreComercialVis() == 1) {
			nombre = agenda.getDirNombreComercial();
		}


		// The locality follows " | " only when a visible, non-blank commercial name is present;
		// otherwise the text is the locality alone.
		texto = nombre +
				(!TextUtils.isEmpty(nombre.trim()) ? " | " + agenda.getDirLocalidad() : agenda.getDirLocalidad());


		holder.tvTitulo.setText(agenda.getTitulo());
		holder.tvTexto.setText(texto);

		holder.tvDescuento.setText("-" + FuncionesVarias.NumberToEuros(agenda.getDescuento()) + "%");
		holder.tvPrecio.setText(FuncionesVarias.NumberToEuros(agenda.getPrecio()) + "\u20AC");
		holder.tvPrecioAnterior.setText(FuncionesVarias.NumberToEuros(precio) + "\u20AC");
		// Setting the strike-through flag with OR keeps it set once, however often the row is
		// rebound.
		holder.tvPrecioAnterior.setPaintFlags(holder.tvPrecioAnterior.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		// A discount of 0 hides the badge, and a price of 0 hides both prices.
		holder.tvDescuento.setVisibility(
				(agenda.getDescuento() > 0) ? View.VISIBLE : View.GONE);

		holder.tvPrecio.setVisibility(
				(agenda.getPrecio() > 0) ? View.VISIBLE : View.GONE);

		holder.tvPrecioAnterior.setVisibility(
				(agenda.getPrecio() > 0) ? View.VISIBLE : View.GONE);

		try {
			// Loading proceeds only when cancelPotentialWork returns true for this image id and
			// view.
			if (TratamientoImagenes.cancelPotentialWork(agenda.getIdImagen(), holder.ivAgenda)) {

				final BitmapWorkerTask task = new BitmapWorkerTask(mContext, holder.ivAgenda, MemoryCache.getMemoryCacheAgenda(), true);
				Bitmap bitmap = task.getBitmapFromMemCache(agenda.getIdImagen());

				if (bitmap != null) {
					holder.ivAgenda.setImageBitmap(bitmap);
				} else {
					// With no cached bitmap, the placeholder drawable holds the task so the view
					// stays linked to its pending load.
					final AsyncDrawable asyncDrawable = new AsyncDrawable(mContext.getResources(), bitmap, task);
					holder.ivAgenda.setImageDrawable(asyncDrawable);

					// Uses the thread pool so images load concurrently rather than on AsyncTask's
					// serial default.
					if (Build.VERSION.SDK_INT >= 11 ) {
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								String.valueOf(agenda.getIdImagen()), "Agenda");
					} else {
						task.execute(String.valueOf(agenda.getIdImagen()), "Agenda");
					}
				}
			}
		} catch (Exception e) {

		} catch (final OutOfMemoryError e) {
			// Catching OutOfMemoryError lets the row still be returned without its image.
			System.gc();
		}

		// The first card gets 16dp left and 8dp right padding, and the last gets 8dp and 16dp. A
		// single card takes the first branch.
		if(position==0) {
			int paddingPixel16 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 16, mContext.getResources().getDisplayMetrics());
			int paddingPixelRight8 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 8, mContext.getResources().getDisplayMetrics());
			holder.rlAgenda.setPadding(paddingPixel16,0,paddingPixelRight8,0);
		} else if(position==(agendas.size() - 1)) {
			int paddingPixel8 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 8, mContext.getResources().getDisplayMetrics());
			int paddingPixelRight16 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 16, mContext.getResources().getDisplayMetrics());
			holder.rlAgenda.setPadding(paddingPixel8,0,paddingPixelRight16,0);
		} else {
			// Restores the saved padding on middle cards, since a recycled view may still carry
			// edge padding.
			holder.rlAgenda.setPadding(holder.paddingLeft, holder.paddingTop, holder.paddingRight, holder.paddingBottom);
		}

		return convertView;
	}

	public void addItem(Agenda agenda) {
		agendas.add(agenda);
	}



	private class ViewHolder {
		private ImageView ivAgenda;
		private CardView rlAgenda;
		private TextView tvTexto;
		private TextView tvTitulo;
		private TextView tvDescuento;
		private TextView tvPrecioAnterior;
		private TextView tvPrecio;
		private int paddingLeft;
		private int paddingTop;
		private int paddingRight;
		private int paddingBottom;

	}
}
