/*
 * Runs the home screen: a portrait activity whose bottom navigation bar swaps tab fragments into a
 * single container, plus a static grid builder that those tabs use. onCreate stores the activity,
 * its database helper and the options configured for the current location in static fields, so the
 * static open methods, configurarParrilla and ConfigurarParrilla depend on onCreate having run.
 * Each stored tab fragment is created once, given the id of the option matching its content, and
 * then reused on later opens. ConfigurarParrilla subclasses sync one grid from the server into the
 * local database on a background thread, then build that grid's views on the UI thread and call
 * the subclass hook.
 */
package com.daldenor.almeria;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.daldenor.almeria.adapters.AdapterAgendaHorizontal;
import com.daldenor.almeria.adapters.AdapterNeutroHorizontal;
import com.daldenor.almeria.adapters.AdapterOfertasHorizontal;
import com.daldenor.almeria.adapters.AdapterTuristicoHorizontal;
import com.daldenor.almeria.cad.BaseDatos;
import com.daldenor.almeria.cad.Http;
import com.daldenor.almeria.clases.Agenda;
import com.daldenor.almeria.clases.AppLocalizacionesOpciones;
import com.daldenor.almeria.clases.Oferta;
import com.daldenor.almeria.clases.Parrilla;
import com.daldenor.almeria.clases.ParrillaDetalle;
import com.daldenor.almeria.clases.Turistico;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.geolocalizacion.Localizacion;
import com.daldenor.almeria.gui.BannerAgenda;
import com.daldenor.almeria.gui.BannerNeutro;
import com.daldenor.almeria.gui.BannerOferta;
import com.daldenor.almeria.gui.BannerTuristico;
import com.daldenor.almeria.gui.ContenidoTipoAgenda;
import com.daldenor.almeria.gui.ContenidoTipoNeutro;
import com.daldenor.almeria.gui.ContenidoTipoOfertas;
import com.daldenor.almeria.gui.ContenidoTipoTuristico;
import com.daldenor.almeria.gui.TransicionHorizontalAgenda;
import com.daldenor.almeria.gui.TransicionHorizontalNeutro;
import com.daldenor.almeria.gui.TransicionHorizontalOfertas;
import com.daldenor.almeria.gui.TransicionHorizontalTuristico;
import com.daldenor.almeria.interfaces.IOnBackPressed;
import com.daldenor.almeria.otros.Debug;
import com.daldenor.almeria.otros.FuncionesVarias;
import com.daldenor.almeria.otros.Permisos;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class ActividadHome extends AppCompatActivity {

	/**
	 * Per-instance and created lazily on the first profile tap; unlike the other tabs it gets no
	 * arguments and no option id.
	 */
	private ActividadMiPerfil fragmentMiPerfil;
	/**
	 * Static tab fragments: each is created on its first open and reused afterwards, so the
	 * arguments bundle set at creation is never rebuilt, even if the options list changes.
	 */
	private static ActividadPrincipal fragmentPrincipal;
	private static ActividadOfertas fragmentOfertas;
	private static ActividadTuristica fragmentTuristico;
	private static ActividadAgenda fragmentAgenda;
	/**
	 * Static so the static open methods can move the checked item; it stays null until
	 * configurarNavigationView runs, and updateNavigationBarState skips the work while it is null.
	 */
	private static BottomNavigationView bottomNavigationView;
	/**
	 * Used by ConfigurarParrilla.doInBackground for the sync; configurarParrilla instead opens its
	 * own local helper on mContext.
	 */
	private static BaseDatos mBD;

	/**
	 * Holds the activity itself: openFragment casts it to AppCompatActivity to reach the fragment
	 * manager, and every grid view and server call is built with it.
	 */
	private static Context mContext;

	/**
	 * Options for the location stored in preferences, loaded in onCreate; the open methods scan it
	 * to find each tab's option id, so it must be loaded before any of them runs.
	 */
	private static ArrayList<AppLocalizacionesOpciones> appLocalizacionesOpciones;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actividad_home);
		setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// These static fields must be set before the open calls below, because those static
		// methods read the options list and cast mContext.
		mContext = this;
		mBD = new BaseDatos(this);
		appLocalizacionesOpciones = mBD.obtenerAppLocalizacionesOpciones(Preferences.getLocalizacion(this));
		//Configurar el listener de navigationbar
		configurarNavigationView();

		// Abrir el fragmento indicado por la parrilla a mostrar
		int parrillaMostrar = getIntent().getIntExtra("ParrillaMostrar", -1);
		// The ParrillaMostrar extra picks the first tab: -1 (extra absent) or 4 opens home, 1
		// beaches, 2 offers, 3 agenda; any other value, for example 5, opens nothing and leaves
		// the container empty.
		if(parrillaMostrar == -1 || parrillaMostrar == 4) {
			openFragmentPrincipal();
		}else if(parrillaMostrar == 1 && getIntent().hasExtra("idAppLocalizacionesOpciones")){
			// A beaches tile (Intents.IntentTuristica) lists the option it names; the Playas tab keeps its own
			ActividadTuristica fragmentOpcion = new ActividadTuristica();
			// This fragment takes all intent extras as its arguments, option id included, and is
			// never stored in fragmentTuristico; the bar is marked separately because openFragment
			// does not touch it.
			fragmentOpcion.setArguments(getIntent().getExtras());
			openFragment(fragmentOpcion);
			updateNavigationBarState(R.id.navigation_playas);
		}else if(parrillaMostrar == 1){
			openFragmentPlayas();
		}else if(parrillaMostrar == 3){
			openFragmentAgenda();
		}else if(parrillaMostrar == 2){
			openFragmentOfertas();
		}
		// Picks the fragment just opened so the notification flag can be added to its arguments.
		// The one-off beaches fragment maps to null because its arguments are the intent extras,
		// which already hold any notificacion extra. A stored tab always has a non-null bundle
		// here, because its open method set one when creating it.
		Fragment fragmentAbierto = parrillaMostrar == 1 ? (getIntent().hasExtra("idAppLocalizacionesOpciones") ? null : fragmentTuristico) : parrillaMostrar == 2 ? fragmentOfertas : parrillaMostrar == 3 ? fragmentAgenda : (parrillaMostrar == -1 || parrillaMostrar == 4) ? fragmentPrincipal : null;
		if(fragmentAbierto != null) fragmentAbierto.getArguments().putBoolean("notificacion", getIntent().getBooleanExtra("notificacion", false));
		//Comprobar permisos si no se ha aceptado se pide
		if(!Permisos.canAccessLocation(this) || !Permisos.canAccessNetworkProvider(this)){
			// Asks for both location permissions if either check fails; the request is
			// asynchronous and onCreate continues without waiting for the answer.
			String[] PERMISSIONS = {
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION
			};
			requestPermissions(PERMISSIONS, 1337);
		}
	}

	private void configurarNavigationView(){
		bottomNavigationView = findViewById(R.id.navigationHome);
		BottomNavigationView.OnNavigationItemSelectedListener listener = new BottomNavigationView.OnNavigationItemSelectedListener(){
			@Override
			public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
				// Each menu item maps to its tab opener; returning true lets the bar show the
				// tapped item as selected, and the openers also set the checked item themselves.
				switch (menuItem.getItemId()){
					case R.id.navigation_agenda:
						openFragmentAgenda();
						break;
					case R.id.navigation_home:
						openFragmentPrincipal();
						break;
					case R.id.navigation_perfil:
						// The profile tab has no helper of its own: it only opens the lazily
						// created fragment, and the bar's own selection marks it.
						if(fragmentMiPerfil == null) fragmentMiPerfil = new ActividadMiPerfil();
						openFragment(fragmentMiPerfil);
						break;
					case R.id.navigation_playas:
						openFragmentPlayas();
						break;
					case R.id.navigation_planes:
						openFragmentOfertas();
						break;
				}
				return true;
			}
		};
		bottomNavigationView.setOnNavigationItemSelectedListener(listener);
	}

	/**
	 * On the first call, builds the home fragment with the id of the first option whose
	 * information type is 4, or -1 if none matches. For example, options with types 2, 4, 4 yield
	 * the second option's id. Later calls reuse the stored fragment as it is.
	 */
	public static void openFragmentPrincipal() {
		if(fragmentPrincipal == null){
			fragmentPrincipal = new ActividadPrincipal();
			// Cargar la opción de contenidos
			int idAppLocalizacionesOpciones = -1;
			for(int i = 0; i < appLocalizacionesOpciones.size(); i++){
				AppLocalizacionesOpciones a = appLocalizacionesOpciones.get(i);
				if(a.getTipoInformacion() == 4){
					idAppLocalizacionesOpciones = a.getIdAppLocalizacionesOpciones();
					break;
				}
			}

			Bundle arguments = new Bundle();
			arguments.putInt("idAppLocalizacionesOpciones", idAppLocalizacionesOpciones);
			fragmentPrincipal.setArguments(arguments);
		}

		openFragment(fragmentPrincipal);
		updateNavigationBarState(R.id.navigation_home);
	}

	/**
	 * Same pattern as the home tab, but matches information type 2 and marks the planes item.
	 */
	public static void openFragmentOfertas() {
		if(fragmentOfertas == null){
			fragmentOfertas = new ActividadOfertas();
			// Cargar la opción de contenidos
			int idAppLocalizacionesOpciones = -1;
			for(int i = 0; i < appLocalizacionesOpciones.size(); i++){
				AppLocalizacionesOpciones a = appLocalizacionesOpciones.get(i);
				if(a.getTipoInformacion() == 2){
					idAppLocalizacionesOpciones = a.getIdAppLocalizacionesOpciones();
					break;
				}
			}

			Bundle arguments = new Bundle();
			arguments.putInt("idAppLocalizacionesOpciones", idAppLocalizacionesOpciones);
			fragmentOfertas.setArguments(arguments);
		}

		openFragment(fragmentOfertas);
		updateNavigationBarState(R.id.navigation_planes);
	}

	/**
	 * Unlike the other tabs, the option is chosen by name: the first one whose name contains
	 * "Playa", a case-sensitive match under String.contains; -1 if none does.
	 */
	public static void openFragmentPlayas() {
		if(fragmentTuristico == null){
			fragmentTuristico = new ActividadTuristica();
			// Cargar la opción de contenidos
			int idAppLocalizacionesOpciones = -1;
			for(int i = 0; i < appLocalizacionesOpciones.size(); i++){
				AppLocalizacionesOpciones a = appLocalizacionesOpciones.get(i);
				if(a.getNombre().contains("Playa")){
					idAppLocalizacionesOpciones = a.getIdAppLocalizacionesOpciones();
					break;
				}
			}

			Bundle arguments = new Bundle();
			arguments.putInt("idAppLocalizacionesOpciones", idAppLocalizacionesOpciones);
			fragmentTuristico.setArguments(arguments);
		}

		openFragment(fragmentTuristico);
		updateNavigationBarState(R.id.navigation_playas);
	}

	/**
	 * Same pattern as the home tab, but matches information type 3 and marks the agenda item.
	 */
	public static void openFragmentAgenda() {
		if(fragmentAgenda == null){
			fragmentAgenda = new ActividadAgenda();
			// Cargar la opción de contenidos
			int idAppLocalizacionesOpciones = -1;
			for(int i = 0; i < appLocalizacionesOpciones.size(); i++){
				AppLocalizacionesOpciones a = appLocalizacionesOpciones.get(i);
				if(a.getTipoInformacion() == 3){
					idAppLocalizacionesOpciones = a.getIdAppLocalizacionesOpciones();
					break;
				}
			}

			Bundle arguments = new Bundle();
			arguments.putInt("idAppLocalizacionesOpciones", idAppLocalizacionesOpciones);
			fragmentAgenda.setArguments(arguments);
		}

		openFragment(fragmentAgenda);
		updateNavigationBarState(R.id.navigation_agenda);
	}

	/**
	 * Unchecks every item, then checks only the given one; an id that is not in the menu leaves
	 * nothing checked.
	 */
	private static void updateNavigationBarState(int idResource){
		if(bottomNavigationView != null) {
			Menu menu = bottomNavigationView.getMenu();
			for (int i = 0; i < menu.size(); i++) {
				menu.getItem(i).setChecked(false);
			}
			MenuItem menuItem = menu.findItem(idResource);
			if (menuItem != null) {
				menuItem.setChecked(true);
			}
		}
	}

	/**
	 * Appends the views of one option's grid to llParrilla, reading only the local database, in
	 * the order obtenerOpcionesParrilla returns the rows. Each row's type decides its view: 27 is
	 * a single banner from the first detail row, 29 is a single content card after a 20dp spacer,
	 * 30 is a horizontal carousel over all detail rows, and 28 or any other type adds nothing. It
	 * adds views, so it must run on the UI thread; ConfigurarParrilla calls it from onPostExecute.
	 */
	public static void configurarParrilla(int idAppLocalizacionesOpciones, LinearLayout llParrilla) {
		BaseDatos mBD = new BaseDatos(mContext);
		ArrayList<Parrilla> lParril = mBD.obtenerOpcionesParrilla(idAppLocalizacionesOpciones);

		Debug.guardarLog("Configurar Parrilla - #Parrillas", lParril.size()+"");

		for (Parrilla p : lParril) {

			// Each row has its own try, so an exception in one row is printed and the loop goes on
			// to the next row; views already added for the failing row stay in place.
			try {
				ArrayList<ParrillaDetalle> lParrDet = mBD.obtenerOpcionesParrillaDetalle(p.getIdAppLocalizacionesOpcionesParrilla());
				// A row with no detail rows adds nothing, whatever its type.
				if (lParrDet.size() > 0) {
					// Only the first detail row is used here; its information type chooses the
					// banner class.
					if (p.getTipoParrilla() == 27) {// 27 = Banner Individual
						switch (lParrDet.get(0).getTipoInformacion()) {
							case 1: // Turistico
								// When todas is 1, the banner gets no specific item (null).
								// Otherwise the item is loaded, and if it is not found, the row's
								// todas flag is set to 1 on this row object and the same null-item
								// banner is added, so the row is not dropped.
								if(p.isTodas() == 1){
									llParrilla.addView(new BannerTuristico(mContext, null, p, lParrDet.get(0)));
								}else {
									Turistico turistico = mBD.obtenerContenidoTuristico(lParrDet.get(0).getIdInformacion(), Preferences.getLocalizacion(mContext), -1, true);
									if (turistico != null) {
										llParrilla.addView(new BannerTuristico(mContext, turistico, p, lParrDet.get(0)));
									}else{
										p.setTodas(1);
										llParrilla.addView(new BannerTuristico(mContext, null, p, lParrDet.get(0)));
									}
								}
								Debug.guardarLog("Configurar Parrilla - #BT", "");
								break;
							case 2: // Ofertas
								if(p.isTodas() == 1){
									llParrilla.addView(new BannerOferta(mContext, null, p, lParrDet.get(0)));
								}else{
									Oferta o = mBD.obtenerOferta(lParrDet.get(0).getIdInformacion());
									llParrilla.addView(new BannerOferta(mContext, o, p, lParrDet.get(0)));
								}
								Debug.guardarLog("Configurar Parrilla - #BO", "");
								break;
							case 3: // Agenda
								if(p.isTodas() == 1){
									llParrilla.addView(new BannerAgenda(mContext, null, p, lParrDet.get(0)));
								}else {
									Agenda a = mBD.obtenerAgendaIndividual(lParrDet.get(0).getIdInformacion());
									if (a != null) {
										llParrilla.addView(new BannerAgenda(mContext, a, p, lParrDet.get(0)));
									}else{
										p.setTodas(1);
										llParrilla.addView(new BannerAgenda(mContext, null, p, lParrDet.get(0)));
									}
								}
								Debug.guardarLog("Configurar Parrilla - #BA", "");
								break;
							case 4: // Neutro
								// The neutral banner is built from the detail row alone, with no
								// lookup and no todas check.
								llParrilla.addView(new BannerNeutro(mContext, lParrDet.get(0)));
								break;
						}
					} else if (p.getTipoParrilla() == 28) {
						// El tipo 28 no se muestra

					} else if (p.getTipoParrilla() == 29) { //29 = Contenido Individual
						// For every type except neutral, the spacer and the card are added only
						// when the item is found, so a missing item leaves no empty gap.
						switch (lParrDet.get(0).getTipoInformacion()) {
							case 1: // Turístico
								Turistico t = mBD.obtenerContenidoTuristico(lParrDet.get(0).getIdInformacion(), Preferences.getLocalizacion(mContext), -1, true);
								if (t != null) {
									addSpace(llParrilla);
									llParrilla.addView(new ContenidoTipoTuristico(mContext, t));
									Debug.guardarLog("Configurar Parrilla - #CTT", "");
								}
								break;
							case 2: // Ofertas
								Oferta o = mBD.obtenerOferta(lParrDet.get(0).getIdInformacion());
								if (o != null) {
									addSpace(llParrilla);
									llParrilla.addView(new ContenidoTipoOfertas(mContext, o));
									Debug.guardarLog("Configurar Parrilla - #CTO", "");
								}
								break;
							case 3: // Agenda
								Agenda a = mBD.obtenerAgendaIndividual(lParrDet.get(0).getIdInformacion());
								if (a != null) {
									addSpace(llParrilla);
									llParrilla.addView(new ContenidoTipoAgenda(mContext, a));
									Debug.guardarLog("Configurar Parrilla - #CTA", "");
								}
								break;
							case 4: // Neutro
								addSpace(llParrilla);
								llParrilla.addView(new ContenidoTipoNeutro(mContext, lParrDet.get(0)));
								Debug.guardarLog("Configurar Parrilla - #CTA", "");
								break;
						}
					} else if (p.getTipoParrilla() == 30){
						switch (lParrDet.get(0).getTipoInformacion()) {
							case 1: // Turistico
								// Carousel adapters are labelled with the row title; detail rows
								// whose item is not found are skipped.
								AdapterTuristicoHorizontal adaptador = new AdapterTuristicoHorizontal(mContext, "Parrilla horizontal " + p.getTitulo());
								for(ParrillaDetalle pd : lParrDet){
									Turistico turistico = mBD.obtenerContenidoTuristico(pd.getIdInformacion(), Preferences.getLocalizacion(mContext), -1, true);
									if(turistico != null){
										// The distance starts at 0 and is only replaced when the
										// geolocation preference is on and a last location exists.
										// The int cast truncates the result of
										// calculoDistanciaDosPuntos, so 1234.9 becomes 1234.
										turistico.setDistancia(0);
										// Obtenemos la ubicación del usuario para generar la distancia
										if(Preferences.getGeolocalizacion(mContext)){
											Location miUbicacion = Localizacion.getLastBestLocation(mContext);
											if(miUbicacion != null){
												turistico.setDistancia((int)FuncionesVarias.calculoDistanciaDosPuntos(turistico.getDirMapsCoorLatitud(), turistico.getDirMapsCoorLongitud()
														, miUbicacion.getLatitude(), miUbicacion.getLongitude()));
											}
										}
										adaptador.addItem(turistico);
									}
								}
								// A carousel is added only if at least one item survived the
								// lookups; the last argument tells it whether the row's todas flag
								// is 1.
								if(adaptador.getCount() > 0){
									llParrilla.addView(new TransicionHorizontalTuristico(mContext, adaptador, p.getTitulo(), p.isTodas() == 1 ));
									Debug.guardarLog("Configurar Parrilla - #THT", "");
								}
								break;
							case 2: // Ofertas
								AdapterOfertasHorizontal aOfertas = new AdapterOfertasHorizontal(mContext, "Parrilla horizontal " + p.getTitulo());
								for(ParrillaDetalle pd : lParrDet){
									Oferta oferta = mBD.obtenerOferta(pd.getIdInformacion());
									if(oferta != null) aOfertas.addItem(oferta);
								}
								if(aOfertas.getCount() > 0){
									llParrilla.addView(new TransicionHorizontalOfertas(mContext, aOfertas, p.getTitulo(), p.isTodas() == 1 ));
									Debug.guardarLog("Configurar Parrilla - #THO", "");
								}
								break;
							case 3: // Agenda
								AdapterAgendaHorizontal aAgenda = new AdapterAgendaHorizontal(mContext, "Parrilla horizontal " + p.getTitulo());
								for(ParrillaDetalle pd : lParrDet){
									Agenda agenda = mBD.obtenerAgendaIndividual(pd.getIdInformacion());
									if(agenda != null) aAgenda.addItem(agenda);
								}
								if(aAgenda.getCount() > 0){
									llParrilla.addView(new TransicionHorizontalAgenda(mContext, aAgenda, p.getTitulo(), p.isTodas() == 1 ));
									Debug.guardarLog("Configurar Parrilla - #THA", "");
								}
								break;
							case 4: // Neutro
								// Neutral carousels add every detail row directly, with no
								// database lookup.
								AdapterNeutroHorizontal aNeutro = new AdapterNeutroHorizontal(mContext);
								for(ParrillaDetalle pd : lParrDet){
									aNeutro.addItem(pd);
								}
								if(aNeutro.getCount() > 0) {
									llParrilla.addView(new TransicionHorizontalNeutro(mContext, aNeutro, p.getTitulo()));
									Debug.guardarLog("Configurar Parrilla - #THN", "");
								}
								break;
						}

					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}

		}
	}

	/**
	 * The spacer fills the width and is 20dp tall, converted to pixels by dp2px.
	 */
	private static void addSpace(LinearLayout llParrilla){
		llParrilla.addView(
				new Space(mContext),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, FuncionesVarias.dp2px(mContext, 20f))
		);
	}

	/**
	 * Always replaces the contents of containerHome. A tab that is already showing is still
	 * replaced and, since the container is not empty, pushed onto the back stack again.
	 */
	private static void openFragment(Fragment fragment) {
		FragmentTransaction transaction = ((AppCompatActivity) mContext).getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.containerHome, fragment);
		// Every tab switch after the first screen is pushed onto the back stack, so Back returns
		// to the previously shown tab.
		if(((AppCompatActivity) mContext).getSupportFragmentManager().findFragmentById(R.id.containerHome) != null) transaction.addToBackStack(null);
		// findFragmentById above runs before this commit, so it sees the fragment shown before the
		// call; the first call from onCreate finds nothing, so the first screen is not on the back
		// stack.
		transaction.commit();
	}

	@Override
	public void onBackPressed(){
		// The current fragment gets the back press first: if it implements IOnBackPressed and
		// returns true, the default handling is skipped.
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.containerHome);
		// Si el fragmento es un hijo de IOnBackPressed esta se encarga de su tratado
		boolean allowToPress = true;
		if (currentFragment instanceof IOnBackPressed) {
			allowToPress = !((IOnBackPressed) currentFragment).onBackPressed();
		}
		if(allowToPress) super.onBackPressed(); //Padre
		// After the back press, the bar is re-marked from whichever stored tab fragment is
		// visible. The one-off beaches fragment and an empty container match no branch and leave
		// the bar as it was.
		if(fragmentPrincipal != null && fragmentPrincipal.isVisible()){
			updateNavigationBarState(R.id.navigation_home);
		}else if(fragmentOfertas != null && fragmentOfertas.isVisible()){
			updateNavigationBarState(R.id.navigation_planes);
		}else if(fragmentTuristico != null && fragmentTuristico.isVisible()){
			updateNavigationBarState(R.id.navigation_playas);
		}else if(fragmentAgenda != null && fragmentAgenda.isVisible()){
			updateNavigationBarState(R.id.navigation_agenda);
		}else if(fragmentMiPerfil != null && fragmentMiPerfil.isVisible()){
			updateNavigationBarState(R.id.navigation_perfil);
		}
	}

	/**
	 * Callers set idAppLocalizacionesOpciones and llParrilla before execute and implement the
	 * no-argument onPostExecute hook. The task reads mContext and mBD, so ActividadHome.onCreate
	 * must have run first.
	 */
	public static abstract class ConfigurarParrilla extends AsyncTask<Void, Void, Void> {

		public int idAppLocalizacionesOpciones;
		public LinearLayout llParrilla;
		//firebase
		private FirebaseAnalytics mFirebaseAnalytics;

		/**
		 * A separate no-argument overload, not the AsyncTask callback; it runs last, after the
		 * grid views are added.
		 */
		public abstract void onPostExecute();

		/**
		 * Fetches the option's update stamp from the server and compares it with the local one; if
		 * the server's is newer or either is missing, it downloads the grid rows and then the
		 * detail rows and replaces the local copies. It then stamps the local update time, posts
		 * an audit action and logs a Firebase screen view. Any exception is logged and swallowed,
		 * and an early return also skips the stamp; in every case onPostExecute still builds the
		 * grid from the database.
		 */
		@Override
		protected Void doInBackground(Void... voids) {
			try {
				// Verificar si existe alguna cadena nueva en la parrilla
				ArrayList<NameValuePair> params = new ArrayList<>();
				params.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
				params.add(new BasicNameValuePair("idAppLocalizacionesOpciones", String.valueOf(idAppLocalizacionesOpciones)));
				params.add(new BasicNameValuePair("idAppUsuario",String.valueOf(Preferences.getUnico(mContext))));
				String respuesta = Http.post("https://gestion.example/appV2/consultas/get_appLocalizacionesOpcionesIdUsuario", params, mContext);
				// TextUtils.isEmpty covers both null and "", so a failed request ends the task
				// with the cached rows left untouched.
				if(TextUtils.isEmpty(respuesta)) return null;
				AppLocalizacionesOpciones appLocalizacionOpcion = new AppLocalizacionesOpciones();
				JSONArray jsonArray = new JSONArray(respuesta);
				// Only the first object of the returned array is read; optJSONObject(0) gives null
				// for an empty array instead of throwing.
				appLocalizacionOpcion.jsonToObject(jsonArray.optJSONObject(0));

				boolean actualizar = false;

				// Obtenemos la fecha de actualizacion de la parrilla para esta opción.
				String fechaActualizacionParrillaLocal = mBD.obtenerFechaActualizacionParrilla(idAppLocalizacionesOpciones);
				String fechaActualizacionParrillaServer = appLocalizacionOpcion.getFechaActualizacionParrilla();

				// Both stamps are needed to compare; if either is null, a full download is forced.
				if(fechaActualizacionParrillaLocal != null && fechaActualizacionParrillaServer != null) {
					// Expects each stamp as "date time", with the date split on '-' into year,
					// month and day and the time split on ':' into hour, minute and second. A
					// stamp in any other shape throws, and the outer catch then skips the whole
					// sync.
					String[] fechaLocalSplit = fechaActualizacionParrillaLocal.split(" "); // 0 fecha 1 hora
					String[] horaLocalSplit = fechaLocalSplit[1].split(":");

					String[] fechaServerSplit = fechaActualizacionParrillaServer.split(" ");
					String[] horaServerSplit = fechaServerSplit[1].split(":");

					// Escojemos la fecha local y del servidor y a cada una le agregamos su hora y comprobamos si es despues.
					Calendar calendarSplitLocal = Calendar.getInstance();
					calendarSplitLocal.set(
							Integer.parseInt(fechaLocalSplit[0].split("-")[0]),
							Integer.parseInt(fechaLocalSplit[0].split("-")[1]) - 1,
							Integer.parseInt(fechaLocalSplit[0].split("-")[2]),
							Integer.parseInt(horaLocalSplit[0]),
							Integer.parseInt(horaLocalSplit[1]),
							Integer.parseInt(horaLocalSplit[2]));
					// Calendar.getInstance carries the current milliseconds, so this is zeroed on
					// both sides; otherwise two identical stamps could compare as different.
					calendarSplitLocal.set(Calendar.MILLISECOND, 0);

					Calendar calendarSplitServer = Calendar.getInstance();
					calendarSplitServer.set(
							Integer.parseInt(fechaServerSplit[0].split("-")[0]),
							Integer.parseInt(fechaServerSplit[0].split("-")[1]) - 1,
							Integer.parseInt(fechaServerSplit[0].split("-")[2]),
							Integer.parseInt(horaServerSplit[0]),
							Integer.parseInt(horaServerSplit[1]),
							Integer.parseInt(horaServerSplit[2]));
					calendarSplitServer.set(Calendar.MILLISECOND, 0);

					// Strictly after: identical stamps mean no download.
					actualizar = calendarSplitServer.after(calendarSplitLocal);
				}else{
					actualizar = true;
				}

				if(actualizar) {
					// Ha habido alguna actualización vamos a descargar todo el contenido de la parrilla
					// Obtenemos la parrilla
					params = new ArrayList<>();
					params.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
					params.add(new BasicNameValuePair("idAppLocalizacionesOpciones", String.valueOf(idAppLocalizacionesOpciones)));
					params.add(new BasicNameValuePair("idAppUsuario",String.valueOf(Preferences.getUnico(mContext))));
					respuesta = Http.post("https://gestion.example/appV2/consultas/get_vappLocalizacionesOpcionesParrillaActualizacion", params, mContext);
					if(TextUtils.isEmpty(respuesta)) return null;
					// Rows are deleted only after a non-empty response has arrived and been parsed,
					// so a failed request never wipes the current grid.
					JSONArray jsonAOPA = new JSONArray(respuesta);
					// The grid rows are replaced before the detail request is sent; if the detail
					// response is empty, the task returns with new grid rows, the old detail rows
					// and no new local stamp, so the server's newer stamp triggers the download
					// again on the next run.
					ArrayList<Parrilla> parrillas = new ArrayList<>();
					for (int i = 0; i < jsonAOPA.length(); i++) {
						Parrilla obj = new Parrilla();
						obj.jsonToObject(jsonAOPA.optJSONObject(i));
						parrillas.add(obj);
					}
					mBD.borrarContenidosParrilla(idAppLocalizacionesOpciones);
					for (Parrilla obj : parrillas)
						mBD.insertarAppLocalizacionesOpcionesParrilla(obj);

					// Obtenemos el detalle de la parrilla
					params = new ArrayList<>();
					params.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
					params.add(new BasicNameValuePair("idAppLocalizacionesOpciones", String.valueOf(idAppLocalizacionesOpciones)));
					params.add(new BasicNameValuePair("idAppUsuario",String.valueOf(Preferences.getUnico(mContext))));
					respuesta = Http.post("https://gestion.example/appV2/consultas/get_vappLocalizacionesOpcionesParrillaDetalleActualizacion", params, mContext);
					if(TextUtils.isEmpty(respuesta)) return null;
					JSONArray jsonAOPD = new JSONArray(respuesta);
					ArrayList<ParrillaDetalle> detalles = new ArrayList<>();
					for (int i = 0; i < jsonAOPD.length(); i++) {
						ParrillaDetalle obj = new ParrillaDetalle();
						obj.jsonToObject(jsonAOPD.optJSONObject(i));
						detalles.add(obj);
					}
					mBD.borrarContenidosParrillaDetalle(idAppLocalizacionesOpciones);
					for (ParrillaDetalle obj : detalles)
						mBD.insertarAppLocalizacionesOpcionesParrillaDetalle(obj);
				}


				// Actualizamos la fecha de modificación de la parrilla.
				mBD.actualizarFechaActualizacionParrillaLocalizacionesOpciones(idAppLocalizacionesOpciones);

				// Auditoria
				try {
					// The audit post has its own try, so a failure here is printed without
					// skipping the Firebase event; its response is ignored. The local stamp above
					// is updated only when every request returned a non-empty response and nothing
					// threw.
					params = new ArrayList<>();
					params.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
					params.add(new BasicNameValuePair("idUsuario", String.valueOf(Preferences.getUnico(mContext))));
					params.add(new BasicNameValuePair("idAppLocalizaciones", String.valueOf(Preferences.getLocalizacion(mContext))));
					params.add(new BasicNameValuePair("Accion", "Parrilla Home"));
					Http.post("https://gestion.example/app/auditoria/set_appAccion", params, mContext);
				}catch(Exception e){
					e.printStackTrace();
				}

				//firebase
				if (mFirebaseAnalytics == null) mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
				// The analytics instance is created lazily on this task object, and a SCREEN_VIEW
				// named "Inicio" is logged each time the sync reaches this point.
				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Inicio");
				bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "ActividadHome");
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

			} catch (Exception e) {
				// getMessage can be null; it is passed to the log as it is.
				Debug.guardarLog("Configurar Parrilla - Error", e.getMessage());
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// Runs on the UI thread and builds the grid from the local database whether or not the
			// sync succeeded, then calls the subclass hook.
			configurarParrilla(idAppLocalizacionesOpciones, llParrilla);

			onPostExecute();
		}
	}

}
