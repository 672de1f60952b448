/*
 * Shows the agenda of one location option as a list and as a map, and keeps its local database
 * copy current. On creation a background task asks the backend whether the option's content
 * changed and, if so, replaces the stored agenda rows. It then fills two adapters: the vertical
 * list and the horizontal strip under the map. It loads the first 50 rows and chains further
 * 50-row blocks. Text search, categories, a date range or a "nearby" mode each rebuild both
 * adapters from the database. A shared generation counter makes block loads started under an older
 * filter drop their results, and the vParrilla header is shown only while no filter is applied.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.daldenor.almeria.adapters.AdapterAgenda;
import com.daldenor.almeria.adapters.AdapterAgendaHorizontalMapa;
import com.daldenor.almeria.adapters.AdapterFiltroAgendaHorizontal;
import com.daldenor.almeria.adapters.AdapterHistoricoBusqueda;
import com.daldenor.almeria.adapters.AdapterPropuestaBusqueda;
import com.daldenor.almeria.cad.BaseDatos;
import com.daldenor.almeria.cad.Http;
import com.daldenor.almeria.clases.Agenda;
import com.daldenor.almeria.clases.AppLocalizacionesOpciones;
import com.daldenor.almeria.clases.Busqueda;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A Fragment that also takes back presses through IOnBackPressed: onBackPressed returns true when
 * it closed one of its own panels itself.
 */
public class ActividadAgenda extends Fragment implements View.OnClickListener, IOnBackPressed {

    private View viewActividadAgenda;
    private Context mContext;
    private BaseDatos mBD;

    private GridView grSecciones;
    private LinearLayout vParrilla;
    private EditText etBusqueda;
    private EditText etBusquedaFiltro;
    /**
     * True from obtenerAgendaCercana until borrarBusqueda; decides whether a category tap reloads
     * the nearby list or the filtered list.
     */
    private Boolean planesCercanos;

    private AdapterAgenda adapter;

    /**
     * Location option whose agenda is shown; -1 when the argument is absent, and passed as is to
     * every database and backend query.
     */
    private int idAppLocalizacionesOpciones;
    /**
     * Date range returned by ActividadAgendaFiltros; null until the first result, passed to every
     * agenda query and back to the filter screen.
     */
    private String deFecha, aFecha;
    private AdapterHistoricoBusqueda adapterHistoricoBusqueda;
    private AdapterPropuestaBusqueda adapterPropuestaBusqueda;
    private AdapterFiltroAgendaHorizontal adapterFiltroAgendaHorizontal;
    /**
     * Last scroll direction seen by the list's scroll listener, read by its touch listener when
     * the finger lifts.
     */
    private int MOVE_SCROLL_AGENDA;
    /**
     * Header height in pixels that the last animation was aimed at; it is the start value of the
     * next animation.
     */
    private int CURRENT_HEIGHT_FILTRO_AGENDA;

    private GoogleMap googleMap;
    /**
     * Agenda item by agenda id for every row drawn on the map, used to open details from an info
     * window.
     */
    private HashMap<Integer, Agenda> markerAgendaMapa;
    private GridView grPlanesMapa;
    private AdapterAgendaHorizontalMapa adapterHorizontal;
    /**
     * Marker currently drawn with the highlighted icon, so the next selection can restore its
     * plain icon; null after the map is redrawn.
     */
    private Marker lastClickedMapa;
    /**
     * Marker by agenda id; only rows with coordinates get an entry, so lookups from the strip may
     * return null.
     */
    private HashMap<Integer, Marker> markerAgenda;

    /**
     * Option value returned by the date filter screen and sent back to it on the next open; -1
     * when the result carried none.
     */
    private int opcionFiltroFecha;
    /**
     * Raised by each filtered or nearby reload; a CargaSiguientesBloques task compares it with the
     * value it captured to tell whether its block is stale.
     */
    private int generacionFiltro;
    /**
     * Request code for the date filter screen, checked in onActivityResult.
     */
    private final int FILTRO_FECHA = 0;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept in a field because every helper below finds its views through
        // it.
        viewActividadAgenda = inflater.inflate(R.layout.actividad_agenda, container, false);

        mContext = getContext();
        mBD = new BaseDatos(getContext());
        // getArguments() must be non-null here; onBackPressed and the loading task read it again
        // later.
        idAppLocalizacionesOpciones = getArguments().getInt("idAppLocalizacionesOpciones", -1);
        adapter = new AdapterAgenda(mContext, "ActividadAgenda");
        adapterHorizontal = new AdapterAgendaHorizontalMapa(mContext);
        markerAgenda = new HashMap<>();
        markerAgendaMapa = new HashMap<>();
        lastClickedMapa = null;
        planesCercanos = false;

        viewActividadAgenda.findViewById(R.id.ivFilter).setOnClickListener(this);
        viewActividadAgenda.findViewById(R.id.ivFilterCalendar).setOnClickListener(this);
        viewActividadAgenda.findViewById(R.id.ivLocation).setOnClickListener(this);

        viewActividadAgenda.findViewById(R.id.ivBorrarBusqueda).setOnClickListener(this);
        viewActividadAgenda.findViewById(R.id.ivBorrarBusqueda1).setOnClickListener(this);
        viewActividadAgenda.findViewById(R.id.ivBorrarBusquedaFiltro).setOnClickListener(this);
        viewActividadAgenda.findViewById(R.id.btnCancelar).setOnClickListener(this);
        viewActividadAgenda.findViewById(R.id.llCerca).setOnClickListener(this);

        // The full-width loading animation stays until the header grid finishes loading; its image
        // is only set on API 23 and up.
        GifImageView loading = viewActividadAgenda.findViewById(R.id.ivLoading);
        loading.isFullWidth(true);
        if (Build.VERSION.SDK_INT >= 23)
            loading.setGifImageResource(R.drawable.loading_parrilla);

        // The nearby button is shown only when both location permissions are granted and the
        // user's geolocation preference is on.
        if (!Permisos.canAccessLocation(mContext) || !Permisos.canAccessNetworkProvider(mContext) || !Preferences.getGeolocalizacion(mContext))
            viewActividadAgenda.findViewById(R.id.llCerca).setVisibility(View.GONE);
        else
            viewActividadAgenda.findViewById(R.id.llCerca).setVisibility(View.VISIBLE);

        // Order matters: configurarBusqueda creates etBusqueda and configurarFiltroCategorias
        // creates the category adapter, and hayFiltrosAplicados needs both. configurarPlanesMapa
        // uses adapterHorizontal from the lines above.
        configurarBusqueda();
        configurarFiltroCategorias();
        configurarListadoAgenda();
        configurarPlanesMapa();

        // The no-argument onPostExecute is the hook CargaDatosInicial calls once the first 50 rows
        // are in the list; here it builds the header grid.
        new CargaDatosInicial() {
            @Override
            public void onPostExecute() {
                // vParrilla is created only here, after the first load, and is the header that
                // obtenerAgendaFiltrada removes and re-adds depending on filters.
                vParrilla = new LinearLayout(mContext);
                vParrilla.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                vParrilla.setOrientation(LinearLayout.VERTICAL);
                ActividadHome.ConfigurarParrilla parrilla = new ActividadHome.ConfigurarParrilla() {
                    @Override
                    public void onPostExecute() {
                        // Hides the loading animation, adds the header as a non-selectable list
                        // header and shows the list; any exception during this swap is ignored.
                        try {
                            ((Activity) ActividadAgenda.this.mContext).findViewById(R.id.ivLoading).setVisibility(View.GONE);
                            ((ListView) viewActividadAgenda.findViewById(android.R.id.list)).addHeaderView(vParrilla, null, false);
                            ((Activity) ActividadAgenda.this.mContext).findViewById(android.R.id.list).setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                    }
                };
                parrilla.idAppLocalizacionesOpciones = idAppLocalizacionesOpciones;
                parrilla.llParrilla = vParrilla;
                // The thread pool lets the header task run alongside other AsyncTasks instead of
                // queueing behind them on the default serial executor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    parrilla.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    parrilla.execute();
                }
            }
        }.execute();

        // Logs a screen_view analytics event each time the view is created.
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getContext());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Agenda");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "ActividadAgenda");
        this.mFirebaseAnalytics.logEvent("screen_view", bundle);

        return viewActividadAgenda;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILTRO_FECHA && resultCode == Activity.RESULT_OK) {
            opcionFiltroFecha = data.getIntExtra("opcion", -1);
            deFecha = data.getStringExtra("deFecha");
            aFecha = data.getStringExtra("aFecha");

            // The calendar icon shows "on" only when both ends of the range are set, matching the
            // rule in hayFiltrosAplicados.
            if (TextUtils.isEmpty(deFecha) || TextUtils.isEmpty(aFecha))
                ((ImageView) viewActividadAgenda.findViewById(R.id.ivFilterCalendar)).setImageResource(R.drawable.ic_calendar_off);
            else
                ((ImageView) viewActividadAgenda.findViewById(R.id.ivFilterCalendar)).setImageResource(R.drawable.ic_calendar_on);

            // Passing null makes obtenerAgendaFiltrada build the history entry from the current
            // search text with type -1.
            obtenerAgendaFiltrada(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                onBackPressed();
                break;
            case R.id.ivFilter:
            // The filter icon and the panel's cancel button both toggle the search panel, so one
            // opens it and the other closes it.
            case R.id.btnCancelar:
                mostrarOcultarBarraBusqueda();
                break;

            case R.id.ivBorrarBusquedaFiltro:
                etBusquedaFiltro.setText("");
                break;

            case R.id.ivBorrarBusqueda:
            case R.id.ivBorrarBusqueda1:
                borrarBusqueda();
                break;
            case R.id.llCerca:
                // true makes obtenerAgendaCercana toggle the search panel after loading the nearby
                // list.
                obtenerAgendaCercana(true);
                break;
            case R.id.ivLocation:
                mostrarDatosMapa();
                break;
            case R.id.ivFilterCalendar:
                // The current option and dates are sent so the filter screen starts from the
                // active range; the result arrives in onActivityResult.
                Intent intent = new Intent(mContext, ActividadAgendaFiltros.class);
                intent.putExtra("opcion", opcionFiltroFecha);
                intent.putExtra("deFecha", deFecha);
                intent.putExtra("aFecha", aFecha);
                startActivityForResult(intent, FILTRO_FECHA);
                break;

        }
    }

    @Override
    public boolean onBackPressed() {
        // Primero contemplar si la barra de búsqueda está abierta y en ese caso cerrarla
        // Luego contemplar si el mapa está abierto y en ese caso cerrarlo
        // Y por último si es una notificación dirigir a la activity principal
        if (viewActividadAgenda.findViewById(R.id.llFiltroBusqueda).getVisibility() == View.VISIBLE) {
            mostrarOcultarBarraBusqueda();
            return true;
        } else if (viewActividadAgenda.findViewById(R.id.llMapa).getVisibility() == View.VISIBLE) {
            viewActividadAgenda.findViewById(R.id.llDatos).setVisibility(View.VISIBLE);
            viewActividadAgenda.findViewById(R.id.llMapa).setVisibility(View.GONE);
            return true;
        } else if (getArguments().getBoolean("notificacion", false))
            Intents.IntentPrincipal(mContext);

        return false;
    }

    /**
     * Toggles the search panel by its current visibility. Opening copies the header text into the
     * editable field, focuses it, shows the keyboard and reloads the history list. Closing hides
     * the panel and the keyboard.
     */
    private void mostrarOcultarBarraBusqueda() {
        if (viewActividadAgenda.findViewById(R.id.llFiltroBusqueda).getVisibility() == View.GONE) {
            viewActividadAgenda.findViewById(R.id.llFiltroBusqueda).setVisibility(View.VISIBLE);
            etBusquedaFiltro.setText(etBusqueda.getText());
            etBusquedaFiltro.requestFocus();

            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etBusquedaFiltro, InputMethodManager.SHOW_IMPLICIT);

            // History is stored as a JSON array of {texto, tipo} objects; tipo defaults to -1 when
            // absent. A malformed entry stops the loop, so the list keeps only the entries read
            // before it.
            try {
                adapterHistoricoBusqueda.clear();
                adapterPropuestaBusqueda.clear();

                String text = Preferences.getHistoricoBusquedasAgenda(mContext);
                if (!TextUtils.isEmpty(text)) {
                    JSONArray json = new JSONArray(text);
                    for (int i = 0; i < json.length(); i++) {
                        Busqueda item = new Busqueda();
                        item.setTexto(json.getJSONObject(i).optString("texto"));
                        item.setTipo(json.getJSONObject(i).optInt("tipo", -1));
                        adapterHistoricoBusqueda.add(item);
                    }
                }
                adapterHistoricoBusqueda.notifyDataSetChanged();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            viewActividadAgenda.findViewById(R.id.llFiltroBusqueda).setVisibility(View.GONE);
            FuncionesVarias.ocultarTeclado(mContext);
        }
    }

    private void configurarBusqueda() {
        // Deleting a history row rebuilds the JSON from every adapter item except that position,
        // then removes the row and saves the array. The stored order therefore always follows the
        // adapter order. Any exception is swallowed, and if it happens before the save the
        // preference stays unchanged.
        adapterHistoricoBusqueda = new AdapterHistoricoBusqueda(mContext) {
            @Override
            public void onClickBorrarItem(int position) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < adapterHistoricoBusqueda.getCount(); i++) {
                        if (i != position) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("texto", ((Busqueda) adapterHistoricoBusqueda.getItem(i)).getTexto());
                            jsonObject.put("tipo", ((Busqueda) adapterHistoricoBusqueda.getItem(i)).getTipo());
                            jsonArray.put(jsonObject);
                        }
                    }

                    adapterHistoricoBusqueda.removeAtIndex(position);
                    adapterHistoricoBusqueda.notifyDataSetChanged();

                    Preferences.setHistoricoBusquedasAgenda(ActividadAgenda.this.mContext, jsonArray.toString());
                } catch (Exception e) {
                }
            }
        };
        adapterPropuestaBusqueda = new AdapterPropuestaBusqueda(mContext);

        ListView lvHistorico = viewActividadAgenda.findViewById(R.id.lvHistorico);
        lvHistorico.setAdapter(adapterHistoricoBusqueda);
        // Tapping a history row fills both text fields and switches the header to search mode. It
        // then closes the panel, which is open at this point, and reloads with the tapped item so
        // its original tipo goes back into history.
        lvHistorico.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etBusquedaFiltro.getWindowToken(), 0);

                Busqueda item = (Busqueda) adapterHistoricoBusqueda.getItem(position);
                String text = item.getTexto();

                etBusquedaFiltro.setText(text);
                etBusqueda.setText(text);

                viewActividadAgenda.findViewById(R.id.tvTitulo).setVisibility(View.GONE);
                viewActividadAgenda.findViewById(R.id.ivFilter).setVisibility(View.GONE);
                viewActividadAgenda.findViewById(R.id.llBusqueda).setVisibility(View.VISIBLE);
                viewActividadAgenda.findViewById(R.id.llPlanesCercanos).setVisibility(View.GONE);

                mostrarOcultarBarraBusqueda();
                obtenerAgendaFiltrada(item);
            }
        });

        ListView lvPropuestaBusqueda = viewActividadAgenda.findViewById(R.id.lvPropuestaBusqueda);
        lvPropuestaBusqueda.setAdapter(adapterPropuestaBusqueda);
        // Same flow as a history tap, but the item comes from the database proposals shown while
        // typing.
        lvPropuestaBusqueda.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etBusquedaFiltro.getWindowToken(), 0);

                final Busqueda item = (Busqueda) adapterPropuestaBusqueda.getItem(position);
                String text = item.getTexto();

                etBusquedaFiltro.setText(text);
                etBusqueda.setText(text);

                viewActividadAgenda.findViewById(R.id.tvTitulo).setVisibility(View.GONE);
                viewActividadAgenda.findViewById(R.id.ivFilter).setVisibility(View.GONE);
                viewActividadAgenda.findViewById(R.id.llBusqueda).setVisibility(View.VISIBLE);
                viewActividadAgenda.findViewById(R.id.llPlanesCercanos).setVisibility(View.GONE);

                mostrarOcultarBarraBusqueda();
                obtenerAgendaFiltrada(item);
            }
        });

        etBusqueda = viewActividadAgenda.findViewById(R.id.etBusqueda);
        // TYPE_NULL keeps the keyboard from opening on the header field, so a tap on it only opens
        // the search panel.
        etBusqueda.setInputType(InputType.TYPE_NULL);
        etBusqueda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarOcultarBarraBusqueda();
            }
        });

        etBusquedaFiltro = viewActividadAgenda.findViewById(R.id.etBusquedaFiltro);
        etBusquedaFiltro.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search; other editor actions return
                // false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    etBusqueda.setText(v.getText());

                    // An empty search brings back the plain title and filter icon; otherwise the
                    // header shows the search text. In both cases the nearby banner is hidden.
                    if (TextUtils.isEmpty(etBusqueda.getText().toString())) {
                        viewActividadAgenda.findViewById(R.id.tvTitulo).setVisibility(View.VISIBLE);
                        viewActividadAgenda.findViewById(R.id.ivFilter).setVisibility(View.VISIBLE);
                        viewActividadAgenda.findViewById(R.id.llBusqueda).setVisibility(View.GONE);
                        viewActividadAgenda.findViewById(R.id.llPlanesCercanos).setVisibility(View.GONE);
                    } else {
                        viewActividadAgenda.findViewById(R.id.tvTitulo).setVisibility(View.GONE);
                        viewActividadAgenda.findViewById(R.id.ivFilter).setVisibility(View.GONE);
                        viewActividadAgenda.findViewById(R.id.llBusqueda).setVisibility(View.VISIBLE);
                        viewActividadAgenda.findViewById(R.id.llPlanesCercanos).setVisibility(View.GONE);
                    }

                    mostrarOcultarBarraBusqueda();
                    // With null, the history entry gets type -1; when the text is empty, no
                    // history entry is written and the full list is reloaded.
                    obtenerAgendaFiltrada(null);
                    return true;
                }
                return false;
            }
        });
        etBusquedaFiltro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text shows the starting view with history and clears the proposals. Any
                // other text queries the database for proposals on every change, with the same
                // location and option as the list.
                if (TextUtils.isEmpty(editable.toString())) {
                    viewActividadAgenda.findViewById(R.id.llInicioBusqueda).setVisibility(View.VISIBLE);
                    viewActividadAgenda.findViewById(R.id.lvPropuestaBusqueda).setVisibility(View.GONE);
                    adapterPropuestaBusqueda.clear();
                    adapterPropuestaBusqueda.notifyDataSetChanged();
                } else {
                    viewActividadAgenda.findViewById(R.id.llInicioBusqueda).setVisibility(View.GONE);
                    viewActividadAgenda.findViewById(R.id.lvPropuestaBusqueda).setVisibility(View.VISIBLE);

                    ArrayList<Busqueda> items = mBD.obtenerPropuestaBusquedaAgenda(Preferences.getLocalizacion(mContext), idAppLocalizacionesOpciones, editable.toString());
                    adapterPropuestaBusqueda.clear();
                    adapterPropuestaBusqueda.addAll(items);
                    adapterPropuestaBusqueda.notifyDataSetChanged();
                }
            }
        });
    }

    private void configurarFiltroCategorias() {
        // Category selection state lives in this adapter; getSeleccionados() is read by the filter
        // queries and by hayFiltrosAplicados.
        adapterFiltroAgendaHorizontal = new AdapterFiltroAgendaHorizontal(mContext);

        grSecciones = viewActividadAgenda.findViewById(R.id.grSecciones);
        grSecciones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter receives position + 1, not the raw grid position.
                adapterFiltroAgendaHorizontal.setSeleccionado(position + 1);

                // In nearby mode the category change reloads the nearby list without toggling the
                // search panel.
                if (!planesCercanos)
                    obtenerAgendaFiltrada(null);
                else
                    obtenerAgendaCercana(false);
            }
        });
        grSecciones.setAdapter(adapterFiltroAgendaHorizontal);
        // One column per category lays the grid out as a single row. Its width is count × 115dp,
        // with the dp value cut to whole pixels first: 6 categories at density 2.0 give 6 × 230 =
        // 1380 px.
        grSecciones.setNumColumns(adapterFiltroAgendaHorizontal.getCount());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) grSecciones.getLayoutParams();
        params.width = adapterFiltroAgendaHorizontal.getCount() * (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115, getResources().getDisplayMetrics());
    }

    private void configurarListadoAgenda() {
        MOVE_SCROLL_AGENDA = -1; // 0 => Scroll Down / 1 => Scroll Up
        // The header animation starts from 140dp in pixels, which is also the expanded height used
        // below.
        CURRENT_HEIGHT_FILTRO_AGENDA = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, getResources().getDisplayMetrics());

        ListView lvAgenda = viewActividadAgenda.findViewById(android.R.id.list);
        lvAgenda.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_UP: {
                        int height = 0;
                        if (MOVE_SCROLL_AGENDA == 0) { // ScrollDown
                            grSecciones.setVisibility(hayFiltrosAplicados() ? View.VISIBLE : View.GONE);
                            if (!hayFiltrosAplicados()) {
                                height = FuncionesVarias.getSizeStatusBar((Activity) mContext);
                            } else {
                                float valor = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, getResources().getDisplayMetrics());
                                height = (int) valor;
                            }
                        } else if (MOVE_SCROLL_AGENDA == 1) {// ScrollUp
                            grSecciones.setVisibility(View.VISIBLE);
                            float valor = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, getResources().getDisplayMetrics());
                            height = (int) valor;
                        }

                        // Animar cambio
                        if (height != 0) {
                            ValueAnimator anim = ValueAnimator.ofInt(CURRENT_HEIGHT_FILTRO_AGENDA, height);
                            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    int val = (Integer) valueAnimator.getAnimatedValue();
                                    ViewGroup.LayoutParams layoutParams = viewActividadAgenda.findViewById(R.id.llCabecera).getLayoutParams();
                                    layoutParams.height = val;
                                    viewActividadAgenda.findViewById(R.id.llCabecera).setLayoutParams(layoutParams);
                                }
                            });
                            anim.setDuration(300);
                            anim.start();

                            // The target is stored as soon as the animation starts, so the next
                            // animation begins from this target even if the current one is still
                            // running.
                            CURRENT_HEIGHT_FILTRO_AGENDA = height;
                        }
                    }
                    // ACTION_UP falls through to this shared break; ACTION_DOWN does nothing.
                    case MotionEvent.ACTION_DOWN:
                        break;
                }
                // Returning false leaves the touch to the ListView, so scrolling and item clicks
                // still work.
                return false;
            }
        });

        lvAgenda.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastFirstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (lastFirstVisibleItem < firstVisibleItem) {  // SCROLL DOWN
                    MOVE_SCROLL_AGENDA = 0;
                } else if (lastFirstVisibleItem > firstVisibleItem) { // SCROLL UP
                    MOVE_SCROLL_AGENDA = 1;
                }
                lastFirstVisibleItem = firstVisibleItem;
            }
        });
    }

    private void configurarPlanesMapa() {
        // TollBar ajustado
        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) viewActividadAgenda.findViewById(R.id.rlToolBar).getLayoutParams());
        // The toolbar's top margin equals the status bar height, so the toolbar sits below the
        // status bar.
        params.topMargin = FuncionesVarias.getSizeStatusBar(getActivity());
        // Escuchamos click en IBBack
        viewActividadAgenda.findViewById(R.id.ibBack).setOnClickListener(this);

        grPlanesMapa = (GridView) viewActividadAgenda.findViewById(R.id.grPlanesMapa);
        grPlanesMapa.setAdapter(adapterHorizontal);
        grPlanesMapa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A strip tap looks up the item's marker by agenda id. Nothing happens before the
                // map is ready, or for rows without coordinates, which have no marker.
                Marker marker = markerAgenda.get(adapterHorizontal.getItem(position).getIdAppContenidosAgenda());
                if (marker != null && googleMap != null) {
                    // Restores the plain icon on the previously highlighted marker before
                    // highlighting the new one, so at most one marker is highlighted.
                    if (lastClickedMapa != null) {
                        lastClickedMapa.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_stroke));
                    }
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.localizadormapa));
                    lastClickedMapa = marker;

                    marker.showInfoWindow();
                    // Centers on the marker at zoom 10 and opens its info window.
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude))
                            .zoom(10).build();

                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    googleMap.getUiSettings().setCompassEnabled(true);
                    googleMap.getUiSettings().setMapToolbarEnabled(true);
                    googleMap.getUiSettings().setAllGesturesEnabled(true);
                }
            }
        });
    }

    private void mostrarDatosMapa() {
        // The map is fetched asynchronously only the first time; its style and listeners are set
        // once in onMapReady. Later calls just redraw the markers.
        if (googleMap == null) {
            SupportMapFragment mpaSupportFragment = ((SupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.map));
            mpaSupportFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    googleMap = map;
                    try {
                        // The style JSON comes from a string resource; if it is missing, the map
                        // keeps its default style.
                        googleMap.setMapStyle(new MapStyleOptions(getResources().getString(R.string.mapstylev2)));
                    } catch (Resources.NotFoundException e) {
                    }

                    // With geolocation enabled and a known last position, the camera moves there
                    // at zoom 10 before the markers are drawn.
                    if (googleMap != null && Preferences.getGeolocalizacion(mContext)) {
                        Location location = Localizacion.getLastBestLocation(mContext);
                        if (location != null) {
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(new LatLng(location.getLatitude(), location.getLongitude()))
                                    .zoom(10)
                                    .build();
                            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }
                    }

                    onMostrarDatosMapa();

                    googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {
                            // The tag is the agenda id set in anadirPunto; the cast unboxes it,
                            // and the id finds the item to open its detail screen.
                            int idAppContenidosAgenda = (int) marker.getTag();
                            Agenda item = markerAgendaMapa.get(idAppContenidosAgenda);
                            Intents.IntentDetalleAgenda(mContext, item.getIdAppContenidosAgenda(), item.getIdAppLocalizacionesOpciones());
                        }
                    });
                    googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            // Returning false keeps the map's default marker behaviour, so the
                            // info window and camera move still happen after re-coloring.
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
            onMostrarDatosMapa();
        }
    }

    /**
     * Redraws every marker from the strip adapter's current items, so the map always shows the
     * same rows as the active filter, including blocks loaded so far. It then swaps the list area
     * for the map. Nothing happens while googleMap is null.
     */
    private void onMostrarDatosMapa() {
        if (googleMap != null) {
            googleMap.clear();
            markerAgenda.clear();
            markerAgendaMapa.clear();
            lastClickedMapa = null;
            List<Agenda> list = adapterHorizontal.getItems();
            for (Agenda item : list) {
                anadirPunto(item.getDirMaspCoorLatitud(), item.getDirMapsCoorLongitud(), item.getTitulo(), "", item.getIdAppContenidosAgenda());

                markerAgendaMapa.put(item.getIdAppContenidosAgenda(), item);
            }
            viewActividadAgenda.findViewById(R.id.llDatos).setVisibility(View.GONE);
            viewActividadAgenda.findViewById(R.id.llMapa).setVisibility(View.VISIBLE);
        }
    }

    private void anadirPunto(double latitud, double longitud, String titulo, String descripcion, int idAppContenidosAgenda) {
        // A row is plotted when either coordinate is non-zero: (0.0, 0.0) is skipped, while (0.0,
        // -2.4) is plotted.
        if ((latitud != 0.0) || (longitud != 0.0)) { // Caso particular en el que no viene informado lat ni lon
            LatLng latLng = new LatLng(latitud, longitud);
            MarkerOptions marker = new MarkerOptions().position(latLng);
            marker.title(titulo);
            marker.snippet(descripcion);
            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_stroke));

            Marker m = googleMap.addMarker(marker);
            m.setTag(idAppContenidosAgenda);
            // If two rows share an agenda id, the later marker replaces the earlier one in this
            // map.
            markerAgenda.put(idAppContenidosAgenda, m);
        }
    }

    /**
     * Clears the text search and nearby mode and restores the plain header; selected categories
     * and dates stay in effect for the reload.
     */
    private void borrarBusqueda() {
        etBusqueda.setText("");
        etBusquedaFiltro.setText("");
        planesCercanos = false;
        viewActividadAgenda.findViewById(R.id.tvTitulo).setVisibility(View.VISIBLE);
        viewActividadAgenda.findViewById(R.id.ivFilter).setVisibility(View.VISIBLE);
        viewActividadAgenda.findViewById(R.id.llBusqueda).setVisibility(View.GONE);
        viewActividadAgenda.findViewById(R.id.llPlanesCercanos).setVisibility(View.GONE);

        obtenerAgendaFiltrada(null);
    }

    /**
     * With non-empty search text, the history is rewritten with this search first. Older entries
     * with the same text are dropped and the list is capped at 10. Example: 10 stored entries plus
     * a new distinct text gives 11, and removing index 10 drops the oldest, leaving 10. History
     * errors are swallowed so the list still reloads.
     */
    private void obtenerAgendaFiltrada(Busqueda item) {
        try {
            if (!TextUtils.isEmpty(etBusqueda.getText().toString())) {
                JSONArray json = new JSONArray();
                if (item == null) {
                    item = new Busqueda();
                    item.setTexto(etBusqueda.getText().toString());
                    item.setTipo(-1);
                }
                JSONObject found = new JSONObject();
                found.put("texto", item.getTexto());
                found.put("tipo", item.getTipo());
                json.put(found);

                String text = Preferences.getHistoricoBusquedasAgenda(mContext);
                if (!TextUtils.isEmpty(text)) {
                    JSONArray jsonAux = new JSONArray(text);
                    for (int i = 0; i < jsonAux.length(); i++) {
                        if (!jsonAux.getJSONObject(i).optString("texto").equals(item.getTexto()))
                            json.put(jsonAux.get(i));
                    }
                }

                if (json.length() > 10)
                    json.remove(10);

                Preferences.setHistoricoBusquedasAgenda(mContext, json.toString());
            }
        } catch (Exception e) {
        }

        // Raising the generation makes any CargaSiguientesBloques still running discard its block
        // and end its chain, so old unfiltered rows are not appended to this result.
        generacionFiltro++;
        // Runs the full filtered query on the calling thread and replaces the contents of both
        // adapters with it.
        ArrayList<Agenda> items = mBD.obtenerAgenda(Preferences.getLocalizacion(mContext), idAppLocalizacionesOpciones, adapterFiltroAgendaHorizontal.getSeleccionados(), etBusqueda.getText().toString(), deFecha, aFecha);
        adapter.clear();
        adapterHorizontal.clear();
        adapter.addItems(items);
        adapterHorizontal.addItems(items);
        adapter.notifyDataSetChanged();
        adapterHorizontal.notifyDataSetChanged();

        // An empty result hides the list and shows the no-results view.
        viewActividadAgenda.findViewById(android.R.id.list).setVisibility(items.size() > 0 ? View.VISIBLE : View.GONE);
        viewActividadAgenda.findViewById(R.id.llNoResults).setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
        ((ListView) viewActividadAgenda.findViewById(android.R.id.list)).setSelection(0);
        ((ListView) viewActividadAgenda.findViewById(android.R.id.list)).removeHeaderView(vParrilla);

        LinearLayout llCabecera = viewActividadAgenda.findViewById(R.id.llCabecera);
        ((LinearLayout.LayoutParams) llCabecera.getLayoutParams()).bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

        if (!hayFiltrosAplicados()) {
            try {
                ((ListView) viewActividadAgenda.findViewById(android.R.id.list)).addHeaderView(vParrilla, null, false);
                ((LinearLayout.LayoutParams) llCabecera.getLayoutParams()).bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
            } catch (Exception e) {
            }
        }

        // Each strip card is 140dp wide, capped at about the screen width divided by 1.5. widthDp
        // converted back to pixels is roughly widthPixels. Example at density 2.0: 140dp = 280 px;
        // a 720 px screen caps at 480, so 280 is kept, while a 320 px screen caps at about 213.
        float valor = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        float width = valor * 140;

        // Si la celda es demasiado ancha respecto a la pantalla, se limita a ese máximo
        width = (int) width;
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float widthDp = ((float) metrics.widthPixels / (float) getResources().getDisplayMetrics().density);
        float maximo = (float) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, getResources().getDisplayMetrics()) / 1.5);

        if (width > maximo)
            width = maximo;

        // One column per item makes the strip a single row, and the grid's width is set to count ×
        // column width so every column fits.
        grPlanesMapa.setNumColumns(adapterHorizontal.getCount());
        grPlanesMapa.setColumnWidth((int) width);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) grPlanesMapa.getLayoutParams();
        params.width = adapterHorizontal.getCount() * (int) width;
    }

    /**
     * Loads the rows for the selected categories and dates, ignoring the search text, and keeps
     * those within 10 of the user's last known position. The units are those returned by
     * calculoDistanciaDosPuntos. With the geolocation preference off, nothing is added and the
     * no-results view shows.
     */
    private void obtenerAgendaCercana(boolean showSearch) {
        planesCercanos = true;
        // Like the filtered reload, this invalidates any block load still in progress.
        generacionFiltro++;

        ArrayList<Agenda> items = mBD.obtenerAgenda(Preferences.getLocalizacion(mContext), idAppLocalizacionesOpciones, adapterFiltroAgendaHorizontal.getSeleccionados(), null, deFecha, aFecha);
        adapter.clear();
        adapterHorizontal.clear();

        if (Preferences.getGeolocalizacion(mContext)) {
            Location locLocalizacion = Localizacion.getLastBestLocation(mContext);
            for (int i = 0; i < items.size(); i++) {
                Agenda item = items.get(i);
                // When no location is known, the distance is not recomputed and the item's
                // existing getDistancia() value decides whether it is kept.
                if (locLocalizacion != null)
                    item.setDistancia(FuncionesVarias.calculoDistanciaDosPuntos(item.getDirMaspCoorLatitud(), item.getDirMapsCoorLongitud(), locLocalizacion.getLatitude(), locLocalizacion.getLongitude()));
                if (item.getDistancia() <= 10) {
                    adapter.addItem(item);
                    adapterHorizontal.addItem(item);
                }
            }
        }

        adapter.notifyDataSetChanged();
        adapterHorizontal.notifyDataSetChanged();

        viewActividadAgenda.findViewById(android.R.id.list).setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
        viewActividadAgenda.findViewById(R.id.llNoResults).setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        ((ListView) viewActividadAgenda.findViewById(android.R.id.list)).setSelection(0);
        ((ListView) viewActividadAgenda.findViewById(android.R.id.list)).removeHeaderView(vParrilla);

        LinearLayout llCabecera = viewActividadAgenda.findViewById(R.id.llCabecera);
        ((LinearLayout.LayoutParams) llCabecera.getLayoutParams()).bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

        // Same card width rule as the filtered reload: 140dp capped at about screen width / 1.5.
        float valor = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        float width = valor * 140;

        // Si la celda es demasiado ancha respecto a la pantalla, se limita a ese máximo
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float widthDp = ((float) metrics.widthPixels / (float) getResources().getDisplayMetrics().density);
        float maximo = (float) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, getResources().getDisplayMetrics()) / 1.5);

        if (width > maximo) width = maximo;

        grPlanesMapa.setNumColumns(adapterHorizontal.getCount());
        grPlanesMapa.setColumnWidth((int) width);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) grPlanesMapa.getLayoutParams();
        params.width = adapterHorizontal.getCount() * (int) width;

        // Switches the header to the nearby banner, hiding both the title and the search text bar.
        viewActividadAgenda.findViewById(R.id.tvTitulo).setVisibility(View.GONE);
        viewActividadAgenda.findViewById(R.id.ivFilter).setVisibility(View.GONE);
        viewActividadAgenda.findViewById(R.id.llBusqueda).setVisibility(View.GONE);
        viewActividadAgenda.findViewById(R.id.llPlanesCercanos).setVisibility(View.VISIBLE);
        if (showSearch) {
            mostrarOcultarBarraBusqueda();
        }
    }

    /**
     * True when there is search text, at least one category is selected, or both dates are set; a
     * single date alone does not count.
     */
    private boolean hayFiltrosAplicados() {
        return !TextUtils.isEmpty(etBusqueda.getText().toString()) || adapterFiltroAgendaHorizontal.getSeleccionados().size() > 0 || (!TextUtils.isEmpty(deFecha) && !TextUtils.isEmpty(aFecha));
    }

    /**
     * Loads the agenda in 50-row blocks after the first one, appending each block and then
     * starting a task for the next block. The no-argument onPostExecute is a completion hook,
     * passed back along the chain to the task that started it.
     */
    private abstract class CargaSiguientesBloques extends AsyncTask<Integer, Void, List<Agenda>> {
        private int bloque = 0;
        private int total = 0;
        private CargaSiguientesBloques context;
        private int generacion;

        @Override
        protected void onPreExecute() {
            // The reference to the task itself lets the next task's hook call this task's hook, so
            // completion reaches the first task in the chain.
            context = this;
            // The generation is captured on the UI thread when the task starts, before any later
            // filter can raise it.
            generacion = generacionFiltro;
        }

        @Override
        protected List<Agenda> doInBackground(Integer... f) {
            try {
                // Each block reruns the unfiltered query, with dates only, and slices it. With 120
                // rows, block 1 returns 50–99 and block 2 returns 100–119, because max 150 is
                // clamped to 120. A start past the end makes subList throw, which is caught and
                // returns null.
                ArrayList<Agenda> items = mBD.obtenerAgenda(Preferences.getLocalizacion(mContext), idAppLocalizacionesOpciones, null, null, deFecha, aFecha);
                bloque = f[0];
                total = items.size();
                int max = (bloque * 50) + 50;
                return items.subList(bloque * 50, (max >= items.size()) ? items.size() : max);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Agenda> result) {
            // A failed block or a filter change since the start ends the chain without touching
            // the adapters and fires the completion hook.
            if (result == null || generacion != generacionFiltro) {
                onPostExecute();
                return;
            }
            // The slice is copied because subList is a view of the queried list.
            adapter.addItems(new ArrayList<Agenda>(result));
            adapterHorizontal.addItems(new ArrayList<Agenda>(result));
            adapter.notifyDataSetChanged();
            adapterHorizontal.notifyDataSetChanged();

            float valor = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics());
            float width = valor * 140;

            // Si la celda es demasiado ancha respecto a la pantalla, se limita a ese máximo
            Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();

            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            float widthDp = ((float) metrics.widthPixels / (float) mContext.getResources().getDisplayMetrics().density);
            float maximo = (float) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, mContext.getResources().getDisplayMetrics()) / 1.5);

            if (width > maximo) width = maximo;

            grPlanesMapa.setNumColumns(adapterHorizontal.getCount());
            grPlanesMapa.setColumnWidth((int) width);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) grPlanesMapa.getLayoutParams();
            params.width = adapterHorizontal.getCount() * (int) width;

            mBD.close();

            // The chain continues while rows remain past this block: with 120 rows, block 1
            // continues since 120 > 100, and block 2 stops since 120 ≤ 150.
            if (total > ((bloque * 50) + 50)) {
                new CargaSiguientesBloques() {
                    @Override
                    public void onPostExecute() {
                        context.onPostExecute();
                    }
                }.execute(new Integer[]{(bloque + 1)});
            } else {
                onPostExecute();
            }
        }

        /**
         * Completion hook, called once when the chain ends.
         */
        public abstract void onPostExecute();
    }

    /**
     * Syncs the option's agenda with the backend off the UI thread, caches images for the first
     * two rows, then shows the first 50 rows and starts block loading. The no-argument
     * onPostExecute hook runs after the list is set up.
     */
    private abstract class CargaDatosInicial extends AsyncTask<Void, Void, Void> {
        private CargaDatosInicial context;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread: clears both adapters and calls
            // actualizarNuevoLocalizacionesOpciones with 0 for this option before the background
            // work starts.
            context = this;

            adapter.clear();
            adapterHorizontal.clear();

            mBD.actualizarNuevoLocalizacionesOpciones(idAppLocalizacionesOpciones, 0);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // 1. Actualiza información Agenda
                String text = mBD.obtenerFechaConsulta(idAppLocalizacionesOpciones);
                // Stored timestamps are split as "day time", with the day split on '-' and the
                // time on ':'. Any other shape throws and is caught at the end of the sync block,
                // so the image step still runs.
                String day = text.split(" ")[0];
                String time = text.split(" ")[1];

                Calendar consultaLocal = Calendar.getInstance();
                consultaLocal.set(Integer.parseInt(day.split("-")[0]), (Integer.parseInt(day.split("-")[1]) - 1), Integer.parseInt(day.split("-")[2]), Integer.parseInt(time.split(":")[0]), Integer.parseInt(time.split(":")[1]), Integer.parseInt(time.split(":")[2]));
                consultaLocal.add(Calendar.MINUTE, -30);

                // Opciones
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                nameValuePairs.add(new BasicNameValuePair("idAppLocalizacionesOpciones", String.valueOf(idAppLocalizacionesOpciones)));

                // Fetches this option's record from the backend. An empty or null response returns
                // from doInBackground at once, skipping the sync, the audit calls and the image
                // step.
                String request = Http.post("https://backend.example/appV2/consultas/get_appLocalizacionesOpcionesId", nameValuePairs, mContext);
                if (TextUtils.isEmpty(request)) {
                    return null;
                }

                AppLocalizacionesOpciones appLocalizacionesOpciones = new AppLocalizacionesOpciones();
                // Only the first object of the returned array is read.
                appLocalizacionesOpciones.jsonToObject(new JSONArray(request).optJSONObject(0));

                text = mBD.obtenerFechaActualizacionContenidos(idAppLocalizacionesOpciones);
                String dayLocal = text.split(" ")[0];
                String timeLocal = text.split(" ")[1];

                text = appLocalizacionesOpciones.getFechaActualizacionContenidos();
                String dayServer = text.split(" ")[0];
                String timeServer = text.split(" ")[1];

                // Milliseconds are zeroed because Calendar.getInstance() keeps the current
                // milliseconds and set() does not change them. Without this, two equal timestamps
                // could compare as different.
                Calendar actualizacionLocal = Calendar.getInstance();
                actualizacionLocal.set(Integer.parseInt(dayLocal.split("-")[0]), (Integer.parseInt(dayLocal.split("-")[1]) - 1), Integer.parseInt(dayLocal.split("-")[2]), Integer.parseInt(timeLocal.split(":")[0]), Integer.parseInt(timeLocal.split(":")[1]), Integer.parseInt(timeLocal.split(":")[2]));
                actualizacionLocal.set(Calendar.MILLISECOND, 0);

                Calendar actualizacionServer = Calendar.getInstance();
                actualizacionServer.set(Integer.parseInt(dayServer.split("-")[0]), (Integer.parseInt(dayServer.split("-")[1]) - 1), Integer.parseInt(dayServer.split("-")[2]), Integer.parseInt(timeServer.split(":")[0]), Integer.parseInt(timeServer.split(":")[1]), Integer.parseInt(timeServer.split(":")[2]));
                actualizacionServer.set(Calendar.MILLISECOND, 0);

                // The agenda is downloaded only when the server's content time is strictly later
                // than the stored one.
                if (actualizacionServer.after(actualizacionLocal)) {
                    // Agenda
                    nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                    nameValuePairs.add(new BasicNameValuePair("idAppLocalizaciones", String.valueOf(Preferences.getLocalizacion(mContext))));
                    nameValuePairs.add(new BasicNameValuePair("idAppLocalizacionesOpciones", String.valueOf(idAppLocalizacionesOpciones)));

                    request = Http.post("https://backend.example/appV2/consultas/get_appLocalizacionesOpcionesAgenda", nameValuePairs, mContext);
                    if (TextUtils.isEmpty(request)) {
                        return null;
                    }

                    // The cached image folder is deleted, so images are fetched again from the
                    // backend.
                    FuncionesVarias.borrarDirectorio(new File(mContext.getFilesDir(), "Agenda"));

                    // All agenda rows for the current location are deleted once the fresh list has
                    // been parsed, then it is inserted. An empty response leaves the agenda empty.
                    JSONArray jsonarray = new JSONArray(request);
                    ArrayList<Agenda> nuevos = new ArrayList<>();
                    for (int i = 0; i < jsonarray.length(); i++) {
                        Agenda appAgenda = new Agenda();
                        appAgenda.jsonToObject(jsonarray.optJSONObject(i));
                        nuevos.add(appAgenda);
                    }
                    mBD.borrarContenidosAgenda(Preferences.getLocalizacion(mContext));
                    for (Agenda appAgenda : nuevos)
                        mBD.insertarAppContenidosAgenda(appAgenda);
                }
                // Both stored timestamps are updated whether or not new rows were downloaded, but
                // only when the sync got this far.
                mBD.actualizarFechaActualizacionContenidosLocalizacionesOpciones(idAppLocalizacionesOpciones);
                mBD.actualizarFechaConsultaLocalizacionesOpciones(idAppLocalizacionesOpciones);

                /** UNA VEZ QUE TERMINA LA ACTUALIZACIÓN **/
                try {
                    // AUDITORIA
                    if (getArguments().getBoolean("notificacion", false)) {
                        nameValuePairs = new ArrayList<>();
                        nameValuePairs.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                        nameValuePairs.add(new BasicNameValuePair("idUsuario", String.valueOf(Preferences.getUnico(mContext))));
                        nameValuePairs.add(new BasicNameValuePair("idAppLocalizaciones", String.valueOf(Preferences.getLocalizacion(mContext))));
                        nameValuePairs.add(new BasicNameValuePair("Accion", "Notificacion3"));
                        Http.post("https://backend.example/app/auditoria/set_appAccion", nameValuePairs, mContext);

                        nameValuePairs = new ArrayList<NameValuePair>();
                        nameValuePairs.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                        nameValuePairs.add(new BasicNameValuePair("idappusuarios", String.valueOf(Preferences.getUnico(mContext))));
                        Http.post("https://backend.example/appV2/consultas/AppModificarFechaApertura", nameValuePairs, mContext);
                    }
                } catch (Exception e) {
                }
                // An "Agenda" action is reported on every successful sync; a failure is only
                // printed.
                try {
                    nameValuePairs = new ArrayList<>();
                    nameValuePairs.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                    nameValuePairs.add(new BasicNameValuePair("idUsuario", String.valueOf(Preferences.getUnico(mContext))));
                    nameValuePairs.add(new BasicNameValuePair("idAppLocalizaciones", String.valueOf(Preferences.getLocalizacion(mContext))));
                    nameValuePairs.add(new BasicNameValuePair("Accion", "Agenda"));
                    Http.post("https://backend.example/app/auditoria/set_appAccion", nameValuePairs, mContext);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 2. Obtengo las imágenes si se necesitan
            ArrayList<Agenda> items = mBD.obtenerAgenda(Preferences.getLocalizacion(mContext), idAppLocalizacionesOpciones, null, null, deFecha, aFecha);
            for (int j = 0; j < items.size() && j < 2; j++) {
                try {
                    Bitmap image = FuncionesVarias.obtenerImagen(mContext, String.valueOf(items.get(j).getIdImagen()), "png", "Agenda");
                    if (image == null) {
                        ArrayList<NameValuePair> activeList = new ArrayList<NameValuePair>();
                        activeList.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                        activeList.add(new BasicNameValuePair("idAppImagenes", String.valueOf(items.get(j).getIdImagen())));
                        activeList.add(new BasicNameValuePair("Pantalla", String.valueOf(Preferences.getPantalla(mContext))));

                        image = Http.getBitmap("https://backend.example/appV2/consultas/get_appImagen", activeList, mContext);
                        FuncionesVarias.guardarImagen(mContext, image, String.valueOf(items.get(j).getIdImagen()), "png", "Agenda");
                    }
                    MemoryCache.getMemoryCacheAgenda().put(items.get(j).getIdImagen(), image);
                } catch (Exception e1) {
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread and re-queries with no category or text filter; the list
            // receives its adapter here for the first time.
            ArrayList<Agenda> items = mBD.obtenerAgenda(Preferences.getLocalizacion(mContext), idAppLocalizacionesOpciones, null, null, deFecha, aFecha);

            // Shows at most 50 rows: with 30 rows max becomes 30, with 120 rows the first 50 are
            // shown.
            int max = 50;
            if (max >= items.size()) {
                max = items.size();
            }

            adapter.addItems(new ArrayList<Agenda>(items.subList(0, max)));
            adapterHorizontal.addItems(new ArrayList<Agenda>(items.subList(0, max)));
            ((ListView) viewActividadAgenda.findViewById(android.R.id.list)).setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapterHorizontal.notifyDataSetChanged();

            // Same card width rule as the reloads: 140dp capped at about screen width / 1.5.
            float valor = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics());
            float width = valor * 140;

            // Si la celda es demasiado ancha respecto a la pantalla, se limita a ese máximo
            Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();

            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            float widthDp = ((float) metrics.widthPixels / (float) mContext.getResources().getDisplayMetrics().density);
            float maximo = (float) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, mContext.getResources().getDisplayMetrics()) / 1.5);

            if (width > maximo) width = maximo;

            grPlanesMapa.setNumColumns(adapterHorizontal.getCount());
            grPlanesMapa.setColumnWidth((int) width);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) grPlanesMapa.getLayoutParams();
            params.width = adapterHorizontal.getCount() * (int) width;

            mBD.close();
            // More than 50 rows start block 1 with an empty hook, so the completion of this task
            // does not wait for the blocks.
            if (items.size() > (max)) {
                new CargaSiguientesBloques() {
                    @Override
                    public void onPostExecute() {
                    }
                }.execute(new Integer[]{1});
            }

            // Calls the abstract no-argument hook, which onCreateView implements to build the
            // header grid.
            this.onPostExecute();
        }

        /**
         * Completion hook called once the first 50 rows are in the list.
         */
        public abstract void onPostExecute();
    }

}
