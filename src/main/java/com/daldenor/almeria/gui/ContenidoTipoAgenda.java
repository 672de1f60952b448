/*
 * Builds a list row for one Agenda item by inflating adapter_agenda into itself. It fills the
 * title, a business-name and town line, and the discount and price labels, then loads the item
 * image and makes the whole row open the item's detail screen. All of this runs once, from the
 * constructor, through initView, and the click listener later reads the same stored context and
 * item. The XML constructors set no item, so those views show only the inflated layout.
 */
package com.daldenor.almeria.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldenor.almeria.R;
import com.daldenor.almeria.clases.Agenda;
import com.daldenor.almeria.constantes.Intents;
import com.daldenor.almeria.imagenes.AsyncDrawable;
import com.daldenor.almeria.imagenes.BitmapWorkerTask;
import com.daldenor.almeria.imagenes.TratamientoImagenes;
import com.daldenor.almeria.otros.FuncionesVarias;
import com.daldenor.almeria.otros.MemoryCache;

import java.text.DecimalFormat;

public class ContenidoTipoAgenda extends RelativeLayout
{
	private Context	mContext;
	private Agenda	mAgenda;

	public ContenidoTipoAgenda(Context context, Agenda agenda)
	{
		super(context);

		mContext = context;
		mAgenda = agenda;

		initView();
	}

	public ContenidoTipoAgenda(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);

		mContext = context;

		initView();
	}

	public ContenidoTipoAgenda(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);

		mContext = context;

		initView();
	}

	private void initView()
	{
		inflate(mContext, R.layout.adapter_agenda, this);

		// Inflation comes first, so a view without an item still has its layout. Returning here
		// also skips the click listener, which reads mAgenda.
		if (mAgenda == null)
		{
			return;
		}

		ImageView ivAgenda = (ImageView) findViewById(R.id.ivAgenda);

		TextView tvTexto = (TextView) findViewById(R.id.tvTexto);
		TextView tvTitulo = (TextView) findViewById(R.id.tvTitulo);
		TextView tvDescuento = (TextView) findViewById(R.id.tvDescuento);
		TextView tvPrecioAnterior = (TextView) findViewById(R.id.tvPrecioAnterior);
		TextView tvPrecio = (TextView) findViewById(R.id.tvPrecio);

		DecimalFormat df = new DecimalFormat("###,###,##0.00");
		// Works out the pre-discount price from a percentage discount: precio 75 with descuento 25
		// gives 7500 / 75 = 100.
		double precio_anterior = (mAgenda.getPrecio() * 100) / (100 - mAgenda.getDescuento());
		String texto = "";
		// The business name is included only when its visibility flag equals 1; otherwise texto
		// stays empty.
		texto += mAgenda.getDirNombreComercialVis() == 1 ? mAgenda.getDirNombreComercial() : "";

		// The separator appears only when something comes before the town: 'Name' and 'Town' give
		// 'Name | Town', while a hidden or blank name gives just 'Town'.
		texto += TextUtils.isEmpty(texto.trim()) ? mAgenda.getDirLocalidad() : " | " + mAgenda.getDirLocalidad();

		tvTitulo.setText(mAgenda.getTitulo());
		tvTexto.setText(texto);
		tvDescuento.setText("-" + FuncionesVarias.NumberToEuros(mAgenda.getDescuento()) + "%");
		tvPrecio.setText(FuncionesVarias.NumberToEuros(mAgenda.getPrecio()) + "€");
		tvPrecioAnterior.setText(FuncionesVarias.NumberToEuros(precio_anterior) + "€");
		// ORs strike-through into the existing paint flags so that any flags already set on the
		// label are kept.
		tvPrecioAnterior.setPaintFlags(tvPrecioAnterior.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		// A zero discount hides the percentage label, and a zero price hides both price labels, so
		// a free item shows neither.
		tvDescuento.setVisibility(mAgenda.getDescuento() > 0 ? View.VISIBLE : View.GONE);
		tvPrecio.setVisibility(mAgenda.getPrecio() > 0 ? View.VISIBLE : View.GONE);
		tvPrecioAnterior.setVisibility(mAgenda.getPrecio() > 0 ? View.VISIBLE : View.GONE);

		try
		{
			// The image load is set up only when cancelPotentialWork returns true for this image
			// id and view.
			if (TratamientoImagenes.cancelPotentialWork(mAgenda.getIdImagen(), ivAgenda))
			{
				BitmapWorkerTask task = new BitmapWorkerTask(mContext, ivAgenda, MemoryCache.getMemoryCacheAgenda(), true);
				Bitmap memCache = task.getBitmapFromMemCache(mAgenda.getIdImagen());
				// A cache hit is shown at once and starts no task.
				if (memCache != null)
				{
					ivAgenda.setImageBitmap(memCache);
				}
				else
				{
					// On a miss, the AsyncDrawable holds a null bitmap and a link to the task, and
					// it is set on the view before the task is started.
					AsyncDrawable asyncDrawable = new AsyncDrawable(mContext.getResources(), memCache, task);
					ivAgenda.setImageDrawable(asyncDrawable);
					// From Honeycomb on, plain execute runs AsyncTasks one at a time, so the
					// thread pool lets several row images load in parallel. Older releases use
					// execute. Both calls pass the image id as text and a section tag.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
					{
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(mAgenda.getIdImagen()), "Agenda");
					}
					else
					{
						task.execute(String.valueOf(mAgenda.getIdImagen()), "Agenda");
					}
				}
			}
		}
		catch (Exception e)
		{}
		catch (OutOfMemoryError e)
		{
			// Running out of memory leaves the image unset and requests a collection, but the row
			// still gets its texts and click listener. Other exceptions are dropped silently.
			System.gc();
		}

		this.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Opens the detail screen with the item's content id and its location-option id.
				Intents.IntentDetalleAgenda(mContext, mAgenda.getIdAppContenidosAgenda(), mAgenda.getIdAppLocalizacionesOpciones());
			}
		});
	}
}
