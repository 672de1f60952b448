package com.daldenor.almeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.daldenor.almeria.cad.BaseDatos;
import com.daldenor.almeria.clases.Oferta;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.gui.DialogoSimple;
import com.daldenor.almeria.imagenes.AsyncDrawable;
import com.daldenor.almeria.otros.MemoryCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import stub.StubServer;

/** Offers tab, offer page and favourite, from the app's start, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "es-rES-w360dp-h720dp-mdpi")
public class OfertasTest {

	private StubServer s;
	private Context ctx;

	@Before
	public void antes() throws Exception {
		s = StubServer.start();
		ctx = RuntimeEnvironment.getApplication();
		limpiarPestanas();
	}

	/** ActividadHome's tab fragments and the image caches are static: each test starts the app afresh. */
	static void limpiarPestanas() throws Exception {
		Pruebas.procesoNuevo();
		MemoryCache.getMemoryCacheOfertas().evictAll();
		MemoryCache.getMemoryCacheAgenda().evictAll();
	}

	@After
	public void despues() {
		s.stop();
	}

	/** Starts the launcher screen (a returning user: no tutorial), follows it to ActividadHome and opens a tab. */
	static ActividadHome abrir(int pestana) {
		Context ctx = RuntimeEnvironment.getApplication();
		Preferences.setMostrarBienvenida(ctx, false);
		Activity inicio = Robolectric.buildActivity(ActividadConfiguracion.class).setup().get();
		Pruebas.esperar(() -> shadowOf(inicio).peekNextStartedActivity() != null);
		ActividadHome h = Robolectric.buildActivity(ActividadHome.class, shadowOf(inicio).getNextStartedActivity()).setup().get();
		pestana(h, pestana);
		return h;
	}

	/** Taps a tab of the bottom bar and waits until its list has loaded. */
	static void pestana(ActividadHome h, int pestana) {
		Class<?> fragmento = pestana == R.id.navigation_planes ? ActividadOfertas.class : ActividadAgenda.class;
		h.findViewById(pestana).performClick();
		Pruebas.esperar(() -> fragmento.isInstance(h.getSupportFragmentManager().findFragmentById(R.id.containerHome))
				&& h.findViewById(android.R.id.list) != null && h.findViewById(android.R.id.list).getVisibility() == View.VISIBLE);
		// and until the app's other background work (home grid, images) is done
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		Pruebas.esperar(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		Pruebas.pintar();
	}

	/** Location permissions granted and a last known fix (as the device would give them). */
	static void ubicacion(double lat, double lon) {
		Context ctx = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** The titles the list shows (its header row left out). */
	static List<String> titulos(Activity a) {
		ListView lv = a.findViewById(android.R.id.list);
		List<String> t = new ArrayList<>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			t.add(o instanceof Oferta ? ((Oferta) o).getTitulo() : ((com.daldenor.almeria.clases.Agenda) o).getTitulo());
		}
		return t;
	}

	/** The on-screen row of the list showing this title (the list is scrolled to it). */
	static View fila(Activity a, String titulo) {
		ListView lv = a.findViewById(android.R.id.list);
		lv.setSelection(lv.getHeaderViewsCount() + titulos(a).indexOf(titulo));
		Pruebas.pintar();
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView tv = lv.getChildAt(i).findViewById(R.id.tvTitulo);
			if (tv != null && titulo.contentEquals(tv.getText())) return lv.getChildAt(i);
		}
		throw new AssertionError("no row " + titulo);
	}

	/** "Cerca de mí" from the search bar. */
	static void cerca(Activity a) {
		a.findViewById(R.id.etBusqueda).performClick();
		a.findViewById(R.id.llCerca).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.llFiltroBusqueda).getVisibility());
	}

	/** Types in the search bar and presses the keyboard's search key. */
	static void buscar(Activity a, String texto) {
		a.findViewById(R.id.etBusqueda).performClick();
		EditText et = a.findViewById(R.id.etBusquedaFiltro);
		et.setText(texto);
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Pruebas.pintar();
	}

	static void sesion(Context ctx, int usuario) {
		Preferences.setSesionEmociomActiva(ctx, true);
		Preferences.setSesionEmociomUsuario(ctx, usuario);
		Preferences.setSesionEmociomIdentificador(ctx, "sesion-ana");
		Preferences.setUnico(ctx, 77);
	}

	static int recurso(ImageView iv) {
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void planesListadoBusquedaYCategorias() throws Exception {
		ActividadHome h = abrir(R.id.navigation_planes);
		// Every offer once, in the server's order, with its image, prices and discount.
		assertEquals(Arrays.asList("Excursión en kayak por la bahía", "Circuito spa y masaje relajante", "Menú degustación para dos",
				"Lote de productos de la tierra", "Taller infantil de ciencia", "Escapada de fin de semana en Agua Amarga"), titulos(h));
		View kayak = fila(h, "Excursión en kayak por la bahía");
		assertEquals("25€", ((TextView) kayak.findViewById(R.id.tvPrecio)).getText().toString());
		assertEquals("55€", ((TextView) kayak.findViewById(R.id.tvPrecioAnterior)).getText().toString());
		assertEquals("-55%", ((TextView) kayak.findViewById(R.id.tvDescuento)).getText().toString());
		ImageView iv = kayak.findViewById(R.id.ivOferta);
		Pruebas.esperar(() -> iv.getDrawable() instanceof BitmapDrawable && !(iv.getDrawable() instanceof AsyncDrawable));
		Pruebas.pintar();
		Pruebas.captura(h, "h8-planes-listado");

		// Search by text: the suggestions follow the typing, the search key filters and is remembered.
		h.findViewById(R.id.etBusqueda).performClick();
		((EditText) h.findViewById(R.id.etBusquedaFiltro)).setText("kay");
		ListView propuestas = h.findViewById(R.id.lvPropuestaBusqueda);
		assertEquals(View.VISIBLE, propuestas.getVisibility());
		assertEquals(1, propuestas.getAdapter().getCount());
		Pruebas.pintar();
		Pruebas.captura(h, "h8-planes-propuestas");
		((EditText) h.findViewById(R.id.etBusquedaFiltro)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(Arrays.asList("Excursión en kayak por la bahía"), titulos(h));
		assertEquals(View.VISIBLE, h.findViewById(R.id.llBusqueda).getVisibility());
		assertTrue(Preferences.getHistoricoBusquedasOfertas(h).contains("\"texto\":\"kay\""));

		// Search by a proposal (a town): the proposal's text becomes the search.
		h.findViewById(R.id.etBusqueda).performClick();
		((EditText) h.findViewById(R.id.etBusquedaFiltro)).setText("nij");
		propuestas.performItemClick(null, 0, 0);
		assertEquals("Níjar", ((EditText) h.findViewById(R.id.etBusqueda)).getText().toString());
		assertEquals(Arrays.asList("Escapada de fin de semana en Agua Amarga"), titulos(h));
		// A history entry (newest first) searches again.
		h.findViewById(R.id.etBusqueda).performClick();
		ListView historico = h.findViewById(R.id.lvHistorico);
		assertEquals(2, historico.getAdapter().getCount());
		historico.performItemClick(null, 1, 0);
		assertEquals(Arrays.asList("Excursión en kayak por la bahía"), titulos(h));

		// Category chips: on filters (with the search cleared), a second chip adds, off again restores all.
		h.findViewById(R.id.ivBorrarBusqueda).performClick();
		GridView chips = h.findViewById(R.id.grSecciones);
		chips.performItemClick(chips.getChildAt(0), 0, 0);
		assertEquals(Arrays.asList("Excursión en kayak por la bahía"), titulos(h));
		chips.performItemClick(chips.getChildAt(2), 2, 0);
		assertEquals(Arrays.asList("Excursión en kayak por la bahía", "Menú degustación para dos"), titulos(h));
		Pruebas.pintar();
		assertEquals(Color.BLACK, ((CardView) chips.getChildAt(0).findViewById(R.id.cvFiltro)).getCardBackgroundColor().getDefaultColor());
		Pruebas.captura(h, "h8-planes-categorias");
		chips.performItemClick(chips.getChildAt(0), 0, 0);
		chips.performItemClick(chips.getChildAt(2), 2, 0);
		assertEquals(6, titulos(h).size());
		Pruebas.pintar();
		assertEquals(Color.WHITE, ((CardView) chips.getChildAt(0).findViewById(R.id.cvFiltro)).getCardBackgroundColor().getDefaultColor());
		// The map never becomes ready here (no Play services): the list stays.
		h.findViewById(R.id.ivLocation).performClick();
		assertEquals(View.GONE, h.findViewById(R.id.llMapa).getVisibility());
	}

	@Test
	public void cercaConUbicacion() throws Exception {
		ubicacion(36.840, -2.463);
		ActividadHome h = abrir(R.id.navigation_planes);
		assertEquals(6, titulos(h).size());
		cerca(h);
		// Within 10 km of the centre: not El Toyo (about 12 km) nor Agua Amarga.
		assertEquals(Arrays.asList("Excursión en kayak por la bahía", "Circuito spa y masaje relajante", "Menú degustación para dos",
				"Lote de productos de la tierra"), titulos(h));
		assertEquals(View.VISIBLE, h.findViewById(R.id.llPlanesCercanos).getVisibility());
		assertEquals(View.VISIBLE, h.findViewById(android.R.id.list).getVisibility());

		// Far from everything: the list hides and "no results" shows.
		ubicacion(40.4168, -3.7038);
		cerca(h);
		assertEquals(0, titulos(h).size());
		assertEquals(View.GONE, h.findViewById(android.R.id.list).getVisibility());
		assertEquals(View.VISIBLE, h.findViewById(R.id.llNoResults).getVisibility());
		Pruebas.pintar();
		Pruebas.captura(h, "h8-planes-cerca-nada");

		// Clearing leaves the nearby mode.
		h.findViewById(R.id.ivBorrarBusqueda1).performClick();
		assertEquals(6, titulos(h).size());
		assertEquals(View.GONE, h.findViewById(R.id.llNoResults).getVisibility());
	}

	@Test
	public void paginaDeOfertaYFavorito() throws Exception {
		sesion(ctx, 1);
		ActividadHome h = abrir(R.id.navigation_planes);
		fila(h, "Circuito spa y masaje relajante").findViewById(R.id.rlOferta).performClick();
		Intent i = shadowOf(h).getNextStartedActivity();
		assertEquals(ActividadInternetOfertas.class.getName(), i.getComponent().getClassName());
		ActividadInternetOfertas oferta = Robolectric.buildActivity(ActividadInternetOfertas.class, i).setup().get();
		Pruebas.pintar();

		// The offer's page (Oferta.getEnlace puts the app's channel 102 last) with the session
		// suffix: user / device / session identifier.
		String enlace = i.getStringExtra("enlace");
		assertTrue(enlace, enlace.startsWith("https://ocioapp.example/oferta/detalle/") && enlace.endsWith("/102"));
		WebView wv = oferta.findViewById(R.id.webView);
		assertEquals(enlace + "/1/77/sesion-ana", shadowOf(wv).getLastLoadedUrl());

		// Share: a chooser with the offer's link.
		oferta.findViewById(R.id.ibShared).performClick();
		Intent compartir = shadowOf(oferta).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(enlace, compartir.getStringExtra(Intent.EXTRA_TEXT));

		// Favourite on and off, each after the server's "CORRECTO": the local table and the icon follow.
		BaseDatos bd = new BaseDatos(ctx);
		ImageView like = oferta.findViewById(R.id.ibLike);
		assertEquals(View.VISIBLE, like.getVisibility());
		assertEquals(R.drawable.like_stroke, recurso(like));
		like.performClick();
		Pruebas.esperar(() -> bd.obtenerFavorito(302, 2) != null);
		assertEquals(R.drawable.like_fill, recurso(like));
		assertEquals("Circuito spa y masaje relajante", bd.obtenerFavorito(302, 2).getTitulo());
		assertEquals("Spa Alcazaba(Almería)", bd.obtenerFavorito(302, 2).getLocalizacion());
		Pruebas.captura(oferta, "h8-oferta-favorito");
		like.performClick();
		Pruebas.esperar(() -> bd.obtenerFavorito(302, 2) == null);
		assertEquals(R.drawable.like_stroke, recurso(like));
	}

	@Test
	public void favoritoRechazadoYSinSesion() throws Exception {
		// A user the server does not know: it answers without "CORRECTO".
		sesion(ctx, 999);
		ActividadHome h = abrir(R.id.navigation_planes);
		fila(h, "Excursión en kayak por la bahía").findViewById(R.id.rlOferta).performClick();
		ActividadInternetOfertas oferta = Robolectric.buildActivity(ActividadInternetOfertas.class, shadowOf(h).getNextStartedActivity()).setup().get();
		ImageView like = oferta.findViewById(R.id.ibLike);
		like.performClick();
		Pruebas.esperar(() -> ShadowDialog.getLatestDialog() instanceof DialogoSimple && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("No se ha podido marcar el favorito", ((TextView) d.findViewById(R.id.mensaje)).getText().toString());
		Pruebas.pintar();
		d.findViewById(R.id.btnAceptar).performClick();
		assertFalse(d.isShowing());
		assertNull(new BaseDatos(ctx).obtenerFavorito(301, 2));
		assertEquals(R.drawable.like_stroke, recurso(like));

		// Logged out: no favourite button, and the page gets the anonymous suffix.
		Preferences.setSesionEmociomActiva(ctx, false);
		Preferences.setSesionEmociomUsuario(ctx, 0);
		fila(h, "Excursión en kayak por la bahía").findViewById(R.id.rlOferta).performClick();
		Intent i = shadowOf(h).getNextStartedActivity();
		ActividadInternetOfertas anonima = Robolectric.buildActivity(ActividadInternetOfertas.class, i).setup().get();
		assertEquals(View.GONE, anonima.findViewById(R.id.ibLike).getVisibility());
		assertEquals(i.getStringExtra("enlace") + "/0/77/0", shadowOf((WebView) anonima.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void ofertasPorCategoriaYTexto() {
		BaseDatos bd = new BaseDatos(ctx);
		String[][] datos = {{"1", "2", "1", "Kayak al amanecer", "Almería"}, {"2", "2", "3", "Tapas y vino", "Níjar"},
				{"3", "2", "3", "Cena de O'Hara", "Almería"}, {"4", "5", "1", "Kayak en Granada", "Granada"}, {"5", "2", "2", "Spa", "Almería"}};
		for (String[] x : datos) {
			Oferta o = new Oferta();
			o.setIdOferta(Integer.parseInt(x[0]));
			o.setIdAppLocalizaciones(Integer.parseInt(x[1]));
			o.setCategoria(Integer.parseInt(x[2]));
			o.setTitulo(x[3]);
			o.setDirLocalidad(x[4]);
			o.setDirLocalidadFiltro(x[4]);
			o.setOrden(6 - Integer.parseInt(x[0]));
			bd.insertarAppContenidosOferta(o);
		}
		// Only this city, only these categories, by ORDEN.
		assertEquals(Arrays.asList("Cena de O'Hara", "Tapas y vino", "Kayak al amanecer"), titulosDe(bd.obtenerOfertas(2, new ArrayList<>(Arrays.asList(1, 3)), null)));
		// The text narrows the categories (title or town, either case, with or without accents, quotes kept).
		assertEquals(Arrays.asList("Tapas y vino"), titulosDe(bd.obtenerOfertas(2, new ArrayList<>(Arrays.asList(1, 3)), "NIJAR")));
		assertEquals(Arrays.asList("Cena de O'Hara"), titulosDe(bd.obtenerOfertas(2, new ArrayList<>(Arrays.asList(3)), "o'h")));
		assertEquals(Arrays.asList("Kayak al amanecer"), titulosDe(bd.obtenerOfertas(2, new ArrayList<>(Arrays.asList(1, 2)), "kayak")));
		assertTrue(bd.obtenerOfertas(2, new ArrayList<>(Arrays.asList(4)), null).isEmpty());
	}

	private static List<String> titulosDe(List<Oferta> ofertas) {
		List<String> t = new ArrayList<>();
		for (Oferta o : ofertas) t.add(o.getTitulo());
		return t;
	}
}
