/*
 * Builds a list row for one Turistico place by inflating adapter_turistico. It fills the name and
 * an address, zone and distance line, and picks a flag icon from the dynamic detail. It loads the
 * place image from the tourism memory cache or a background task, and makes the row open the
 * place's detail screen. Everything is set up once in initView, called from the constructor.
 */
package com.daldenor.almeria.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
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

public class ContenidoTipoTuristico extends RelativeLayout
{
	private Context		mContext;
	private Turistico	mTuristico;

	public ContenidoTipoTuristico(Context context, Turistico turistico)
	{
		super(context);

		mContext = context;
		mTuristico = turistico;

		initView();
	}

	private void initView()
	{
		inflate(mContext, R.layout.adapter_turistico, this);

		ImageView ivTuristico = (ImageView) findViewById(R.id.ivTuristico);
		TextView tvTexto = (TextView) findViewById(R.id.tvTexto);
		TextView tvTitulo = (TextView) findViewById(R.id.tvTitulo);
		ImageView ivBandera = (ImageView) findViewById(R.id.ivBandera);

		String texto = "";
		// The address and its trailing comma are added only when getDirVis is 1, giving 'Street,
		// Zone' or just 'Zone'.
		String dir = mTuristico.getDirVis() == 1 ? mTuristico.getDirDireccion() + ", " : "";
		texto = dir + mTuristico.getZona();

		// A distance is appended only when the geolocation preference is on, the distance is
		// positive and map visibility is above zero.
		if (Preferences.getGeolocalizacion(mContext))
		{
			if (mTuristico.getDistancia() > 0 && mTuristico.getDirMapsVis() > 0)
			{
				// Values under 1 get an ' m' suffix and the rest get ' Km'. The number itself is
				// printed unchanged by String.valueOf.
				if (mTuristico.getDistancia() < 1)
				{
					texto += " | " + String.valueOf(mTuristico.getDistancia()) + " m";
				}
				else
				{
					texto += " | " + String.valueOf(mTuristico.getDistancia()) + " Km";
				}
			}
		}

		tvTitulo.setText(mTuristico.getNombre());
		tvTexto.setText(texto);

		// With no dynamic detail, or with a code other than the three handled, the flag image
		// keeps whatever the layout sets.
		if (mTuristico.getTuristicoDetalleDinamico() != null)
		{
			// 20 = verde, 21 = amarilla, 22 = roja
			switch (mTuristico.getTuristicoDetalleDinamico().getTiempoBandera())
			{
			case 20:

				ivBandera.setImageResource(R.drawable.fl_green);

				break;
			case 21:

				ivBandera.setImageResource(R.drawable.fl_yellow);

				break;
			case 22:

				ivBandera.setImageResource(R.drawable.fl_red);

				break;
			}
		}

		try
		{
			// The image is loaded only when cancelPotentialWork returns true. A cache hit is shown
			// directly; otherwise a placeholder is set and a task is started.
			if (TratamientoImagenes.cancelPotentialWork(mTuristico.getIdImagen(), ivTuristico))
			{
				final BitmapWorkerTask task = new BitmapWorkerTask(mContext, ivTuristico, MemoryCache.getMemoryCacheTuristico(), true);
				Bitmap memCache = task.getBitmapFromMemCache(mTuristico.getIdImagen());
				if (memCache != null)
				{
					ivTuristico.setImageBitmap(memCache);
				}
				else
				{
					AsyncDrawable asyncDrawable = new AsyncDrawable(mContext.getResources(), memCache, task);
					ivTuristico.setImageDrawable(asyncDrawable);
					// From Honeycomb on, the thread pool lets images load in parallel; older
					// releases use execute.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
					{
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(mTuristico.getIdImagen()), "Turistico");
					}
					else
					{
						task.execute(String.valueOf(mTuristico.getIdImagen()), "Turistico");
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
				// Opens the tourism detail screen with the place's content id and its
				// location-option id.
				Intents.IntentDetalleTuristica(mContext, mTuristico.getIdAppContenidosTurismo(),
						mTuristico.getIdAppLocalizacionesOpciones());
			}
		});
	}
}
