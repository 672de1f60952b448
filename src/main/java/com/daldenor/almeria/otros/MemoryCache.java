/*
 * Holds four process-wide LruCache instances of Bitmaps keyed by Integer, one per content kind.
 * Each getter creates its cache on the first call and returns that same instance on every later
 * call. All four share one size limit, a sixteenth of the maximum heap in KiB, and weigh entries
 * in KiB.
 */
package com.daldenor.almeria.otros;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Cachés de imágenes en memoria compartidas por todo el proceso, una por tipo de contenido.
 */
public class MemoryCache {

	/**
	 * A 256 MiB heap gives 268435456 / 1024 / 16 = 16384 KiB, about 16 MiB per cache; the four
	 * together can take a quarter of the heap.
	 */
	private static final int TAM_CACHE = (int) (Runtime.getRuntime().maxMemory() / 1024 / 16);

	private static LruCache<Integer, Bitmap> memoryCacheAgenda;
	private static LruCache<Integer, Bitmap> memoryCacheOfertas;
	private static LruCache<Integer, Bitmap> memoryCacheTuristico;
	private static LruCache<Integer, Bitmap> memoryCacheLiveBanner;

	private static LruCache<Integer, Bitmap> crear() {
		return new LruCache<Integer, Bitmap>(TAM_CACHE) {
			@Override
			protected int sizeOf(Integer key, Bitmap bitmap) {
				// Integer division, so a bitmap under 1024 bytes weighs 0 and does not count
				// against the limit.
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	/**
	 * Synchronized, so two threads calling at once cannot each build a separate cache.
	 */
	public static synchronized LruCache<Integer, Bitmap> getMemoryCacheAgenda() {
		if (memoryCacheAgenda == null) memoryCacheAgenda = crear();
		return memoryCacheAgenda;
	}

	public static synchronized LruCache<Integer, Bitmap> getMemoryCacheOfertas() {
		if (memoryCacheOfertas == null) memoryCacheOfertas = crear();
		return memoryCacheOfertas;
	}

	public static synchronized LruCache<Integer, Bitmap> getMemoryCacheTuristico() {
		if (memoryCacheTuristico == null) memoryCacheTuristico = crear();
		return memoryCacheTuristico;
	}

	public static synchronized LruCache<Integer, Bitmap> getMemoryCacheLiveBanner() {
		if (memoryCacheLiveBanner == null) memoryCacheLiveBanner = crear();
		return memoryCacheLiveBanner;
	}
}
