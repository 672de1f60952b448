/*
 * Feeds a horizontal list of Turistico items to an Android list view, filling one recycled row per
 * item with a name, an address-and-zone line with an optional distance, a flag image and a
 * thumbnail. getView reuses a ViewHolder kept as the row's tag. The flag code depends on whether
 * the current time is past today's 15:00, held in the shared medioDia calendar. The thumbnail
 * comes from the tourist memory cache or from a background BitmapWorkerTask. Items change only
 * through addItem, clear or the list from getItems, and none of these calls notifyDataSetChanged.
 */
package com.daldenor.almeria.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldenor.almeria.R;
import com.daldenor.almeria.clases.Turistico;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.imagenes.AsyncDrawable;
import com.daldenor.almeria.imagenes.BitmapWorkerTask;
import com.daldenor.almeria.imagenes.TratamientoImagenes;
import com.daldenor.almeria.otros.MemoryCache;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AdapterTuristicoHorizontalMapa extends BaseAdapter {

	/**
	 * Keeps the row's child views so a recycled row skips the findViewById lookups; it is stored
	 * as the row view's tag.
	 */
	private class ViewHolder {
		private RelativeLayout rlTuristico;
		private ImageView ivTuristico, ivBandera;
		private TextView tvTitulo, tvTexto;
	}

	private Calendar medioDia;
	private Context mContext;
	private LayoutInflater inflater = null;
	private ArrayList<Turistico> mTuristico = new ArrayList<Turistico>();

	public AdapterTuristicoHorizontalMapa(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);

		medioDia = Calendar.getInstance();
		// medioDia is set to 15:00 here, and its date is moved to the current day before each
		// comparison, so an adapter kept past midnight still compares against today's 15:00.
		medioDia.set(Calendar.HOUR_OF_DAY, 15);
		medioDia.set(Calendar.MINUTE, 0);
		medioDia.set(Calendar.SECOND, 0);
		medioDia.set(Calendar.MILLISECOND, 0);
	}

	@Override
	public int getCount() {
		return mTuristico.size();
	}

	@Override
	public Turistico getItem(int position) {
		return mTuristico.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;

		// A null view means no recycled row is available, so the layout is inflated and its
		// children are looked up once; otherwise the holder is read back from the tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.adapter_turistico_horizontal, null);
			viewHolder.ivTuristico = (ImageView) view.findViewById(R.id.ivTuristico);
			viewHolder.rlTuristico = (RelativeLayout) view.findViewById(R.id.rlTuristico);
			viewHolder.tvTexto = (TextView) view.findViewById(R.id.tvTexto);
			viewHolder.tvTitulo = (TextView) view.findViewById(R.id.tvTitulo);			
			viewHolder.ivBandera = (ImageView) view.findViewById(R.id.ivBandera);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		final Turistico actual = mTuristico.get(position);

		String texto = "";

		// The line reads "address, zone" when getDirVis is 1 and just the zone otherwise, e.g.
		// address "Calle Real 3" and zone "Centro" give "Calle Real 3, Centro".
		if (actual.getDirVis() == 1)
			texto = actual.getDirDireccion() + ", ";
		texto += actual.getZona();

		// Distance is appended only when the geolocation preference is on, the distance is
		// positive and getDirMapsVis is above 0; values below 1 get the " m" suffix and the rest "
		// Km", both printing the number as stored.
		if (Preferences.getGeolocalizacion(mContext) && actual.getDistancia() > 0 && actual.getDirMapsVis() > 0) {
			if (actual.getDistancia() < 1)
				texto += " | " + String.valueOf(actual.getDistancia()) + " m";
			else
				texto += " | " + String.valueOf(actual.getDistancia()) + " Km";
		}

		viewHolder.tvTitulo.setText(actual.getNombre());
		viewHolder.tvTexto.setText(texto);
		
        // Cleared first because rows are recycled: otherwise a row whose item has no dynamic
        // detail, or an unlisted flag code, would keep the previous item's flag.
        viewHolder.ivBandera.setImageDrawable(null);
        if (actual.getTuristicoDetalleDinamico() != null) {
            // This code decides the flag up to 15:00 and the B code after it, e.g. at 16:30
            // getTiempoBanderaB is used, while at 14:59 or exactly 15:00:00.000 getTiempoBandera
            // is, since after is strict.
            int keyBandera = actual.getTuristicoDetalleDinamico().getTiempoBandera();
            Calendar ahora = Calendar.getInstance();
            medioDia.set(ahora.get(Calendar.YEAR), ahora.get(Calendar.MONTH), ahora.get(Calendar.DAY_OF_MONTH));
            
            // Comprobamos si las horas actuales están por encima del medio día
            if (ahora.after(medioDia))
            	keyBandera = actual.getTuristicoDetalleDinamico().getTiempoBanderaB();
             
            // Only codes 20, 21 and 22 set an image (green, yellow, red). Any other code leaves
            // the flag empty.
            switch(keyBandera) {
                case 20:
                    viewHolder.ivBandera.setImageResource(R.drawable.fl_green);
                    break;
                case 21:
                    viewHolder.ivBandera.setImageResource(R.drawable.fl_yellow);
                    break;
                case 22:
                    viewHolder.ivBandera.setImageResource(R.drawable.fl_red);
                    break;
                default:
                    break;
            }
        }
			    
	    // Any exception leaves the thumbnail as it is; an OutOfMemoryError only asks for garbage
	    // collection, and the row is still returned.
	    try {
			// A new load starts only when cancelPotentialWork returns true for this id and image
			// view; otherwise the image view is left untouched.
			if (TratamientoImagenes.cancelPotentialWork(actual.getIdImagen(), viewHolder.ivTuristico)) {
		        BitmapWorkerTask task = new BitmapWorkerTask(mContext, viewHolder.ivTuristico, MemoryCache.getMemoryCacheTuristico(), true);
	
		        // The task is created before the lookup because the cache read goes through it; on
		        // a hit the bitmap is shown at once and the task never runs.
		        Bitmap mPlaceHolderBitmap = task.getBitmapFromMemCache(actual.getIdImagen());
		        if (mPlaceHolderBitmap != null) {
		        	viewHolder.ivTuristico.setImageBitmap(mPlaceHolderBitmap);
		        } else {
			        // On a miss the placeholder bitmap is null, so the view shows an AsyncDrawable
			        // with no bitmap that carries the task while it loads.
			        final AsyncDrawable asyncDrawable = new AsyncDrawable(mContext.getResources(), mPlaceHolderBitmap, task);
			        viewHolder.ivTuristico.setImageDrawable(asyncDrawable);
			        // From API 11 AsyncTask runs tasks one at a time by default, so the thread
			        // pool executor is named to let several row images load in parallel; both
			        // paths pass the image id as a string and "Turistico".
			        if (Build.VERSION.SDK_INT >= 11)
			        	task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { String.valueOf(actual.getIdImagen()), "Turistico" });
			        else
			        	task.execute(new String[] { String.valueOf(actual.getIdImagen()), "Turistico" });
		        }
	        }
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
        	System.gc();
        }

		return view;
	}

	public void addItem(Turistico item) {
		mTuristico.add(item);
	}

	public void clear() {
		mTuristico.clear();
	}

	/**
	 * Returns the adapter's own list, not a copy, so changes made through it change the rows.
	 */
	public List<Turistico> getItems() {
		return mTuristico;
	}

}
