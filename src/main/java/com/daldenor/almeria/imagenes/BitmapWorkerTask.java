/*
 * Loads one image by id: it tries the shared in-memory LRU cache first, then the file under the
 * given folder, then the server, and saves server results to that folder. Callers start it with
 * two strings, the image id and the folder name. The ImageView is held weakly and is updated only
 * if its current AsyncDrawable still points to this task, so a view reused for another image
 * ignores a stale result.
 */
package com.daldenor.almeria.imagenes;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.daldenor.almeria.cad.Http;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.constantes.ServiciosWeb;
import com.daldenor.almeria.otros.FuncionesVarias;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Carga la imagen {idImagen, carpeta} de la caché en memoria, del fichero guardado o del servidor,
 * y la pone en el ImageView si este sigue esperándola.
 */
public class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {

	private final Context mContext;
	private final WeakReference<ImageView> imageViewReference;
	/**
	 * Shared with other tasks; every bitmap loaded here is put into it, keyed by id.
	 */
	private final LruCache<Integer, Bitmap> memoryCache;
	private final boolean mostrar;
	/**
	 * Stays -1 until doInBackground parses the id; TratamientoImagenes reads it to tell whether a
	 * view is already loading a given image.
	 */
	private int idImagen = -1;

	public BitmapWorkerTask(Context context, ImageView imageView, LruCache<Integer, Bitmap> memoryCache, boolean mostrar) {
		// Only the application context is kept, so the task never holds an activity.
		mContext = context.getApplicationContext();
		imageViewReference = new WeakReference<>(imageView);
		this.memoryCache = memoryCache;
		this.mostrar = mostrar;
	}

	public Bitmap getBitmapFromMemCache(int idImagen) {
		return memoryCache.get(idImagen);
	}

	int getIdImagen() {
		return idImagen;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// A non-numeric id throws NumberFormatException here.
		idImagen = Integer.parseInt(params[0]);
		String carpeta = params[1];
		Bitmap bitmap = getBitmapFromMemCache(idImagen);
		if (bitmap == null) {
			bitmap = FuncionesVarias.obtenerImagen(mContext, params[0], "png", carpeta);
		}
		// A cancelled task skips the network request.
		if (bitmap == null && !isCancelled()) {
			try {
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
				nameValuePairs.add(new BasicNameValuePair("idAppImagenes", params[0]));
				nameValuePairs.add(new BasicNameValuePair("Pantalla", String.valueOf(Preferences.getPantalla(mContext))));
				bitmap = Http.getBitmap(ServiciosWeb.appImagen, nameValuePairs, mContext);
				// A null bitmap from the server is not saved, because guardarImagen ignores null.
				FuncionesVarias.guardarImagen(mContext, bitmap, params[0], "png", carpeta);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (bitmap != null) {
			memoryCache.put(idImagen, bitmap);
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (isCancelled() || bitmap == null) {
			return;
		}
		ImageView imageView = imageViewReference.get();
		if (imageView != null && TratamientoImagenes.getBitmapWorkerTask(imageView) == this) {
			imageView.setImageBitmap(bitmap);
			// With mostrar set, the view is made visible once its image arrives.
			if (mostrar) {
				imageView.setVisibility(View.VISIBLE);
			}
		}
	}
}
