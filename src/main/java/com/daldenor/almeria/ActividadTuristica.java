/*
 * Shows the tourist items of one location option as a list, a horizontal card row and map markers,
 * read from the local database after a background sync with the server. onCreateView wires the
 * views and starts CargaDatosInicial, which syncs off the UI thread, fills both adapters with the
 * same items and then lets ActividadHome.ConfigurarParrilla build the list header. Searches,
 * filter results and clears rerun the query through Busqueda with the header search text and the
 * zone, flag and service id lists. Nearby mode queries directly and keeps only close items. The
 * map is built on first use, and its markers are rebuilt from the horizontal adapter and keyed by
 * content id.
 */
package com.daldenor.almeria;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.daldenor.almeria.adapters.AdapterHistoricoBusqueda;
import com.daldenor.almeria.adapters.AdapterPropuestaBusqueda;
import com.daldenor.almeria.adapters.AdapterTuristico;
import com.daldenor.almeria.adapters.AdapterTuristicoHorizontalMapa;
import com.daldenor.almeria.cad.BaseDatos;
import com.daldenor.almeria.cad.Http;
import com.daldenor.almeria.clases.AppLocalizacionesOpciones;
import com.daldenor.almeria.clases.Turistico;
import com.daldenor.almeria.clases.TuristicoDetalleDinamico;
import com.daldenor.almeria.clases.TuristicoZona;
import com.daldenor.almeria.constantes.Intents;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.geolocalizacion.Localizacion;
import com.daldenor.almeria.gui.GifImageView;
import com.daldenor.almeria.interfaces.IOnBackPressed;
import com.daldenor.almeria.otros.FuncionesVarias;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Clicks on the header, search and toolbar views all go to onClick. IOnBackPressed lets the host
 * ask this fragment to handle back first, which here means closing the map.
 */
public class ActividadTuristica extends Fragment implements View.OnClickListener, IOnBackPressed{
    /**
     * Each instance keeps its own, so the background tasks of one screen read that screen's option.
     */
    private int idAppLocalizacionesOpciones;

    /**
     * Root view inflated in onCreateView. Almost every view lookup in this class goes through it;
     * the ConfigurarParrilla callback is the exception and looks up the loading GIF and list
     * through the activity.
     */
    private View viewActividadTuristica;
    /**
     * The context is cast to Activity for the window manager and the status bar size, so these
     * paths need the fragment to be attached to an Activity.
     */
    private Context mContext;
    /**
     * Database helper used both by the UI-thread queries (proposals, nearby mode) and by the two
     * AsyncTasks. Each task's onPostExecute closes it once it has read its results.
     */
    private BaseDatos mBD;
    /**
     * List adapter. Every refresh clears it and refills it together with adapterHorizontal, in the
     * same order.
     */
    private AdapterTuristico adapter;
    /**
     * Backs the map grid and is the source of the map markers, so the markers always match the
     * last refresh.
     */
    private AdapterTuristicoHorizontalMapa adapterHorizontal;
    /**
     * Laid out as one horizontal row: the column count is set to the item count after each
     * refresh.
     */
    private GridView grPlayasMapa;
    /**
     * Null until the getMapAsync callback runs. mostrarDatosMapa treats null as "map not built
     * yet".
     */
    private GoogleMap googleMap;
    /**
     * Marker currently drawn with the highlighted icon. It is reset to null whenever the markers
     * are rebuilt, because googleMap.clear() removes it from the map.
     */
    private Marker lastClickedMapa;
    private FirebaseAnalytics mFirebaseAnalytics;
    //Filtros
    private ArrayList<Integer> filtroZonas;
    /**
     * Like filtroZonas and filtroServicios, this can become null after onActivityResult, which is
     * why hayFiltrosAplicados checks each list for null before its size.
     */
    private ArrayList<Integer> filtroBanderas;
    /**
     * Id list sent to the filter screen and passed to every contents query.
     */
    private ArrayList<Integer> filtroServicios;

    /**
     * Direction of the last list scroll: -1 before any scroll, 0 after the first visible row moved
     * forward, 1 after it moved back. The touch listener reads it on finger up.
     */
    private int MOVE_SCROLL_TURISTICO;
    /**
     * Pixel height that llCabecera was last animated to. It starts at 140dp and is updated as soon
     * as an animation starts.
     */
    private int CURRENT_HEIGHT_FILTRO_PLANES;

    //Busqueda
    private EditText etBusqueda;
    /**
     * Editable field in the search bar. etBusqueda is the read-only mirror in the header, and the
     * queries and history read etBusqueda, not this field.
     */
    private EditText etBusquedaFiltro;
    /**
     * Holds suggestions matching the text typed in etBusquedaFiltro; it is refilled on every text
     * change.
     */
    private AdapterPropuestaBusqueda adapterPropuestaBusqueda;
    /**
     * Holds the saved searches read from preferences each time the search bar opens.
     */
    private AdapterHistoricoBusqueda adapterHistoricoBusqueda;
    /**
     * List header holding the grid built by ConfigurarParrilla. It is created only after the
     * initial load, and it is removed whenever filters or nearby mode are shown.
     */
    private LinearLayout vParrilla;

    /**
     * Request code for the filter screen. onActivityResult matches results against it.
     */
    private final int FILTRO = 0;
    /**
     * Content id to map marker. The grid click uses it to find the marker for a card.
     */
    private HashMap<Integer, Marker> markerTuristico;
    /**
     * Content id to item, used when an info window is tapped to open that item's detail.
     */
    private HashMap<Integer, Turistico> markerTuristicoMapa;

    /**
     * configurarBusqueda must run before configurarListadoTuristico, because the touch listener
     * set up there calls hayFiltrosAplicados, which reads etBusqueda.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        viewActividadTuristica = inflater.inflate(R.layout.actividad_turistica, container, false);

        //Instancia del contexto
        mContext = getContext();

        //Inicialización base de datos
        mBD = new BaseDatos(getContext());

        //Asignación del adaptador a la lista
        adapter = new AdapterTuristico(mContext, "ActividadTuristica");
        // Receives the same items as adapter and feeds both the map grid and the markers.
        adapterHorizontal = new AdapterTuristicoHorizontalMapa(mContext);

        //Obtención de id AppLocalizacionesOpciones
        idAppLocalizacionesOpciones = getArguments().getInt("idAppLocalizacionesOpciones", -1);

        //Inicialización de filtros
        filtroZonas = new ArrayList<>();
        // The filters start as empty lists rather than null, so the first queries send no zone,
        // flag or service restriction.
        filtroBanderas = new ArrayList<>();
        filtroServicios = new ArrayList<>();

        //Inicialización de array para marcadores
        markerTuristico = new HashMap<Integer, Marker>();
        // Both marker maps are cleared and refilled together each time the map data is shown.
        markerTuristicoMapa = new HashMap<>();
        // No marker is highlighted until the user taps one on the map or in the grid.
        lastClickedMapa = null;

        //Configurar loading
        GifImageView gifLoading = (GifImageView) viewActividadTuristica.findViewById(R.id.ivLoading);

        // Makes the loading GIF take the full width.
        gifLoading.isFullWidth(true);

        // The animated resource is set only from API 23 upward. On older devices the view is left
        // without it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gifLoading.setGifImageResource(R.drawable.loading_parrilla);
        }

        //Obtenemos los objetos de las view de la cabecera del listado
        viewActividadTuristica.findViewById(R.id.ivLocation).setOnClickListener(this);
        // ivFilter opens the filter screen for a result; ivLocation above opens the map.
        viewActividadTuristica.findViewById(R.id.ivFilter).setOnClickListener(this);
        viewActividadTuristica.findViewById(R.id.ivBorrarBusqueda).setOnClickListener(this);
        viewActividadTuristica.findViewById(R.id.ivBorrarBusqueda1).setOnClickListener(this);
        viewActividadTuristica.findViewById(R.id.ivBorrarBusquedaFiltro).setOnClickListener(this);
        viewActividadTuristica.findViewById(R.id.btnCancelar).setOnClickListener(this);
        // Starts nearby mode, which keeps only items within distance 30.
        viewActividadTuristica.findViewById(R.id.llCerca).setOnClickListener(this);

        //Configuración de la búsqueda
        configurarBusqueda();

        //Configuración del listado
        configurarListadoTuristico();

        //Configuración del modo playas
        configurarPlayasMapa();

        //Mostramos u ocultamos el botón de planes cercanos
        if(!Permisos.canAccessLocation(mContext) || !Permisos.canAccessNetworkProvider(mContext) || !Preferences.getGeolocalizacion(mContext)){
            // The nearby button is hidden if any one of the three checks fails: location access,
            // network provider access or the geolocation preference.
            viewActividadTuristica.findViewById(R.id.llCerca).setVisibility(View.GONE);
        }else{
            viewActividadTuristica.findViewById(R.id.llCerca).setVisibility(View.VISIBLE);
        }

        /* Realiza la carga inicial de datos al activar el fragmento, descargando contenidos turísticos asociados
        al identificador de localización proporcionado. Utiliza AsyncTask para manejar operaciones
        potencialmente prolongadas en segundo plano, como la descarga de datos y la configuración de la parrilla. */
        new CargaDatosInicial() {
            // Implements the abstract no-argument hook. CargaDatosInicial calls it at the end of
            // its own onPostExecute, after both adapters have been filled.
            @Override
            public void onPostExecute(){
                // The header is built only now, so the grid is created after the local data has
                // been refreshed.
                vParrilla = new LinearLayout(mContext);
                // AbsListView.LayoutParams is used because this view is added as a ListView
                // header.
                vParrilla.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
                vParrilla.setOrientation(LinearLayout.VERTICAL);
                // ConfigurarParrilla fills llParrilla in the background. Its own hook then hides
                // the loading GIF and reveals the list with the header attached.
                ActividadHome.ConfigurarParrilla configurarParrilla = new ActividadHome.ConfigurarParrilla(){
                    @Override
                    public void onPostExecute(){
                        // Any exception while swapping the loading view for the list is ignored,
                        // leaving the screen in whatever state it had reached.
                        try{
                            ((Activity) mContext).findViewById(R.id.ivLoading).setVisibility(View.GONE);
                            ((ListView)viewActividadTuristica.findViewById(android.R.id.list)).addHeaderView(vParrilla, null, false);
                            ((Activity) mContext).findViewById(android.R.id.list).setVisibility(View.VISIBLE);
                        }catch (Exception err){
                        }
                    }
                };
                // Both fields are set before the task starts.
                configurarParrilla.idAppLocalizacionesOpciones = idAppLocalizacionesOpciones;
                configurarParrilla.llParrilla = vParrilla;
                // From Honeycomb on, execute() runs tasks one after another. The thread pool lets
                // the grid load without waiting for other queued AsyncTasks.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                    configurarParrilla.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }else{
                    // Before Honeycomb, execute() already runs in parallel.
                    configurarParrilla.execute();
                }
            }
        }.execute();

        //Obtenemos instancia de firebase
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        // Logs a screen_view event naming this screen "Playas" on every view creation.
        Bundle bundle = new Bundle();
        bundle.putString( FirebaseAnalytics.Param.SCREEN_NAME, "Playas");
        bundle.putString( FirebaseAnalytics.Param.SCREEN_CLASS, "ActividadTuristica");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        // The data appears later, when the two chained tasks finish.
        return viewActividadTuristica;
    }

    /**
     * Receives the three id lists chosen on the filter screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled filter screen leaves the current filters and results unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == FILTRO) {
                // getIntegerArrayListExtra returns null when the key is absent, so these fields
                // may become null.
                filtroBanderas = data.getIntegerArrayListExtra("filtroBanderas");
                filtroServicios = data.getIntegerArrayListExtra("filtroServicios");
                filtroZonas = data.getIntegerArrayListExtra("filtroZonas");
                // Reruns the query with the new filters and the current header text.
                new Busqueda().execute();
            }
        }
    }

    /**
     * ibBack is also handled here; its listener is registered in configurarPlayasMapa.
     */
    @Override
    public void onClick(View v){
        switch (v.getId()){
            // The current filters are passed along so the filter screen starts from them.
            case R.id.ivFilter: //Filtro
                Intent filtro = new Intent(mContext, ActividadTuristicaFiltros.class);
                filtro.putExtra("idAppLocalizacionesOpciones",idAppLocalizacionesOpciones);
                filtro.putExtra("filtroBanderas", filtroBanderas);
                filtro.putExtra("filtroServicios", filtroServicios);
                filtro.putExtra("filtroZonas", filtroZonas);
                startActivityForResult(filtro, FILTRO);
                break;
            // Both clear icons run the same reset, which reloads the unfiltered list.
            case R.id.ivBorrarBusqueda:
            case R.id.ivBorrarBusqueda1:
                borrarBusqueda();
                break;
            // Cancel toggles the search bar; it does not clear the text already in etBusqueda.
            case R.id.btnCancelar:
                mostrarOcultarBarraBusqueda();
                break;
            // Emptying the field fires the text watcher, which hides the proposals and shows the
            // history header again.
            case R.id.ivBorrarBusquedaFiltro:
                etBusquedaFiltro.setText("");
                break;
            // true also toggles the search bar at the end of nearby mode.
            case R.id.llCerca: //Planes cercanos
                obtenerTuristicosCercana(true);
                break;
            // The toolbar back button behaves like the hardware back: it closes the map if the map
            // is open. The returned flag is not used here.
            case R.id.ibBack:{
                onBackPressed();
            }break;
            // Builds the map on first use, then shows the markers for the current items.
            case R.id.ivLocation: //Mapa
                mostrarDatosMapa();
                break;
        }
    }

    /**
     * Returns true when it consumed the press by swapping the map back to the list, and false
     * otherwise.
     */
    @Override
    public boolean onBackPressed() {
        if (viewActividadTuristica.findViewById(R.id.llMapa).getVisibility() == View.VISIBLE) {
            viewActividadTuristica.findViewById(R.id.llDatos).setVisibility(View.VISIBLE);
            viewActividadTuristica.findViewById(R.id.llMapa).setVisibility(View.GONE);
            return true;
        }else{
            // When the screen was opened from a notification, the main screen is launched before
            // the press is passed on.
            if (getArguments().getBoolean("notificacion", false)) {
                Intents.IntentPrincipal(mContext);
            }
            return false;
        }
    }

    /* Configura la funcionalidad de búsqueda para la sección de actividades turísticas. Establece adaptadores
    para las búsquedas recientes y las propuestas de búsqueda, gestiona la visualización de las listas
    y define cómo se procesan las selecciones y cambios en el texto de búsqueda. */
    private void configurarBusqueda(){
        //Asignamos el adaptador del histórico
        adapterHistoricoBusqueda = new AdapterHistoricoBusqueda(mContext){
            // Rebuilds the saved history from the adapter, skipping the deleted position and
            // keeping the order. For example, with three entries and posicion 1, entries 0 and 2
            // are saved.
            @Override
            public void onClickBorrarItem(int posicion){
                //Reconstruimos el histórico sin el elemento borrado
                try{
                    // Entries are stored as objects with "texto" and "tipo", the same format
                    // mostrarOcultarBarraBusqueda reads.
                    JSONArray jsonArray = new JSONArray();
                    for(int i = 0; i < adapterHistoricoBusqueda.getCount(); i++){
                        if(i != posicion){
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("texto", ((com.daldenor.almeria.clases.Busqueda) adapterHistoricoBusqueda.getItem(i)).getTexto());
                            jsonObject.put("tipo", ((com.daldenor.almeria.clases.Busqueda) adapterHistoricoBusqueda.getItem(i)).getTipo());
                            jsonArray.put(jsonObject);
                        }
                    }
                    // The item is removed only after the array is built, because the loop above
                    // reads the adapter by index, including positions after the deleted one.
                    adapterHistoricoBusqueda.removeAtIndex(posicion);
                    adapterHistoricoBusqueda.notifyDataSetChanged();
                    // If building the JSON throws, the catch below skips both the removal and the
                    // save, so the adapter and preferences stay the same.
                    Preferences.setHistoricoBusquedasPlayas(mContext, jsonArray.toString());
                }catch (Exception error){
                }
            }
        };

        //Asignamos el adaptador de la propuesta
        adapterPropuestaBusqueda = new AdapterPropuestaBusqueda(mContext);

        //Obtenemos el ListView para poder asignar el adaptador
        ListView lvHistorico = (ListView)viewActividadTuristica.findViewById(R.id.lvHistorico);
        // Filled from preferences each time the search bar opens.
        lvHistorico.setAdapter(adapterHistoricoBusqueda);
        // Picking a past search runs it exactly as if it had been submitted.
        lvHistorico.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard opened for the search bar.
                imm.hideSoftInputFromWindow(etBusquedaFiltro.getWindowToken(), 0);

                com.daldenor.almeria.clases.Busqueda busqueda = (com.daldenor.almeria.clases.Busqueda) adapterHistoricoBusqueda.getItem(position);

                String text = busqueda.getTexto();

                // Both fields get the text because the query and the history read etBusqueda.
                // Setting the bar's field also fires its text watcher.
                etBusquedaFiltro.setText(text);
                etBusqueda.setText(text);

                // Toggles the search bar through mostrarOcultarBarraBusqueda.
                mostrarOcultarBarraBusqueda();

                // The chosen entry is passed on so its tipo is kept when it moves to the front of
                // the history.
                obtenerTuristicoFiltrada(busqueda);
            }
        });

        //Obtenemos el ListView para poder asignar el adaptador
        ListView lvPropuestaBusqueda = (ListView)viewActividadTuristica.findViewById(R.id.lvPropuestaBusqueda);
        // Suggestions are refilled by the text watcher on each edit.
        lvPropuestaBusqueda.setAdapter(adapterPropuestaBusqueda);
        // A suggestion click follows the same steps as a history click, keeping the suggestion's
        // tipo.
        lvPropuestaBusqueda.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etBusquedaFiltro.getWindowToken(), 0);

                // getItem is cast because the adapter returns a plain Object.
                com.daldenor.almeria.clases.Busqueda busqueda = (com.daldenor.almeria.clases.Busqueda) adapterPropuestaBusqueda.getItem(position);

                String text = busqueda.getTexto();

                etBusquedaFiltro.setText(text);
                etBusqueda.setText(text);

                mostrarOcultarBarraBusqueda();

                obtenerTuristicoFiltrada(busqueda);
            }
        });

        //Asignamos el evento al hacer click
        etBusqueda = (EditText)viewActividadTuristica.findViewById(R.id.etBusqueda);
        // TYPE_NULL stops the keyboard opening on the header field, so a tap only opens the search
        // bar through the click listener.
        etBusqueda.setInputType(InputType.TYPE_NULL);
        // Opens the search bar, which copies this field's text into etBusquedaFiltro.
        etBusqueda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                mostrarOcultarBarraBusqueda();
            }
        });

        //Obtenemos el edittext de la barra de navegación de búsqueda
        etBusquedaFiltro = (EditText) viewActividadTuristica.findViewById(R.id.etBusquedaFiltro);
        // Only the keyboard's search action submits the text.
        etBusquedaFiltro.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false for other actions leaves them to the default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    // The text is copied first because obtenerTuristicoFiltrada and Busqueda read
                    // etBusqueda, not the field being edited.
                    etBusqueda.setText(v.getText());

                    mostrarOcultarBarraBusqueda();

                    // null makes obtenerTuristicoFiltrada store a new history entry with tipo -1.
                    obtenerTuristicoFiltrada(null);

                    return true;
                }
                return false;
            }
        });

        //Evento para cuando el usuario escribe en el edittext de la búsqueda
        etBusquedaFiltro.addTextChangedListener(new TextWatcher(){
            // Only afterTextChanged is used; the other two callbacks are required by TextWatcher.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){}

            @Override
            public void afterTextChanged(Editable s){
                // Empty text brings back the history header and hides and empties the suggestions.
                if(TextUtils.isEmpty(s.toString())){
                    //Mostramos la cabecera
                    viewActividadTuristica.findViewById(R.id.llInicioBusqueda).setVisibility(View.VISIBLE);

                    //Ocultamos las propuestas de la búsqueda
                    viewActividadTuristica.findViewById(R.id.lvPropuestaBusqueda).setVisibility(View.GONE);

                    //Eliminamos los items del adaptador
                    adapterPropuestaBusqueda.clear();
                    // Notifies the list so the emptied suggestions are no longer drawn.
                    adapterPropuestaBusqueda.notifyDataSetChanged();
                }else{
                    //Ocultamos la cabecera
                    viewActividadTuristica.findViewById(R.id.llInicioBusqueda).setVisibility(View.GONE);

                    //Mostramos las propuestas al usuario
                    viewActividadTuristica.findViewById(R.id.lvPropuestaBusqueda).setVisibility(View.VISIBLE);

                    //Obtenemos los resultados
                    ArrayList<com.daldenor.almeria.clases.Busqueda> busquedas = mBD.obtenerPropuestaBusquedaTuristico(Preferences.getLocalizacion(mContext),idAppLocalizacionesOpciones,s.toString());

                    //Eliminamos los resultados anteriores
                    adapterPropuestaBusqueda.clear();

                    //Añadimos los resultados al adaptador
                    adapterPropuestaBusqueda.addAll(busquedas);
                    // The suggestion list is rebuilt on every edit from a database query with the
                    // location, the option id and the typed text. This query runs on the UI
                    // thread.
                    adapterPropuestaBusqueda.notifyDataSetChanged();
                }
            }
        });
    }

    /* Inicializa y configura el comportamiento del listado de contenidos turísticos en la interfaz de usuario.
    Establece parámetros iniciales como el desplazamiento del scroll y la altura de la cabecera, y
    define listeners para manejar eventos de toque y desplazamiento, adaptando la interfaz según
    las interacciones del usuario. */
    private void configurarListadoTuristico(){
        // -1 makes a finger lift before any scroll leave the header height as it is.
        MOVE_SCROLL_TURISTICO = -1;

        // 140dp in pixels, for example 420 at density 3. This matches the expanded header height
        // used by the touch listener.
        CURRENT_HEIGHT_FILTRO_PLANES = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, getResources().getDisplayMetrics());

        ((ListView)viewActividadTuristica.findViewById(android.R.id.list)).setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event){
                // Only ACTION_UP changes anything. The down and cancel cases are no-ops.
                switch(event.getActionMasked()){
                    case MotionEvent.ACTION_DOWN:
                        break;
                    // On finger lift, the header is resized according to the direction of the last
                    // scroll.
                    case MotionEvent.ACTION_UP: {
                        int newHeight = 0;

                        // Forward scroll with no filters collapses the header to the status bar
                        // height. Forward scroll with filters, or any backward scroll, restores
                        // 140dp. With direction -1 the height stays 0 and nothing runs.
                        if (MOVE_SCROLL_TURISTICO == 0) {
                            if (!hayFiltrosAplicados()) {
                                // Shrinks the header to the status bar height, for example 72 px,
                                // leaving room for the list.
                                newHeight = FuncionesVarias.getSizeStatusBar((Activity) mContext);
                            } else {
                                // With a search or filters active the header stays at 140dp, so
                                // its controls remain visible.
                                newHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, getResources().getDisplayMetrics());
                            }
                        } else if (MOVE_SCROLL_TURISTICO == 1) {
                            // Scrolling back toward the top expands the header to 140dp.
                            newHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, getResources().getDisplayMetrics());
                        }

                        // 0 marks the no-direction case, so nothing is animated.
                        if (newHeight != 0) {
                            // Animates from the last target height. For example, going from 420 to
                            // 72 px takes 300 ms.
                            ValueAnimator anim = ValueAnimator.ofInt(CURRENT_HEIGHT_FILTRO_PLANES, newHeight);
                            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    int val = (Integer) valueAnimator.getAnimatedValue();
                                    // Each frame writes the value into llCabecera's height and
                                    // re-applies the params so the layout updates.
                                    ViewGroup.LayoutParams layoutParams = viewActividadTuristica.findViewById(R.id.llCabecera).getLayoutParams();
                                    layoutParams.height = val;
                                    viewActividadTuristica.findViewById(R.id.llCabecera).setLayoutParams(layoutParams);
                                }
                            });
                            anim.setDuration(300);
                            anim.start();
                            // The new target is recorded as soon as the animation starts, so the
                            // next lift starts from this target even if the animation is still
                            // running.
                            CURRENT_HEIGHT_FILTRO_PLANES = newHeight;
                        }
                    }break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                // Returning false lets the ListView handle the touch and keep scrolling.
                return false;
            }
        });

        ((ListView)viewActividadTuristica.findViewById(android.R.id.list)).setOnScrollListener(new AbsListView.OnScrollListener(){
            // Index of the first visible row at the previous callback, used to detect the scroll
            // direction.
            private int lastFirstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A higher first row means forward scrolling. When the row is unchanged the
                // direction stays as it was.
                if(lastFirstVisibleItem < firstVisibleItem) {
                    MOVE_SCROLL_TURISTICO = 0;
                }
                else if(lastFirstVisibleItem > firstVisibleItem){
                    MOVE_SCROLL_TURISTICO = 1;
                }

                // Stored so the next callback compares against this position.
                lastFirstVisibleItem=firstVisibleItem;
            }
        });
    }

    // Gestiona la visibilidad y el comportamiento de la barra de búsqueda en la sección de actividades turísticas.
    // Cuando la barra está oculta, se muestra, se enfoca el campo de texto, se muestra el teclado y
    // se recuperan las búsquedas históricas para mostrar. Si ya está visible, se oculta y se cierra el teclado.
    private void mostrarOcultarBarraBusqueda(){
        // The bar's visibility decides the direction of the toggle: GONE opens it, anything else
        // closes it.
        if(viewActividadTuristica.findViewById(R.id.llFiltroBusqueda).getVisibility() == View.GONE){
            //Activamos el visible
            viewActividadTuristica.findViewById(R.id.llFiltroBusqueda).setVisibility(View.VISIBLE);

            //Asignamos el texto
            etBusquedaFiltro.setText(etBusqueda.getText());

            //Activamos el foco
            etBusquedaFiltro.requestFocus();

            //Abrir el teclado automáticamente
            InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT asks for the keyboard for the field that just got focus.
            imm.showSoftInput(etBusquedaFiltro, InputMethodManager.SHOW_IMPLICIT);

            // Rebuilds the history list from preferences each time the bar opens.
            try{
                //Eliminamos los elementos del listado, para añadir los nuevos
                adapterHistoricoBusqueda.clear();
                // This runs after the setText above, so any suggestions the text watcher just
                // added for the copied text are removed here.
                adapterPropuestaBusqueda.clear();

                //Obtenemos las búsquedas
                String busquedas = Preferences.getHistoricoBusquedasPlayas(mContext);
                // With no saved history the list stays empty, and only the notify below runs.
                if(!TextUtils.isEmpty(busquedas)) {
                    JSONArray jsonArray = new JSONArray(busquedas);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        com.daldenor.almeria.clases.Busqueda busqueda = new com.daldenor.almeria.clases.Busqueda();
                        busqueda.setTexto(jsonArray.getJSONObject(i).optString("texto"));
                        // An entry without "tipo" reads as -1, the same value used for typed
                        // searches.
                        busqueda.setTipo(jsonArray.getJSONObject(i).optInt("tipo", -1));

                        adapterHistoricoBusqueda.add(busqueda);
                    }
                }
                // One notify after the loop redraws all the added entries.
                adapterHistoricoBusqueda.notifyDataSetChanged();
            }catch (Exception err){
                // A malformed history string stops the loop; entries added before the error stay
                // in the adapter.
                err.printStackTrace();
            }
        }else{
            //Ocultamos el visible
            viewActividadTuristica.findViewById(R.id.llFiltroBusqueda).setVisibility(View.GONE);

            //Ocultamos el teclado
            FuncionesVarias.ocultarTeclado(mContext);
        }
    }

    /* Configura la interfaz de usuario para el modo playas en la sección de actividades turísticas. Carga la
    barra de herramientas, ajusta el margen superior según la altura de la barra de estado, configura
    la grilla con un adaptador específico, y define la acción al seleccionar un ítem en la grilla,
    mostrando la información correspondiente en un mapa interactivo. */
    private void configurarPlayasMapa(){
        //Cargamos la barra de navegación del fragment
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewActividadTuristica.findViewById(R.id.rlToolBar).getLayoutParams();
        // Moves the toolbar down by the status bar height so it is not drawn under the status bar.
        layoutParams.topMargin = FuncionesVarias.getSizeStatusBar(getActivity());

        // The back button is routed to onClick, which closes the map.
        viewActividadTuristica.findViewById(R.id.ibBack).setOnClickListener(this);

        //Asignamos el adaptador
        grPlayasMapa = (GridView) viewActividadTuristica.findViewById(R.id.grPlayasMapa);
        // The grid shares adapterHorizontal's items with the markers, so a position maps to a
        // marker by content id.
        grPlayasMapa.setAdapter(adapterHorizontal);

        // Tapping a card highlights its marker and centres the map on it.
        grPlayasMapa.setOnItemClickListener(new GridView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //Obtenemos el marcador del hashmap
                Marker marker = markerTuristico.get(adapterHorizontal.getItem(position).getIdAppContenidosTurismo());

                // The marker is missing when the item had both coordinates 0, so anadirPunto
                // skipped it, or when the map has not been built yet. In both cases the tap does
                // nothing.
                if(marker != null && googleMap != null) {
                    //Volvemos al marcador inicial el marcador anterior
                    if(lastClickedMapa != null){
                        // Restores the previous marker's normal icon so only one marker is
                        // highlighted.
                        lastClickedMapa.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_stroke));
                    }
                    //Cambiamos el color al marcador cliqueado
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.localizadormapa));

                    //Asignamos el marcador clicado
                    lastClickedMapa = marker;

                    // Opens the marker's info window and zooms to 14, closer than the zoom of 10
                    // used when the map opens.
                    marker.showInfoWindow();
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude))
                            .zoom(14)
                            .build();
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                    // Repeats the UI settings from map creation so compass, toolbar and gestures
                    // stay enabled.
                    googleMap.getUiSettings().setCompassEnabled(true);
                    googleMap.getUiSettings().setMapToolbarEnabled(true);
                    googleMap.getUiSettings().setAllGesturesEnabled(true);
                }
            }
        });
    }

    /* Gestiona la visualización del mapa dentro del fragmento de actividades turísticas. Si el mapa no
    ha sido inicializado, se prepara el fragmento del mapa y se configuran los ajustes iniciales
    del mapa, como los estilos y la interactividad de los marcadores. Asimismo, establece listeners
    para manejar interacciones con los marcadores en el mapa. */
    private void mostrarDatosMapa(){
        // The map is requested only once. Later calls just rebuild the markers on the existing
        // map.
        if(googleMap == null) {
            // Inicialización del fragmento del mapa
            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.map);
            // Maps delivers the ready map to this callback on the main thread.
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    googleMap = map;

                    googleMap.getUiSettings().setCompassEnabled(true);
                    googleMap.getUiSettings().setMapToolbarEnabled(true);
                    googleMap.getUiSettings().setAllGesturesEnabled(true);

                    // If the style string resource is missing, the default map style stays.
                    try {
                        //Aplicamos estilo al mapa
                        googleMap.setMapStyle(new MapStyleOptions(getResources().getString(R.string.mapstylev2)));
                    } catch (Resources.NotFoundException e) {
                    }

                    //Comprobamos que tenemos el GPS activo
                    if (googleMap != null && Preferences.getGeolocalizacion(mContext)) {
                        // The camera moves only if a last location exists. Otherwise it keeps the
                        // map's default position.
                        Location location = Localizacion.getLastBestLocation(mContext);
                        if (location != null) {
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(new LatLng(location.getLatitude(), location.getLongitude()))
                                    .zoom(10)
                                    .build();
                            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }
                    }

                    // Builds the markers and swaps the list for the map. That method also centres
                    // the camera and switches views only when a location is known.
                    onMostrarDatosMapa();

                    // Tapping an info window opens the detail of that marker's item.
                    googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener(){
                        @Override
                        public void onInfoWindowClick(Marker marker) {
                            // The tag is the content id set in anadirPunto, which is also the key
                            // of markerTuristicoMapa.
                            int internalID = (int)marker.getTag();
                            Turistico turistico = markerTuristicoMapa.get(internalID);
                            Intents.IntentDetalleTuristica(mContext, turistico.getIdAppContenidosTurismo(), turistico.getIdAppLocalizacionesOpciones());
                        }
                    });

                    // Marker taps use the same highlight swap as grid taps.
                    googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            //Volvemos al marcador inicial el marcador anterior
                            if(lastClickedMapa != null){
                                lastClickedMapa.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_stroke));
                            }
                            //Cambiamos el color al marcador cliqueado
                            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.localizadormapa));

                            //Asignamos el marcador clicado
                            lastClickedMapa = marker;

                           // Returning false keeps the map's default tap behaviour, which centres
                           // the marker and opens its info window.
                           return false;
                        }
                    });
                }
            });
        }else{
            // The map exists already, so only the markers and the view swap are refreshed.
            onMostrarDatosMapa();
        }
    }

    /**
     * Switches to the map only when a last location is known. Without one nothing changes and the
     * list stays visible. Each call replaces the markers with those of the current items.
     */
    private void onMostrarDatosMapa(){
        // Before the async callback has stored the map, this call does nothing.
        if (googleMap != null) {
            //GoogleMap
            Location location = Localizacion.getLastBestLocation(mContext);
            if (location != null) {
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(location.getLatitude(), location.getLongitude()))
                        .zoom(10)
                        .build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                //Recorremos cada uno de los datos e insertamos los puntos de interés del GoogleMaps
                googleMap.clear();
                // Cleared together with googleMap.clear() so no id points to a removed marker.
                markerTuristico.clear();
                markerTuristicoMapa.clear();
                lastClickedMapa = null;
                // Markers come from adapterHorizontal, so the map shows the current search, filter
                // or nearby result.
                for (Turistico turistico : adapterHorizontal.getItems()) {
                    // An empty snippet means the marker gets only the item name as its title.
                    anadirPunto(turistico.getDirMapsCoorLatitud(), turistico.getDirMapsCoorLongitud(), turistico.getNombre(), "",turistico.getIdAppContenidosTurismo());
                    // Every item is stored, including items that get no marker because of zero
                    // coordinates.
                    markerTuristicoMapa.put(turistico.getIdAppContenidosTurismo(), turistico);
                }

                //Mostramos el mapa
                viewActividadTuristica.findViewById(R.id.llDatos).setVisibility(View.GONE);
                // llDatos and llMapa are switched together; onBackPressed swaps them back.
                viewActividadTuristica.findViewById(R.id.llMapa).setVisibility(View.VISIBLE);
            }
        }
    }

    /* Agrega un marcador al mapa en la ubicación especificada, con un título y opcionalmente un subtítulo,
    y asocia el marcador con un identificador único que se guarda como etiqueta. Si el snippet no
    está vacío, se utiliza para mostrar información adicional al hacer clic en el marcador. */
    private void anadirPunto(double latitud, double longitud, String title, String snippet, int internalID){
        // A point is skipped only when both coordinates are 0. For example, (0, 5) still gets a
        // marker.
        if(latitud != 0 || longitud != 0) {
            MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(latitud, longitud));
            markerOptions.title(title);
            if (snippet != "")
                markerOptions.snippet(snippet);
            // The plain icon. The highlight swaps to localizadormapa and back to this one.
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_stroke));

            Marker marker = googleMap.addMarker(markerOptions);
            // The tag carries the content id that the info window listener reads back.
            marker.setTag(internalID);

            // If two items share an id, the later marker replaces the earlier one here, and only
            // the later one can be reached from the grid.
            markerTuristico.put(internalID, marker);

            // Keeps the map toolbar enabled after adding markers.
            googleMap.getUiSettings().setMapToolbarEnabled(true);
        }
    }

    // Limpia los campos de búsqueda y restablece la interfaz a su estado inicial.
    // Borra el texto de los campos de búsqueda, oculta el botón de borrar y muestra los controles
    // relacionados con la búsqueda. Finalmente, vuelve a cargar todos los datos turísticos sin filtros.
    private void borrarBusqueda(){
        //Asignamos el texto
        etBusqueda.setText("");
        // Both fields are cleared so the bar and the header agree when the bar next opens.
        etBusquedaFiltro.setText("");

        // Restores the header controls hidden by nearby mode and hides the nearby banner.
        viewActividadTuristica.findViewById(R.id.ivBorrarBusqueda).setVisibility(View.GONE);
        viewActividadTuristica.findViewById(R.id.rlBusqueda).setVisibility(View.VISIBLE);
        viewActividadTuristica.findViewById(R.id.tvTitulo).setVisibility(View.VISIBLE);
        viewActividadTuristica.findViewById(R.id.ivFilter).setVisibility(View.VISIBLE);
        viewActividadTuristica.findViewById(R.id.llPlanesCercanos).setVisibility(View.GONE);

        // With the text now empty, no history entry is written and Busqueda reloads the list with
        // only the zone, flag and service filters.
        obtenerTuristicoFiltrada(null);
    }

    //Comprobamos si existen filtros aplicados
    private boolean hayFiltrosAplicados(){
        //Comprobamos si hay filtros aplicados
        if(!TextUtils.isEmpty(etBusqueda.getText().toString())){
            // Search text in the header counts as a filter, like a non-empty id list.
            return true;
        }else{
            // Each list may be null after onActivityResult, so null is treated as "no filter".
            if(filtroBanderas != null) {
                if (filtroBanderas.size() > 0)
                    return true;
            }

            if(filtroServicios != null) {
                if (filtroServicios.size() > 0)
                    return true;
            }

            if(filtroZonas != null) {
                if (filtroZonas.size() > 0)
                    return true;
            }
        }

        // Reached only when the text is empty and each of the three lists is null or empty.
        return false;
    }

    /* Realiza la carga de datos turísticos cercanos a la ubicación actual del usuario, aplicando filtros
    de búsqueda previos y actualizando la interfaz de usuario según los resultados obtenidos. */
    private void obtenerTuristicosCercana(boolean mostrarBarra){
        // The text is cleared first, so the nearby query uses an empty text while the zone, flag
        // and service filters still apply.
        etBusqueda.setText("");
        etBusquedaFiltro.setText("");

        //Realizamos la búsqueda
        ArrayList<Turistico> turisticos = mBD.obtenerContenidosTuristicos(Preferences.getLocalizacion(mContext),idAppLocalizacionesOpciones,etBusqueda.getText().toString(),filtroZonas, filtroBanderas, filtroServicios);

        // etBusqueda was just emptied, so this hides the clear icon.
        viewActividadTuristica.findViewById(R.id.ivBorrarBusqueda).setVisibility(TextUtils.isEmpty(etBusqueda.getText().toString()) ? View.GONE : View.VISIBLE);
        // Hides the search box while nearby results are shown. borrarBusqueda shows it again.
        viewActividadTuristica.findViewById(R.id.rlBusqueda).setVisibility(View.GONE);

        //Eliminamos los items del adaptado
        adapter.clear();
        // Both adapters are emptied even when geolocation is off. In that case they stay empty and
        // the no-results view is shown.
        adapterHorizontal.clear();

        //Obtenemos la localización
        if(Preferences.getGeolocalizacion(mContext)) {
            // May be null, in which case each item keeps the distance it already carried.
            Location location = Localizacion.getLastBestLocation(mContext);

            //Añadimos los elementos al adaptador y comprobamos la distancia antes de añadirlos
            for (int i = 0; i < turisticos.size(); i++) {
                Turistico turistico = turisticos.get(i);

                // The distance is recomputed only when a location is known.
                if(location != null)
                    turistico.setDistancia((int) FuncionesVarias.calculoDistanciaDosPuntos(turistico.getDirMapsCoorLatitud(), turistico.getDirMapsCoorLongitud(), location.getLatitude(), location.getLongitude()));

                // Items with a distance value of 30 or less are kept in both adapters. The rest
                // are dropped.
                if(turistico.getDistancia() <= 30) {
                    adapter.addItem(turistico);
                    adapterHorizontal.addItem(turistico);
                }
            }

            // Sorting is skipped without a location, since the distances were not recomputed.
            if(location != null) {
                Comparator<Turistico> comparador = new Comparator<Turistico>() {
                    @Override
                    public int compare(Turistico o1, Turistico o2) {
                        return o1.getDistancia() - o2.getDistancia();
                    }
                };
                // Ascending by distance. For example, 12, 5 and 20 become 5, 12 and 20.
                Collections.sort(adapter.getItems(), comparador);
                Collections.sort(adapterHorizontal.getItems(), comparador);
            }
        }

        //Comprobamos los items que quedan cerca y comprobamos si hubo o no resultados
        viewActividadTuristica.findViewById(android.R.id.list).setVisibility((adapter.getCount() > 0) ? View.VISIBLE : View.GONE);
        // The list and the no-results view are shown as opposites, based on how many items were
        // kept.
        viewActividadTuristica.findViewById(R.id.llNoResults).setVisibility((adapter.getCount() == 0) ? View.VISIBLE : View.GONE);

        //Notificamos a las listas que se actualicen
        adapter.notifyDataSetChanged();
        // The grid must be notified as well, because the map markers and cards read
        // adapterHorizontal.
        adapterHorizontal.notifyDataSetChanged();

        //Configuramos el listado
        ((ListView)viewActividadTuristica.findViewById(android.R.id.list)).setSelection(0);
        ((ListView)viewActividadTuristica.findViewById(android.R.id.list)).removeHeaderView(vParrilla);

        // Without the grid header, the list header gets a 16dp bottom margin.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)((LinearLayout)viewActividadTuristica.findViewById(R.id.llCabecera)).getLayoutParams();
        layoutParams.bottomMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

        //Configuramos el gridview del mapa
        float tamColumna = (float)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, getResources().getDisplayMetrics());

        // Reads the real display metrics to cap the card width for narrow screens.
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        float density  = getResources().getDisplayMetrics().density;
        int screenWidthPixels = outMetrics.widthPixels;
        // Turns pixels into dp and back, which gives about widthPixels. For example, 1080 / 2.625
        // = 411.4 dp becomes 1080 px again.
        double screenWidthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, screenWidthPixels / density, getResources().getDisplayMetrics());

        // Cap at two thirds of that width: 1080 / 1.5 = 720, so 280 stays.
        if(tamColumna > (screenWidthPx / 1.5)){
            tamColumna = (float)(screenWidthPx / 1.5);
        }

        // One column per item keeps the grid a single horizontal row. The layout width is the item
        // count times the column value, e.g. 5 items at 280 give 1400.
        grPlayasMapa.setNumColumns(adapterHorizontal.getCount());
        // The column width is the possibly capped card width, truncated to int.
        grPlayasMapa.setColumnWidth((int)tamColumna);

        layoutParams = (LinearLayout.LayoutParams)grPlayasMapa.getLayoutParams();
        // The grid is made wide enough for every column, so it scrolls sideways rather than
        // wrapping.
        layoutParams.width = adapterHorizontal.getCount() * (int)tamColumna;

        //Asignamos los textos
        viewActividadTuristica.findViewById(R.id.tvTitulo).setVisibility(View.GONE);
        viewActividadTuristica.findViewById(R.id.ivFilter).setVisibility(View.GONE);
        // Shows the nearby banner in place of the title and filter icon. borrarBusqueda reverses
        // this.
        viewActividadTuristica.findViewById(R.id.llPlanesCercanos).setVisibility(View.VISIBLE);

        // The only caller here passes true, so the search bar is toggled when nearby mode starts.
        if(mostrarBarra)
            mostrarOcultarBarraBusqueda();
    }

    /* Filtra los turísticos según un término de búsqueda y registra la búsqueda en el historial de preferencias.
     Actualiza la interfaz para mostrar solo los resultados relevantes. */
    private void obtenerTuristicoFiltrada(com.daldenor.almeria.clases.Busqueda busqueda){
        // Any error while saving history is ignored. The query below still runs.
        try{
            //Guardamos la búsqueda
            if(!TextUtils.isEmpty(etBusqueda.getText().toString())){
                // The new entry goes in first, so the history is kept newest first.
                JSONArray jsonArray = new JSONArray();
                // Typed searches have no entry yet, so one is built from the header text with tipo
                // -1.
                if(busqueda == null) {
                    busqueda = new com.daldenor.almeria.clases.Busqueda();
                    busqueda.setTexto(etBusqueda.getText().toString());
                    busqueda.setTipo(-1);
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("texto", busqueda.getTexto());
                jsonObject.put("tipo", busqueda.getTipo());
                jsonArray.put(jsonObject);

                // Older entries are appended after the new one.
                String busquedas = Preferences.getHistoricoBusquedasPlayas(mContext);
                if(!TextUtils.isEmpty(busquedas)){
                    JSONArray busquedasJSON = new JSONArray(busquedas);
                    for(int i = 0; i < busquedasJSON.length(); i++){
                        // An older entry with the same text is skipped, which moves a repeated
                        // search to the front instead of duplicating it.
                        if(!busquedasJSON.getJSONObject(i).optString("texto").equals(busqueda.getTexto())){
                            jsonArray.put(busquedasJSON.get(i));
                        }
                    }
                }

                //El límite lo establecemos a 10
                if(jsonArray.length() > 10)
                    jsonArray.remove(10);

                // With the new entry and ten older ones, eleven entries reach the cap and the one
                // at index 10, the oldest, is dropped before saving.
                Preferences.setHistoricoBusquedasPlayas(mContext, jsonArray.toString());
            }
        }catch(Exception err){
        }

        // Runs whether or not history was saved. An empty header text gives the unfiltered list.
        new Busqueda().execute();
    }

    //Clase para la carga en segundo plano
    private abstract class CargaDatosInicial extends AsyncTask<Void, Void, Void> {
        /**
         * Runs on the UI thread before the background work, for this screen's option id and with
         * 0.
         */
        @Override
        protected void onPreExecute() {
            // A database write with this option id and 0, done before the sync starts.
            mBD.actualizarNuevoLocalizacionesOpciones(idAppLocalizacionesOpciones,0);
        }

        @Override
        protected Void doInBackground(Void... args){
            // One try covers the whole sync. A parse or index error on any stored or received date
            // jumps past the remaining steps to the image prefetch below.
            try{
                // Taken once, so every stamp written during this run has the same time.
                Date dateActual = new Date();
                // Uses the same pattern that the split calls below take apart: date, space, time,
                // with dashes and colons.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.getDefault());

                // Time of the last completed sync for this option.
                String fechaConsulta = mBD.obtenerFechaConsulta(idAppLocalizacionesOpciones);

                // A value without a space throws here, and the catch sends control to the
                // prefetch.
                String fechaConsultaFecha = fechaConsulta.split(" ")[0]; //Fecha
                String fechaConsultaHora = fechaConsulta.split(" ")[1]; //Hora

                Calendar calFechaConsulta = Calendar.getInstance();
                // Calendar months count from 0, so the stored month is reduced by one.
                // Milliseconds stay at the current value, which matters little against a 30-minute
                // window.
                calFechaConsulta.set(Integer.parseInt(fechaConsultaFecha.split("-")[0]), Integer.parseInt(fechaConsultaFecha.split("-")[1]) - 1, Integer.parseInt(fechaConsultaFecha.split("-")[2]), Integer.parseInt(fechaConsultaHora.split(":")[0]), Integer.parseInt(fechaConsultaHora.split(":")[1]), Integer.parseInt(fechaConsultaHora.split(":")[2]));

                //Fecha actual
                Calendar calFechaHoy = Calendar.getInstance();
                // Full content is checked only when the last sync is more than 30 minutes old.
                calFechaHoy.add(Calendar.MINUTE, -30);

                //Si es posterior el actual es más nuevo que la fecha pasada
                if(calFechaHoy.after(calFechaConsulta)) {
                    //Obtenemos los datos de la última modificación en las localizaciones que hay o no disponibles
                    ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
                    // Each request carries the shared query key and this screen's option id.
                    data.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                    data.add(new BasicNameValuePair("idAppLocalizacionesOpciones", String.valueOf(idAppLocalizacionesOpciones)));
                    // The response is a JSON array; its first object describes this option.
                    String respuesta = Http.post("https://api.example/appV2/consultas/get_appLocalizacionesOpcionesId", data, mContext);
                    // An empty reply returns at once. That skips the dynamic content, the sync
                    // date update, the audits and the image prefetch.
                    if (TextUtils.isEmpty(respuesta))
                        return null;

                    //Obtenemos la respuesta del servidor
                    AppLocalizacionesOpciones appLocalizacionesOpciones = new AppLocalizacionesOpciones();
                    // optJSONObject(0) gives null for an empty array, so jsonToObject receives
                    // null in that case.
                    appLocalizacionesOpciones.jsonToObject(new JSONArray(respuesta).optJSONObject(0));

                    //Comprobamos si la fecha actualizaciones de contenidos
                    String fechaBDActualizacionLocalizacion = mBD.obtenerFechaActualizacionContenidos(idAppLocalizacionesOpciones);

                    // Local time of the last content update for this option.
                    String fechaBDFecha = fechaBDActualizacionLocalizacion.split(" ")[0]; //Fecha
                    String fechaBDHora = fechaBDActualizacionLocalizacion.split(" ")[1]; //Hora

                    //Cargamos la fecha existente en internet
                    String fechaActualizacionContenidos = appLocalizacionesOpciones.getFechaActualizacionContenidos();
                    String fechaServidorFecha = fechaActualizacionContenidos.split(" ")[0]; //Fecha
                    String fechaServidorHora = fechaActualizacionContenidos.split(" ")[1]; //Hora

                    Calendar calFechaBD = Calendar.getInstance();
                    calFechaBD.set(Integer.parseInt(fechaBDFecha.split("-")[0]), Integer.parseInt(fechaBDFecha.split("-")[1]) - 1, Integer.parseInt(fechaBDFecha.split("-")[2]), Integer.parseInt(fechaBDHora.split(":")[0]), Integer.parseInt(fechaBDHora.split(":")[1]), Integer.parseInt(fechaBDHora.split(":")[2]));
                    // Milliseconds are zeroed on both sides so equal timestamps compare equal
                    // instead of depending on the instant getInstance was called.
                    calFechaBD.set(Calendar.MILLISECOND, 0);

                    Calendar calFechaServidor = Calendar.getInstance();
                    calFechaServidor.set(Integer.parseInt(fechaServidorFecha.split("-")[0]), Integer.parseInt(fechaServidorFecha.split("-")[1]) - 1, Integer.parseInt(fechaServidorFecha.split("-")[2]), Integer.parseInt(fechaServidorHora.split(":")[0]), Integer.parseInt(fechaServidorHora.split(":")[1]), Integer.parseInt(fechaServidorHora.split(":")[2]));
                    calFechaServidor.set(Calendar.MILLISECOND, 0);

                    // Zones and items are downloaded only when the server's content date is
                    // strictly newer than the local one.
                    if (calFechaServidor.after(calFechaBD)) {
                        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                        params.add(new BasicNameValuePair("idAppLocalizaciones", String.valueOf(Preferences.getLocalizacion(mContext))));
                        params.add(new BasicNameValuePair("idAppLocalizacionesOpciones", String.valueOf(idAppLocalizacionesOpciones)));

                        // Zones come first, one insert or update per object.
                        String respuesta1 = Http.post("https://api.example/appV2/consultas/get_appLocalizacionesOpcionesTuristicoZonas", params, mContext);
                        if (TextUtils.isEmpty(respuesta1))
                            return null;

                        //Resultado
                        JSONArray jsonArray = new JSONArray(respuesta1);
                        // Each zone is stored through insertarActualizarOpcionesTuristicaZonas,
                        // which handles both new and existing rows.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            TuristicoZona turistico = new TuristicoZona();
                            turistico.jsonToObject(jsonArray.optJSONObject(i));
                            mBD.insertarActualizarOpcionesTuristicaZonas(turistico);
                        }

                        ArrayList<NameValuePair> paramsTuristico = new ArrayList<NameValuePair>();
                        paramsTuristico.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                        paramsTuristico.add(new BasicNameValuePair("idAppLocalizaciones", String.valueOf(Preferences.getLocalizacion(mContext))));
                        paramsTuristico.add(new BasicNameValuePair("idAppLocalizacionesOpciones", String.valueOf(idAppLocalizacionesOpciones)));
                        paramsTuristico.add(new BasicNameValuePair("idAppContenidosTurismo", "-1"));

                        // The item list for the current location and option.
                        String respuesta2 = Http.post("https://api.example/appV2/consultas/get_appLocalizacionesOpcionesTuristico", paramsTuristico, mContext);
                        if (TextUtils.isEmpty(respuesta2))
                            return null;

                        //Resultado
                        JSONArray jsonArrayTuristicos = new JSONArray(respuesta2);
                        // Each item is either inserted with its image or compared with its stored
                        // copy.
                        for (int i = 0; i < jsonArrayTuristicos.length(); i++) {
                            Turistico turistico = new Turistico();
                            turistico.jsonToObject(jsonArrayTuristicos.optJSONObject(i));

                            // Looks up the stored copy by content id, location id and option id.
                            Turistico turisticoInterno = mBD.obtenerContenidoTuristico(turistico.getIdAppContenidosTurismo(), turistico.getIdAppLocalizaciones(), idAppLocalizacionesOpciones, false);
                            // Items not stored yet are inserted after their image is downloaded
                            // and saved.
                            if (turisticoInterno == null) {
                                ArrayList<NameValuePair> paramsImagen = new ArrayList<NameValuePair>();
                                paramsImagen.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                                paramsImagen.add(new BasicNameValuePair("idAppImagenes", String.valueOf(turistico.getIdImagen())));
                                paramsImagen.add(new BasicNameValuePair("Pantalla", String.valueOf(Preferences.getPantalla(mContext))));
                                // Downloads the image for the screen size stored in preferences.
                                Bitmap bitmap = Http.getBitmap("https://api.example/appV2/consultas/get_appImagen", paramsImagen, mContext);
                                // Stored as a png named by the image id under "Turistico", where
                                // the prefetch and the deletes look for it.
                                FuncionesVarias.guardarImagen(mContext, bitmap, String.valueOf(turistico.getIdImagen()), "png", "Turistico");

                                //Fecha de actualización de la imagen en el dispositivo
                                turistico.setFechaActualizacion(sdf.format(dateActual));
                                // The stored image date is set to the time of this download, not
                                // to the server's date.
                                turistico.setFechaActualizacionImg(sdf.format(dateActual));
                                // These dates are set to a fixed early value, so any real
                                // timestamp compares as newer on the next check.
                                turistico.setFechaActualizacionDetalle("2000-01-01 00:00:00");
                                turistico.setFechaActaulizacionDetalleImg("2000-01-01 00:00:00");
                                turistico.setFechaConsulta("2000-01-01 00:00:00");

                                // Inserted with the sentinel dates set above.
                                mBD.insertarAppTuristico(turistico);
                            } else {
                                //Fecha de actualización de la imagen almacenada
                                String fechaActualizacionImgInterno = turisticoInterno.getFechaActualizacionImg();
                                // Stored image date; a value without a space or colon throws and
                                // ends the sync.
                                String fechaImgInternaFecha = fechaActualizacionImgInterno.split(" ")[0]; //Fecha
                                String fechaImgInternaHora = fechaActualizacionImgInterno.split(" ")[1]; //Hora

                                //Cargamos la fecha existente en internet
                                String fechaActualizacionImg = turistico.getFechaActualizacionImg();
                                String fechaImgInternetFecha = fechaActualizacionImg.split(" ")[0]; //Fecha
                                String fechaImgInternetHora = fechaActualizacionImg.split(" ")[1]; //Hora

                                // Both image dates are parsed the same way, with milliseconds
                                // zeroed.
                                Calendar calFechaImgInterna = Calendar.getInstance();
                                calFechaImgInterna.set(Integer.parseInt(fechaImgInternaFecha.split("-")[0]), Integer.parseInt(fechaImgInternaFecha.split("-")[1]) - 1, Integer.parseInt(fechaImgInternaFecha.split("-")[2]), Integer.parseInt(fechaImgInternaHora.split(":")[0]), Integer.parseInt(fechaImgInternaHora.split(":")[1]), Integer.parseInt(fechaImgInternaHora.split(":")[2]));
                                calFechaImgInterna.set(Calendar.MILLISECOND, 0);

                                Calendar calFechaImgInternet = Calendar.getInstance();
                                calFechaImgInternet.set(Integer.parseInt(fechaImgInternetFecha.split("-")[0]), Integer.parseInt(fechaImgInternetFecha.split("-")[1]) - 1, Integer.parseInt(fechaImgInternetFecha.split("-")[2]), Integer.parseInt(fechaImgInternetHora.split(":")[0]), Integer.parseInt(fechaImgInternetHora.split(":")[1]), Integer.parseInt(fechaImgInternetHora.split(":")[2]));
                                calFechaImgInternet.set(Calendar.MILLISECOND, 0);

                                //Actualizamos las imágenes si la foto en internet es más reciente
                                if (calFechaImgInternet.after(calFechaImgInterna)) {
                                    // The image is downloaded again only when the server's image
                                    // date is strictly newer.
                                    ArrayList<NameValuePair> paramsImagen = new ArrayList<NameValuePair>();
                                    paramsImagen.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                                    paramsImagen.add(new BasicNameValuePair("idAppImagenes", String.valueOf(turistico.getIdImagen())));
                                    paramsImagen.add(new BasicNameValuePair("Pantalla", String.valueOf(Preferences.getPantalla(mContext))));
                                    Bitmap bitmap = Http.getBitmap("https://api.example/appV2/consultas/get_appImagen", paramsImagen, mContext);
                                    // The old file is deleted by the stored image id before the
                                    // new one is saved under the server's id, since the two ids
                                    // may differ.
                                    FuncionesVarias.borrarImagen(mContext, String.valueOf(turisticoInterno.getIdImagen()), "png", "Turistico");
                                    FuncionesVarias.guardarImagen(mContext, bitmap, String.valueOf(turistico.getIdImagen()), "png", "Turistico");

                                    //Fecha de actualización de la imagen en el dispositivo
                                    turistico.setFechaActualizacionImg(sdf.format(dateActual));
                                }

                                //Obtenemos las fechas y la convertimos a fecha objeto
                                String fecha = turisticoInterno.getFechaActualizacion();
                                // Stored content date of the item.
                                String fechaInternaFecha = fecha.split(" ")[0]; //Fecha
                                String fechaInternaHora = fecha.split(" ")[1]; //Hora

                                //Cargamos la fecha existente en internet
                                String fechaActualizacion = turistico.getFechaActualizacion();
                                String fechaInternetFecha = fechaActualizacion.split(" ")[0]; //Fecha
                                String fechaInternetHora = fechaActualizacion.split(" ")[1]; //Hora

                                Calendar calFechaInterna = Calendar.getInstance();
                                calFechaInterna.set(Integer.parseInt(fechaInternaFecha.split("-")[0]), Integer.parseInt(fechaInternaFecha.split("-")[1]) - 1, Integer.parseInt(fechaInternaFecha.split("-")[2]), Integer.parseInt(fechaInternaHora.split(":")[0]), Integer.parseInt(fechaInternaHora.split(":")[1]), Integer.parseInt(fechaInternaHora.split(":")[2]));
                                calFechaInterna.set(Calendar.MILLISECOND, 0);

                                Calendar calFechaInternet = Calendar.getInstance();
                                calFechaInternet.set(Integer.parseInt(fechaInternetFecha.split("-")[0]), Integer.parseInt(fechaInternetFecha.split("-")[1]) - 1, Integer.parseInt(fechaInternetFecha.split("-")[2]), Integer.parseInt(fechaInternetHora.split(":")[0]), Integer.parseInt(fechaInternetHora.split(":")[1]), Integer.parseInt(fechaInternetHora.split(":")[2]));
                                calFechaInternet.set(Calendar.MILLISECOND, 0);

                                // A newer server date updates the row but keeps the stored detail
                                // and consult dates. The content date becomes now.
                                if (calFechaInternet.after(calFechaInterna)) {
                                    turistico.setFechaActualizacionDetalle(turisticoInterno.getFechaActualizacionDetalle());
                                    turistico.setFechaConsulta(turisticoInterno.getFechaConsulta());
                                    turistico.setFechaActualizacion(sdf.format(dateActual));
                                    // The image date set above is saved only through this update,
                                    // so a new image with unchanged content does not update the
                                    // stored image date.
                                    mBD.actualizarTuristico(turistico);
                                    // Stamps the option's content date so the next check compares
                                    // against this run.
                                    mBD.actualizarFechaActualizacionContenidosLocalizacionesOpciones(idAppLocalizacionesOpciones);
                                }
                            }
                        }
                    }
                }

                //Obtenemos la información sobre los contenidos dinámicos
                ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
                // This part runs on every load, including when the 30-minute gate skipped the
                // content check.
                data.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                data.add(new BasicNameValuePair("idAppLocalizacionesOpciones", String.valueOf(idAppLocalizacionesOpciones)));
                // Asks for the option record again to read its dynamic-content date.
                String respuesta = Http.post("https://api.example/appV2/consultas/get_appLocalizacionesOpcionesId", data, mContext);
                // An empty reply skips the dynamic update but still updates the sync date below.
                if (!TextUtils.isEmpty(respuesta)) {
                    // Starts as true, so a null date on either side forces a refresh.
                    boolean actualizar = true;

                    // Banner image ids are captured before the old dynamic rows are deleted, so
                    // files whose ids vanish from the new set can be removed afterwards. Both this
                    // list and the new one are read by idAppLocalizacionesOpciones.
                    ArrayList<TuristicoDetalleDinamico> listaDinamicaAntigua = mBD.obtenerContenidosTurismoDetalleDinamicoXIdAppLocalizacionesOpciones(idAppLocalizacionesOpciones);

                    // Banner image ids of the current dynamic rows.
                    ArrayList<Integer> arrayAntiguo = new ArrayList<>();
                    for(TuristicoDetalleDinamico detalleDinamico : listaDinamicaAntigua){
                        arrayAntiguo.add(detalleDinamico.getLiveBannerImg());
                    }

                    //Obtenemos la respuesta del servidor
                    AppLocalizacionesOpciones appLocalizacionesOpciones = new AppLocalizacionesOpciones();
                    // Parses the option record for its dynamic-content date.
                    appLocalizacionesOpciones.jsonToObject(new JSONArray(respuesta).optJSONObject(0));

                    //Cargamos la fecha existente en internet
                    String fechaBDActualizacionLocalizacion = mBD.obtenerFechaActualizacionContenidosDinamico(idAppLocalizacionesOpciones);
                    // May be null; the check below then keeps actualizar true.
                    String fechaActualizacionContenidosDinamicos = appLocalizacionesOpciones.getFechaActualizacionContenidoDinamico();

                    // Both dates must be present to compare them.
                    if(fechaBDActualizacionLocalizacion != null && fechaActualizacionContenidosDinamicos != null){
                        String fechaBDFecha = fechaBDActualizacionLocalizacion.split(" ")[0]; //Fecha
                        String fechaBDHora = fechaBDActualizacionLocalizacion.split(" ")[1]; //Hora

                        String fechaServidorFecha = fechaActualizacionContenidosDinamicos.split(" ")[0]; //Fecha
                        String fechaServidorHora = fechaActualizacionContenidosDinamicos.split(" ")[1]; //Hora

                        Calendar calFechaBD = Calendar.getInstance();
                        calFechaBD.set(Integer.parseInt(fechaBDFecha.split("-")[0]), Integer.parseInt(fechaBDFecha.split("-")[1]) - 1, Integer.parseInt(fechaBDFecha.split("-")[2]), Integer.parseInt(fechaBDHora.split(":")[0]), Integer.parseInt(fechaBDHora.split(":")[1]), Integer.parseInt(fechaBDHora.split(":")[2]));
                        calFechaBD.set(Calendar.MILLISECOND, 0);

                        Calendar calFechaServidor = Calendar.getInstance();
                        calFechaServidor.set(Integer.parseInt(fechaServidorFecha.split("-")[0]), Integer.parseInt(fechaServidorFecha.split("-")[1]) - 1, Integer.parseInt(fechaServidorFecha.split("-")[2]), Integer.parseInt(fechaServidorHora.split(":")[0]), Integer.parseInt(fechaServidorHora.split(":")[1]), Integer.parseInt(fechaServidorHora.split(":")[2]));
                        calFechaServidor.set(Calendar.MILLISECOND, 0);

                        // Refresh only when the server's dynamic date is strictly newer.
                        actualizar = calFechaServidor.after(calFechaBD);
                    }

                    if(actualizar) {
                        ArrayList<NameValuePair> paramsDinamico = new ArrayList<NameValuePair>();
                        paramsDinamico.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                        paramsDinamico.add(new BasicNameValuePair("idAppLocalizacionesOpciones", String.valueOf(idAppLocalizacionesOpciones)));
                        String respuestaDinamico = Http.post("https://api.example/appV2/consultas/get_appContenidosTurismoDetalleDinamicoLocalizaciones", paramsDinamico, mContext);
                        // An empty reply returns at once, before anything has been deleted.
                        if (TextUtils.isEmpty(respuestaDinamico))
                            return null;

                        //Resultado
                        JSONArray jsonArrayDinamicos = new JSONArray(respuestaDinamico);
                        // If parsing fails part-way, the old dynamic rows stay and the exception
                        // skips the date update below, so the next load fetches the dynamic content
                        // again.
                        ArrayList<TuristicoDetalleDinamico> dinamicos = new ArrayList<>();
                        // Builds the full list in memory before touching the stored rows.
                        for (int i = 0; i < jsonArrayDinamicos.length(); i++) {
                            TuristicoDetalleDinamico turistico = new TuristicoDetalleDinamico();
                            turistico.jsonToObject(jsonArrayDinamicos.optJSONObject(i));
                            dinamicos.add(turistico);
                        }

                        //Borramos los contenidos dinámicos anteriores
                        mBD.borrarContenidosTurismoDetalleDinamico(idAppLocalizacionesOpciones);
                        // Inserts the new rows after the old ones have been deleted.
                        for (TuristicoDetalleDinamico turistico : dinamicos)
                            mBD.insertarAppTuristicoDetalleDinamico(turistico);

                        //Obtenemos las imágenes dinámicas
                        ArrayList<TuristicoDetalleDinamico> listaDinamicaNueva = mBD.obtenerContenidosTurismoDetalleDinamicoXIdAppLocalizacionesOpciones(idAppLocalizacionesOpciones);

                        // Banner image ids after the replacement, read back from the database.
                        ArrayList<Integer> arrayNuevo = new ArrayList<>();
                        for(TuristicoDetalleDinamico detalleDinamico : listaDinamicaNueva){
                            arrayNuevo.add(detalleDinamico.getLiveBannerImg());
                        }

                        //Eliminamos las imágenes que ya están obsoletas
                        for(Integer integer : arrayAntiguo){
                            // For example, old ids 4, 7 and 9 with new ids 7, 9 and 12 delete only
                            // the file for 4.
                            if(!arrayNuevo.contains(integer)){
                                //Eliminamos la imagen
                                FuncionesVarias.borrarImagen(mContext, String.valueOf(integer), "png", "Turistico");
                            }
                        }

                        //Actualizamos la fecha de actualización de los datos
                        mBD.actualizarFechaActualizacionContenidosDinamicoLocalizacionesOpciones(idAppLocalizacionesOpciones);
                    }
                }

                //Actualizamos la fecha actual
                mBD.actualizarFechaConsultaLocalizacionesOpciones(idAppLocalizacionesOpciones);

                //Comprobamos si proviene de una notificación
                try {
                    // Runs only when the screen was opened from a notification. Failures here are
                    // ignored.
                    if (getArguments().getBoolean("notificacion", false)) {
                        //Subimos auditoría
                        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                        params.add(new BasicNameValuePair("idUsuario", String.valueOf(Preferences.getUnico(mContext))));
                        params.add(new BasicNameValuePair("idAppLocalizaciones", String.valueOf(Preferences.getLocalizacion(mContext))));
                        params.add(new BasicNameValuePair("Accion", "Notificacion1"));
                        // Records the notification action for this user and location.
                        Http.post("https://api.example/app/auditoria/set_appAccion", params, mContext);

                        //Modificamos la fecha de apertura de la aplicación
                        params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                        params.add(new BasicNameValuePair("idappusuarios", String.valueOf(Preferences.getUnico(mContext))));
                        // Updates the app opening date for this user.
                        Http.post("https://api.example/appV2/consultas/AppModificarFechaApertura", params, mContext);
                    }
                } catch (Exception err) {
                }

                //Subimos auditoría del acceso al contenido turístico
                try {
                    // The action name ends with the option id, for example "ContenidoTuristico5"
                    // for option 5.
                    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                    params.add(new BasicNameValuePair("idUsuario", String.valueOf(Preferences.getUnico(mContext))));
                    params.add(new BasicNameValuePair("idAppLocalizaciones", String.valueOf(Preferences.getLocalizacion(mContext))));
                    params.add(new BasicNameValuePair("Accion", "ContenidoTuristico" + idAppLocalizacionesOpciones));
                    Http.post("https://api.example/app/auditoria/set_appAccion", params, mContext);
                } catch (Exception err) {
                    // A failed audit is only logged. It does not affect the data.
                    err.printStackTrace();
                }
            }catch (Exception err){
                // Any sync error is only logged. The prefetch and onPostExecute still run with the
                // stored data.
                err.printStackTrace();
            }

            // Prefetches images for the first two stored items, which are among the first cards
            // shown.
            ArrayList<Turistico> turisticos = mBD.obtenerContenidosTuristicos(Preferences.getLocalizacion(mContext),idAppLocalizacionesOpciones,"",filtroZonas, filtroBanderas, filtroServicios);
            // Stops after two items, or earlier if fewer exist.
            for(int i = 0; i < turisticos.size() && i < 2; i++){
                try {
                    Bitmap imagenBitmap = FuncionesVarias.obtenerImagen(mContext, String.valueOf(turisticos.get(i).getIdImagen()), "png", "Turistico");
                    // An image is downloaded only when no file exists for its id.
                    if(imagenBitmap == null){
                        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("keyconsulta",Preferences.keyconsulta));
                        params.add(new BasicNameValuePair("idAppImagenes",String.valueOf(turisticos.get(i).getIdImagen())));
                        params.add(new BasicNameValuePair("Pantalla", String.valueOf(Preferences.getPantalla(mContext))));

                        Bitmap bitmap = Http.getBitmap("https://api.example/appV2/consultas/get_appImagen", params, mContext);
                        // Saved under the same name scheme that obtenerImagen reads.
                        FuncionesVarias.guardarImagen(mContext, bitmap, String.valueOf(turisticos.get(i).getIdImagen()), "png", "Turistico");
                    }
                } catch (Exception err1) {
                }
            }

            // The results are read again in onPostExecute, not passed from here.
            return null;
        }

        /**
         * Runs on the UI thread and fills both adapters from the refreshed database.
         */
        @Override
        protected void onPostExecute(Void args){
            //Asignamos el adaptador de resultados a la lista
            ArrayList<Turistico> turisticos = mBD.obtenerContenidosTuristicos(Preferences.getLocalizacion(mContext), idAppLocalizacionesOpciones, "", filtroZonas, filtroBanderas, filtroServicios);

            // Clears both adapters so they get the same items in the same order.
            adapter.clear();
            adapterHorizontal.clear();

            // Read once, so every item's distance is computed from the same point.
            Location location = Localizacion.getLastBestLocation(mContext);

            //Añadimos los elementos al adaptador y comprobamos la distancia antes de añadirlos
            for (int i = 0; i < turisticos.size(); i++) {
                Turistico turistico = turisticos.get(i);

                // Distances are updated only when geolocation is enabled and a location is known.
                if(Preferences.getGeolocalizacion(mContext)) {
                    if(location != null)
                        turistico.setDistancia((int) FuncionesVarias.calculoDistanciaDosPuntos(turistico.getDirMapsCoorLatitud(), turistico.getDirMapsCoorLongitud(), location.getLatitude(), location.getLongitude()));
                }

                // Every item is added. Unlike nearby mode, there is no distance cut-off here.
                adapter.addItem(turistico);
                adapterHorizontal.addItem(turistico);
            }

            if(Preferences.getGeolocalizacion(mContext)) {
                if(location != null) {
                    Comparator<Turistico> comparador = new Comparator<Turistico>() {
                        @Override
                        public int compare(Turistico o1, Turistico o2) {
                            return o1.getDistancia() - o2.getDistancia();
                        }
                    };
                    // Sorted ascending by distance, the same way Busqueda and nearby mode sort.
                    Collections.sort(adapter.getItems(), comparador);
                    Collections.sort(adapterHorizontal.getItems(), comparador);
                }
            }

            ((ListView)viewActividadTuristica.findViewById(android.R.id.list)).setAdapter(adapter);
            // The adapter is set here, after the first fill, so the list starts with data.
            adapter.notifyDataSetChanged();

            // Also refreshes the grid behind the map.
            adapterHorizontal.notifyDataSetChanged();

            //Configuramos el gridview del mapa
            float tamColumna = (float)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, mContext.getResources().getDisplayMetrics());

            Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics ();
            display.getMetrics(outMetrics);

            float density  = mContext.getResources().getDisplayMetrics().density;
            int screenWidthPixels = outMetrics.widthPixels;
            double screenWidthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, screenWidthPixels / density, mContext.getResources().getDisplayMetrics());

            // Caps the card width at two thirds of the screen width, as in nearby mode.
            if(tamColumna > (screenWidthPx / 1.5)){
                tamColumna = (float)(screenWidthPx / 1.5);
            }

            // One column per item keeps the grid as a single row.
            grPlayasMapa.setNumColumns(adapterHorizontal.getCount());
            grPlayasMapa.setColumnWidth((int)tamColumna);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)grPlayasMapa.getLayoutParams();
            layoutParams.width = adapterHorizontal.getCount() * (int)tamColumna;

            // Hands control to the subclass hook, which builds the grid header.
            onPostExecute();

            // Closes the database helper after this task's last query.
            mBD.close();
        }

        /**
         * Subclasses put their follow-up work here. It runs after the adapters and the grid are
         * set up.
         */
        public abstract void onPostExecute();
    }

    //Clase para la carga en segundo plano
    private class Busqueda extends AsyncTask<Void, Void, ArrayList<Turistico>> {
        /**
         * Queries with the header text and the three filter lists. etBusqueda is read here, in the
         * background.
         */
        @Override
        protected ArrayList<Turistico> doInBackground(Void... args){
            // The location id comes from preferences; the option id is the one this screen was
            // opened with.
            return mBD.obtenerContenidosTuristicos(Preferences.getLocalizacion(mContext),idAppLocalizacionesOpciones,etBusqueda.getText().toString(),filtroZonas, filtroBanderas, filtroServicios);
        }

        /**
         * Refills both adapters and restores the normal, non-nearby layout.
         */
        @Override
        protected void onPostExecute(ArrayList<Turistico> turisticos){
            //Asignamos el adaptador de resultados a la lista y se procede a ocultar los elementos necesarios
            adapter.clear();
            adapterHorizontal.clear();

            Location location = Localizacion.getLastBestLocation(mContext);

            //Añadimos los elementos al adaptador y comprobamos la distancia antes de añadirlos
            for (int i = 0; i < turisticos.size(); i++) {
                Turistico turistico = turisticos.get(i);

                if(Preferences.getGeolocalizacion(mContext)) {
                    if(location != null)
                        turistico.setDistancia((int) FuncionesVarias.calculoDistanciaDosPuntos(turistico.getDirMapsCoorLatitud(), turistico.getDirMapsCoorLongitud(), location.getLatitude(), location.getLongitude()));
                }

                adapter.addItem(turistico);
                adapterHorizontal.addItem(turistico);
            }

            if(Preferences.getGeolocalizacion(mContext)) {
                if(location != null) {
                    Comparator<Turistico> comparador = new Comparator<Turistico>() {
                        @Override
                        public int compare(Turistico o1, Turistico o2) {
                            return o1.getDistancia() - o2.getDistancia();
                        }
                    };
                    Collections.sort(adapter.getItems(), comparador);
                    Collections.sort(adapterHorizontal.getItems(), comparador);
                }
            }

            // The list is hidden and the no-results view is shown when the query returned nothing.
            viewActividadTuristica.findViewById(android.R.id.list).setVisibility((turisticos.size() > 0) ? View.VISIBLE : View.GONE);
            viewActividadTuristica.findViewById(R.id.llNoResults).setVisibility((turisticos.size() == 0) ? View.VISIBLE : View.GONE);
            // The clear icon shows only while there is search text.
            viewActividadTuristica.findViewById(R.id.ivBorrarBusqueda).setVisibility(TextUtils.isEmpty(etBusqueda.getText().toString()) ? View.GONE : View.VISIBLE);
            // Leaves nearby mode if it was showing.
            viewActividadTuristica.findViewById(R.id.llPlanesCercanos).setVisibility(View.GONE);

            //Configuración de la parrilla
            ((ListView)viewActividadTuristica.findViewById(android.R.id.list)).setSelection(0);
            ((ListView)viewActividadTuristica.findViewById(android.R.id.list)).removeHeaderView(vParrilla);

            // The header is first removed and given a 16dp margin; it comes back below only
            // without filters.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)((LinearLayout)viewActividadTuristica.findViewById(R.id.llCabecera)).getLayoutParams();
            layoutParams.bottomMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources().getDisplayMetrics());

            // With no search text and no filters, the grid header is restored and the margin
            // returns to 0.
            if(!hayFiltrosAplicados()) {
                ((ListView)viewActividadTuristica.findViewById(android.R.id.list)).addHeaderView(vParrilla, null, false);
                // The params are fetched again before being changed back to 0.
                layoutParams = (LinearLayout.LayoutParams)((LinearLayout)viewActividadTuristica.findViewById(R.id.llCabecera)).getLayoutParams();
                layoutParams.bottomMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mContext.getResources().getDisplayMetrics());
            }

            //Notificamos a las listas que se actualicen
            adapter.notifyDataSetChanged();
            // The grid has to be notified too, because the map markers read adapterHorizontal.
            adapterHorizontal.notifyDataSetChanged();

            //Configuración del listado horizontal del mapa
            float tamColumna = (float)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, mContext.getResources().getDisplayMetrics());

            Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics ();
            display.getMetrics(outMetrics);

            float density  = mContext.getResources().getDisplayMetrics().density;
            int screenWidthPixels = outMetrics.widthPixels;
            // Pixels to dp and back, which gives about the width in pixels, as in the other two
            // tasks.
            double screenWidthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, screenWidthPixels / density, mContext.getResources().getDisplayMetrics());

            if(tamColumna > (screenWidthPx / 1.5)){
                tamColumna = (float)(screenWidthPx / 1.5);
            }

            // One column per result keeps the grid in a single row. Its width is set just below.
            grPlayasMapa.setNumColumns(adapterHorizontal.getCount());
            grPlayasMapa.setColumnWidth((int)tamColumna);

            layoutParams = (LinearLayout.LayoutParams)grPlayasMapa.getLayoutParams();
            layoutParams.width = adapterHorizontal.getCount() * (int)tamColumna;

            // Closes the helper after this task's query.
            mBD.close();
        }
    }
}
