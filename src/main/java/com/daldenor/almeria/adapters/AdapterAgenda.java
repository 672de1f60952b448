/*
 * Backs a list of agenda events with a BaseAdapter. Items are added with addItem or addItems and
 * removed with clear. getView reuses row views through a ViewHolder stored in the view's tag. It
 * fills in the title, a place line, the discount, the price and a derived original price, and
 * shows a start date when the item asks for it. It loads the image through BitmapWorkerTask with
 * the agenda memory cache. It also sets a click action that opens the event's detail screen and
 * logs a Firebase Analytics event whose title is prefixed with descripcion.
 */
package com.daldenor.almeria.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.daldenor.almeria.R;
import com.daldenor.almeria.clases.Agenda;
import com.daldenor.almeria.constantes.Intents;
import com.daldenor.almeria.imagenes.AsyncDrawable;
import com.daldenor.almeria.imagenes.BitmapWorkerTask;
import com.daldenor.almeria.imagenes.TratamientoImagenes;
import com.daldenor.almeria.otros.FuncionesVarias;
import com.daldenor.almeria.otros.MemoryCache;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AdapterAgenda extends BaseAdapter
{
	private LayoutInflater inflater=null;
	private ArrayList<Agenda> mAgenda=new ArrayList<Agenda>();
	private Context mContext;
	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Prefix for the title sent in the analytics event when a row is tapped.
	 */
	private String descripcion;

	public AdapterAgenda(Context context, String descripcion)
	{
		this.descripcion=descripcion;

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		mContext=context;
		inflater=LayoutInflater.from(context);
	}

	@Override public int getCount() {return mAgenda.size();}
	@Override public Object getItem(int position) {return mAgenda.get(position);}
	@Override public long getItemId(int position) {return 0;}
	public void clear() {mAgenda.clear();}

	@SuppressLint("SimpleDateFormat") @Override public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;

		View view;
		// A null convertView means a new row is inflated and its views are looked up once.
		// Otherwise the holder saved in the tag is reused.
		if(convertView==null)
		{
			holder=new ViewHolder();
			view=inflater.inflate(R.layout.adapter_agenda, null);

			holder.ivAgenda=(ImageView)view.findViewById(R.id.ivAgenda);
			holder.rlAgenda=(CardView)view.findViewById(R.id.rlAgenda);
			holder.tvTexto=(TextView)view.findViewById(R.id.tvTexto);
			holder.tvTitulo=(TextView)view.findViewById(R.id.tvTitulo);
			holder.tvDescuento=(TextView)view.findViewById(R.id.tvDescuento);
			holder.tvPrecioAnterior=(TextView)view.findViewById(R.id.tvPrecioAnterior);
			holder.tvPrecio=(TextView)view.findViewById(R.id.tvPrecio);
			holder.tvFecha=(TextView)view.findViewById(R.id.tvFecha);

			holder.vSeparador1=(View)view.findViewById(R.id.vSeparador1);
			holder.vSeparador2=(View)view.findViewById(R.id.vSeparador2);

			view.setTag(holder);
		}
		else
		{
			view=convertView;
			holder=(ViewHolder)convertView.getTag();
		}
		final Agenda agenda=mAgenda.get(position);

		DecimalFormat formateador=new DecimalFormat("###,###,##0.00");

		// Rebuilds the price before the discount from the discounted price. For example, a price
		// of 80 with a discount of 20 gives 8000/80 = 100, and a discount of 0 gives back the
		// price itself.
		double precioAnterior=(agenda.getPrecio()*100)/(100-agenda.getDescuento());
		// The commercial name is used only when its visibility flag equals 1; otherwise it is an
		// empty string.
		String titulo, dirNombreComercial=(agenda.getDirNombreComercialVis()==1?agenda.getDirNombreComercial():"");
		// A name "Bar Sol" with the locality "Almería" gives "Bar Sol | Almería". With a blank
		// name, only the locality is added after it.
		titulo=dirNombreComercial+(!TextUtils.isEmpty(dirNombreComercial.trim())?" | "+agenda.getDirLocalidad():agenda.getDirLocalidad());

		holder.tvTitulo.setText(agenda.getTitulo());
		holder.tvTexto.setText(titulo);
		holder.tvDescuento.setText("-"+ FuncionesVarias.NumberToEuros(agenda.getDescuento())+"%");
		holder.tvPrecio.setText(FuncionesVarias.NumberToEuros(agenda.getPrecio()) + "€");
		holder.tvPrecioAnterior.setText(FuncionesVarias.NumberToEuros(precioAnterior) + "€");

		try
		{
			SimpleDateFormat formato=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// If parsing fails, the code jumps to the catch, which hides the date views.
			Date fechaInicio=formato.parse(agenda.getFechaInicio());

			SimpleDateFormat f = new SimpleDateFormat("EEEE d MMMMM");

			// The date row is shown only when the item's flag asks for it in listings.
			if(agenda.getMostrarFechaListados())
			{
				SimpleDateFormat dia = new SimpleDateFormat("EEEE");
				SimpleDateFormat numero = new SimpleDateFormat("d");
				SimpleDateFormat mes = new SimpleDateFormat("MMMM");
				String sDia = dia.format(fechaInicio);
				String sNumero = numero.format(fechaInicio);
				String sMes = mes.format(fechaInicio);

				// Day and month names come from the default locale and are capitalised, so "lunes"
				// becomes "Lunes".
				sDia = sDia.substring(0, 1).toUpperCase() + sDia.substring(1);
				sMes = sMes.substring(0, 1).toUpperCase() + sMes.substring(1);

				if(sDia!="")
				{
					holder.tvFecha.setText(sDia + " " + sNumero + " " + sMes);
					holder.tvFecha.setVisibility(View.VISIBLE);

					holder.vSeparador1.setVisibility(View.VISIBLE);
					holder.vSeparador2.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.tvFecha.setVisibility(View.GONE);

					holder.vSeparador1.setVisibility(View.GONE);
					holder.vSeparador2.setVisibility(View.GONE);
				}
			}
			else
			{
				holder.tvFecha.setVisibility(View.GONE);

				holder.vSeparador1.setVisibility(View.GONE);
				holder.vSeparador2.setVisibility(View.GONE);
			}
		}
		catch(Exception e)
		{
			// A missing or unparseable start date hides the date and both separators.
			holder.tvFecha.setVisibility(View.GONE);

			holder.vSeparador1.setVisibility(View.GONE);
			holder.vSeparador2.setVisibility(View.GONE);
		}

		// OR-ing in the strike-through flag keeps any paint flags already set on the view.
		holder.tvPrecioAnterior.setPaintFlags(holder.tvPrecioAnterior.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);

		// The discount is hidden when it is 0. Both price views are hidden unless the price is
		// above 0.
		holder.tvDescuento.setVisibility(agenda.getDescuento()>0?View.VISIBLE:View.GONE);
		holder.tvPrecio.setVisibility(agenda.getPrecio()>0?View.VISIBLE:View.GONE);
		holder.tvPrecioAnterior.setVisibility(agenda.getPrecio()>0?View.VISIBLE:View.GONE);

		try
		{
			// The image is set or loaded only when TratamientoImagenes.cancelPotentialWork returns
			// true for this image id and view.
			if(TratamientoImagenes.cancelPotentialWork(agenda.getIdImagen(),holder.ivAgenda))
			{
				final BitmapWorkerTask mBitmapWorkerTask = new BitmapWorkerTask(mContext,holder.ivAgenda,MemoryCache.getMemoryCacheAgenda(),true);
				// A cache hit is shown at once, and no task is started.
				Bitmap bitmap=mBitmapWorkerTask.getBitmapFromMemCache(agenda.getIdImagen());
				if(bitmap!=null)
				{
					holder.ivAgenda.setImageBitmap(bitmap);
				}
				else
				{
					// The view holds an AsyncDrawable built with a null bitmap that refers to the
					// new task.
					final AsyncDrawable asyncDrawable=new AsyncDrawable(mContext.getResources(), bitmap, mBitmapWorkerTask);
					holder.ivAgenda.setImageDrawable(asyncDrawable);

					// From Honeycomb on, the thread pool executor lets several rows load images at
					// the same time.
					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
						mBitmapWorkerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(agenda.getIdImagen()), "Agenda");
					else
						mBitmapWorkerTask.execute(String.valueOf(agenda.getIdImagen()), "Agenda");
				}
			}
		}
		catch(Exception e)
		{
		} catch(OutOfMemoryError e) {
			// On OutOfMemoryError the code only asks for garbage collection and leaves the image
			// as it is; other exceptions are ignored.
			System.gc();
		}

		// The listener is replaced on every bind, so a reused row opens the item it now shows,
		// captured through the final agenda.
		holder.rlAgenda.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				Intents.IntentDetalleAgenda(mContext, agenda.getIdAppContenidosAgenda(), agenda.getIdAppLocalizacionesOpciones());

				Bundle bundle=new Bundle();
				bundle.putString("enlace",agenda.getEnlace());
				// With descripcion "Ocio" and title "Concierto", the event title is "Ocio,
				// Concierto".
				bundle.putString("titulo",descripcion+", "+agenda.getTitulo());
				mFirebaseAnalytics.logEvent("btn_mostrar_agenda",bundle);
			}
		});

		return view;
	}

	public void addItem(Agenda item) {mAgenda.add(item);}
	public void addItems(ArrayList<Agenda> items) {mAgenda.addAll(items);}

	/**
	 * Holds the row's views so that recycled rows avoid repeated findViewById calls.
	 */
	private class ViewHolder
	{
		private ImageView ivAgenda;
		private CardView rlAgenda;
		private TextView tvTexto, tvTitulo, tvPrecio, tvPrecioAnterior, tvDescuento, tvFecha;
		private View vSeparador1, vSeparador2;
	}
}
