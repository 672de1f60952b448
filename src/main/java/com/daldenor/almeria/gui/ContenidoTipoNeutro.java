/*
 * Builds a horizontal banner row for one ParrillaDetalle by inflating adapter_neutro_horizontal.
 * It can show the distance from the device to the banner's map coordinates, loads the banner
 * image, and wires a click that opens the banner link. All work happens in initView, called once
 * from the only constructor, which needs a non-null detail. Images are looked up in the cache
 * returned by MemoryCache.getMemoryCacheAgenda before a background task is started.
 */
package com.daldenor.almeria.gui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldenor.almeria.R;
import com.daldenor.almeria.clases.ParrillaDetalle;
import com.daldenor.almeria.constantes.Intents;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.geolocalizacion.Localizacion;
import com.daldenor.almeria.imagenes.AsyncDrawable;
import com.daldenor.almeria.imagenes.BitmapWorkerTask;
import com.daldenor.almeria.imagenes.TratamientoImagenes;
import com.daldenor.almeria.otros.FuncionesVarias;
import com.daldenor.almeria.otros.MemoryCache;

public class ContenidoTipoNeutro extends RelativeLayout
{
	private Context			mContext;
	private ParrillaDetalle	mDetalle;

	public ContenidoTipoNeutro(Context context, ParrillaDetalle detalle)
	{
		super(context);

		mContext = context;
		mDetalle = detalle;

		initView();
	}

	private void initView()
	{
		inflate(mContext, R.layout.adapter_neutro_horizontal, this);

		ImageView ivNeutro = (ImageView) findViewById(R.id.ivNeutro);
		TextView tvKMS = (TextView) findViewById(R.id.tvKMS);

		// The distance label is shown only when the banner's distance flag is 1, and the same flag
		// gates the calculation below.
		tvKMS.setVisibility(mDetalle.getEspecificoBannerDistanciaVis() == 1 ? View.VISIBLE : View.GONE);

		if (mDetalle.getEspecificoBannerDistanciaVis() == 1)
		{
			Location location = Localizacion.getLastBestLocation(mContext);
			// If the geolocation preference is off or there is no last known location, the label
			// stays visible but keeps its layout text.
			if (Preferences.getGeolocalizacion(mContext) && location != null)
			{
				// The int cast truncates toward zero before display, so 3.9 shows as 3.
				int distancia = (int) FuncionesVarias.calculoDistanciaDosPuntos(
						mDetalle.getEspecificoBannerDirMapsCoorLatitud(), mDetalle.getEspecificoBannerDirMapsCoorLongitud(),
						location.getLatitude(), location.getLongitude());
				tvKMS.setText(String.valueOf(distancia));
			}
		}

		try
		{
			// A cached bitmap is shown directly. Otherwise an AsyncDrawable placeholder is set and
			// a background task tagged 'Neutro' is started, but only when cancelPotentialWork
			// returns true.
			if (TratamientoImagenes.cancelPotentialWork(mDetalle.getEspecificoBannerImg(), ivNeutro))
			{
				final BitmapWorkerTask task = new BitmapWorkerTask(mContext, ivNeutro, MemoryCache.getMemoryCacheAgenda(), true);
				Bitmap memCache = task.getBitmapFromMemCache(mDetalle.getEspecificoBannerImg());
				if (memCache != null)
				{
					ivNeutro.setImageBitmap(memCache);
				}
				else
				{
					final AsyncDrawable asyncDrawable = new AsyncDrawable(mContext.getResources(), memCache, task);
					ivNeutro.setImageDrawable(asyncDrawable);
					// From Honeycomb on, the thread pool lets banners load in parallel instead of
					// one at a time.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
					{
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(mDetalle.getEspecificoBannerImg()), "Neutro");
					}
					else
					{
						task.execute(String.valueOf(mDetalle.getEspecificoBannerImg()), "Neutro");
					}
				}
			}
		}
		catch (Exception e)
		{}
		catch (OutOfMemoryError e)
		{
			// OutOfMemoryError leaves the image unset after requesting a collection, while other
			// exceptions are ignored.
			System.gc();
		}

		this.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Nothing is opened without a data connection; a long toast tells the user
				// instead.
				if (FuncionesVarias.comprobarConexionInternet(mContext))
				{
					// A flag of 1 sends the link and its text through Intents.IntentInternet. Any
					// other value hands the link to whatever app handles ACTION_VIEW.
					if (mDetalle.getEspecificoBannerNavegador() == 1)
					{
						Intents.IntentInternet(mContext, mDetalle.getEspecificoBannerEnlace(),
								mDetalle.getEspecificoBannerNavegadorTexto());
					}
					else
					{
						// A null or empty link makes the tap do nothing.
						if (!TextUtils.isEmpty(mDetalle.getEspecificoBannerEnlace()))
						{
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(mDetalle.getEspecificoBannerEnlace()));
							try
							{
								// If no app can handle the URI, the exception is swallowed and the
								// tap has no visible effect.
								mContext.startActivity(i);
							}
							catch (ActivityNotFoundException ignored) {}
						}
					}
				}
				else
				{
					Toast.makeText(mContext, "Es necesario una conexión de datos", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
