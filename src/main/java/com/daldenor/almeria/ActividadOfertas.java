/*
 * Shows the offers screen for the place chosen by the idAppLocalizacionesOpciones argument, as a
 * searchable, category-filtered list with an alternative map view. On creation it wires the search
 * bar, category strip, list scroll handling and map strip, then runs CargaDatosInicial in the
 * background. That task refreshes the local offer database from the server only when the server's
 * content timestamp is newer, caches the first two images, and fills both adapters from the
 * database. A grid header is then built by ActividadHome.ConfigurarParrilla. Later searches,
 * category taps and the "nearby" button all re-query the database and refill the same two
 * adapters, which the map view reads when it draws markers.
 */
package com.daldenor.almeria;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daldenor.almeria.adapters.AdapterFiltroOfertasHorizontal;
import com.daldenor.almeria.adapters.AdapterHistoricoBusqueda;
import com.daldenor.almeria.adapters.AdapterOfertas;
import com.daldenor.almeria.adapters.AdapterOfertasHorizontalMapa;
import com.daldenor.almeria.adapters.AdapterPropuestaBusqueda;
import com.daldenor.almeria.cad.BaseDatos;
import com.daldenor.almeria.cad.Http;
import com.daldenor.almeria.clases.AppLocalizacionesOpciones;
import com.daldenor.almeria.clases.Busqueda;
import com.daldenor.almeria.clases.Oferta;
import com.daldenor.almeria.constantes.Intents;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.geolocalizacion.Localizacion;
import com.daldenor.almeria.gui.GifImageView;
import com.daldenor.almeria.interfaces.IOnBackPressed;
import com.daldenor.almeria.otros.FuncionesVarias;
import com.daldenor.almeria.otros.MemoryCache;
import com.daldenor.almeria.otros.Permisos;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that also handles its own clicks and back presses; the hosting activity is expected to
 * call onBackPressed and honour its result.
 */
public class ActividadOfertas extends Fragment implements View.OnClickListener, IOnBackPressed {

	/**
	 * Vertical list adapter for android.R.id.list; filled together with adapterHorizontal so that
	 * the list and the map strip always show the same offers.
	 */
	private AdapterOfertas adapter;
	
	private BaseDatos mBD;
	
	/**
	 * Stays null until the first call to mostrarDatosMapa gets the map asynchronously; every map
	 * method checks it first.
	 */
	private GoogleMap googleMap;
    private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Offer id to map marker, filled by anadirPunto, so that a tap on the map strip can find and
	 * highlight the matching marker.
	 */
	private HashMap<Integer, Marker> markerOfertas;
	/**
	 * Offer id to offer, rebuilt with the markers; the info-window click reads it through the
	 * marker's tag.
	 */
	private HashMap<Integer, Oferta> markerOfertasMapa;
	/**
	 * Marker currently drawn with the highlighted icon, reset to the plain icon when another
	 * marker is chosen; null after the map is rebuilt.
	 */
	private Marker lastClickedMapa;
	/**
	 * Backs the one-row horizontal grid below the map; onMostrarDatosMapa takes its items to place
	 * markers.
	 */
	private AdapterOfertasHorizontalMapa adapterHorizontal;
	private GridView grPlanesMapa;
	
	private Context mContext;

	/**
	 * etBusqueda is the read-only bar shown in the header, and etBusquedaFiltro is the editable
	 * field inside the search panel; text is copied between them when the panel opens or a search
	 * runs.
	 */
	private EditText etBusqueda, etBusquedaFiltro;
	private AdapterPropuestaBusqueda adapterPropuestaBusqueda;
	private AdapterHistoricoBusqueda adapterHistoricoBusqueda;
	/**
	 * Direction of the last list scroll: -1 before any scroll, 0 after scrolling down (first
	 * visible row grew), 1 after scrolling up.
	 */
	private int MOVE_SCROLL_PLANES;
	/**
	 * Header height in pixels that the next animation starts from; it begins at 140dp.
	 */
	private int CURRENT_HEIGHT_FILTRO_PLANES;
	private GridView grSecciones;
	private AdapterFiltroOfertasHorizontal adapterFiltroOfertasHorizontal;
	/**
	 * True while the list shows the "nearby" results, so that a category tap re-runs
	 * obtenerPlanesCercanos rather than the text search.
	 */
	private Boolean planesCercanos;
	private View viewActividadOfertas;
	/**
	 * Static, so the value read in onCreateView is shared with any other instance and with
	 * CargaDatosInicial.
	 */
	private static int idAppLocalizacionesOpciones;
	/**
	 * Header view holding the grid built by ConfigurarParrilla; it is attached to the list only
	 * while no search text or category is applied.
	 */
	private LinearLayout vParrilla;
	
	public ActividadOfertas(){
		
	}
	
	/**
	 * Builds the view, then configures every part before starting the load, because
	 * CargaDatosInicial's onPostExecute sizes grPlanesMapa and sets the list adapter, and those
	 * must already exist.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		viewActividadOfertas = inflater.inflate(R.layout.actividad_ofertas, container, false);
		mContext = getContext();
		this.mBD = new BaseDatos(getContext());
		Bundle extras = getArguments();
		// getArguments() is read without a null check, so this fragment must always be created
		// with an arguments Bundle; -1 is stored when the key is absent.
		idAppLocalizacionesOpciones = extras.getInt("idAppLocalizacionesOpciones", -1);

		adapter = new AdapterOfertas(mContext, "ActividadOfertas");
		adapterHorizontal = new AdapterOfertasHorizontalMapa(mContext, MemoryCache.getMemoryCacheOfertas());
		markerOfertas = new HashMap<>();
		markerOfertasMapa = new HashMap<>();
		lastClickedMapa = null;
		planesCercanos = false;

		viewActividadOfertas.findViewById(R.id.ivFilter).setOnClickListener(this);
		viewActividadOfertas.findViewById(R.id.ivLocation).setOnClickListener(this);
		viewActividadOfertas.findViewById(R.id.ivBorrarBusqueda).setOnClickListener(this);
		viewActividadOfertas.findViewById(R.id.ivBorrarBusqueda1).setOnClickListener(this);
		viewActividadOfertas.findViewById(R.id.ivBorrarBusquedaFiltro).setOnClickListener(this);
		viewActividadOfertas.findViewById(R.id.btnCancelar).setOnClickListener(this);
		viewActividadOfertas.findViewById(R.id.llCerca).setOnClickListener(this);

		final GifImageView ivLoading = (GifImageView) viewActividadOfertas.findViewById(R.id.ivLoading);
		ivLoading.isFullWidth(true);
		if(Build.VERSION.SDK_INT >= 23)
			ivLoading.setGifImageResource(R.drawable.loading_parrilla);

		// The "nearby" button appears only when both location permissions are granted and the
		// user's geolocation preference is on.
		if(Permisos.canAccessLocation(mContext) && Permisos.canAccessNetworkProvider(mContext) && Preferences.getGeolocalizacion(mContext)){
			viewActividadOfertas.findViewById(R.id.llCerca).setVisibility(View.VISIBLE);
		}else{
			viewActividadOfertas.findViewById(R.id.llCerca).setVisibility(View.GONE);
			
		}
		
		configurarBusqueda();
		configurarFiltroCategorias();
		configurarListadoOfertas();
		configurarPlanesMapa();

		// The anonymous subclass supplies the no-argument onPostExecute hook, which runs on the UI
		// thread after the offers are shown.
		new CargaDatosInicial() {
			@Override
			public void onPostExecute() {
				// Built here, after the offers are loaded, so the grid header exists before it is
				// first added to the list.
				vParrilla = new LinearLayout(mContext);
				vParrilla.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				vParrilla.setOrientation(LinearLayout.VERTICAL);

				// Carga la parrilla despues de haber cargado las ofertas
				ActividadHome.ConfigurarParrilla parrilla = new ActividadHome.ConfigurarParrilla() {

					// Hides the spinner, adds the grid as a non-selectable list header and reveals
					// the list; any failure, such as a detached activity, is ignored.
					@Override
					public void onPostExecute() {
						try {
							((Activity)mContext).findViewById(R.id.ivLoading).setVisibility(View.GONE);

							ListView lv = (ListView) viewActividadOfertas.findViewById(android.R.id.list);
							lv.addHeaderView(vParrilla, null, false);

							((Activity)mContext).findViewById(android.R.id.list).setVisibility(View.VISIBLE);
						} catch (Exception e) {}
					}
				};
				// The task reads these two public fields, so they are set before it is started.
				parrilla.idAppLocalizacionesOpciones = idAppLocalizacionesOpciones;
				parrilla.llParrilla = vParrilla;
				// The thread-pool executor lets this task run alongside other AsyncTasks rather
				// than waiting behind them on the serial executor; older SDKs fall back to
				// execute().
				if(Build.VERSION.SDK_INT >= 11) {
				    parrilla.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				} else {
					parrilla.execute();
				}
		    }
		}.execute();

		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Ofertas");
		params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "ActividadOfertas");
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);

        return viewActividadOfertas;
    }

    /**
     * ibBack is registered in configurarPlanesMapa, and the other ids are registered in
     * onCreateView; ivFilter and btnCancelar both toggle the search panel.
     */
    @Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.ibBack:
			onBackPressed();
			break;
			
		case R.id.ivFilter:
		case R.id.btnCancelar:
			mostrarOcultarBarraBusqueda();
			break;

		case R.id.ivLocation:
			mostrarDatosMapa();
			break;

		case R.id.ivBorrarBusqueda:
		case R.id.ivBorrarBusqueda1:
			borrarBusqueda();
			break;

		case R.id.ivBorrarBusquedaFiltro:
			etBusquedaFiltro.setText("");
			break;

		case R.id.llCerca:
			obtenerPlanesCercanos(true);
			break;

		default:
			break;
		}
		
	}
    
    /**
     * Returns true when the press was handled here, closing the search panel first and then the
     * map view, one step per press; otherwise it may open the main screen for a notification
     * launch and returns false so that the host goes on with its default back handling.
     */
    @Override
    public boolean onBackPressed(){
    	
    	if(viewActividadOfertas.findViewById(R.id.llFiltroBusqueda).getVisibility() == View.VISIBLE){
    		mostrarOcultarBarraBusqueda();
    		return true;
    	}
    	if(viewActividadOfertas.findViewById(R.id.llMapa).getVisibility() == View.VISIBLE){
    		viewActividadOfertas.findViewById(R.id.llDatos).setVisibility(View.VISIBLE);
    		viewActividadOfertas.findViewById(R.id.llMapa).setVisibility(View.GONE);
    		return true;
    	}
    	if(getArguments().getBoolean("notificacion", false)){
    		Intents.IntentPrincipal(mContext);
    	}
		return false;
    	
    }

	/**
	 * Abstract so that each caller supplies what runs after loading; the framework's
	 * onPostExecute(Void) fills the adapters and then calls the no-argument hook.
	 */
	private abstract class CargaDatosInicial extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute(){
			adapter.clear();

			// Runs on the UI thread before the download; the second argument passed to BaseDatos
			// is zero.
			mBD.actualizarNuevoLocalizacionesOpciones(idAppLocalizacionesOpciones, 0);
		}
		
		/**
		 * Runs off the UI thread and only touches the database, HTTP and files; the adapters are
		 * filled later in onPostExecute.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			final String URL_API_APP = "https://gest.servidor-app.example/appV2/consultas/";
			final String URL_API_AUDITORIA_ACCION = "https://gest.servidor-app.example/app/auditoria/set_appAccion";
			final String MODULO_GET_APP_LOCALIZACIONES_OPCIONES_ID = "get_appLocalizacionesOpcionesId";
			final String MODULO_GET_APP_LOCALIZACIONES_OPCIONES_OFERTAS = "get_appLocalizacionesOpcionesOfertas";

			String response;

			// Any failure in this block, such as a network error or a malformed date, skips the
			// rest of the sync but still reaches the image download below.
			try {
				
				// LOCALIZACIONES OPCIONES
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
				nameValuePairs.add(new BasicNameValuePair("idAppLocalizacionesOpciones", String.valueOf(idAppLocalizacionesOpciones)));
				response = Http.post(URL_API_APP + MODULO_GET_APP_LOCALIZACIONES_OPCIONES_ID, nameValuePairs, mContext);
				
				// An empty reply returns at once, skipping the image download too, and the screen
				// then shows whatever offers are already stored.
				if(TextUtils.isEmpty(response)){
					return null;
				}
				
				// CARGAR IMAGEN OFERTAS LOCALES
				ArrayList<Oferta> listadoOfertas = mBD.obtenerOfertas(Preferences.getLocalizacion(mContext), null);
				// Image ids of the offers stored before the sync, kept so that images dropped by
				// the server can be deleted from disk afterwards.
				ArrayList<Integer> listadoIdImagenLocal = new ArrayList<Integer>();
				for(Oferta oferta : listadoOfertas){
					listadoIdImagenLocal.add(oferta.getIdImagenApp());
				}
				
				//ACTUALIZAR LOCALIZACIONES OPCIONES
				AppLocalizacionesOpciones nuevoAppLocalizacionesOpciones = new AppLocalizacionesOpciones();
				// Only the first object of the reply array is used as the option record.
				nuevoAppLocalizacionesOpciones.jsonToObject((new JSONArray(response)).optJSONObject(0));
				
				Calendar localCalendar = Calendar.getInstance();
				Calendar remoteCalendar = Calendar.getInstance();
				
				// Both timestamps are split on the space into date and time, then on "-" and ":",
				// so they must look like year-month-day hour:minute:second; anything else throws
				// and aborts the sync.
				String fechaActualizacionContenidosLocal = mBD.obtenerFechaActualizacionContenidos(idAppLocalizacionesOpciones);
				String fechaLocalDia = fechaActualizacionContenidosLocal.split(" ")[0];
				String fechaLocalHora = fechaActualizacionContenidosLocal.split(" ")[1];
				
				String fechaActualizacionContenidosRemote = nuevoAppLocalizacionesOpciones.getFechaActualizacionContenidos();
				String fechaRemoteDia = fechaActualizacionContenidosRemote.split(" ")[0];
				String fechaRemoteHora = fechaActualizacionContenidosRemote.split(" ")[1];
				
				// Calendar months are zero-based, so a month part of 3 is stored as index 2
				// (March); milliseconds are zeroed next so that equal times compare as equal.
				localCalendar.set(Integer.parseInt(fechaLocalDia.split("-")[0]), 
						Integer.parseInt(fechaLocalDia.split("-")[1]) - 1, 
						Integer.parseInt(fechaLocalDia.split("-")[2]), 
						Integer.parseInt(fechaLocalHora.split(":")[0]), 
						Integer.parseInt(fechaLocalHora.split(":")[1]), 
						Integer.parseInt(fechaLocalHora.split(":")[2]));
				localCalendar.set(Calendar.MILLISECOND, 0);
				
				remoteCalendar.set(Integer.parseInt(fechaRemoteDia.split("-")[0]), 
						Integer.parseInt(fechaRemoteDia.split("-")[1]) - 1, 
						Integer.parseInt(fechaRemoteDia.split("-")[2]), 
						Integer.parseInt(fechaRemoteHora.split(":")[0]), 
						Integer.parseInt(fechaRemoteHora.split(":")[1]), 
						Integer.parseInt(fechaRemoteHora.split(":")[2]));
				remoteCalendar.set(Calendar.MILLISECOND, 0);
				
				// Offers are downloaded only when the server's content timestamp is strictly later
				// than the local one; an equal or older timestamp keeps the stored offers
				// untouched.
				if(remoteCalendar.after(localCalendar)){
					
					ArrayList<NameValuePair> nameValuePairsOfertas = new ArrayList<>();
					nameValuePairsOfertas.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
					nameValuePairsOfertas.add(new BasicNameValuePair("idAppLocalizaciones", String.valueOf(Preferences.getLocalizacion(mContext))));
					response = Http.post(URL_API_APP + MODULO_GET_APP_LOCALIZACIONES_OPCIONES_OFERTAS, nameValuePairsOfertas, mContext);
					
					if(TextUtils.isEmpty(response)){
						return null;
					}
					// Stored offers are deleted only after a non-empty response has been parsed, so a
					// failed download leaves the previous offers in place.
					JSONArray ofertas = new JSONArray(response);
					ArrayList<Oferta> nuevas = new ArrayList<Oferta>();
					for (int i = 0; i < ofertas.length(); i++){
						Oferta oferta = new Oferta();
						oferta.jsonToObject(ofertas.optJSONObject(i));
						
						nuevas.add(oferta);
					}
					// The whole set of offers for the current place is replaced, not merged.
					mBD.borrarContenidosOferta(Preferences.getLocalizacion(mContext));
					for (Oferta oferta : nuevas)
						mBD.insertarAppContenidosOferta(oferta);
					
					listadoOfertas = mBD.obtenerOfertas(Preferences.getLocalizacion(mContext), null);
					ArrayList<Integer> listadoIdImagenRemote = new ArrayList<Integer>();
					for(Oferta oferta : listadoOfertas){
						listadoIdImagenRemote.add(oferta.getIdImagenApp());
					}
					
					// An image is deleted from disk when its id was in the old list and is missing
					// from the new one; for example, old ids {5, 8} and new ids {8, 9} delete only
					// image 5.
					for(Integer idImagen : listadoIdImagenLocal){
						if(!listadoIdImagenRemote.contains(idImagen)){
							FuncionesVarias.borrarImagen(mContext, String.valueOf(idImagen), "png", "Ofertas");
						}
					}						
				}
				// Both local dates are updated even when no download was needed, as long as the
				// option record was fetched.
				mBD.actualizarFechaActualizacionContenidosLocalizacionesOpciones(idAppLocalizacionesOpciones);
				mBD.actualizarFechaConsultaLocalizacionesOpciones(idAppLocalizacionesOpciones);

				// Sent only when the screen was opened from a notification; failures are swallowed
				// so that they never affect loading.
				try{
					if(getArguments().getBoolean("notificacion", false)){
						ArrayList<NameValuePair> nameValuePairsAUdNotif = new ArrayList<>();
						nameValuePairsAUdNotif.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
						nameValuePairsAUdNotif.add(new BasicNameValuePair("idUsuario", String.valueOf(Preferences.getUnico(mContext))));
						nameValuePairsAUdNotif.add(new BasicNameValuePair("idAppLocalizaciones", String.valueOf(Preferences.getLocalizacion(mContext))));
						nameValuePairsAUdNotif.add(new BasicNameValuePair("Accion", "Notificacion2"));
						Http.post(URL_API_AUDITORIA_ACCION, nameValuePairsAUdNotif, mContext);

						ArrayList<NameValuePair> nameValuePairsFormatoApertura = new ArrayList<>();
						nameValuePairsFormatoApertura.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
						nameValuePairsFormatoApertura.add(new BasicNameValuePair("idappusuarios", String.valueOf(Preferences.getUnico(mContext))));
						Http.post(URL_API_APP + "AppModificarFechaApertura", nameValuePairsFormatoApertura, mContext);
					}
				}catch (Exception e){}

				// Records an "Ofertas" action for the user and place on each load; its errors are
				// only logged.
				try{
					// Auditoria
					ArrayList<NameValuePair> nameValuePairsAUd = new ArrayList<>();
					nameValuePairsAUd.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
					nameValuePairsAUd.add(new BasicNameValuePair("idUsuario", String.valueOf(Preferences.getUnico(mContext))));
					nameValuePairsAUd.add(new BasicNameValuePair("idAppLocalizaciones", String.valueOf(Preferences.getLocalizacion(mContext))));
					nameValuePairsAUd.add(new BasicNameValuePair("Accion", "Ofertas"));
					Http.post(URL_API_AUDITORIA_ACCION, nameValuePairsAUd, mContext);

				}catch (Exception e){ e.printStackTrace(); }
			} catch(Exception e){ e.printStackTrace(); }
			
			// DESCARGAR IMAGENES
			ArrayList<Oferta> listadoOfertas = mBD.obtenerOfertas(Preferences.getLocalizacion(mContext), null);
			// Only the first two offers get their image here, from disk if present or else from
			// the server, so the top of the list can show images right away.
			for (int i = 0; i < listadoOfertas.size() && i < 2; i++) {
				Bitmap bitmap = null;
				try {
					bitmap = FuncionesVarias.obtenerImagen(mContext, String.valueOf(listadoOfertas.get(i).getIdImagenApp()), "png", "Ofertas");
					// A missing file triggers a download, and the result is saved to disk before
					// it goes into the memory cache.
					if (bitmap == null) {
						final String GET_MODULO_APP_IMAGEN = "get_appImagen";
			
						ArrayList<NameValuePair> imagenNameValuePairs = new ArrayList<>();
						imagenNameValuePairs.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
						imagenNameValuePairs.add(new BasicNameValuePair("idAppImagenes", String.valueOf(listadoOfertas.get(i).getIdImagenApp())));
						imagenNameValuePairs.add(new BasicNameValuePair("Pantalla", String.valueOf(Preferences.getPantalla(mContext))));
						bitmap = Http.getBitmap(URL_API_APP + GET_MODULO_APP_IMAGEN, imagenNameValuePairs, mContext);
			
						FuncionesVarias.guardarImagen(mContext, bitmap, String.valueOf(listadoOfertas.get(i).getIdImagenApp()), "png", "Ofertas");
					}
					// Keyed by image id; the horizontal adapter was built over this same cache in
					// onCreateView.
					MemoryCache.getMemoryCacheOfertas().put(listadoOfertas.get(i).getIdImagenApp(), bitmap);
				} catch (Exception e){}
			}
				
			return null;
		}
		
		/**
		 * Runs on the UI thread and reads from the database again rather than from doInBackground,
		 * so it shows whatever is stored whether or not the sync succeeded.
		 */
		@Override
		protected void onPostExecute(Void result) {
			ArrayList<Oferta> listadoOfertas = mBD.obtenerOfertas(Preferences.getLocalizacion(mContext), null);
			adapter.addItems(listadoOfertas);
			adapterHorizontal.addItems(listadoOfertas);
			// Distances are computed only with the geolocation preference on and a known last
			// location; otherwise offers keep their existing distance value.
			if(Preferences.getGeolocalizacion(mContext)){
				Location currentLocation = Localizacion.getLastBestLocation(mContext);
		
				for(int i = 0; i < listadoOfertas.size(); i++){
					Oferta oferta = listadoOfertas.get(i);
					if(currentLocation != null)
						oferta.setDistancia(FuncionesVarias.calculoDistanciaDosPuntos(oferta.getDirMapsCoorLatitud(), oferta.getDirMapsCoorLongitud(), currentLocation.getLatitude(), currentLocation.getLongitude()));
				}
			}
			((ListView)viewActividadOfertas.findViewById(android.R.id.list)).setAdapter(adapter);
			adapter.notifyDataSetChanged();
			adapterHorizontal.notifyDataSetChanged();

			// Ancho de las columnas del listado horizontal del mapa, limitado a la pantalla
	    	float aWidth = 140;
	    	// Converts 140dp to pixels, for example 280px at density 2.
	    	aWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, aWidth, mContext.getResources().getDisplayMetrics());
			Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
			DisplayMetrics outMetrics = new DisplayMetrics ();
			display.getMetrics(outMetrics);
			float density = mContext.getResources().getDisplayMetrics().density;
			double screenWidthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, outMetrics.widthPixels/density, mContext.getResources().getDisplayMetrics());
			// Dividing widthPixels by density and converting back gives about the screen width in
			// pixels; a column is capped at two thirds of it, so at 360px wide and density 2 the
			// 280px column becomes 240px.
			aWidth = aWidth > screenWidthPx / 1.5 ? (float) (screenWidthPx / 1.5) : aWidth;
			// One column per offer keeps the strip on a single row; its total width is count times
			// column width, for example 5 offers at 240px give 1200px.
			grPlanesMapa.setNumColumns(adapterHorizontal.getCount());
			grPlanesMapa.setColumnWidth((int) aWidth);

			LinearLayout.LayoutParams paramsOfertas = (LinearLayout.LayoutParams)grPlanesMapa.getLayoutParams();
			paramsOfertas.width = (int)adapterHorizontal.getCount() * (int) aWidth;

			// Closed here after the final read; later searches call mBD again.
			mBD.close();
			onPostExecute();
		}

		/**
		 * Hook for the creator of the task, called last from onPostExecute on the UI thread.
		 */
		public abstract void onPostExecute();
	}
	
	/**
	 * Toggles the search panel by its visibility: opening copies the header text in, focuses the
	 * field, shows the keyboard and reloads the history from preferences; closing only hides the
	 * panel and the keyboard.
	 */
	private void mostrarOcultarBarraBusqueda(){
		if(viewActividadOfertas.findViewById(R.id.llFiltroBusqueda).getVisibility() == View.GONE){
			viewActividadOfertas.findViewById(R.id.llFiltroBusqueda).setVisibility(View.VISIBLE);
			etBusquedaFiltro.setText(etBusqueda.getText());
			etBusquedaFiltro.requestFocus();
		    InputMethodManager inputMethodManager = (InputMethodManager)mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
	    	inputMethodManager.showSoftInput(etBusquedaFiltro, InputMethodManager.SHOW_IMPLICIT);
	    	
	    	try{

				// Both adapters are cleared first so that reopening the panel does not duplicate
				// history rows or show stale suggestions.
				adapterHistoricoBusqueda.clear();
				adapterPropuestaBusqueda.clear();
				String textHistorico = Preferences.getHistoricoBusquedasOfertas(mContext);
				if(!TextUtils.isEmpty(textHistorico)){
					JSONArray jArrayHistorico = new JSONArray(textHistorico);
					
					for(int i=0; i < jArrayHistorico.length(); i++)
					{
						Busqueda busqueda = new Busqueda();
						busqueda.setTexto(jArrayHistorico.getJSONObject(i).optString("texto"));
						// History is a JSON array of {texto, tipo} objects; a missing tipo becomes
						// -1, the same value used for free-text searches.
						busqueda.setTipo(jArrayHistorico.getJSONObject(i).optInt("tipo", -1));
						adapterHistoricoBusqueda.add(busqueda);
					}
			
				}
		
				adapterHistoricoBusqueda.notifyDataSetChanged();

	    	}catch (Exception e) {
	    		e.printStackTrace();
			}
	    	

		}else{
			// Closing leaves the field's text as it is; the next opening overwrites it from
			// etBusqueda.
			viewActividadOfertas.findViewById(R.id.llFiltroBusqueda).setVisibility(View.GONE);

		    FuncionesVarias.ocultarTeclado(mContext);
		}
	}

	/**
	 * Sets up the history and suggestion lists, the read-only header bar and the editable search
	 * field; a tap on any history or suggestion row runs that search at once.
	 */
	private void configurarBusqueda() {
		
		// Deleting a history row rebuilds the stored JSON from every row except the one at
		// position, then removes that row from the adapter, so the saved history and the visible
		// list stay in step.
		adapterHistoricoBusqueda = new AdapterHistoricoBusqueda(mContext){
			@Override
			public void onClickBorrarItem(int position) {
				try{
					JSONArray array = new JSONArray();
					JSONObject object;
					for(int i = 0; i < adapterHistoricoBusqueda.getCount(); i++){
						if(i != position){
							object = new JSONObject();
							object.put("texto", ((Busqueda) adapterHistoricoBusqueda.getItem(i)).getTexto());
							object.put("tipo", ((Busqueda) adapterHistoricoBusqueda.getItem(i)).getTipo());
							array.put(object);
						}
					}
					adapterHistoricoBusqueda.removeAtIndex(position);
					adapterHistoricoBusqueda.notifyDataSetChanged();
					Preferences.setHistoricoBusquedasOfertas(mContext, array.toString());
				}catch (Exception e){}
			}
		};
		
		adapterPropuestaBusqueda = new AdapterPropuestaBusqueda(mContext);
		
		ListView lv = (ListView)viewActividadOfertas.findViewById(R.id.lvHistorico);
		lv.setAdapter(adapterHistoricoBusqueda);
		// A tapped history row fills both fields, switches the header to its "search active" state
		// and filters with the row's own Busqueda, which keeps its saved tipo.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        		imm.hideSoftInputFromWindow(etBusquedaFiltro.getWindowToken(), 0);
        		Busqueda busqueda = (Busqueda) adapterHistoricoBusqueda.getItem(position);
				String text = busqueda.getTexto();
				etBusquedaFiltro.setText(text);
				etBusqueda.setText(text);
				viewActividadOfertas.findViewById(R.id.tvTitulo).setVisibility(View.GONE);
				viewActividadOfertas.findViewById(R.id.ivFilter).setVisibility(View.GONE);
				viewActividadOfertas.findViewById(R.id.llBusqueda).setVisibility(View.VISIBLE);
				viewActividadOfertas.findViewById(R.id.llPlanesCercanos).setVisibility(View.GONE);
		    	mostrarOcultarBarraBusqueda();
				obtenerOfertasFiltradas(busqueda);
            }
		});
		// Suggestion rows behave like history rows; the chosen suggestion is also written to the
		// history by obtenerOfertasFiltradas.
		lv = (ListView)viewActividadOfertas.findViewById(R.id.lvPropuestaBusqueda);
		lv.setAdapter(adapterPropuestaBusqueda);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        		imm.hideSoftInputFromWindow(etBusquedaFiltro.getWindowToken(), 0);
        		Busqueda busqueda = (Busqueda) adapterPropuestaBusqueda.getItem(position);
				String text = busqueda.getTexto();
				etBusquedaFiltro.setText(text);
				etBusqueda.setText(text);
				viewActividadOfertas.findViewById(R.id.tvTitulo).setVisibility(View.GONE);
				viewActividadOfertas.findViewById(R.id.ivFilter).setVisibility(View.GONE);
				viewActividadOfertas.findViewById(R.id.llBusqueda).setVisibility(View.VISIBLE);
				viewActividadOfertas.findViewById(R.id.llPlanesCercanos).setVisibility(View.GONE);
		    	mostrarOcultarBarraBusqueda();
				obtenerOfertasFiltradas(busqueda);
            }
		});
		
		etBusqueda = (EditText)viewActividadOfertas.findViewById(R.id.etBusqueda);
		// TYPE_NULL stops the header bar from opening the keyboard, so a tap only opens the search
		// panel, where typing happens.
		etBusqueda.setInputType(InputType.TYPE_NULL);
		etBusqueda.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mostrarOcultarBarraBusqueda();
			}
		});
		
		etBusquedaFiltro = (EditText)viewActividadOfertas.findViewById(R.id.etBusquedaFiltro);
		// Only the keyboard's search action is handled; other actions return false so that the
		// default handling still applies.
		etBusquedaFiltro.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            if(actionId == EditorInfo.IME_ACTION_SEARCH) {
	        		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
	        		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	        		etBusqueda.setText(v.getText());
	        		// Empty text restores the title and filter icon, and any other text shows the
	        		// search bar; in both cases the "nearby" label is hidden.
	        		if(TextUtils.isEmpty(etBusqueda.getText().toString())){
		        		viewActividadOfertas.findViewById(R.id.tvTitulo).setVisibility(View.VISIBLE);
		        		viewActividadOfertas.findViewById(R.id.ivFilter).setVisibility(View.VISIBLE);
		        		viewActividadOfertas.findViewById(R.id.llBusqueda).setVisibility(View.GONE);
		        		viewActividadOfertas.findViewById(R.id.llPlanesCercanos).setVisibility(View.GONE);
	        		}else{
		        		viewActividadOfertas.findViewById(R.id.tvTitulo).setVisibility(View.GONE);
		        		viewActividadOfertas.findViewById(R.id.ivFilter).setVisibility(View.GONE);
		        		viewActividadOfertas.findViewById(R.id.llBusqueda).setVisibility(View.VISIBLE);
		        		viewActividadOfertas.findViewById(R.id.llPlanesCercanos).setVisibility(View.GONE);
	        		}
	            	mostrarOcultarBarraBusqueda();
    				// Null makes obtenerOfertasFiltradas build a free-text Busqueda with tipo -1
    				// from etBusqueda.
    				obtenerOfertasFiltradas(null);
	                return true;
	            }
	            return false;
	        }
	    });
		// Each text change re-queries the database for suggestions matching the typed text in the
		// current place; empty text shows the start panel and clears the suggestions.
		etBusquedaFiltro.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					viewActividadOfertas.findViewById(R.id.llInicioBusqueda).setVisibility(View.VISIBLE);
					viewActividadOfertas.findViewById(R.id.lvPropuestaBusqueda).setVisibility(View.GONE);
					adapterPropuestaBusqueda.clear();
					adapterPropuestaBusqueda.notifyDataSetChanged();
				} else {
					viewActividadOfertas.findViewById(R.id.llInicioBusqueda).setVisibility(View.GONE);
					viewActividadOfertas.findViewById(R.id.lvPropuestaBusqueda).setVisibility(View.VISIBLE);
					ArrayList<Busqueda> listadoPropuesta = mBD.obtenerPropuestaBusquedaOfertas(Preferences.getLocalizacion(mContext), s.toString());
					adapterPropuestaBusqueda.clear();
					adapterPropuestaBusqueda.addAll(listadoPropuesta);
					adapterPropuestaBusqueda.notifyDataSetChanged();
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
		
		
	}

	/**
	 * Builds the horizontal category strip; a tap marks a category and re-runs whichever query is
	 * active, the text search or the nearby search.
	 */
	private void configurarFiltroCategorias() {
		adapterFiltroOfertasHorizontal = new AdapterFiltroOfertasHorizontal(mContext);
		grSecciones = (GridView)viewActividadOfertas.findViewById(R.id.grSecciones);
		grSecciones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The adapter receives the grid position plus one.
				adapterFiltroOfertasHorizontal.setSeleccionado(position + 1);
				if(!planesCercanos){
					obtenerOfertasFiltradas(null);
				}else{
					obtenerPlanesCercanos(false);
				}
            }
		});
		grSecciones.setAdapter(adapterFiltroOfertasHorizontal);
		// One column per category, each 150dp wide, so the strip is a single scrollable row; for
		// example 4 categories at density 2 give 1200px.
		grSecciones.setNumColumns(adapterFiltroOfertasHorizontal.getCount());
    	float aWidth = 150;
    	aWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, aWidth, getResources().getDisplayMetrics());
		LinearLayout.LayoutParams paramsTabPage = (LinearLayout.LayoutParams)grSecciones.getLayoutParams();
		paramsTabPage.width = (int)adapterFiltroOfertasHorizontal.getCount() * (int) (aWidth);
	}

	/**
	 * Collapses or expands the header as the list scrolls: the scroll listener records the
	 * direction, and the touch listener animates the header when the finger lifts.
	 */
	private void configurarListadoOfertas() {
		
		MOVE_SCROLL_PLANES = -1;
		CURRENT_HEIGHT_FILTRO_PLANES = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, getResources().getDisplayMetrics());
		
		((ListView)viewActividadOfertas.findViewById(android.R.id.list)).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only finger-up acts; returning false lets the list still handle scrolling and
				// taps.
				if(event.getActionMasked() == MotionEvent.ACTION_UP){
			    	int aHeight = 0;
			    	// After scrolling down the header shrinks to the status bar height when no
			    	// filter is applied, or stays at 140dp with the category strip shown when a
			    	// filter is active.
			    	if(MOVE_SCROLL_PLANES == 0){
			    		grSecciones.setVisibility(hayFiltrosAplicados() ? View.VISIBLE : View.GONE);
			    		if(!hayFiltrosAplicados()){
			    			aHeight = FuncionesVarias.getSizeStatusBar((Activity)mContext);
			    		}else{
				    		float aWidth = 140;
					    	aWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, aWidth, getResources().getDisplayMetrics());
					    	aHeight = (int)aWidth;
			    		}
			    	}
			    	else if(MOVE_SCROLL_PLANES == 1){
			    		// Scrolling up always shows the category strip and expands the header to
			    		// 140dp.
			    		grSecciones.setVisibility(View.VISIBLE);
				    	float aWidth = 140;
				    	aWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, aWidth, getResources().getDisplayMetrics());
				    	aHeight = (int)aWidth;
			    	}
			    	// Zero means no scroll has happened yet, so no animation runs.
			    	if(aHeight != 0){
			    		ValueAnimator myAnim = ValueAnimator.ofInt(CURRENT_HEIGHT_FILTRO_PLANES, aHeight);
			    	    myAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			    	    	@Override
			    	    	public void onAnimationUpdate(ValueAnimator animator) {
			    	    		int val = (Integer) animator.getAnimatedValue();
			    	    		ViewGroup.LayoutParams layoutParams = viewActividadOfertas.findViewById(R.id.llCabecera).getLayoutParams();
			    	    		layoutParams.height = val;
			    	    		viewActividadOfertas.findViewById(R.id.llCabecera).setLayoutParams(layoutParams);
			    	    	}
			    	    });
			    	    myAnim.setDuration(300);
			    	    myAnim.start();
			    	    // Set when the animation starts, not when it ends, so a new gesture within
			    	    // the 300ms starts from the target height.
			    	    CURRENT_HEIGHT_FILTRO_PLANES = aHeight;
			    	}
				}
				return false;
			}
		});
		
		((ListView)viewActividadOfertas.findViewById(android.R.id.list)).setOnScrollListener(new AbsListView.OnScrollListener() {
			// Per-listener memory of the first visible row, used to detect the direction of each
			// scroll step.
			private int lastFirstVisibleItem = 0;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (this.lastFirstVisibleItem < firstVisibleItem) {
					MOVE_SCROLL_PLANES = 0;
				}
				else if (this.lastFirstVisibleItem > firstVisibleItem) {
					MOVE_SCROLL_PLANES = 1;
				}
				this.lastFirstVisibleItem = firstVisibleItem;
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) { }
		});
	}
	
	/**
	 * Places the toolbar below the status bar and sets up the strip under the map; a tap on a
	 * strip item highlights and centres its marker.
	 */
	private void configurarPlanesMapa(){
		RelativeLayout.LayoutParams paramsIndice = (RelativeLayout.LayoutParams)viewActividadOfertas.findViewById(R.id.rlToolBar).getLayoutParams();
		paramsIndice.topMargin = FuncionesVarias.getSizeStatusBar(getActivity());
		
		viewActividadOfertas.findViewById(R.id.ibBack).setOnClickListener(this);

		grPlanesMapa = (GridView)viewActividadOfertas.findViewById(R.id.grPlanesMapa);
		grPlanesMapa.setAdapter(adapterHorizontal);
		grPlanesMapa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    			// Offers without a marker, such as those at coordinate (0,0), and a map that is
    			// not loaded yet both make the tap do nothing.
    			Marker marker = markerOfertas.get(adapterHorizontal.getItem(position).getIdOferta());
    			if(marker != null && googleMap != null){
					if (lastClickedMapa != null) {
						lastClickedMapa.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_stroke));
					}
					marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.localizadormapa));
					lastClickedMapa = marker;
					marker.showInfoWindow();

    				// Zooms to level 14 on the marker and turns gestures, the compass and the map
    				// toolbar back on.
    				CameraPosition cameraPosition = new CameraPosition.Builder()
    						.target(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude))
    						.zoom(14)
    						.build();
    				googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    				googleMap.getUiSettings().setCompassEnabled(true);
    				googleMap.getUiSettings().setMapToolbarEnabled(true);
    				googleMap.getUiSettings().setAllGesturesEnabled(true);
    			}
    		}
		});
	}
	
	/**
	 * The first call fetches the map asynchronously and registers its listeners once; later calls
	 * only rebuild the markers.
	 */
	private void mostrarDatosMapa() {
		if(googleMap == null){
			SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

			// Markers are drawn from the callback, because the map is not usable until it is
			// ready.
			mapFragment.getMapAsync(new OnMapReadyCallback() {

				@Override
				public void onMapReady(GoogleMap map) {
					// A missing style string is ignored, and the default style is kept.
					googleMap = map;
					try{
						googleMap.setMapStyle(new MapStyleOptions(getResources()
								.getString(R.string.mapstylev2)));

					} catch (Resources.NotFoundException e) {
					}
					if(googleMap != null && Preferences.getGeolocalizacion(mContext)){
						Location currentLocation = Localizacion.getLastBestLocation(mContext);
						if(currentLocation != null){
							CameraPosition cameraPosition = new CameraPosition.Builder()
									.target(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()))
									.zoom(14)
									.build();
							googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
						}
					}
		    		// Called after the camera move has started, and before the click listeners are
		    		// set.
		    		onMostrarDatosMapa();
		    		
			    	googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener(){
			    		@Override
						public void onInfoWindowClick(Marker marker) {
			    			// The tag is the offer id set in anadirPunto, and it keys
			    			// markerOfertasMapa to find the offer whose link is opened.
			    			int idPunto = (int) marker.getTag();
			    			Oferta oferta = markerOfertasMapa.get(idPunto);
			    			Intents.IntentInternetOferta(mContext, oferta.getEnlace(), "servidor-app.example", oferta.getIdOferta());
						}
			    	});

			    	googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
						@Override
						public boolean onMarkerClick(Marker marker) {
							// Highlights the tapped marker and restores the previous one;
							// returning false keeps the map's default behaviour of centring and
							// showing the info window.
							if (lastClickedMapa != null) {
								lastClickedMapa.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_stroke));
							}
							marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.localizadormapa));
							lastClickedMapa = marker;
							return false;
						}
			    	});
				}
			});
		} else {
    		// The map already exists, so markers are rebuilt straight from the current strip
    		// items.
    		onMostrarDatosMapa();
		}
	}
	
	/**
	 * Clears all markers and both maps, then adds one marker per offer currently in
	 * adapterHorizontal, so the map reflects the active search, category or nearby filter; it then
	 * swaps the list view for the map view.
	 */
	private void onMostrarDatosMapa(){
		if (googleMap != null) {
			googleMap.clear();
			markerOfertas.clear();
			markerOfertasMapa.clear();
			lastClickedMapa = null;
			List<Oferta> listadoOfertas = adapterHorizontal.getItems();
			for(Oferta oferta : listadoOfertas){
				anadirPunto(oferta.getDirMapsCoorLatitud(), oferta.getDirMapsCoorLongitud(), 
						oferta.getTitulo(), "", oferta.getIdOferta());
				markerOfertasMapa.put(oferta.getIdOferta(), oferta);
			}
			
			viewActividadOfertas.findViewById(R.id.llDatos).setVisibility(View.GONE);
			viewActividadOfertas.findViewById(R.id.llMapa).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Xpoint is the latitude and Ypoint the longitude passed to LatLng; a point is skipped only
	 * when both are zero.
	 */
	private void anadirPunto(double Xpoint, double Ypoint, String titulo,
			String snippet, int id) {
		if(Xpoint != 0 || Ypoint != 0){
			MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(Xpoint, Ypoint));
			markerOptions.title(titulo);
			if(snippet != "")
				markerOptions.snippet(snippet);
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_stroke));
			Marker marker = googleMap.addMarker(markerOptions);
			// The id tag links the marker back to its offer for info-window clicks.
			marker.setTag(id);
			markerOfertas.put(id, marker);
		}
	}

	/**
	 * Clears both fields and the nearby mode, restores the default header and reloads the
	 * unfiltered list, which puts the grid header back.
	 */
	private void borrarBusqueda(){
		etBusqueda.setText("");
		etBusquedaFiltro.setText("");
		planesCercanos = false;
		viewActividadOfertas.findViewById(R.id.tvTitulo).setVisibility(View.VISIBLE);
		viewActividadOfertas.findViewById(R.id.ivFilter).setVisibility(View.VISIBLE);
		viewActividadOfertas.findViewById(R.id.llBusqueda).setVisibility(View.GONE);
		viewActividadOfertas.findViewById(R.id.llPlanesCercanos).setVisibility(View.GONE);
		obtenerOfertasFiltradas(null);
	}

	/**
	 * Saves the current text to the search history, queries offers by text and any selected
	 * categories, refills both adapters, and sets the grid header and strip width to match.
	 */
	private void obtenerOfertasFiltradas(Busqueda busqueda) {
		try {
			if(!TextUtils.isEmpty(etBusqueda.getText().toString())){

				JSONArray array = new JSONArray();
				// A null search, used for typed text and category taps, becomes a free-text entry
				// with tipo -1.
				if(busqueda == null){
					busqueda = new Busqueda();
					busqueda.setTexto(etBusqueda.getText().toString());
					busqueda.setTipo(-1);
				}
				JSONObject object = new JSONObject();
				object.put("texto", busqueda.getTexto());
				object.put("tipo", busqueda.getTipo());
				array.put(object);
	
				// The new entry goes first, followed by older entries with different text, so
				// repeating a search moves it to the top instead of duplicating it.
				String textHistorico = Preferences.getHistoricoBusquedasOfertas(mContext);
				if(!TextUtils.isEmpty(textHistorico)){
					JSONArray jArrayHistorico = new JSONArray(textHistorico);
					
					for(int i=0; i < jArrayHistorico.length(); i++)
					{
						if(!jArrayHistorico.getJSONObject(i).optString("texto").equals(busqueda.getTexto()))
							array.put(jArrayHistorico.get(i));
					}
			
				}
		
				// A stored history of at most ten plus the new entry gives at most eleven, so
				// dropping index 10 keeps the newest ten.
				if(array.length() > 10)
					array.remove(10);
				
				Preferences.setHistoricoBusquedasOfertas(mContext, array.toString());
			}
		}catch (Exception e){}

    	ArrayList<Oferta> listadoOfertas = new ArrayList<>();

		// The category-aware query is used only when at least one category is selected; with none,
		// only the text is matched.
		if(adapterFiltroOfertasHorizontal.getSeleccionados().size() > 0){
			listadoOfertas = mBD.obtenerOfertas(Preferences.getLocalizacion(mContext), adapterFiltroOfertasHorizontal.getSeleccionados(), etBusqueda.getText().toString());
		}else{
			listadoOfertas = mBD.obtenerOfertas(Preferences.getLocalizacion(mContext), etBusqueda.getText().toString());
		}
		
		adapter.clear();
		adapterHorizontal.clear();
		
		adapter.addItems(listadoOfertas);
		adapterHorizontal.addItems(listadoOfertas);
		adapter.notifyDataSetChanged();
		adapterHorizontal.notifyDataSetChanged();
		// An empty result hides the list and shows the "no results" panel.
		viewActividadOfertas.findViewById(android.R.id.list).setVisibility(listadoOfertas.size() > 0 ? View.VISIBLE : View.GONE);
		viewActividadOfertas.findViewById(R.id.llNoResults).setVisibility(listadoOfertas.size() == 0 ? View.VISIBLE : View.GONE);
		((ListView)viewActividadOfertas.findViewById(android.R.id.list)).setSelection(0);

		((ListView)viewActividadOfertas.findViewById(android.R.id.list)).removeHeaderView(vParrilla);
		// The header's bottom margin is 16dp when the grid header is hidden and 0dp when it is
		// shown again below.
		LinearLayout.LayoutParams lpcabecera = (LinearLayout.LayoutParams) ((LinearLayout) viewActividadOfertas.findViewById(R.id.llCabecera)).getLayoutParams();
		lpcabecera.bottomMargin = (int) TypedValue.applyDimension(TypedValue. COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		// The grid header comes back only with no text and no selected category, which is the
		// unfiltered view.
		if(!hayFiltrosAplicados())
			try{
				((ListView)viewActividadOfertas.findViewById(android.R.id.list)).addHeaderView(vParrilla, null, false);
				lpcabecera = (LinearLayout.LayoutParams) ((LinearLayout) viewActividadOfertas.findViewById(R.id.llCabecera)).getLayoutParams();
				lpcabecera.bottomMargin = (int) TypedValue.applyDimension(TypedValue. COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
			} catch (Exception e) {}
		
		// Ancho de las columnas del listado horizontal del mapa, limitado a la pantalla
    	float aWidth = 140;
    	aWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, aWidth, getResources().getDisplayMetrics());
		Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics ();
		display.getMetrics(outMetrics);
		float density = getResources().getDisplayMetrics().density;
		double screenWidthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, outMetrics.widthPixels/density, getResources().getDisplayMetrics());
		aWidth = aWidth > screenWidthPx / 1.5 ? (float) (screenWidthPx / 1.5) : aWidth;
		grPlanesMapa.setNumColumns(adapterHorizontal.getCount());
		grPlanesMapa.setColumnWidth((int) aWidth);

		LinearLayout.LayoutParams paramsOfertas = (LinearLayout.LayoutParams)grPlanesMapa.getLayoutParams();
		paramsOfertas.width = (int)adapterHorizontal.getCount() * (int) (aWidth);
	}

	/**
	 * Shows offers within a distance of 10 of the last known location, limited by any selected
	 * categories, and switches the header to its "nearby" state; abrirBarra also toggles the
	 * search panel.
	 */
	private void obtenerPlanesCercanos(boolean abrirBarra) {
		planesCercanos = true;

		ArrayList<Oferta> listadoOfertas= new ArrayList<>();
		
		// The text in the search bar is not used here, only the categories.
		if(adapterFiltroOfertasHorizontal.getSeleccionados().size() > 0){
			listadoOfertas = mBD.obtenerOfertas(Preferences.getLocalizacion(mContext), adapterFiltroOfertasHorizontal.getSeleccionados(), null);
		}else{
			listadoOfertas = mBD.obtenerOfertas(Preferences.getLocalizacion(mContext), null);
		}
		
		adapter.clear();
		adapterHorizontal.clear();
		
		// With the geolocation preference off nothing is added, so the screen shows "no results".
		if(Preferences.getGeolocalizacion(mContext)){
			Location currentLocation = Localizacion.getLastBestLocation(mContext);
	
			for(int i = 0; i < listadoOfertas.size(); i++){
				Oferta oferta = listadoOfertas.get(i);
				if(currentLocation != null)
					oferta.setDistancia(FuncionesVarias.calculoDistanciaDosPuntos(oferta.getDirMapsCoorLatitud(), oferta.getDirMapsCoorLongitud(), currentLocation.getLatitude(), currentLocation.getLongitude()));
				// The limit applies to the units returned by calculoDistanciaDosPuntos; with no
				// known location each offer keeps its previous distance value.
				if(oferta.getDistancia() <= 10){
					(adapter).addItem(oferta);
					(adapterHorizontal).addItem(oferta);
				}
			}
		}

		adapter.notifyDataSetChanged();
		adapterHorizontal.notifyDataSetChanged();
		// Visibility follows adapter.getCount(), because the offers were added one at a time
		// rather than by list size.
		viewActividadOfertas.findViewById(android.R.id.list).setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
		viewActividadOfertas.findViewById(R.id.llNoResults).setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		((ListView)viewActividadOfertas.findViewById(android.R.id.list)).setSelection(0);

		((ListView)viewActividadOfertas.findViewById(android.R.id.list)).removeHeaderView(vParrilla);
		LinearLayout.LayoutParams lpcabecera = (LinearLayout.LayoutParams) ((LinearLayout) viewActividadOfertas.findViewById(R.id.llCabecera)).getLayoutParams();
		lpcabecera.bottomMargin = (int) TypedValue.applyDimension(TypedValue. COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		
		// Ancho de las columnas del listado horizontal del mapa, limitado a la pantalla
    	float aWidth = 140;
    	aWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, aWidth, getResources().getDisplayMetrics());
		Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics ();
		display.getMetrics(outMetrics);
		float density = getResources().getDisplayMetrics().density;
		double screenWidthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, outMetrics.widthPixels/density, getResources().getDisplayMetrics());
		aWidth = aWidth > screenWidthPx / 1.5 ? (float) (screenWidthPx / 1.5) : aWidth;
		grPlanesMapa.setNumColumns(adapterHorizontal.getCount());
		grPlanesMapa.setColumnWidth((int) aWidth);

		LinearLayout.LayoutParams paramsOfertas = (LinearLayout.LayoutParams)grPlanesMapa.getLayoutParams();
		paramsOfertas.width = (int)adapterHorizontal.getCount() * (int) (aWidth);
		// The grid header was removed above and is not restored here, so nearby results never show
		// it.
		viewActividadOfertas.findViewById(R.id.tvTitulo).setVisibility(View.GONE);
		viewActividadOfertas.findViewById(R.id.ivFilter).setVisibility(View.GONE);
		viewActividadOfertas.findViewById(R.id.llBusqueda).setVisibility(View.GONE);
		viewActividadOfertas.findViewById(R.id.llPlanesCercanos).setVisibility(View.VISIBLE);
		if(abrirBarra)
			mostrarOcultarBarraBusqueda();
	}
	
	/**
	 * A filter counts as applied when the search bar holds text or at least one category is
	 * selected; it decides the header height and whether the grid header is shown.
	 */
	private boolean hayFiltrosAplicados(){
		return (!TextUtils.isEmpty(etBusqueda.getText().toString()) || adapterFiltroOfertasHorizontal.getSeleccionados().size() > 0);
	}

}
