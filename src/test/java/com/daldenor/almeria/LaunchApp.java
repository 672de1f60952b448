package com.daldenor.almeria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import stub.StubServer;

/**
 * Starts the app the way a launcher does, against the stand-in server:
 *   mvn -B test -Dtest=LaunchApp [-Dtaps=ivNext,ivNext,bEmpezar,tvSinRegistro,navigation_playas]
 * It resolves the MAIN/LAUNCHER activity from the manifest, starts it and follows every activity
 * that the screens start (Robolectric only records them). When a screen has settled (its background
 * work done, nothing new started) it prints the view tree and saves target/screenshots/NN-Name.png
 * (+ .txt with the tree); a dialog on top is drawn over the screen. Then the next view named in
 * -Dtaps (comma separated, in order: a resource id on the screen, or the text of a button of the
 * dialog or the screen) is clicked; with no taps left the run ends at the screen that waits for the
 * user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

	private int numero;

	@Test
	public void launch() throws Exception {
		Pruebas.procesoNuevo();
		StubServer servidor = StubServer.start();
		try {
			Context ctx = RuntimeEnvironment.getApplication();
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
			ResolveInfo ri = ctx.getPackageManager().resolveActivity(main, 0);
			if (ri == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
			main.setClassName(ctx, ri.activityInfo.name);

			List<String> toques = new ArrayList<>();
			for (String t : System.getProperty("taps", "").split(",")) if (!t.trim().isEmpty()) toques.add(t.trim());

			ActivityController<? extends Activity> actual = arrancar(main);
			boolean vista = false;
			while (true) {
				Intent siguiente = esperar(actual.get());
				if (siguiente != null) {
					// a screen that moves on by itself (the loading screen) is saved as it leaves
					if (!vista) guardar(actual.get());
					ActivityController<? extends Activity> nueva = seguir(actual, siguiente);
					vista = vista && nueva == actual;
					actual = nueva;
					continue;
				}
				guardar(actual.get());
				vista = true;
				if (toques.isEmpty()) break;
				String nombre = toques.remove(0);
				View v = vista(actual.get(), nombre);
				if (v == null) throw new AssertionError("no view " + nombre + " on " + actual.get().getClass().getSimpleName());
				System.out.println("LAUNCH tap " + nombre);
				v.performClick();
			}
		} finally {
			servidor.stop();
		}
	}

	private ActivityController<? extends Activity> arrancar(Intent intent) throws Exception {
		Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("LAUNCH start " + clase.getName());
		return Robolectric.buildActivity(clase, intent).setup();
	}

	/** The previous screen is destroyed when it finished itself, otherwise it stays stopped behind. */
	private ActivityController<? extends Activity> seguir(ActivityController<? extends Activity> actual, Intent intent) throws Exception {
		if (intent.getComponent() == null) {
			System.out.println("LAUNCH outside the app (not followed): " + intent);
			return actual;
		}
		if (actual.get().isFinishing()) actual.pause().stop().destroy();
		else actual.pause().stop();
		return arrancar(intent);
	}

	/** Runs the screen until it starts an activity (returned) or settles (null); at most 20 s. */
	static Intent esperar(Activity a) throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		int quietos = 0;
		for (int i = 0; i < 400 && quietos < 8; i++) {
			ShadowLooper.idleMainLooper();
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Intent siguiente = shadowOf(a).getNextStartedActivity();
			if (siguiente != null) {
				ShadowLooper.idleMainLooper();
				return siguiente;
			}
			quietos = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quietos + 1 : 0;
			Thread.sleep(25);
		}
		return null;
	}

	private void guardar(Activity a) throws Exception {
		String nombre = String.format("%02d-%s", ++numero, a.getClass().getSimpleName());
		StringWriter arbol = new StringWriter();
		PrintWriter out = new PrintWriter(arbol);
		out.println(a.getClass().getName());
		volcar(a.getWindow().getDecorView(), "", out);
		Dialog d = dialogo();
		if (d != null) {
			out.println("dialog " + d.getClass().getName());
			volcar(d.getWindow().getDecorView(), "", out);
		}
		out.flush();
		System.out.print(arbol);
		File dir = new File("target/screenshots");
		dir.mkdirs();
		try (FileOutputStream f = new FileOutputStream(new File(dir, nombre + ".txt"))) {
			f.write(arbol.toString().getBytes("UTF-8"));
		}
		System.out.println("LAUNCH screenshot " + captura(a, nombre).getAbsolutePath());
	}

	static Dialog dialogo() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** target/screenshots/nombre.png: the screen, and the dialog showing over it, if any. */
	static File captura(Activity a, String nombre) throws Exception {
		View raiz = a.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, raiz.getWidth()), Math.max(1, raiz.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		raiz.draw(canvas);
		Dialog d = dialogo();
		if (d != null) {
			View vd = d.getWindow().getDecorView();
			if (vd.getWidth() < bitmap.getWidth() * 0.8f) {
				// Robolectric gives a wrap_content dialog window less than the platform's minimum width
				vd.measure(View.MeasureSpec.makeMeasureSpec((int) (bitmap.getWidth() * 0.85f), View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(bitmap.getHeight(), View.MeasureSpec.AT_MOST));
				vd.layout(0, 0, vd.getMeasuredWidth(), vd.getMeasuredHeight());
			}
			canvas.drawColor(0x99000000);
			canvas.translate((bitmap.getWidth() - vd.getWidth()) / 2f, (bitmap.getHeight() - vd.getHeight()) / 2f);
			vd.draw(canvas);
		}
		return png(bitmap, nombre);
	}

	/** target/screenshots/nombre.png with the whole of one view (a scrolled list at full height). */
	static File captura(View v, String nombre) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(0xFFFFFFFF);
		v.draw(canvas);
		return png(bitmap, nombre);
	}

	private static File png(Bitmap bitmap, String nombre) throws Exception {
		File fichero = new File("target/screenshots/" + nombre + ".png");
		fichero.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(fichero)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return fichero;
	}

	/** The view with that resource id on the screen, else the view showing that text in the dialog or on the screen. */
	private static View vista(Activity a, String nombre) {
		int id = a.getResources().getIdentifier(nombre, "id", a.getPackageName());
		View v = id == 0 ? null : a.findViewById(id);
		Dialog d = dialogo();
		if (v == null && d != null) v = conTexto(d.getWindow().getDecorView(), nombre);
		return v != null ? v : conTexto(a.getWindow().getDecorView(), nombre);
	}

	private static View conTexto(View v, String texto) {
		if (v instanceof TextView && v.isShown() && texto.equalsIgnoreCase(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = conTexto(((ViewGroup) v).getChildAt(i), texto);
				if (r != null) return r;
			}
		}
		return null;
	}

	private static void volcar(View v, String sangria, PrintWriter out) {
		String id = "";
		if (v.getId() > 0) {
			try { id = " #" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { }
		}
		String texto = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		out.println(sangria + v.getClass().getSimpleName() + id + texto
				+ " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]"
				+ (v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " (gone)" : " (invisible)"));
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) volcar(g.getChildAt(i), sangria + "  ", out);
		}
	}
}
