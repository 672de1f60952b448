/*
 * Shows tourist places in two row kinds. Live items, those whose dynamic detail has getLive equal
 * to 1, use the live layout and open the live screen on click; all others use the plain layout and
 * open the detail screen. getItemViewType and getView apply the same test, so the list view only
 * hands back a recycled row of the matching layout. Each row shows a name, an address or zone
 * line, a time-of-day flag and a cached or background-loaded image. addItem and clear do not
 * notify the list view.
 */
package com.daldenor.almeria.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldenor.almeria.R;
import com.daldenor.almeria.clases.Turistico;
import com.daldenor.almeria.constantes.Intents;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.imagenes.AsyncDrawable;
import com.daldenor.almeria.imagenes.BitmapWorkerTask;
import com.daldenor.almeria.imagenes.TratamientoImagenes;
import com.daldenor.almeria.otros.MemoryCache;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;

public class AdapterTuristicoHorizontal extends BaseAdapter {
	private LayoutInflater inflater = null;
	private ArrayList<Turistico> mTuristico;
	private FirebaseAnalytics mFirebaseAnalytics;
	private String descripcion;
	private Calendar medioDia;
	private Context mContext;

	public AdapterTuristicoHorizontal(Context context, String descripcion) {
		this.descripcion = descripcion;
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		mContext = context;
		inflater = LayoutInflater.from(context);
		mTuristico = new ArrayList<Turistico>();

		// Set at construction to 15:00:00.000 and moved to the current day in getView. After that
		// time, the flag comes from getTiempoBanderaB.
		medioDia = Calendar.getInstance();
		medioDia.set(Calendar.HOUR_OF_DAY, 15);
		medioDia.set(Calendar.MINUTE, 0);
		medioDia.set(Calendar.SECOND, 0);
		medioDia.set(Calendar.MILLISECOND, 0);
	}

	public int getCount() {
		return mTuristico.size();
	}

	public Object getItem(int position) {
		return mTuristico.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	// Live and plain rows have their own layouts, so a reused row is always of the item's kind.
	public int getViewTypeCount() {
		return 2;
	}

	public int getItemViewType(int position) {
		Turistico turistico = mTuristico.get(position);
		// Returns 1 for live items and 0 otherwise; the result must stay below the 2 from
		// getViewTypeCount.
		return turistico.getTuristicoDetalleDinamico()!=null && turistico.getTuristicoDetalleDinamico().getLive() == 1 ? 1 : 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View vi = convertView;

		final Turistico turistico = mTuristico.get(position);

		// This must match the test in getItemViewType, or a recycled row of the other layout could
		// be bound to this item.
		boolean directo = turistico.getTuristicoDetalleDinamico()!=null && turistico.getTuristicoDetalleDinamico().getLive() == 1 ? true : false;

		if (convertView==null) {
			holder = new ViewHolder();

			if (directo)
				vi = inflater.inflate(R.layout.adapter_turistico_horizontal_directo, null);
			else
				vi = inflater.inflate(R.layout.adapter_turistico_horizontal, null);

			// The same five ids are looked up whichever layout was inflated.
			holder.ivTuristico = (ImageView) vi.findViewById(R.id.ivTuristico);
			holder.rlTuristico = (RelativeLayout) vi.findViewById(R.id.rlTuristico);
			holder.tvTexto = (TextView) vi.findViewById(R.id.tvTexto);
			holder.tvTitulo = (TextView) vi.findViewById(R.id.tvTitulo);
			holder.ivBandera = (ImageView) vi.findViewById(R.id.ivBandera);

			vi.setTag(holder);
		} else {  
			holder = (ViewHolder) vi.getTag();
			vi = convertView;
		}

		String texto;

		// When getDirVis is 1 the line reads "address, zone"; otherwise it shows only the zone.
		if (turistico.getDirVis() == 1)
			texto = turistico.getDirDireccion() + ", " + turistico.getZona();
		else
			texto = turistico.getZona();
		// The distance is added only when geolocation is on in Preferences and both the distance
		// and getDirMapsVis are positive. Below 1 it gets " m" and otherwise " Km", so 2.5 gives
		// "zone | 2.5 Km".
		if (Preferences.getGeolocalizacion(mContext)) {
			if (turistico.getDistancia() > 0 && turistico.getDirMapsVis() > 0) {
				if (turistico.getDistancia() < 1)
					texto = texto + " | " + String.valueOf(turistico.getDistancia()) + " m";
				else
					texto = texto + " | " + String.valueOf(turistico.getDistancia()) + " Km";
			}
		}

		holder.tvTitulo.setText(turistico.getNombre());
		holder.tvTexto.setText(texto);

		// Cleared first, so a recycled row shows no leftover flag when this item has no dynamic
		// detail or has a code other than 20 to 22.
		holder.ivBandera.setImageDrawable(null);
		if (turistico.getTuristicoDetalleDinamico()!=null) {
			int tiempoBandera = turistico.getTuristicoDetalleDinamico().getTiempoBandera();
			Calendar ahora = Calendar.getInstance();
			// Only the date moves, so medioDia stays at 15:00 today. At 16:30 the code comes from
			// getTiempoBanderaB, and at 10:00 from getTiempoBandera.
			medioDia.set(ahora.get(Calendar.YEAR), ahora.get(Calendar.MONTH), ahora.get(Calendar.DAY_OF_MONTH));
			if (ahora.after(medioDia))
				tiempoBandera = turistico.getTuristicoDetalleDinamico().getTiempoBanderaB();
			// Codes 20, 21 and 22 select the green, yellow and red flag. Other codes leave the flag
			// empty.
			switch (tiempoBandera) {
			case 20:
				holder.ivBandera.setImageResource(R.drawable.fl_green_parrilla);
				break;
			case 21:
				holder.ivBandera.setImageResource(R.drawable.fl_yellow_parrilla);
				break;
			case 22:
				holder.ivBandera.setImageResource(R.drawable.fl_red_parrilla);
				break;
			default:
				break;
			}

		}

		// Exceptions are ignored and an OutOfMemoryError only triggers System.gc(), so a failed
		// load leaves the row without a new image.
		try {
			// A load starts only when cancelPotentialWork returns true. A memory-cache hit is
			// shown at once. Otherwise an AsyncDrawable tied to the task is set, and the task runs
			// with the image id and "Turistico".
			if (TratamientoImagenes.cancelPotentialWork(turistico.getIdImagen(), holder.ivTuristico)) {
				boolean mostrar = true;
				final BitmapWorkerTask task = new BitmapWorkerTask(mContext, holder.ivTuristico, MemoryCache.getMemoryCacheTuristico(), mostrar);
				Bitmap result = task.getBitmapFromMemCache(turistico.getIdImagen());
				if (result != null) {
					holder.ivTuristico.setImageBitmap(result);
				} else {
					final AsyncDrawable asyncDrawable = new AsyncDrawable(mContext.getResources(), result, task);
					holder.ivTuristico.setImageDrawable(asyncDrawable);

					// From Honeycomb on, plain execute is serial, so the thread pool lets several
					// row images load in parallel.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(turistico.getIdImagen()), "Turistico");
					else
						task.execute(String.valueOf(turistico.getIdImagen()), "Turistico");
				}
			}  
		} catch (Exception e) {} catch (OutOfMemoryError e) {System.gc();}

		holder.rlTuristico.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The live test is repeated at click time on the item then at this position, while
				// the logged bundle uses the item captured when the row was bound.
				boolean directo = mTuristico.get(position).getTuristicoDetalleDinamico()!=null && mTuristico.get(position).getTuristicoDetalleDinamico().getLive() == 1 ? true : false;

				// Live items open the live screen and log btn_mostrar_directo_playa with a
				// "Directo playa" label. Other items open the detail screen and log
				// btn_mostrar_playa.
				if (directo) {
					Intents.IntentDirectoTuristica(mContext, mTuristico.get(position).getIdAppContenidosTurismo(), mTuristico.get(position).getIdAppLocalizacionesOpciones());

					Bundle bundle = new Bundle();
					bundle.putString("detallePlaya", "Directo playa - " + turistico.getIdAppContenidosTurismo());
					bundle.putString("titulo", descripcion + ", " + turistico.getNombre());

					mFirebaseAnalytics.logEvent("btn_mostrar_directo_playa", bundle);
				} else {
					Intents.IntentDetalleTuristica(mContext, mTuristico.get(position).getIdAppContenidosTurismo(), mTuristico.get(position).getIdAppLocalizacionesOpciones());

					Bundle bundle = new Bundle();
					bundle.putString("detallePlaya", "Detalle playa - " + turistico.getIdAppContenidosTurismo());
					bundle.putString("titulo", descripcion + ", " + turistico.getNombre());

					mFirebaseAnalytics.logEvent("btn_mostrar_playa", bundle);
				}
			}
		});

		return vi;
	}	

	public void addItem(Turistico turistico) {
		mTuristico.add(turistico);
	}

	public void clear(){
		mTuristico.clear();
	}

	private class ViewHolder {
		private ImageView ivTuristico;
		private RelativeLayout rlTuristico;
		private TextView tvTitulo;
		private TextView tvTexto;
		private ImageView ivBandera;
	}

}
