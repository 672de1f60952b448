/*
 * Stateless helpers used across the app: connectivity and email checks, unit and screen
 * conversions, Spanish number formatting, great-circle distance, image files in the app's private
 * files directory, keyboard hiding, the fading detail toolbar, accent-insensitive GLOB patterns,
 * sharing and the device id. The image helpers all build the path the same way,
 * getFilesDir()/carpeta/id.formato, so save, read and delete always refer to the same file.
 */
package com.daldenor.almeria.otros;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.daldenor.almeria.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Funciones de uso general.
 */
public class FuncionesVarias {

	public static boolean comprobarConexionInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// True also while still connecting; there is no active network info when the device is
		// offline, which gives false.
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	public static boolean validarEmail(String email) {
		// Null gives false instead of throwing.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** Alto de la barra de estado en píxeles. */
	public static int getSizeStatusBar(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Returns 0 when the platform has no status_bar_height dimension.
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	public static float convertDpToPixel(float dp, Context context) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public static int dp2px(Context context, float dp) {
		// Rounded to the nearest pixel: 3 dp at density 1.5 is 4.5 px, which gives 5.
		return Math.round(convertDpToPixel(dp, context));
	}

	/** Texto de un importe, sin el símbolo: 12,5 o 1.200. */
	public static String NumberToEuros(double importe) {
		// Spanish symbols put a dot between thousands and a comma before decimals, with at most
		// two decimals: 1234567 gives "1.234.567" and 0 gives "0".
		return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(new Locale("es", "ES"))).format(importe);
	}

	/** Distancia en km entre dos puntos (fórmula del semiverseno). */
	public static double calculoDistanciaDosPuntos(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// 6371 km is the Earth's mean radius, so the result is in km; two points one degree of
		// latitude apart on the same meridian give about 111.2 km.
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static File ficheroImagen(Context context, String id, String formato, String carpeta) {
		return new File(new File(context.getFilesDir(), carpeta), id + "." + formato);
	}

	/** La imagen guardada como getFilesDir()/carpeta/id.formato, o null. */
	public static Bitmap obtenerImagen(Context context, String id, String formato, String carpeta) {
		File fichero = ficheroImagen(context, id, formato, carpeta);
		// Null when the file is missing, and also when BitmapFactory cannot decode it.
		return fichero.exists() ? BitmapFactory.decodeFile(fichero.getAbsolutePath()) : null;
	}

	public static void guardarImagen(Context context, Bitmap bitmap, String id, String formato, String carpeta) {
		if (bitmap == null) return;
		File fichero = ficheroImagen(context, id, formato, carpeta);
		// Creates the folder on the first save and does nothing if it already exists.
		fichero.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(fichero)) {
			// PNG for "png" in any letter case and JPEG otherwise, at quality 100; write errors
			// are only printed.
			bitmap.compress("png".equalsIgnoreCase(formato) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void borrarImagen(Context context, String id, String formato, String carpeta) {
		// No error if the file does not exist; delete just returns false.
		ficheroImagen(context, id, formato, carpeta).delete();
	}

	public static void borrarDirectorio(File directorio) {
		File[] ficheros = directorio.listFiles();
		if (ficheros != null) {
			for (File fichero : ficheros) {
				// Children are deleted first because a directory must be empty before it can be
				// deleted; listFiles returns null for a plain file, which ends the recursion.
				borrarDirectorio(fichero);
			}
		}
		directorio.delete();
	}

	public static void ocultarTeclado(Context context) {
		// The context must be an Activity or the cast throws; with no focused view nothing
		// happens.
		View vista = ((Activity) context).getCurrentFocus();
		if (vista != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(vista.getWindowToken(), 0);
		}
	}

	/**
	 * La barra de las pantallas de detalle se hace opaca según se desplaza la página sobre la
	 * cabecera, y al pasarla muestra el título.
	 */
	public static void menuTransparente(Context context, int scrollY, int altura, String textoInicial, String titulo) {
		Activity activity = (Activity) context;
		View fondo = activity.findViewById(R.id.rlFondoToolbar);
		TextView tvTitulo = activity.findViewById(R.id.tvTitleToolBar);
		// The fraction of the header scrolled. With altura 400 and scrollY 100, alpha is 0.25 and
		// the initial text shows; from scrollY 400 on it is 1 and the title shows. An altura of 0
		// or less makes the bar opaque at once.
		float alpha = altura > 0 ? Math.min(1f, (float) scrollY / altura) : 1f;
		// Either view may be absent from a layout, and is then skipped.
		if (fondo != null) {
			fondo.setBackgroundColor(Color.WHITE);
			fondo.setAlpha(alpha);
		}
		if (tvTitulo != null) {
			tvTitulo.setText(alpha >= 1f ? titulo : textoInicial);
		}
	}

	/** Patrón GLOB en minúsculas en el que cada vocal vale con o sin tilde. */
	public static String addTildeOptions(String texto) {
		StringBuilder patron = new StringBuilder();
		// The text is lowercased with the Spanish locale first, so "Álamo" becomes
		// "[aáÁ]l[aáÁ]m[oóÓ]"; other characters, GLOB wildcards included, pass through unchanged.
		for (char c : texto.toLowerCase(new Locale("es", "ES")).toCharArray()) {
			switch (c) {
				case 'a': case 'á': patron.append("[aáÁ]"); break;
				case 'e': case 'é': patron.append("[eéÉ]"); break;
				case 'i': case 'í': patron.append("[iíÍ]"); break;
				case 'o': case 'ó': patron.append("[oóÓ]"); break;
				case 'u': case 'ú': case 'ü': patron.append("[uúüÚÜ]"); break;
				default: patron.append(c);
			}
		}
		return patron.toString();
	}

	public static void shareSocialNetwork(Activity activity, String titulo, String enlace) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, titulo);
		intent.putExtra(Intent.EXTRA_TEXT, enlace);
		// A chooser lets the user pick the app; the title goes in the subject and the link in the
		// body.
		activity.startActivity(Intent.createChooser(intent, "Compartir"));
	}

	/** Tamaño de la pantalla: 1 pequeña, 2 normal, 3 grande, 4 muy grande. */
	public static int tipoPantalla(Activity activity) {
		// Only the size bits of screenLayout are kept; 0 means the size is undefined.
		return activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
