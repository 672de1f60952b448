/*
 * Robolectric tests that drive the Agenda tab of ActividadHome and the agenda detail screen
 * against a local StubServer. Expected lists come from the server's own JSON through eventos, so
 * they move with today's date rather than fixed titles. Helpers borrowed from OfertasTest open
 * tabs, find rows and read titles, and Pruebas lays out, waits and saves screenshots. The date
 * filter screen is started for a result, built by hand from the captured intent, and its result is
 * passed back with receiveResult. Some tests edit s.data before opening the tab, so the app loads
 * the edited events.
 */
package com.daldenor.almeria;

import static com.daldenor.almeria.OfertasTest.abrir;
import static com.daldenor.almeria.OfertasTest.fila;
import static com.daldenor.almeria.Pruebas.pintar;
import static com.daldenor.almeria.OfertasTest.recurso;
import static com.daldenor.almeria.OfertasTest.titulos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daldenor.almeria.cad.BaseDatos;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.imagenes.AsyncDrawable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import stub.StubServer;

/** Agenda tab with its date filter, agenda detail and favourite, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "es-rES-w360dp-h720dp-mdpi")
public class AgendaTest {

	/**
	 * Started before and stopped after every test; tests read its data to build expectations and
	 * change it to shape what the app loads.
	 */
	private StubServer s;
	private Context ctx;
	/**
	 * Every date expectation in this class is measured from this day.
	 */
	private final LocalDate hoy = LocalDate.now();

	@Before
	public void antes() throws Exception {
		// The server is up before the tab opens, because opening it starts the download of events.
		s = StubServer.start();
		ctx = RuntimeEnvironment.getApplication();
		OfertasTest.limpiarPestanas();
	}

	@After
	public void despues() {
		s.stop();
	}

	/** The stand-in's events starting between these days, in date order: what the list must show. */
	private List<String> eventos(LocalDate desde, LocalDate hasta) throws Exception {
		// Keeps events whose first ten characters of FechaInicio, the yyyy-MM-dd part, fall within
		// desde and hasta, both ends included; desde equal to hasta keeps one day.
		JSONArray a = s.data.getJSONArray("agenda");
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			// A FechaInicio shorter than ten characters makes substring throw, and a date in
			// another layout makes parse throw.
			LocalDate d = LocalDate.parse(a.getJSONObject(i).getString("FechaInicio").substring(0, 10));
			if (!d.isBefore(desde) && !d.isAfter(hasta)) l.add(a.getJSONObject(i));
		}
		// Comparing the strings gives date-and-time order because they share one ISO layout;
		// List.sort is stable, so events with the same start keep their order in the data.
		l.sort((x, y) -> x.optString("FechaInicio").compareTo(y.optString("FechaInicio")));
		List<String> t = new ArrayList<>();
		for (JSONObject o : l) t.add(o.getString("Titulo"));
		return t;
	}

	/** Opens the date filter from the calendar icon, ticks a choice (0: none), applies, and hands the result back. */
	private ActividadAgendaFiltros filtrar(ActividadHome h, int opcion) {
		h.findViewById(R.id.ivFilterCalendar).performClick();
		// The tap starts the filter screen for a result; the shadow records the intent instead of
		// launching it, so the test builds the activity itself.
		ShadowActivity.IntentForResult r = shadowOf(h).getNextStartedActivityForResult();
		ActividadAgendaFiltros f = Robolectric.buildActivity(ActividadAgendaFiltros.class, r.intent).setup().get();
		// Zero skips the tap, which applies whatever the screen restored from the current filter.
		if (opcion != 0) f.findViewById(opcion).performClick();
		f.findViewById(R.id.bAplicar).performClick();
		// Hands the filter screen's result code and data back to the home screen as the system
		// would after it finishes.
		shadowOf(h).receiveResult(r.intent, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		pintar();
		return f;
	}

	private static void fecha(int boton, ActividadAgendaFiltros f, LocalDate d) {
		f.findViewById(boton).performClick();
		DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months run from 0 to 11 while LocalDate's run from 1 to 12, so the 5th of the
		// third month becomes updateDate(year, 2, 5).
		dp.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static String mayuscula(String t) {
		// The day header capitalises the weekday and month names, which SimpleDateFormat gives in
		// lower case for Spanish; an empty string would make substring throw.
		return t.substring(0, 1).toUpperCase() + t.substring(1);
	}

	@Test
	public void agendaListadoBusquedaYCategorias() throws Exception {
		ActividadHome h = abrir(R.id.navigation_agenda);
		// With no filter the list shows events from today to thirty days ahead, both included, in
		// date order.
		assertEquals(eventos(hoy, hoy.plusDays(30)), titulos(h));
		// The fixed count ties the test to the seed data and catches an empty expected list, which
		// the comparison above would let pass.
		assertEquals(12, titulos(h).size());
		// A day header on the first event of each day only.
		View primero = fila(h, eventos(hoy, hoy).get(0));
		// Expected header layout is capitalised weekday, day of month, capitalised month, so the
		// 5th gives "<Weekday> 5 <Month>".
		String dia = mayuscula(new SimpleDateFormat("EEEE").format(java.sql.Date.valueOf(hoy))) + " " + hoy.getDayOfMonth() + " "
				+ mayuscula(new SimpleDateFormat("MMMM").format(java.sql.Date.valueOf(hoy)));
		assertEquals(dia, ((TextView) primero.findViewById(R.id.tvFecha)).getText().toString());
		assertEquals(View.VISIBLE, primero.findViewById(R.id.tvFecha).getVisibility());
		// Needs at least two events today; the second one shares the day and so hides its header.
		assertEquals(View.GONE, fila(h, eventos(hoy, hoy).get(1)).findViewById(R.id.tvFecha).getVisibility());
		// Cuentacuentos and the Monólogo are tomorrow's two events in that order, so only the
		// first carries the header.
		assertEquals(View.VISIBLE, fila(h, "Cuentacuentos en la biblioteca").findViewById(R.id.tvFecha).getVisibility());
		View monologo = fila(h, "Monólogo: risas de verano");
		assertEquals(View.GONE, monologo.findViewById(R.id.tvFecha).getVisibility());
		assertEquals("12€", ((TextView) monologo.findViewById(R.id.tvPrecio)).getText().toString());
		assertEquals("15€", ((TextView) monologo.findViewById(R.id.tvPrecioAnterior)).getText().toString());
		// Discount from the two prices: (15 − 12) / 15 = 20%.
		assertEquals("-20%", ((TextView) monologo.findViewById(R.id.tvDescuento)).getText().toString());
		assertEquals("Teatro Apolo | Almería", ((TextView) monologo.findViewById(R.id.tvTexto)).getText().toString());
		ImageView iv = fila(h, eventos(hoy, hoy).get(0)).findViewById(R.id.ivAgenda);
		// Waits until the picture has replaced the in-progress AsyncDrawable, so the screenshot
		// shows it.
		Pruebas.esperar(() -> iv.getDrawable() instanceof BitmapDrawable && !(iv.getDrawable() instanceof AsyncDrawable));
		pintar();
		Pruebas.captura(h, "h8-agenda-listado");

		// Search by text (title, venue or town) and by a proposal, then the category chips.
		OfertasTest.buscar(h, "teatro");
		// Text search matches venue as well as title: only the last of these has "teatro" in its
		// title, and results stay in date order.
		assertEquals(Arrays.asList("Monólogo: risas de verano", "La vida es sueño", "Teatro de calle"), titulos(h));
		// Opens the proposals panel, types a fragment and taps the first proposal, which filters
		// to the one matching event.
		h.findViewById(R.id.etBusqueda).performClick();
		((TextView) h.findViewById(R.id.etBusquedaFiltro)).setText("alcaz");
		((android.widget.ListView) h.findViewById(R.id.lvPropuestaBusqueda)).performItemClick(null, 0, 0);
		assertEquals(Arrays.asList("Concierto de jazz en la Alcazaba"), titulos(h));
		// The earlier text search was saved to the history as JSON text.
		assertTrue(Preferences.getHistoricoBusquedasAgenda(ctx).contains("\"texto\":\"teatro\""));
		// Clearing the search first makes the chip filter the full list, as the three concerts
		// below show.
		h.findViewById(R.id.ivBorrarBusqueda).performClick();
		GridView chips = h.findViewById(R.id.grSecciones);
		// The first chip is the concerts category; tapping it again at the end turns it off and
		// restores all twelve events.
		chips.performItemClick(chips.getChildAt(0), 0, 0);
		assertEquals(Arrays.asList("Concierto de jazz en la Alcazaba", "Festival de flamenco", "Concierto de la Banda Municipal"), titulos(h));
		pintar();
		Pruebas.captura(h, "h8-agenda-conciertos");
		chips.performItemClick(chips.getChildAt(0), 0, 0);
		assertEquals(12, titulos(h).size());
	}

	@Test
	public void masDeCienEventos_seCarganTodasLasPaginas() throws Exception {
		JSONArray a = s.data.getJSONArray("agenda");
		// Copies the first event through a toString round trip until the array holds 120, each
		// with a new id from 1000 upward and its own title; all share the first event's start
		// time.
		for (int i = a.length(); i < 120; i++) {
			a.put(new JSONObject(a.getJSONObject(0).toString()).put("idAppContenidosAgenda", 1000 + i).put("Titulo", "Evento " + i));
		}
		ActividadHome h = abrir(R.id.navigation_agenda);
		// The events arrive in more than one page, so the list grows after the tab opens and the
		// test must wait.
		Pruebas.esperar(() -> titulos(h).size() >= 120);
		// Compared as sets because the copies share one start time and their order in the list is
		// not fixed; the size check below catches duplicates a set would hide.
		assertEquals(new java.util.HashSet<>(eventos(hoy, hoy.plusDays(30))), new java.util.HashSet<>(titulos(h)));
		assertEquals(120, titulos(h).size());
	}

	@Test
	public void filtroDeFechas() throws Exception {
		ActividadHome h = abrir(R.id.navigation_agenda);
		ImageView calendario = h.findViewById(R.id.ivFilterCalendar);
		// The icon is off while no date filter is applied.
		assertEquals(R.drawable.ic_calendar_off, recurso(calendario));

		filtrar(h, R.id.rbHoy);
		assertEquals(eventos(hoy, hoy), titulos(h));
		assertEquals(2, titulos(h).size());
		// Any applied choice turns the icon on.
		assertEquals(R.drawable.ic_calendar_on, recurso(calendario));
		Pruebas.captura(h, "h8-agenda-hoy");

		filtrar(h, R.id.rbManana);
		assertEquals(Arrays.asList("Cuentacuentos en la biblioteca", "Monólogo: risas de verano"), titulos(h));
		// Applied again untouched: the same choice comes back checked and the filter stays.
		ActividadAgendaFiltros otraVez = filtrar(h, 0);
		// Reopening the filter restores the last choice, which is what applying with no tap relies
		// on.
		assertTrue(((RadioButton) otraVez.findViewById(R.id.rbManana)).isChecked());
		assertEquals(eventos(hoy.plusDays(1), hoy.plusDays(1)), titulos(h));

		// Monday of the current week, today itself if today is Monday.
		LocalDate lunes = hoy.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
		filtrar(h, R.id.rbSemana);
		// Semana covers Monday to Sunday of this week.
		assertEquals(eventos(lunes, lunes.plusDays(6)), titulos(h));
		filtrar(h, R.id.rbFinde);
		// Finde covers Friday through the following Monday, lunes + 4 to lunes + 7, both included.
		assertEquals(eventos(lunes.plusDays(4), lunes.plusDays(7)), titulos(h));

		// Another range, picked with the date pickers; then applied again untouched.
		h.findViewById(R.id.ivFilterCalendar).performClick();
		ShadowActivity.IntentForResult r = shadowOf(h).getNextStartedActivityForResult();
		ActividadAgendaFiltros f = Robolectric.buildActivity(ActividadAgendaFiltros.class, r.intent).setup().get();
		f.findViewById(R.id.rbOtra).performClick();
		// Choosing "other" reveals the from and to pickers.
		assertEquals(View.VISIBLE, f.findViewById(R.id.llElegirFecha).getVisibility());
		fecha(R.id.bDesde, f, hoy.plusDays(2));
		fecha(R.id.bHasta, f, hoy.plusDays(5));
		pintar();
		Pruebas.captura(f, "h8-agenda-filtro-otra");
		f.findViewById(R.id.bAplicar).performClick();
		shadowOf(h).receiveResult(r.intent, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		// Days two to five from today, both included.
		assertEquals(Arrays.asList("La vida es sueño", "Festival de flamenco", "Fotografía de naturaleza en Cabo de Gata", "Taller de títeres"), titulos(h));
		f = filtrar(h, 0);
		// On reopening, the from button shows the chosen day as dd-MM-yyyy.
		assertEquals(hoy.plusDays(2).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), ((TextView) f.findViewById(R.id.bDesde)).getText().toString());
		assertEquals(4, titulos(h).size());

		// Limpiar: every event again, the calendar icon off.
		h.findViewById(R.id.ivFilterCalendar).performClick();
		r = shadowOf(h).getNextStartedActivityForResult();
		f = Robolectric.buildActivity(ActividadAgendaFiltros.class, r.intent).setup().get();
		f.findViewById(R.id.bLimpiar).performClick();
		// Limpiar unchecks every choice; -1 is RadioGroup's id for no selection.
		assertEquals(-1, ((android.widget.RadioGroup) f.findViewById(R.id.rgFfecha)).getCheckedRadioButtonId());
		f.findViewById(R.id.bAplicar).performClick();
		shadowOf(h).receiveResult(r.intent, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		assertEquals(12, titulos(h).size());
		assertEquals(R.drawable.ic_calendar_off, recurso(calendario));
	}

	@Test
	public void cercaConUbicacion() throws Exception {
		// Set before the tab opens so the nearby search finds a location.
		OfertasTest.ubicacion(36.840, -2.463);
		ActividadHome h = abrir(R.id.navigation_agenda);
		filtrar(h, R.id.rbManana);
		OfertasTest.cerca(h);
		// Nearby keeps the date filter; all of the city's venues are within 10 km.
		assertEquals(eventos(hoy.plusDays(1), hoy.plusDays(1)), titulos(h));
		assertEquals(View.VISIBLE, h.findViewById(R.id.llPlanesCercanos).getVisibility());
		// A location far from every venue: no event passes, and the list gives way to the
		// no-results panel.
		OfertasTest.ubicacion(37.1773, -3.5986);
		OfertasTest.cerca(h);
		assertEquals(0, titulos(h).size());
		assertEquals(View.GONE, h.findViewById(android.R.id.list).getVisibility());
		assertEquals(View.VISIBLE, h.findViewById(R.id.llNoResults).getVisibility());
	}

	@Test
	public void detalleDelEventoYFavorito() throws Exception {
		// The seed's events have Distancia 0 (no offers counted as nearby): this one gets 5 km.
		JSONArray a = s.data.getJSONArray("agenda");
		// Only event 404, the Monólogo, gets a distance, so only its detail looks for nearby
		// offers.
		for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getInt("idAppContenidosAgenda") == 404) a.getJSONObject(i).put("Distancia", 5);
		// Signs in user 1, which the favourite toggle below needs.
		OfertasTest.sesion(ctx, 1);
		// The offers nearby come from the offers stored when the Planes tab was opened.
		ActividadHome h = abrir(R.id.navigation_planes);
		// Switches to the Agenda tab only after Planes has stored its offers.
		OfertasTest.pestana(h, R.id.navigation_agenda);
		View fila = fila(h, "Monólogo: risas de verano");
		ImageView imagen = fila.findViewById(R.id.ivAgenda);
		Pruebas.esperar(() -> imagen.getDrawable() instanceof BitmapDrawable && !(imagen.getDrawable() instanceof AsyncDrawable));
		fila.findViewById(R.id.rlAgenda).performClick();
		Intent i = shadowOf(h).getNextStartedActivity();
		// The row passes only the event's id; the detail screen loads the rest itself.
		assertEquals(404, i.getIntExtra("idAppContenidosAgenda", 0));
		ActividadDetalleAgenda d = Robolectric.buildActivity(ActividadDetalleAgenda.class, i).setup().get();
		// The detail fills in asynchronously, so the title being non-empty marks the load as done.
		Pruebas.esperar(() -> ((TextView) d.findViewById(R.id.tvTitulo)).getText().length() > 0);
		pintar();

		LocalDate manana = hoy.plusDays(1);
		assertEquals("Monólogo: risas de verano", ((TextView) d.findViewById(R.id.tvTitulo)).getText().toString());
		assertEquals("Teatro Apolo | Almería", ((TextView) d.findViewById(R.id.tvTexto)).getText().toString());
		// The long date is formatted with an explicit Spanish locale so it matches the screen
		// whatever the default locale is.
		assertEquals(new SimpleDateFormat("EEEE, dd MMM yyyy", new Locale("es", "ES")).format(java.sql.Date.valueOf(manana)),
				((TextView) d.findViewById(R.id.tvFecha)).getText().toString());
		assertEquals("22:00 - 23:30", ((TextView) d.findViewById(R.id.tvHoraInicioFin)).getText().toString());
		assertEquals("Teatro Apolo, Almería", ((TextView) d.findViewById(R.id.tvDireccion)).getText().toString());
		// Unlike the list, the detail shows prices with two decimals and a decimal comma.
		assertEquals("12,00€", ((TextView) d.findViewById(R.id.tvPrecio)).getText().toString());
		assertEquals("15,00€", ((TextView) d.findViewById(R.id.tvPrecioAnterior)).getText().toString());
		assertEquals("-20%", ((TextView) d.findViewById(R.id.tvDescuento)).getText().toString());

		// Offers within the event's 5 km: all but El Toyo's and Agua Amarga's.
		Pruebas.esperar(() -> d.findViewById(R.id.llPlanesZona).getVisibility() == View.VISIBLE);
		// Four offers lie within the event's five kilometres.
		assertEquals(4, ((GridView) d.findViewById(R.id.grPlanes)).getAdapter().getCount());
		pintar();
		Pruebas.captura(d, "h8-agenda-detalle");

		// The buy button opens the ticket link in the in-app browser.
		assertEquals("COMPRAR ENTRADAS", ((TextView) d.findViewById(R.id.btnCompra)).getText().toString());
		d.findViewById(R.id.btnCompra).performClick();
		Intent compra = shadowOf(d).getNextStartedActivity();
		assertEquals(ActividadInternet.class.getName(), compra.getComponent().getClassName());
		// The ticket link reaches the in-app browser as the "enlace" extra.
		assertEquals("https://tienda.example/entradas/404", compra.getStringExtra("enlace"));

		// Favourite on and off after the server's "CORRECTO".
		BaseDatos bd = new BaseDatos(ctx);
		ImageView like = d.findViewById(R.id.ibLike);
		like.performClick();
		// The app stores the favourite only after the server answers, so the test waits for the
		// row to appear.
		Pruebas.esperar(() -> bd.obtenerFavorito(404, 3) != null);
		assertEquals(R.drawable.like_fill, recurso(like));
		like.performClick();
		Pruebas.esperar(() -> bd.obtenerFavorito(404, 3) == null);
		assertEquals(R.drawable.like_stroke, recurso(like));

		// An event no longer stored: the detail closes.
		ActividadDetalleAgenda nada = Robolectric.buildActivity(ActividadDetalleAgenda.class, new Intent(ctx, ActividadDetalleAgenda.class).putExtra("idAppContenidosAgenda", 9999)).setup().get();
		Pruebas.esperar(nada::isFinishing);
		// Closing leaves no dialog showing behind it.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
