package com.daldenor.almeria.imagenes;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Control de las cargas de imágenes en curso por ImageView.
 */
public class TratamientoImagenes {

	/**
	 * Cancela la carga en curso del ImageView si es de otra imagen. Devuelve false cuando ya se
	 * está cargando esa misma imagen.
	 */
	public static boolean cancelPotentialWork(int idImagen, ImageView imageView) {
		BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
		if (bitmapWorkerTask != null) {
			if (bitmapWorkerTask.getIdImagen() == idImagen) {
				return false;
			}
			bitmapWorkerTask.cancel(true);
		}
		return true;
	}

	static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				return ((AsyncDrawable) drawable).getBitmapWorkerTask();
			}
		}
		return null;
	}
}
