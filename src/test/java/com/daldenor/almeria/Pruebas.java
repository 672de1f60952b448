package com.daldenor.almeria;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared by the tests: waiting for the app's background work, and screenshots under target/screenshots. */
public final class Pruebas {
	private Pruebas() {}

	/** ActividadHome keeps its tab fragments in static fields: each test starts the app afresh. */
	public static void procesoNuevo() {
		for (String campo : new String[] {"fragmentPrincipal", "fragmentOfertas", "fragmentTuristico", "fragmentAgenda"})
			ReflectionHelpers.setStaticField(ActividadHome.class, campo, null);
	}

	/** Lets layout and animations run (the looper clock only moves when told). */
	public static void pintar() {
		org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** Runs the main looper until the condition holds (AsyncTasks run on real threads); fails after 10 s. */
	public static void esperar(BooleanSupplier condicion) {
		for (int i = 0; i < 400; i++) {
			ShadowLooper.idleMainLooper();
			if (condicion.getAsBoolean()) return;
			try { Thread.sleep(25); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
		ShadowLooper.idleMainLooper();
		if (!condicion.getAsBoolean()) throw new AssertionError("condition not reached in 10 s");
	}

	/** Draws the activity's window into target/screenshots/nombre.png (needs @GraphicsMode(NATIVE) for real pixels). */
	public static File captura(Activity activity, String nombre) throws Exception {
		View raiz = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, raiz.getWidth()), Math.max(1, raiz.getHeight()), Bitmap.Config.ARGB_8888);
		raiz.draw(new Canvas(bitmap));
		File fichero = new File("target/screenshots/" + nombre + ".png");
		fichero.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(fichero)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return fichero;
	}
}
