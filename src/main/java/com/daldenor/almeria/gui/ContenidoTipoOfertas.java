/*
 * Builds a list row for one Oferta by inflating adapter_ofertas. It derives an old price and a
 * percentage off from the displayed price and amount off, then fills the labels. It loads the
 * offer image from the offers memory cache or a background task, and makes the row open the offer
 * link when a connection exists. initView runs once from the constructor, and the click listener
 * later reads the same stored context and offer.
 */
package com.daldenor.almeria.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldenor.almeria.R;
import com.daldenor.almeria.clases.Oferta;
import com.daldenor.almeria.constantes.Intents;
import com.daldenor.almeria.imagenes.AsyncDrawable;
import com.daldenor.almeria.imagenes.BitmapWorkerTask;
import com.daldenor.almeria.imagenes.TratamientoImagenes;
import com.daldenor.almeria.otros.FuncionesVarias;
import com.daldenor.almeria.otros.MemoryCache;

import java.text.DecimalFormat;

public class ContenidoTipoOfertas extends RelativeLayout
{
	private Context	mContext;
	private Oferta	mOferta;

	public ContenidoTipoOfertas(Context context, Oferta oferta)
	{
		super(context);

		mContext = context;
		mOferta = oferta;

		initView();
	}

	private void initView()
	{
		inflate(mContext, R.layout.adapter_ofertas, this);

		ImageView ivOferta = (ImageView) findViewById(R.id.ivOferta);
		TextView tvTexto = (TextView) findViewById(R.id.tvTexto);
		TextView tvTitulo = (TextView) findViewById(R.id.tvTitulo);
		TextView tvDescuento = (TextView) findViewById(R.id.tvDescuento);
		TextView tvPrecioAnterior = (TextView) findViewById(R.id.tvPrecioAnterior);
		TextView tvPrecio = (TextView) findViewById(R.id.tvPrecio);

		DecimalFormat df = new DecimalFormat("#.00");
		// The displayed discount is treated as an amount, not a percentage: precio 30 with
		// descuento 10 gives an old price of 40.
		double precio_anterior = mOferta.getPrecioVisualizado() + mOferta.getDescuentoVisualizado();
		// Percentage of the old price still paid, rounded. Precio 30 with descuento 10 gives
		// 30*100/40 = 75, shown as -25%. Precio 20 with descuento 10 gives 67, shown as -33%. If
		// both are 0, the NaN rounds to 0 and the label reads -100%.
		int descuento = (int) Math.round((mOferta.getPrecioVisualizado() * 100) / precio_anterior);
		String texto = "";
		// With both flags the text is 'Name(Town)', with no space. With one flag it is that part
		// alone, and with neither it stays empty.
		if (mOferta.isDirNombreComercialVis() == 1 && mOferta.isDirLocalidadVis() == 1)
		{
			texto += mOferta.getDirNombreComercial() + "(" + mOferta.getDirLocalidad() + ")";
		}
		else if (mOferta.isDirNombreComercialVis() == 1)
		{
			texto += mOferta.getDirNombreComercial();
		}
		else if (mOferta.isDirLocalidadVis() == 1)
		{
			texto += mOferta.getDirLocalidad();
		}

		tvTitulo.setText(mOferta.getTitulo());
		tvTexto.setText(texto);
		// descuento holds the share still paid, so 100 minus it is the percentage off, shown after
		// a leading minus.
		tvDescuento.setText("-" + FuncionesVarias.NumberToEuros(100 - descuento) + "%");
		// None of the price labels is hidden here, so a zero price or discount is still displayed.
		tvPrecio.setText(FuncionesVarias.NumberToEuros(mOferta.getPrecioVisualizado()) + "€");
		tvPrecioAnterior.setText(FuncionesVarias.NumberToEuros(precio_anterior) + "€");
		// Strike-through is ORed in so the label's other paint flags are kept.
		tvPrecioAnterior.setPaintFlags(tvPrecioAnterior.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		try
		{
			// The image is loaded only when cancelPotentialWork returns true for this id and view.
			if (TratamientoImagenes.cancelPotentialWork(mOferta.getIdImagenApp(), ivOferta))
			{
				final BitmapWorkerTask task = new BitmapWorkerTask(mContext, ivOferta, MemoryCache.getMemoryCacheOfertas(), true);
				Bitmap memCache = task.getBitmapFromMemCache(mOferta.getIdImagenApp());
				// A cached bitmap is shown at once and no task is created.
				if (memCache != null)
				{
					ivOferta.setImageBitmap(memCache);
				}
				else
				{
					// The placeholder wraps a null bitmap and the task, and it is set on the view
					// before the task starts.
					AsyncDrawable asyncDrawable = new AsyncDrawable(mContext.getResources(), memCache, task);
					ivOferta.setImageDrawable(asyncDrawable);
					// From Honeycomb on, the thread pool lets offer images load in parallel; older
					// releases use execute.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
					{
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(mOferta.getIdImagenApp()), "Ofertas");
					}
					else
					{
						task.execute(String.valueOf(mOferta.getIdImagenApp()), "Ofertas");
					}
				}
			}
		}
		catch (Exception e)
		{}
		catch (OutOfMemoryError e)
		{
			// Running out of memory leaves the image unset and requests a collection, while other
			// exceptions are ignored.
			System.gc();
		}

		this.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Requires a data connection. The offer link and id are passed to
				// Intents.IntentInternetOferta together with a fixed site string.
				if (FuncionesVarias.comprobarConexionInternet(mContext))
				{
					Intents.IntentInternetOferta(mContext, mOferta.getEnlace(), "emociom.com", mOferta.getIdOferta());
				}
				else
				{
					// No se ha encontrado una conexion a internet, avisar al usuario
					Toast.makeText(mContext, "Es necesario una conexión de datos", Toast.LENGTH_LONG).show();
				}
			}
		});

	}
}
