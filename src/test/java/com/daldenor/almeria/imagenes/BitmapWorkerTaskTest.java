/*
 * Checks the three sources of BitmapWorkerTask in turn against the stub server. The first load
 * downloads the image and must also store the file and fill the memory cache. The second runs with
 * the server stopped and the cache emptied, so it must come from the file. The third runs after
 * the file is deleted, so it must come from the cache.
 */
package com.daldenor.almeria.imagenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;
import android.widget.ImageView;

import com.daldenor.almeria.Pruebas;
import com.daldenor.almeria.otros.MemoryCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BitmapWorkerTaskTest {
	private StubServer server;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before public void arrancar() throws Exception { server = StubServer.start(); }
	/**
	 * server is null when the test has already stopped it.
	 */
	@After public void parar() { if (server != null) server.stop(); }

	/** Loads as the adapters do: an AsyncDrawable tied to the task, then the bitmap once it arrives. */
	private Bitmap cargar(LruCache<Integer, Bitmap> cache) {
		ImageView iv = new ImageView(context);
		BitmapWorkerTask task = new BitmapWorkerTask(context, iv, cache, true);
		iv.setImageDrawable(new AsyncDrawable(context.getResources(), null, task));
		// These arguments lead to the file Ofertas/1001.png and the cache key 1001, which the test
		// checks below.
		task.execute("1001", "Ofertas");
		Pruebas.esperar(() -> !(iv.getDrawable() instanceof AsyncDrawable));
		return ((BitmapDrawable) iv.getDrawable()).getBitmap();
	}

	@Test
	public void imagenDelServidorLuegoDelFicheroLuegoDeLaCache() {
		LruCache<Integer, Bitmap> cache = MemoryCache.getMemoryCacheOfertas();
		File fichero = new File(context.getFilesDir(), "Ofertas/1001.png");

		Bitmap delServidor = cargar(cache);
		// The stub serves 64x40 PNGs, so a width of 64 shows a real decoded image.
		assertEquals(64, delServidor.getWidth());
		assertTrue("stored as Ofertas/1001.png", fichero.exists());
		assertNotNull(cache.get(1001));

		server.stop();
		server = null;
		// Emptying the cache forces the next load past memory.
		cache.evictAll();
		assertEquals(64, cargar(cache).getWidth()); // from the file, the server is down
		assertNotNull(cache.get(1001));

		// Deleting the file proves that the last load read neither the server nor the file.
		assertTrue(fichero.delete());
		assertEquals(64, cargar(cache).getWidth()); // from the memory cache
	}
}
