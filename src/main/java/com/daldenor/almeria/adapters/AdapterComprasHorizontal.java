/*
 * Shows purchases as cards in an adapter-backed list, filled item by item through addItem and
 * emptied with clear. Neither call notifies observers, so callers must refresh the list
 * afterwards. getView recycles rows through a ViewHolder, fills in the title and text, and shows
 * the purchase image either straight from the offers memory cache or through a background task.
 * Cards at the two ends get wider outer padding. Tapping a card opens a web page for that
 * purchase, but only when a connection is available.
 */
package com.daldenor.almeria.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.daldenor.almeria.R;
import com.daldenor.almeria.clases.Compra;
import com.daldenor.almeria.constantes.Intents;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.imagenes.AsyncDrawable;
import com.daldenor.almeria.imagenes.BitmapWorkerTask;
import com.daldenor.almeria.imagenes.TratamientoImagenes;
import com.daldenor.almeria.otros.FuncionesVarias;
import com.daldenor.almeria.otros.MemoryCache;

import java.util.ArrayList;

public class AdapterComprasHorizontal extends BaseAdapter {
	//Listas
	private ArrayList<Compra> compras= new ArrayList<Compra>();

	//Inflater
	private LayoutInflater inflater=null;

	//Context
	private Context mContext;

	//Constructor
	public AdapterComprasHorizontal(Context context){
		mContext = context;

		
		inflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return compras.size();
	}

	public Object getItem(int position) {

		return compras.get(position);
	}

	public long getItemId(int position) {

		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public void clear(){
		compras.clear();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		final View vi;

		if (convertView == null) {
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.adapter_compras_horizontal, null);

			holder.ivOferta = (ImageView) vi.findViewById(R.id.ivOferta);			
			holder.rlCompra = (CardView) vi.findViewById(R.id.rlCompra);
			// The layout's own padding is saved once per inflated view, so middle rows can get it
			// back after the view was recycled from an end position.
			holder.padIzq = holder.rlCompra.getPaddingLeft();
			holder.padArr = holder.rlCompra.getPaddingTop();
			holder.padDer = holder.rlCompra.getPaddingRight();
			holder.padAba = holder.rlCompra.getPaddingBottom();
			holder.tvTexto = (TextView) vi.findViewById(R.id.tvTexto);
			holder.tvTitulo = (TextView) vi.findViewById(R.id.tvTitulo);

			
			vi.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
			vi = convertView;
		}

		final Compra compra = compras.get(position);

		holder.tvTitulo.setText(compra.getAppTitulo());
		holder.tvTexto.setText(compra.getTexto());

		try {
			// A load starts only when this returns true for this image id and view; otherwise the
			// view is left as it is.
			boolean cargarImagen = TratamientoImagenes.cancelPotentialWork(compra.getIdImagenApp(), holder.ivOferta);
			if (cargarImagen) {

				//Coger memCache de ofertas
				BitmapWorkerTask task = new BitmapWorkerTask(mContext, holder.ivOferta, MemoryCache.getMemoryCacheOfertas(), true);

				// Coger memCache
				final Bitmap bitmap = task.getBitmapFromMemCache(compra.getIdImagenApp());

				// Sacar bitmap del caché
				if (bitmap != null) {

					holder.ivOferta.setImageBitmap(bitmap);

				} else {

					// Cache miss: bitmap is null here, so the drawable is built around the task
					// alone and shown while the task runs with the id as text and "Ofertas".
					final AsyncDrawable asyncDrawable = new AsyncDrawable(mContext.getResources(), bitmap, task);

					holder.ivOferta.setImageDrawable(asyncDrawable);
					task.execute(String.valueOf(compra.getIdImagenApp()), "Ofertas");
				}					
			}

		} catch (Exception e) {

		} catch (OutOfMemoryError e) {
			// On running out of memory this asks for a collection and the row is shown without a
			// new image; other exceptions are ignored the same way.
			System.gc();
		}			

		// End cards get 16dp on the outer side and 8dp on the inner side, with zero top and
		// bottom. At density 2.0 the first card gets 32px left and 16px right. A list with a
		// single item matches only this first branch.
		if(position==0){
			int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources().getDisplayMetrics());
			int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mContext.getResources().getDisplayMetrics());
			holder.rlCompra.setPadding(left, 0, right, 0);
		}else if(position==compras.size()-1){
			int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mContext.getResources().getDisplayMetrics());
			int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources().getDisplayMetrics());
			holder.rlCompra.setPadding(left, 0, right, 0);
		}else{
			holder.rlCompra.setPadding(holder.padIzq, holder.padArr, holder.padDer, holder.padAba);
		}

		// Set on every bind, so a recycled card opens the purchase that is now at its position.
		holder.rlCompra.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(FuncionesVarias.comprobarConexionInternet(mContext)){
					// The path is the purchase id, session user, unique value and session
					// identifier from Preferences, joined by slashes.
					String sUrl = "https://tienda.example/usuario/comprasVerApp/" +compra.getIdCompras()+ "/" +
							Preferences.getSesionEmociomUsuario(mContext) +
							"/" +Preferences.getUnico(mContext) + "/" + Preferences.getSesionEmociomIdentificador(mContext);
					Intents.IntentInternet(mContext, sUrl, compra.getAppTitulo());
				}else{
					Toast.makeText(mContext, "Es necesario una conexión de datos", Toast.LENGTH_LONG).show();
				}
			}
		});

		return vi;
	}

	public void addItem(Compra compra) {
		compras.add(compra);
	}

	private class ViewHolder {
		private ImageView ivOferta;
		private CardView rlCompra;
		private TextView tvTexto;
		private TextView tvTitulo;
		private int padIzq, padArr, padDer, padAba;
	}	
}
