/*
 * Shows the detail screen for one content item chosen by intent extras: a swipeable image pager or
 * a single image, a header with address, distance and a three-column forecast of flag, wind,
 * jellyfish, temperature and sky state, a list of highlights, a grid of service icons, a row of
 * nearby offers, and a map marker with an optional route. onCreate wires the buttons and starts
 * CargaDatosInicial, which refreshes the local database from the server when online and the last
 * check is over 30 minutes old, then in onPostExecute reads the item into fields and calls
 * configurarScrollView, mostrarDescripcionCabecera and mostrarContenidos in turn;
 * mostrarContenidos starts ObtenerOfertas. The map is requested separately in onResume and arrives
 * asynchronously into googleMap. Click, scroll and offer code all read turistico, so they depend
 * on that first load having finished.
 */
package com.daldenor.almeria;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daldenor.almeria.adapters.AdapterOfertasHorizontal;
import com.daldenor.almeria.asynctasks.AnadirModificarFavorito;
import com.daldenor.almeria.cad.BaseDatos;
import com.daldenor.almeria.cad.Http;
import com.daldenor.almeria.clases.Oferta;
import com.daldenor.almeria.clases.Ruta;
import com.daldenor.almeria.clases.Turistico;
import com.daldenor.almeria.clases.TuristicoDestacado;
import com.daldenor.almeria.clases.TuristicoDetalle;
import com.daldenor.almeria.clases.TuristicoIcono;
import com.daldenor.almeria.clases.TuristicoImagen;
import com.daldenor.almeria.constantes.Constantes;
import com.daldenor.almeria.constantes.Intents;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.geolocalizacion.Localizacion;
import com.daldenor.almeria.gui.GifImageView;
import com.daldenor.almeria.imagenes.AsyncDrawable;
import com.daldenor.almeria.imagenes.BitmapWorkerTask;
import com.daldenor.almeria.otros.FuncionesVarias;
import com.daldenor.almeria.otros.Mapa;
import com.daldenor.almeria.otros.MemoryCache;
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
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * Implements OnClickListener for the six header views registered in onCreate, and
 * OnInfoWindowClickListener, which cargarMapa registers on the map by casting mContext back to
 * this activity.
 */
public class ActividadDetalleTuristica extends AppCompatActivity implements View.OnClickListener, GoogleMap.OnInfoWindowClickListener {
    /**
     * Static so the static ImageLayout fragment can reach resources and start its
     * BitmapWorkerTask; it is reset to the current instance in onCreate and onResume, and cast
     * back to Activity by configurarIBLike, cargarMapa and ObtenerOfertas.
     */
    private static Context mContext;
    private BaseDatos mBD;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Both come from intent extras in onCreate, -1 when absent. idAppContenidosTurismo keys every
     * database read and every per-item server request, while idAppLocalizacionesOpciones is used
     * for the local content lookup and the live-view intent; the server request at the start of
     * the load sends -1 in its place.
     */
    private int idAppContenidosTurismo, idAppLocalizacionesOpciones;
    /**
     * Assigned in CargaDatosInicial.onPostExecute from the local database; the like button, the
     * scroll listener, the header and both background tasks read it afterwards.
     */
    private Turistico turistico;
    private TuristicoDetalle turisticoDetalle;
    private ArrayList<TuristicoDestacado> turisticoDestacados;
    private ArrayList<TuristicoIcono> turisticoIconos;
    private AdapterOfertasHorizontal adapterOfertas;
    /**
     * Maps a marker id to the link opened when its info window is tapped; anadirPunto writes an
     * entry only when conPagina is true.
     */
    private Map<String, String> haspMap = new HashMap<String, String>();
    private Ruta ruta;
    private GoogleMap googleMap;
    private ViewPager viewPager;
    /**
     * Today at 15:00:00.000, built once in onCreate; every time-of-day choice in
     * mostrarDescripcionCabecera compares the current clock against it.
     */
    private Calendar medioDia;
    /**
     * Image ids for the pager, main image first and then the detail images; filled on the
     * background thread of CargaDatosInicial and read by ViewPagerAdapter and configButton, which
     * give one page and one footer dot per id.
     */
    private ArrayList<Integer> bitmaps1 = new ArrayList<Integer>();
    /**
     * mostrandoDetalleTiempo is true while the second and third forecast columns are shown;
     * hasDirecto becomes true when the dynamic detail reports live == 1 and controls both the live
     * button and the extra scroll offset. Both start false.
     */
    private boolean mostrandoDetalleTiempo, hasDirecto = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actividad_detalle_turistico);
        // Locked to portrait, so turning the device does not recreate the screen while the load
        // tasks are running.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Keeps the screen on while this activity is in front; the translucent status flag lets
        // the layout draw behind the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // All six views route to onClick; the forecast text and its arrow share one case, so
        // either of them toggles the extra forecast columns.
        findViewById(R.id.bConocePlaya2).setOnClickListener(this);
        findViewById(R.id.ibBack).setOnClickListener(this);
        findViewById(R.id.ibLike).setOnClickListener(this);
        findViewById(R.id.ivAddFlag).setOnClickListener(this);
        findViewById(R.id.tvVerDetalleTiempo).setOnClickListener(this);
        findViewById(R.id.ivVerDetalleTiempo).setOnClickListener(this);

        // Uses the date at creation, so the cutoff stays on that day for the life of this
        // instance.
        medioDia = Calendar.getInstance();
        medioDia.set(Calendar.HOUR_OF_DAY, 15);
        medioDia.set(Calendar.MINUTE, 00);
        medioDia.set(Calendar.SECOND, 00);
        medioDia.set(Calendar.MILLISECOND, 00);

        getSupportActionBar().hide();
        // The loading GIF gets its resource only on API 23 and above; any failure is swallowed so
        // the screen still opens without it.
        try {
            GifImageView giv = findViewById(R.id.ivLoading);
            giv.isFullWidth(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                giv.setGifImageResource(R.drawable.loading_parrilla_horizontal2);
            }
        } catch (Exception e) {
        }
        mContext = this;
        mBD = new BaseDatos(mContext);
        idAppContenidosTurismo = getIntent().getIntExtra("idAppContenidosTurismo", -1);
        idAppLocalizacionesOpciones = getIntent().getIntExtra("idAppLocalizacionesOpciones", -1);
        // Created empty here and filled in ObtenerOfertas.onPostExecute; it receives this
        // activity's class name as a string.
        adapterOfertas = new AdapterOfertasHorizontal(this, "ActividadDetalleTuristica");

        try {
            GifImageView giv = findViewById(R.id.ivLoading);
            giv.isFullWidth(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                giv.setGifImageResource(R.drawable.loading_parrilla_horizontal2);
            }
        } catch (Exception e) {
        }
        // Can run before any data loads because it needs only idAppContenidosTurismo, the session
        // preferences and the local favourites table.
        configurarIBLike();
        // Starts the load chain; every content view is filled from its onPostExecute, with a
        // progress dialog shown until then.
        new CargaDatosInicial().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mContext = this;
        // Runs on every resume: the map is requested only when both a connection and the
        // geolocation preference are present, otherwise the whole map block is hidden. Once
        // googleMap is set, later calls to cargarMapa do nothing.
        if (FuncionesVarias.comprobarConexionInternet(mContext) && Preferences.getGeolocalizacion(mContext)) {
            cargarMapa();
        } else {
            findViewById(R.id.llMapa).setVisibility(View.GONE);
        }

        // Logs a screen view on each resume, with the content id inside the screen name so visits
        // to different items are counted apart.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "DetallePlaya - " + idAppContenidosTurismo);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "ActividadDetalleTuristica");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                onBackPressed();
                break;
            case R.id.ibLike:
                // Same address text as the header line in mostrarDescripcionCabecera: street plus
                // zone when dirVis is 1, otherwise the zone alone.
                String direccion = turistico.getDirVis() == 1 ? turistico.getDirDireccion() + ", " + turistico.getZona() : turistico.getZona();
                // Type 1 matches the obtenerFavorito(idAppContenidosTurismo, 1) lookup in
                // configurarIBLike, and the overridden onPostExecute calls configurarIBLike again
                // so the heart icon is redrawn from the updated favourites.
                AnadirModificarFavorito amf = new AnadirModificarFavorito(mContext, idAppContenidosTurismo, 1, turistico.getIdImagen(), turistico.getNombre(), direccion) {
                    @Override
                    public void onPostExecute() {
                        configurarIBLike();
                    }
                };
                amf.execute();
                break;
            case R.id.tvVerDetalleTiempo:
            case R.id.ivVerDetalleTiempo:
                mostrarOcultarDetalleTiempo();
                break;
            case R.id.ivAddFlag:
                // Only the content id is passed on to the flag screen.
                Intent intent = new Intent(this, ActividadBanderaMedusas.class);
                intent.putExtra("idAppContenidosTurismo", idAppContenidosTurismo);
                startActivity(intent);
                break;
            case R.id.bConocePlaya2:
                // Opens the live view with both ids and finishes this activity, so going back from
                // there does not return to this screen.
                Intents.IntentDirectoTuristica(mContext, idAppContenidosTurismo, idAppLocalizacionesOpciones);
                finish();
                break;
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Only markers with a non-empty link in haspMap react; without a connection the tap is
        // ignored.
        if (!TextUtils.isEmpty(haspMap.get(marker.getId()))) {
            if (FuncionesVarias.comprobarConexionInternet(mContext)) {
                Intents.IntentInternet(mContext, haspMap.get(marker.getId()), "servidor.example");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the intent carries notificacion=true the main screen is started first, then the
        // normal back handling finishes this activity.
        if (getIntent().getBooleanExtra("notificacion", false)) { //comprobar notificacion
            Intents.IntentPrincipal(mContext);
        }
        super.onBackPressed();
    }

    /**
     * Called from CargaDatosInicial.onPostExecute, after turistico is loaded, because the listener
     * reads its name on every scroll event.
     */
    private void configurarScrollView() {
        final ScrollView scrollView = findViewById(R.id.list);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Recomputed on each scroll: adds 35 dp when the live button is shown, so the
                // threshold given to menuTransparente is the header frame height plus that button.
                // Example: a 600 px header at density 2 with live on gives 600 + 70 = 670 px.
                int scrollAltoDirecto = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, hasDirecto ? 35 : 0, getResources().getDisplayMetrics());
                FuncionesVarias.menuTransparente(mContext, scrollView.getScrollY(), findViewById(R.id.flTuristico).getHeight() + scrollAltoDirecto, "", turistico.getNombre());
            }
        });
    }

    /**
     * Shows, hides and fills the like button from the session preferences and the local favourites
     * table.
     */
    private void configurarIBLike() {
        try {
            // Looked up through mContext; any exception, from the view or from the database, is
            // swallowed and leaves the button as it was.
            ImageView ivLike = ((Activity) mContext).findViewById(R.id.ibLike);
            if (ivLike != null) {
                // Visible only with an active session and a user id above 0; the filled icon is
                // used when the local database holds a type 1 favourite for this id, the outline
                // icon otherwise.
                if (Preferences.isSesionEmociomActiva(mContext) && Preferences.getSesionEmociomUsuario(mContext) > 0) {
                    ivLike.setVisibility(View.VISIBLE);
                    if (mBD.obtenerFavorito(idAppContenidosTurismo, 1) != null) {
                        ivLike.setImageDrawable(getResources().getDrawable(R.drawable.like_fill));
                    } else {
                        ivLike.setImageDrawable(getResources().getDrawable(R.drawable.like_stroke));
                    }
                } else {
                    ivLike.setVisibility(View.GONE);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Requests the map once; getMapAsync delivers it later on the main thread, so googleMap can
     * still be null when CargaDatosInicial.onPostExecute checks it before placing the marker.
     */
    private void cargarMapa() {
        if (googleMap == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap ggMap) {
                    googleMap = ggMap;
                    try {
                        // A missing style string is ignored and the default map style stays.
                        googleMap.setMapStyle(new MapStyleOptions(getResources().getString(R.string.mapstylev2)));
                    } catch (Resources.NotFoundException ignored) {
                    }
                    if (googleMap != null) {
                        // Info-window taps go to this activity's onInfoWindowClick; the cast holds
                        // because mContext is this activity.
                        if (Preferences.getGeolocalizacion(mContext)) {
                            googleMap.setOnInfoWindowClickListener((GoogleMap.OnInfoWindowClickListener) mContext);
                        }
                    }
                }
            });
        }
    }

    /**
     * Adds one marker with the given drawable at the given point; when conPagina is true the link
     * is stored under the marker's id so onInfoWindowClick can open it later.
     */
    private void anadirPunto(double latitud, double longitud, String titulo, String snippet, String vinculo, int idDrawable, boolean conPagina) {
        MarkerOptions markerOpt = new MarkerOptions().position(new LatLng(latitud, longitud));

        markerOpt.title(titulo);
        if (snippet != "") {
            markerOpt.snippet(snippet);
        }
        markerOpt.icon(BitmapDescriptorFactory.fromResource(idDrawable));
        Marker marker = googleMap.addMarker(markerOpt);
        if (conPagina) {
            haspMap.put(marker.getId(), vinculo);
        }
    }

    /**
     * Fills the title, address, distance and three forecast columns from turistico and its dynamic
     * detail; each forecast block is skipped as a whole when getTuristicoDetalleDinamico() is
     * null, leaving those views as laid out.
     */
    private void mostrarDescripcionCabecera() {
        TextView tvTitulo = findViewById(R.id.tvTitulo);
        TextView tvTexto = findViewById(R.id.tvTexto);
        TextView tvDistancia = findViewById(R.id.tvDistancia);

        ImageView ivBandera = findViewById(R.id.ivBandera);
        TextView tvBandera = findViewById(R.id.tvBandera);
        ImageView ivBandera1 = findViewById(R.id.ivBandera1);
        TextView tvBandera1 = findViewById(R.id.tvBandera1);
        ImageView ivBandera2 = findViewById(R.id.ivBandera2);
        TextView tvBandera2 = findViewById(R.id.tvBandera2);

        ImageView ivViento = findViewById(R.id.ivViento);
        TextView tvViento = findViewById(R.id.tvViento);
        ImageView ivViento1 = findViewById(R.id.ivViento1);
        TextView tvViento1 = findViewById(R.id.tvViento1);
        ImageView ivMedusa = findViewById(R.id.ivMedusa);
        TextView tvMedusa = findViewById(R.id.tvMedusa);
        LinearLayout llMedusas = findViewById(R.id.llMedusas);
        ImageView ivMedusa1 = findViewById(R.id.ivMedusa1);
        TextView tvMedusa1 = findViewById(R.id.tvMedusa1);
        LinearLayout llMedusas1 = findViewById(R.id.llMedusas1);
        ImageView ivViento2 = findViewById(R.id.ivViento2);
        TextView tvViento2 = findViewById(R.id.tvViento2);

        ImageView ivTiempo = findViewById(R.id.ivTiempo);
        ImageView ivTiempo1 = findViewById(R.id.ivTiempo1);
        ImageView ivTiempo2 = findViewById(R.id.ivTiempo2);
        TextView tvTiempoEstado = findViewById(R.id.tvTiempoEstado);
        TextView tvTiempoEstado1 = findViewById(R.id.tvTiempoEstado1);
        TextView tvTiempoEstado2 = findViewById(R.id.tvTiempoEstado2);
        TextView tvTiempoTemperatura = findViewById(R.id.tvTiempoTemperatura);
        TextView tvTiempoTemperatura1 = findViewById(R.id.tvTiempoTemperatura1);
        TextView tvTiempoTemperatura2 = findViewById(R.id.tvTiempoTemperatura2);
        TextView tvTituloTiempo = findViewById(R.id.tvTituloTiempo);
        TextView tvTituloTiempo1 = findViewById(R.id.tvTituloTiempo1);
        TextView tvTituloTiempo2 = findViewById(R.id.tvTituloTiempo2);

        tvTitulo.setText(turistico.getNombre());
        // Morning labels are set first and overwritten below once the cutoff has passed.
        tvTituloTiempo.setText("Esta mañana");
        tvTituloTiempo1.setText("Esta tarde");
        tvTituloTiempo2.setText("Mañana por la mañana");

        // Example: at 16:30 cal is after medioDia (15:00), so column one shows slot B labelled
        // this afternoon, column two slot C and column three slot D; at 11:00 the columns show the
        // unsuffixed slot, then B, then C. The same shift is applied below to flags, wind,
        // temperature and sky state.
        Calendar cal = Calendar.getInstance();
        if (cal.after(medioDia)) {
            tvTituloTiempo.setText("Esta tarde");
            tvTituloTiempo1.setText("Mañana por la mañana");
            tvTituloTiempo2.setText("Mañana por la tarde");
        }

        tvTexto.setText(turistico.getDirVis() == 1 ? turistico.getDirDireccion() + ", " + turistico.getZona() : turistico.getZona());

        // Distance appears only with geolocation on, a positive distance and dirMapsVis above 0;
        // setDistancia in CargaDatosInicial.onPostExecute runs before this method, so the value
        // reflects the current location when one was known.
        if (Preferences.getGeolocalizacion(mContext) && turistico.getDistancia() > 0 && turistico.getDirMapsVis() > 0) {
            tvDistancia.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            tvDistancia.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            tvDistancia.requestLayout();
            // The number is printed unchanged; only the unit label depends on whether it is below
            // 1.
            if (turistico.getDistancia() < 1) {
                tvDistancia.setText(String.valueOf(turistico.getDistancia()) + " m");
            } else {
                tvDistancia.setText(String.valueOf(turistico.getDistancia()) + " Km");
            }
            // Tapping the distance starts MostrarRuta, which builds a route from the last known
            // location to this item.
            tvDistancia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MostrarRuta().execute();
                }
            });
        } else {
            // Shrunk to 0 by 0 and emptied so the label takes no width in its row.
            tvDistancia.getLayoutParams().width = 0;
            tvDistancia.getLayoutParams().height = 0;
            tvDistancia.requestLayout();
            tvDistancia.setText("");
        }
        if (turistico.getTuristicoDetalleDinamico() != null) {
            int tiempoEstadoBandera = turistico.getTuristicoDetalleDinamico().getTiempoBandera();
            int tiempoEstadoBandera1 = turistico.getTuristicoDetalleDinamico().getTiempoBanderaB();
            int tiempoEstadoBandera2 = turistico.getTuristicoDetalleDinamico().getTiempoBanderaC();
            // Codes 20, 21 and 22 select the green, yellow and red flag images and labels; any
            // other code leaves that column's flag views untouched.
            if (cal.after(medioDia)) {
                tiempoEstadoBandera = turistico.getTuristicoDetalleDinamico().getTiempoBanderaB();
                tiempoEstadoBandera1 = turistico.getTuristicoDetalleDinamico().getTiempoBanderaC();
                tiempoEstadoBandera2 = turistico.getTuristicoDetalleDinamico().getTiempoBanderaD();
            }
            switch (tiempoEstadoBandera) {
                case 20:
                    ivBandera.setImageResource(R.drawable.fl_green);
                    tvBandera.setText("Bandera Verde");
                    break;
                case 21:
                    ivBandera.setImageResource(R.drawable.fl_yellow);
                    tvBandera.setText("Bandera Amarilla");
                    break;
                case 22:
                    ivBandera.setImageResource(R.drawable.fl_red);
                    tvBandera.setText("Bandera Roja");
                    break;
            }
            switch (tiempoEstadoBandera1) {
                case 20:
                    ivBandera1.setImageResource(R.drawable.fl_green);
                    tvBandera1.setText("Bandera Verde");
                    break;
                case 21:
                    ivBandera1.setImageResource(R.drawable.fl_yellow);
                    tvBandera1.setText("Bandera Amarilla");
                    break;
                case 22:
                    ivBandera1.setImageResource(R.drawable.fl_red);
                    tvBandera1.setText("Bandera Roja");
                    break;
            }
            switch (tiempoEstadoBandera2) {
                case 20:
                    ivBandera2.setImageResource(R.drawable.fl_green);
                    tvBandera2.setText("Bandera Verde");
                    break;
                case 21:
                    ivBandera2.setImageResource(R.drawable.fl_yellow);
                    tvBandera2.setText("Bandera Amarilla");
                    break;
                case 22:
                    ivBandera2.setImageResource(R.drawable.fl_red);
                    tvBandera2.setText("Bandera Roja");
                    break;
            }
        }
        if (turistico.getTuristicoDetalleDinamico() != null) {
            int tiempoEstado_Viento_Direccion = turistico.getTuristicoDetalleDinamico().getTiempoVientoDireccion();
            int tiempoEstado_Viento_DireccionB = turistico.getTuristicoDetalleDinamico().getTiempoVientoDireccionB();
            int tiempoEstado_Viento_DireccionC = turistico.getTuristicoDetalleDinamico().getTiempoVientoDireccionC();
            // Direction codes 23 to 26 set the four wind texts; other codes leave the text
            // unchanged.
            if (cal.after(medioDia)) {
                tiempoEstado_Viento_Direccion = turistico.getTuristicoDetalleDinamico().getTiempoVientoDireccionB();
                tiempoEstado_Viento_DireccionB = turistico.getTuristicoDetalleDinamico().getTiempoVientoDireccionC();
                tiempoEstado_Viento_DireccionC = turistico.getTuristicoDetalleDinamico().getTiempoVientoDireccionD();
            }
            switch (tiempoEstado_Viento_Direccion) {
                case 23:
                    tvViento.setText("Viento de poniente");
                    break;
                case 24:
                    tvViento.setText("Viento de levante");
                    break;
                case 25:
                    tvViento.setText("Viento de norte");
                    break;
                case 26:
                    tvViento.setText("Viento de sur");
                    break;
            }
            switch (tiempoEstado_Viento_DireccionB) {
                case 23:
                    tvViento1.setText("Viento de poniente");
                    break;
                case 24:
                    tvViento1.setText("Viento de levante");
                    break;
                case 25:
                    tvViento1.setText("Viento de norte");
                    break;
                case 26:
                    tvViento1.setText("Viento de sur");
                    break;
            }
            switch (tiempoEstado_Viento_DireccionC) {
                case 23:
                    tvViento2.setText("Viento de poniente");
                    break;
                case 24:
                    tvViento2.setText("Viento de levante");
                    break;
                case 25:
                    tvViento2.setText("Viento de norte");
                    break;
                case 26:
                    tvViento2.setText("Viento de sur");
                    break;
            }
        }
        if (turistico.getTuristicoDetalleDinamico() != null) {
            try {
                Resources res = mContext.getResources();
                int tiempoEstado_Viento_Velocidad = turistico.getTuristicoDetalleDinamico().getTiempoVientoVelocidad();
                int tiempoEstado_Viento_VelocidadB = turistico.getTuristicoDetalleDinamico().getTiempoVientoVelocidadB();
                int tiempoEstado_Viento_VelocidadC = turistico.getTuristicoDetalleDinamico().getTiempoVientoVelocidadC();
                if (cal.after(medioDia)) {
                    tiempoEstado_Viento_Velocidad = turistico.getTuristicoDetalleDinamico().getTiempoVientoVelocidadB();
                    tiempoEstado_Viento_VelocidadB = turistico.getTuristicoDetalleDinamico().getTiempoVientoVelocidadC();
                    tiempoEstado_Viento_VelocidadC = turistico.getTuristicoDetalleDinamico().getTiempoVientoVelocidadD();
                }
                // The speed code is appended to wind_ to find a drawable by name; an unknown name
                // gives id 0, for which decodeResource returns null and the image is cleared. Any
                // other error is logged and the remaining blocks still run.
                int resourceId = res.getIdentifier("wind_" + tiempoEstado_Viento_Velocidad, "drawable", mContext.getPackageName());
                int resourceId1 = res.getIdentifier("wind_" + tiempoEstado_Viento_VelocidadB, "drawable", mContext.getPackageName());
                int resourceId2 = res.getIdentifier("wind_" + tiempoEstado_Viento_VelocidadC, "drawable", mContext.getPackageName());

                ivViento.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), resourceId));
                ivViento1.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), resourceId1));
                ivViento2.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), resourceId2));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (turistico.getTuristicoDetalleDinamico() != null) {
            // A value of 1 shows the first column's jellyfish views; the second column's are shown
            // only before the cutoff, while after it that column is labelled tomorrow morning and
            // they are hidden. The third column's jellyfish views are not touched here.
            if (turistico.getTuristicoDetalleDinamico().getMedusa() == 1) {
                ivMedusa.setVisibility(View.VISIBLE);
                tvMedusa.setVisibility(View.VISIBLE);
                llMedusas.setVisibility(View.VISIBLE);

                if (cal.after(medioDia)) {
                    ivMedusa1.setVisibility(View.GONE);
                    tvMedusa1.setVisibility(View.GONE);
                    llMedusas1.setVisibility(View.GONE);
                } else {
                    ivMedusa1.setVisibility(View.VISIBLE);
                    tvMedusa1.setVisibility(View.VISIBLE);
                    llMedusas1.setVisibility(View.VISIBLE);
                }
            } else {
                ivMedusa.setVisibility(View.GONE);
                tvMedusa.setVisibility(View.GONE);
                llMedusas.setVisibility(View.GONE);
                ivMedusa1.setVisibility(View.GONE);
                tvMedusa1.setVisibility(View.GONE);
                llMedusas1.setVisibility(View.GONE);
            }
        }
        if (turistico.getTuristicoDetalleDinamico() != null) {
            // Each value gets a degree suffix, e.g. 24 in the selected slot shows as 24º C.
            tvTiempoTemperatura.setText(turistico.getTuristicoDetalleDinamico().getTiempoTemperatura() + "º C");
            tvTiempoTemperatura1.setText(turistico.getTuristicoDetalleDinamico().getTiempoTemperaturaB() + "º C");
            tvTiempoTemperatura2.setText(turistico.getTuristicoDetalleDinamico().getTiempoTemperaturaC() + "º C");

            if (cal.after(medioDia)) {
                tvTiempoTemperatura.setText(turistico.getTuristicoDetalleDinamico().getTiempoTemperaturaB() + "º C");
                tvTiempoTemperatura1.setText(turistico.getTuristicoDetalleDinamico().getTiempoTemperaturaC() + "º C");
                tvTiempoTemperatura2.setText(turistico.getTuristicoDetalleDinamico().getTiempoTemperaturaD() + "º C");
            }

            // Sky state codes 1 to 5 choose the text, and the same codes pick the weather_
            // drawable below; codes outside that range leave the text as it was.
            int tiempoEstado = turistico.getTuristicoDetalleDinamico().getTiempoEstado();
            int tiempoEstado1 = turistico.getTuristicoDetalleDinamico().getTiempoEstadoB();
            int tiempoEstado2 = turistico.getTuristicoDetalleDinamico().getTiempoEstadoC();
            if (cal.after(medioDia)) {
                tiempoEstado = turistico.getTuristicoDetalleDinamico().getTiempoEstadoB();
                tiempoEstado1 = turistico.getTuristicoDetalleDinamico().getTiempoEstadoC();
                tiempoEstado2 = turistico.getTuristicoDetalleDinamico().getTiempoEstadoD();
            }
            switch (tiempoEstado) {
                case 1:
                    tvTiempoEstado.setText("Despejado");
                    break;
                case 2:
                    tvTiempoEstado.setText("Nublado");
                    break;
                case 3:
                    tvTiempoEstado.setText("Muy nublado");
                    break;
                case 4:
                    tvTiempoEstado.setText("Lluvia");
                    break;
                case 5:
                    tvTiempoEstado.setText("Muy nublado con lluvia");
                    break;
            }
            switch (tiempoEstado1) {
                case 1:
                    tvTiempoEstado1.setText("Despejado");
                    break;
                case 2:
                    tvTiempoEstado1.setText("Nublado");
                    break;
                case 3:
                    tvTiempoEstado1.setText("Muy nublado");
                    break;
                case 4:
                    tvTiempoEstado1.setText("Lluvia");
                    break;
                case 5:
                    tvTiempoEstado1.setText("Muy nublado con lluvia");
                    break;
            }
            switch (tiempoEstado2) {
                case 1:
                    tvTiempoEstado2.setText("Despejado");
                    break;
                case 2:
                    tvTiempoEstado2.setText("Nublado");
                    break;
                case 3:
                    tvTiempoEstado2.setText("Muy nublado");
                    break;
                case 4:
                    tvTiempoEstado2.setText("Lluvia");
                    break;
                case 5:
                    tvTiempoEstado2.setText("Muy nublado con lluvia");
                    break;
            }
            try {
                Resources res = mContext.getResources();
                // An unknown code gives id 0 and a null bitmap, clearing that icon, as with the
                // wind images above.
                int resourceId = res.getIdentifier("weather_" + tiempoEstado, "drawable", mContext.getPackageName());
                int resourceId1 = res.getIdentifier("weather_" + tiempoEstado1, "drawable", mContext.getPackageName());
                int resourceId2 = res.getIdentifier("weather_" + tiempoEstado2, "drawable", mContext.getPackageName());

                ivTiempo.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), resourceId));
                ivTiempo1.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), resourceId1));
                ivTiempo2.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), resourceId2));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * setUpView must run before setTab, because setTab attaches its listener to the viewPager
     * field assigned there; ObtenerOfertas then runs in the background while highlights and
     * services are drawn.
     */
    private void mostrarContenidos() {
        LinearLayout llServicios = findViewById(R.id.llServicios);
        GridView gvServicios = findViewById(R.id.gvServicios);

        setUpView();
        setTab();
        new ObtenerOfertas().execute();

        LinearLayout llDestacados = findViewById(R.id.llDestacados);
        // One TextView per highlight, 14 sp, with a trailing newline that leaves a blank line
        // between entries.
        for (int i = 0; i < turisticoDestacados.size(); i++) {
            TextView tvDestacados = new TextView(mContext);
            tvDestacados.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tvDestacados.setTextColor(getResources().getColor(android.R.color.black));
            tvDestacados.setTextSize(14); //sp
            tvDestacados.setText(turisticoDestacados.get(i).getDestacado() + "\n");
            tvDestacados.setTypeface(ResourcesCompat.getFont(mContext, R.font.hkgrotesk_regular));
            llDestacados.addView(tvDestacados);
            llDestacados.requestLayout();
        }
        // The services block is shown only with at least one icon, which also keeps
        // setGridViewHeightBasedOnChildren from measuring item 0 of an empty adapter.
        if (turisticoIconos.size() > 0) {
            llServicios.setVisibility(View.VISIBLE);
            AdapterServicios adapterServicios = new AdapterServicios(mContext);
            gvServicios.setAdapter(adapterServicios);
            adapterServicios.notifyDataSetChanged();
            // Fixed at 4 columns, so the grid is sized to hold every row inside the surrounding
            // ScrollView.
            setGridViewHeightBasedOnChildren(gvServicios, 4);
        }
    }

    /**
     * Toggles the second and third forecast columns and their titles. The flag starts false, so
     * the first tap shows them, swaps the arrow to collapsed and the text to Ocultar, then sets
     * the flag true; the next tap reverses all of it.
     */
    private void mostrarOcultarDetalleTiempo() {
        findViewById(R.id.llTiempo1).setVisibility(mostrandoDetalleTiempo ? View.GONE : View.VISIBLE);
        findViewById(R.id.llTiempo2).setVisibility(mostrandoDetalleTiempo ? View.GONE : View.VISIBLE);
        findViewById(R.id.tvTituloTiempo1).setVisibility(mostrandoDetalleTiempo ? View.GONE : View.VISIBLE);
        findViewById(R.id.tvTituloTiempo2).setVisibility(mostrandoDetalleTiempo ? View.GONE : View.VISIBLE);

        ImageView ivVerDetalle = findViewById(R.id.ivVerDetalleTiempo);
        ivVerDetalle.setImageResource(mostrandoDetalleTiempo ? R.drawable.expand : R.drawable.collapsed);

        TextView tvVerDetalle = findViewById(R.id.tvVerDetalleTiempo);
        tvVerDetalle.setText(mostrandoDetalleTiempo ? "Mostrar más" : "Ocultar");

        mostrandoDetalleTiempo = !mostrandoDetalleTiempo;
    }

    private void setGridViewHeightBasedOnChildren(GridView gridView, int columns) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int items = listAdapter.getCount();
        // Measures only item 0 with unspecified constraints and takes its height as the row height
        // for every row; the caller guarantees at least one item.
        View view = listAdapter.getView(0, null, gridView);
        view.measure(0, 0);
        int totalHeight = view.getMeasuredHeight();
        // Height is one measured row times the number of rows, items / columns rounded up. With 9
        // icons in 4 columns 3 rows are reserved, and with 8 icons 2 rows. With as many icons as
        // columns or fewer, the height is a single row.
        if (items > columns) {
            totalHeight *= (items + columns - 1) / columns;
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }

    /**
     * Builds one pager page per id in bitmaps1, so it must run after CargaDatosInicial has filled
     * that list; the first dot is drawn here because the page listener is only attached afterwards
     * in setTab.
     */
    private void setUpView() {
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(this.getApplicationContext(), getSupportFragmentManager());
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(0);

        configButton(0);
    }

    /**
     * Only page selection is handled, keeping the dots in step with the visible page; scroll and
     * state callbacks are left empty.
     */
    private void setTab() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                configButton(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Rebuilds the footer from scratch: one 5 dp square button per image, the one at indice using
     * rounded_cell_b and the rest rounded_cell. At density 3 each dot is 15 px with 5 px margins
     * on each side, since setMargins takes pixels. Errors are ignored.
     */
    private void configButton(int indice) {
        try {
            LinearLayout llFooter = findViewById(R.id.iFooter);
            llFooter.removeAllViews();

            for (int i = 0; i < bitmaps1.size(); i++) {
                int pixeles = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                LinearLayout.LayoutParams parametros = new LinearLayout.LayoutParams(pixeles, pixeles);
                parametros.setMargins(5, 0, 5, 0);
                Button button = new Button(mContext);
                button.setBackgroundResource(i == indice ? R.drawable.rounded_cell_b : R.drawable.rounded_cell);
                button.setLayoutParams(parametros);
                llFooter.addView(button);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Serves one ImageLayout per image id in bitmaps1; the application context it is given is
     * passed to each fragment for building its views.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        private Context context;

        public ViewPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new Fragment();
            fragment = ImageLayout.newInstance(context, bitmaps1.get(position));
            return fragment;
        }

        @Override
        public int getCount() {
            return bitmaps1.size();
        }
    }

    /**
     * Full-size page showing one image id cropped to fill, with a gradient view layered on top;
     * context and bmp are plain fields set only by newInstance.
     */
    public static class ImageLayout extends Fragment {
        public Context context;
        public Integer bmp;

        public static Fragment newInstance(Context context, Integer bmp) {
            ImageLayout f = new ImageLayout();
            f.context = context;
            f.bmp = bmp;
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            RelativeLayout rl = new RelativeLayout(context);
            rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView iv = new ImageView(context);
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The task and the AsyncDrawable use the outer static mContext, while the views use
            // the passed context; the turistico memory cache is the one CargaDatosInicial seeded
            // with the main image.
            BitmapWorkerTask task = new BitmapWorkerTask(mContext, iv, MemoryCache.getMemoryCacheTuristico(), false);
            // A cache hit is shown at once; otherwise an AsyncDrawable holding the task becomes
            // the placeholder and the task is started with the id as a string and an empty second
            // argument.
            Bitmap b = task.getBitmapFromMemCache(bmp);
            if (b != null) {
                iv.setImageBitmap(b);
            } else {
                iv.setImageDrawable(new AsyncDrawable(mContext.getResources(), b, task));
                task.execute(new String[]{String.valueOf(bmp), ""});
            }

            View view = new View(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setBackgroundResource(R.drawable.gradient_image_detail);

            // Added after the image, so the gradient draws on top of it.
            rl.addView(iv);
            rl.addView(view);

            return rl;
        }
    }

    /**
     * Loads offers for the saved location from the local database, prepares their images in the
     * background, and on the main thread shows the ones near this item in a single-row grid.
     */
    private class ObtenerOfertas extends AsyncTask<Void, Void, Void> {
        private ArrayList<Oferta> ofertas;

        @Override
        protected Void doInBackground(Void... params) {
            // The list itself comes only from the local database; the network is used just for
            // missing images.
            ofertas = mBD.obtenerOfertas(Preferences.getLocalizacion(mContext), null);

            // For offers closer to the item than turistico's distance value, the image is taken
            // from local storage or, failing that, downloaded with the query key, image id and
            // screen setting; either way it goes into the offers memory cache keyed by image id.
            // Each offer's errors are caught on their own, so one failure does not stop the loop.
            for (Oferta oferta : ofertas) {
                try {
                    double distanciaOferta = FuncionesVarias.calculoDistanciaDosPuntos(oferta.getDirMapsCoorLatitud(), oferta.getDirMapsCoorLongitud(),
                            turistico.getDirMapsCoorLatitud(), turistico.getDirMapsCoorLongitud());
                    if (distanciaOferta < turistico.getDistancia()) {
                        Bitmap b = FuncionesVarias.obtenerImagen(mContext, String.valueOf(oferta.getIdImagenApp()), "png", "Ofertas");
                        if (b == null) {
                            ArrayList<NameValuePair> params2 = new ArrayList<>();
                            params2.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                            params2.add(new BasicNameValuePair("idAppImagenes", String.valueOf(oferta.getIdImagenApp())));
                            params2.add(new BasicNameValuePair("Pantalla", String.valueOf(Preferences.getPantalla(mContext))));

                            b = Http.getBitmap("https://gest.servidor.example/appV2/consultas/get_appImagen", params2, mContext);
                            if (b != null) {
                                MemoryCache.getMemoryCacheOfertas().put(oferta.getIdImagenApp(), b);
                            }
                        } else {
                            MemoryCache.getMemoryCacheOfertas().put(oferta.getIdImagenApp(), b);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            // Selection for display uses getDistanciaOfertas, a separate threshold from the one
            // used for preloading above; each offer below it is added to the adapter.
            for (Oferta oferta : ofertas) {
                double distanciaOferta = FuncionesVarias.calculoDistanciaDosPuntos(oferta.getDirMapsCoorLatitud(), oferta.getDirMapsCoorLongitud(),
                        turistico.getDirMapsCoorLatitud(), turistico.getDirMapsCoorLongitud());
                if (distanciaOferta < turistico.getDistanciaOfertas()) {
                    adapterOfertas.addItem(oferta);
                    adapterOfertas.notifyDataSetChanged();
                }
            }

            GridView gvPlanes = findViewById(R.id.grPlanes);
            gvPlanes.setAdapter(adapterOfertas);
            // Column count equals the offer count, so every offer sits in one horizontal row.
            gvPlanes.setNumColumns(adapterOfertas.getCount());

            // Column width is 140 dp capped at the screen width divided by 1.5. anchoMaximo
            // converts the pixel width to dp and back, giving the width in pixels: at 1080 px and
            // density 3 the cap is 720 and 140 dp = 420 px is kept; at 480 px and density 3 the
            // cap is 320 and wins.
            float maxAnchoIndicacion = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, getResources().getDisplayMetrics());

            Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            float valorPixeles = getResources().getDisplayMetrics().density;
            double anchoMaximo = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (metrics.widthPixels / valorPixeles), getResources().getDisplayMetrics());

            double anchoMedioPantalla = (anchoMaximo / 1.5);
            if (maxAnchoIndicacion > anchoMedioPantalla) {
                maxAnchoIndicacion = (float) anchoMedioPantalla;
            }
            gvPlanes.setColumnWidth((int) maxAnchoIndicacion);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gvPlanes.getLayoutParams();
            // Grid width is column count times column width, e.g. 5 offers at 420 px give 2100 px.
            params.width = adapterOfertas.getCount() * (int) (maxAnchoIndicacion);
            // The loading GIF is hidden only here, so it stays up until the offers have been laid
            // out.
            findViewById(R.id.ivLoading).setVisibility(View.GONE);

            // The offers heading appears only when at least one offer matched.
            if (adapterOfertas.getCount() > 0) {
                ((TextView) findViewById(R.id.tvPlanesZona)).setVisibility(View.VISIBLE);
            } else {
                ((TextView) findViewById(R.id.tvPlanesZona)).setVisibility(View.GONE);
            }
            adapterOfertas.notifyDataSetChanged();
        }
    }

    /**
     * Fetches a route from the last best location to this item and opens the route screen, with a
     * progress dialog shown while the request runs.
     */
    private class MostrarRuta extends AsyncTask<Integer, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(mContext, null, "Mostrando ruta");
        }

        @Override
        protected String doInBackground(Integer... arg0) {
            String respuesta = null;

            try {
                // Any failure, including no location being available, is caught and leaves
                // respuesta null.
                Location location = Localizacion.getLastBestLocation(mContext);

                String url = Mapa.makeURL(location.getLatitude(), location.getLongitude(),
                        turistico.getDirMapsCoorLatitud(), turistico.getDirMapsCoorLongitud());
                respuesta = Http.get(url, mContext);
            } catch (Exception e) {
            }
            return respuesta;
        }

        @Override
        protected void onPostExecute(String respuesta) {
            // The path is drawn on this screen's map only when both a response and a ready map
            // exist; the Ruta is then built from the same response and handed to
            // Intents.IntentRuta.
            if (respuesta != null) {
                if (googleMap != null) {
                    Mapa.drawPath(googleMap, respuesta);
                }
            }
            ruta = new Ruta();
            ruta.generarRuta(respuesta);
            Intents.IntentRuta(mContext, ruta);
            try {
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Grid adapter over turisticoIconos that shows one bundled drawable per icon; getItem returns
     * null and getItemId 0 for every position.
     */
    public class AdapterServicios extends BaseAdapter {
        private Context mContext;

        public AdapterServicios(Context context) {
            mContext = context;
        }

        public int getCount() {
            return turisticoIconos.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = null;

            Bitmap b = null;
            try {
                Resources res = mContext.getResources();
                // The drawable name is servicio_ plus the icon's image id; when no such drawable
                // exists the getDrawable check throws, the error is logged, and the icon is shown
                // empty.
                int resourceId = res.getIdentifier("servicio_" + turisticoIconos.get(position).getIdImagen(), "drawable", mContext.getPackageName());
                // Lanza excepcion si el recurso no existe
                res.getDrawable(resourceId);

                b = BitmapFactory.decodeResource(mContext.getResources(), resourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // New views are TAM_ICONO_SERVICIOS dp squares, cropped, with 8 px padding; recycled
            // views keep their settings and only get the new bitmap.
            if (convertView == null) {
                int pixeles = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Constantes.TAM_ICONO_SERVICIOS, getResources().getDisplayMetrics());
                imageView = new ImageView(mContext);
                imageView.setLayoutParams(new AbsListView.LayoutParams(pixeles, pixeles));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setPadding(8, 8, 8, 8);
            } else {
                imageView = (ImageView) convertView;
            }
            imageView.setImageBitmap(b);
            return imageView;
        }
    }

    /**
     * Brings this item's local data up to date and then builds the screen. The background step
     * talks to the server only when online and the last check is over 30 minutes old;
     * onPostExecute reads everything from the local database, so the screen still fills offline or
     * after a failed request.
     */
    private class CargaDatosInicial extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(mContext, null, "Cargando");
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (FuncionesVarias.comprobarConexionInternet(mContext)) {
                    // Stored times are text of the form year-month-day hour:minute:second; the
                    // month is reduced by 1 because Calendar months start at 0, so month 07
                    // becomes 6.
                    String fechaConsulta = mBD.obtenerFechaConsultaContenidoTurismo(idAppContenidosTurismo);
                    String strDiaFechaConsulta = fechaConsulta.split(" ")[0]; //y m d
                    String strHoraFechaConsulta = fechaConsulta.split(" ")[1]; //h m s
                    Calendar calFechaConsulta = Calendar.getInstance();
                    calFechaConsulta.set(Integer.parseInt(strDiaFechaConsulta.split("-")[0]), Integer.parseInt(strDiaFechaConsulta.split("-")[1]) - 1,
                            Integer.parseInt(strDiaFechaConsulta.split("-")[2]), Integer.parseInt(strHoraFechaConsulta.split(":")[0]),
                            Integer.parseInt(strHoraFechaConsulta.split(":")[1]), Integer.parseInt(strHoraFechaConsulta.split(":")[2]));

                    Calendar calActual = Calendar.getInstance();
                    // A request is made only when the last check is more than 30 minutes old.
                    // Checked 40 minutes ago: now minus 30 minutes is 10 minutes after it, so the
                    // server is asked; checked 20 minutes ago: it is not.
                    calActual.add(Calendar.MINUTE, -30);
                    if (calActual.after(calFechaConsulta)) {//hacemos la llamada
                        ArrayList<NameValuePair> params2 = new ArrayList<>();
                        params2.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                        // The content id and the current location select the row on the server.
                        params2.add(new BasicNameValuePair("idAppLocalizacionesOpciones", "-1"));
                        params2.add(new BasicNameValuePair("idAppContenidosTurismo", String.valueOf(idAppContenidosTurismo)));
                        params2.add(new BasicNameValuePair("idAppLocalizaciones", String.valueOf(Preferences.getLocalizacion(mContext))));

                        String json = Http.post("https://gest.servidor.example/appV2/consultas/get_appLocalizacionesOpcionesTuristico", params2, mContext);
                        // An empty reply returns at once, skipping the date updates, audit posts
                        // and image list below; onPostExecute still runs on whatever the database
                        // already holds.
                        if (TextUtils.isEmpty(json)) {
                            return null;
                        }
                        JSONArray jArray = new JSONArray(json);
                        Turistico object1 = new Turistico();
                        // Only the first element is read, for its detail update time.
                        object1.jsonToObject(jArray.optJSONObject(0));

                        String fechaActualizacionRemota = object1.getFechaActualizacionDetalle();
                        String strDiaFechaActualizacionRemota = fechaActualizacionRemota.split(" ")[0]; //y m d
                        String strHoraFechaActualizacionRemota = fechaActualizacionRemota.split(" ")[1]; //h m s

                        String fechaActualizacionDetalleLocal = mBD.obtenerFechaDetalleContenidoTurismo(idAppContenidosTurismo);
                        String strDiaFechaActualizacionDetalleLocal = fechaActualizacionDetalleLocal.split(" ")[0]; //y m d
                        String strHoraFechaActualizacionDetalleLocal = fechaActualizacionDetalleLocal.split(" ")[1]; //h m s
                        Calendar calFechaActualizacionDetalleLocal = Calendar.getInstance();
                        calFechaActualizacionDetalleLocal.set(Integer.parseInt(strDiaFechaActualizacionDetalleLocal.split("-")[0]), Integer.parseInt(strDiaFechaActualizacionDetalleLocal.split("-")[1]) - 1,
                                Integer.parseInt(strDiaFechaActualizacionDetalleLocal.split("-")[2]), Integer.parseInt(strHoraFechaActualizacionDetalleLocal.split(":")[0]),
                                Integer.parseInt(strHoraFechaActualizacionDetalleLocal.split(":")[1]), Integer.parseInt(strHoraFechaActualizacionDetalleLocal.split(":")[2]));
                        calFechaActualizacionDetalleLocal.set(Calendar.MILLISECOND, 0);

                        Calendar calFechaActualizacionRemota = Calendar.getInstance();
                        calFechaActualizacionRemota.set(Integer.parseInt(strDiaFechaActualizacionRemota.split("-")[0]), Integer.parseInt(strDiaFechaActualizacionRemota.split("-")[1]) - 1,
                                Integer.parseInt(strDiaFechaActualizacionRemota.split("-")[2]), Integer.parseInt(strHoraFechaActualizacionRemota.split(":")[0]),
                                Integer.parseInt(strHoraFechaActualizacionRemota.split(":")[1]), Integer.parseInt(strHoraFechaActualizacionRemota.split(":")[2]));
                        calFechaActualizacionRemota.set(Calendar.MILLISECOND, 0);

                        // Traer imagenes, iconos, destacados y detalle
                        if (calFechaActualizacionRemota.after(calFechaActualizacionDetalleLocal)) {
                            // The four lists are fetched only when the remote detail time is
                            // strictly newer than the local one; with milliseconds zeroed on both
                            // sides, equal times mean no fetch.
                            ArrayList<NameValuePair> params3 = new ArrayList<>();
                            params3.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                            params3.add(new BasicNameValuePair("idAppContenidosTurismo", String.valueOf(idAppContenidosTurismo)));
                            // Each list is stored on its own and an empty reply skips just that
                            // list, while a JSON error jumps to the outer catch and skips
                            // everything after it, date updates included.
                            String jsonImagenes = Http.post("https://gest.servidor.example/appV2/consultas/get_appContenidosTurismoImagenes", params3, mContext);
                            if (!TextUtils.isEmpty(jsonImagenes)) {
                                JSONArray jArrayImagenes = new JSONArray(jsonImagenes);
                                for (int i = 0; i < jArrayImagenes.length(); i++) {
                                    TuristicoImagen object = new TuristicoImagen();
                                    object.jsonToObject(jArrayImagenes.optJSONObject(i));
                                    mBD.insertarActualizarContenidosTurismoImagen(object);
                                }
                            }

                            ArrayList<NameValuePair> params4 = new ArrayList<>();
                            params4.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                            params4.add(new BasicNameValuePair("idAppContenidosTurismo", String.valueOf(idAppContenidosTurismo)));
                            String jsonIconos = Http.post("https://gest.servidor.example/appV2/consultas/get_appContenidosTurismoIconos", params4, mContext);
                            if (!TextUtils.isEmpty(jsonIconos)) {
                                JSONArray jArrayIconos = new JSONArray(jsonIconos);
                                for (int i = 0; i < jArrayIconos.length(); i++) {
                                    TuristicoIcono object = new TuristicoIcono();
                                    object.jsonToObject(jArrayIconos.optJSONObject(i));
                                    mBD.insertarActualizarContenidosTurismoIcono(object);
                                }
                            }

                            ArrayList<NameValuePair> params5 = new ArrayList<>();
                            params5.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                            params5.add(new BasicNameValuePair("idAppContenidosTurismo", String.valueOf(idAppContenidosTurismo)));
                            String jsonDestacados = Http.post("https://gest.servidor.example/appV2/consultas/get_appContenidosTurismoDestacados", params5, mContext);
                            if (!TextUtils.isEmpty(jsonDestacados)) {
                                JSONArray jArrayDestacados = new JSONArray(jsonDestacados);
                                for (int i = 0; i < jArrayDestacados.length(); i++) {
                                    TuristicoDestacado object = new TuristicoDestacado();
                                    object.jsonToObject(jArrayDestacados.optJSONObject(i));
                                    mBD.insertarActualizarContenidosTurismoDestacado(object);
                                }
                            }

                            ArrayList<NameValuePair> params6 = new ArrayList<>();
                            params6.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                            params6.add(new BasicNameValuePair("idAppContenidosTurismo", "-1"));
                            String jsonDetalle = Http.post("https://gest.servidor.example/appV2/consultas/get_appContenidosTurismoDetalle", params6, mContext);
                            if (!TextUtils.isEmpty(jsonDetalle)) {
                                JSONArray jArrayDetalle = new JSONArray(jsonDetalle);
                                for (int i = 0; i < jArrayDetalle.length(); i++) {
                                    TuristicoDetalle object = new TuristicoDetalle();
                                    object.jsonToObject(jArrayDetalle.optJSONObject(i));
                                    mBD.insertarActualizarContenidosTurismoDestacado(object);
                                }
                            }
                            // Stores the detail time once the four fetches are done; it is the
                            // value read back for the next comparison.
                            mBD.actualizarFechaActualizacionDetalleContenidosTurismo(idAppContenidosTurismo);
                        }
                    }
                    // Resets the 30-minute throttle whether or not anything was refreshed.
                    mBD.actualizarFechaConsultaContenidoTurismo(idAppContenidosTurismo);
                    try {
                        // Two extra posts are made only when opened from a notification; their
                        // failures are ignored.
                        if (getIntent().getBooleanExtra("notificacion", false)) { //comprobar notificacion
                            ArrayList<NameValuePair> registros = new ArrayList<>();
                            registros.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                            registros.add(new BasicNameValuePair("idUsuario", String.valueOf(Preferences.getUnico(mContext))));
                            registros.add(new BasicNameValuePair("idAppLocalizaciones", String.valueOf(Preferences.getLocalizacion(mContext))));
                            registros.add(new BasicNameValuePair("Accion", "Notificacion4"));
                            Http.post("https://gest.servidor.example/app/auditoria/set_appAccion", registros, mContext);

                            ArrayList<NameValuePair> registros3 = new ArrayList<>();
                            registros3.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                            registros3.add(new BasicNameValuePair("idappusuarios", String.valueOf(Preferences.getUnico(mContext))));
                            Http.post("https://gest.servidor.example/appV2/consultas/AppModificarFechaApertura", registros3, mContext);
                        }
                    } catch (Exception e) {
                    }
                    // Records a view action whose name ends in the content id; a failure is logged
                    // and the load carries on.
                    try {
                        ArrayList<NameValuePair> registros = new ArrayList<>();
                        registros.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                        registros.add(new BasicNameValuePair("idUsuario", String.valueOf(Preferences.getUnico(mContext))));
                        registros.add(new BasicNameValuePair("idAppLocalizaciones", String.valueOf(Preferences.getLocalizacion(mContext))));
                        registros.add(new BasicNameValuePair("Accion", "DetalleContenidoTuristico" + idAppContenidosTurismo));
                        Http.post("https://gest.servidor.example/app/auditoria/set_appAccion", registros, mContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Builds bitmaps1: the main image id first, after its file is put into the
                    // turistico memory cache, then the detail image ids. An exception stops the
                    // list where it is, and offline this block is never reached, so bitmaps1 stays
                    // empty and the single-image view is used.
                    try {
                        ArrayList<Integer> bitmaps = mBD.obtenerImagenesDetalleTuristico(idAppContenidosTurismo);
                        Turistico turisticoImagen = mBD.obtenerContenidoTuristico(idAppContenidosTurismo, Preferences.getLocalizacion(mContext), idAppLocalizacionesOpciones, true);
                        Bitmap b = FuncionesVarias.obtenerImagen(mContext, String.valueOf(turisticoImagen.getIdImagen()), "png", "Turistico");
                        MemoryCache.getMemoryCacheTuristico().put(turisticoImagen.getIdImagen(), b);
                        bitmaps1.add(turisticoImagen.getIdImagen());
                        for (Integer bitmap : bitmaps) {
                            bitmaps1.add(bitmap);
                        }
                    } catch (Exception ignored) {
                    }
                    ((ScrollView) findViewById(R.id.list)).postDelayed(new Runnable() {
                        // Runs on the main thread 300 ms after posting and scrolls the content
                        // back to the top.
                        @Override
                        public void run() {
                            ((ScrollView) findViewById(R.id.list)).fullScroll(View.FOCUS_UP);
                        }
                    }, 300);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            // Read after the background step, so these reflect any rows it just stored.
            turistico = mBD.obtenerContenidoTuristico(idAppContenidosTurismo, Preferences.getLocalizacion(mContext), idAppLocalizacionesOpciones, true);
            turisticoDetalle = mBD.obtenerContenidoTuristicoDetalle(idAppContenidosTurismo);
            turisticoDestacados = mBD.obtenerContenidosTuristicoDestacados(idAppContenidosTurismo);
            turisticoIconos = mBD.obtenerContenidosTuristicoIconos(idAppContenidosTurismo);

            // hasDirecto set here drives the live button below and the 35 dp offset in
            // configurarScrollView.
            if (turistico.getTuristicoDetalleDinamico() != null && turistico.getTuristicoDetalleDinamico().getLive() == 1) {
                hasDirecto = true;
            }

            if (!hasDirecto) {
                findViewById(R.id.bConocePlaya2).setVisibility(View.GONE);
            } else {
                findViewById(R.id.bConocePlaya2).setVisibility(View.VISIBLE);
            }

            //agregar el punto al mapa
            if (googleMap != null) {
                // Placed only if the map is already ready at this point; the marker has no snippet
                // or link, and the camera centres on it at zoom 10.
                anadirPunto(turistico.getDirMapsCoorLatitud(), turistico.getDirMapsCoorLongitud(), turistico.getNombre(), "", "", R.drawable.localizadormapa, false);
                CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(turistico.getDirMapsCoorLatitud(), turistico.getDirMapsCoorLongitud())).zoom(10).build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }

            // With geolocation on and a known location, the distance from the user to the item
            // overwrites turistico's value, truncated to an int, before the header reads it.
            Location location = Localizacion.getLastBestLocation(mContext);
            if (Preferences.getGeolocalizacion(mContext) && location != null) {
                double latitudActual = turistico.getDirMapsCoorLatitud();
                double longitudActual = turistico.getDirMapsCoorLongitud();
                double latitudNueva = location.getLatitude();
                double longitudNueva = location.getLongitude();
                double distancia = FuncionesVarias.calculoDistanciaDosPuntos(latitudActual, longitudActual, latitudNueva, longitudNueva);
                turistico.setDistancia((int) distancia);
            }
            // Two or more ids show the pager frame and hide the single image view; with one or
            // none, the main image is loaded from local storage into ivTuristico, which is left
            // unchanged when the file is missing.
            if (bitmaps1.size() > 1) {
                findViewById(R.id.flTuristico).setVisibility(View.VISIBLE);
                findViewById(R.id.ivTuristico).setVisibility(View.INVISIBLE);
            } else {
                Bitmap b = FuncionesVarias.obtenerImagen(mContext, String.valueOf(turistico.getIdImagen()), "png", "Turistico");
                findViewById(R.id.ivTuristico).setVisibility(View.VISIBLE);
                if (b != null) {
                    ((ImageView) findViewById(R.id.ivTuristico)).setImageBitmap(b);
                }
            }
            // All three read turistico and the lists loaded above, so they must follow those
            // reads.
            configurarScrollView();
            mostrarDescripcionCabecera();
            mostrarContenidos();
            try {
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            } catch (Exception e) {
            }
            mBD.close();
        }
    }
}
