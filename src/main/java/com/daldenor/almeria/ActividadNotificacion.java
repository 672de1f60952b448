/*
 * Shows one notification received through the Intent: its image, its address, the distance to the
 * user and, optionally, a map marker. onCreate may request the map asynchronously and, at the same
 * time, starts CargaDatosInicial. That task records an audit action, updates an opening date and
 * downloads the image. The map callback and the task's onPostExecute can finish in either order,
 * so the puntoPendiente flag lets whichever runs later add the marker. Going back first collapses
 * the map panel if it is expanded; otherwise it opens the main screen and closes this one.
 */
package com.daldenor.almeria;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daldenor.almeria.cad.Http;
import com.daldenor.almeria.clases.Notificacion;
import com.daldenor.almeria.constantes.Intents;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.geolocalizacion.Localizacion;
import com.daldenor.almeria.otros.FuncionesVarias;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActividadNotificacion extends AppCompatActivity implements View.OnClickListener {

    private Context mContext;
    private Notificacion notificacion;
    private GoogleMap googleMap;
    /**
     * True while the map panel holds the layout weight; onBackPressed collapses the map instead of
     * leaving while it is set.
     */
    private boolean isMapVisible;
    /**
     * Set by onPostExecute when the map was not ready for the marker, and cleared by onMapReady
     * once it adds the marker itself.
     */
    private boolean puntoPendiente;

    @Override
    protected void onCreate(Bundle savedINStatanceState) {
        super.onCreate(savedINStatanceState);
        setContentView(R.layout.actividad_notificacion);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mContext = this;

        // The "notificacion" extra must be present, since it is read right away for the title and
        // the map checks.
        notificacion = (Notificacion) getIntent().getSerializableExtra("notificacion");
        isMapVisible = false;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.btn_volver);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(notificacion.getNavegadorTexto());

        // The map is requested only with a connection, geolocation enabled in preferences and
        // DirMapsVis above 0; otherwise the distance label is hidden by giving it zero width.
        if (FuncionesVarias.comprobarConexionInternet(mContext) && Preferences.getGeolocalizacion(mContext) && notificacion.getDirMapsVis() > 0) {
            cargarMapa();
        } else {
            ((TextView) findViewById(R.id.tvDistancia)).getLayoutParams().width = 0;
            ((TextView) findViewById(R.id.tvDistancia)).requestLayout();
        }

        configurarOpciones();

        new CargaDatosInicial().execute();
    }

    /**
     * Makes three POSTs in sequence, each in its own try, so a failure in the first two does not
     * stop the image download. It returns the Bitmap, or null if that download throws.
     */
    private class CargaDatosInicial extends AsyncTask<Void, Void, Bitmap> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(mContext, null, "Cargando");
        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                nameValuePairs.add(new BasicNameValuePair("idUsuario", String.valueOf(Preferences.getUnico(mContext))));
                nameValuePairs.add(new BasicNameValuePair("idAppLocalizaciones", String.valueOf(Preferences.getLocalizacion(mContext))));
                // The action value is sent as a fixed label with the stored user and location ids.
                nameValuePairs.add(new BasicNameValuePair("Accion", "Notificacion5"));
                Http.post("https://gest.example/app/auditoria/set_appAccion", nameValuePairs, mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                nameValuePairs.add(new BasicNameValuePair("idappusuarios", String.valueOf(Preferences.getUnico(mContext))));
                // The response is ignored, and any failure here is swallowed.
                Http.post("https://gest.example/appV2/consultas/AppModificarFechaApertura", nameValuePairs, mContext);
            } catch (Exception e) {
            }

            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                nameValuePairs.add(new BasicNameValuePair("idAppImagenes", notificacion.getIdImagen()));
                // The stored screen preference is sent along with the image id.
                nameValuePairs.add(new BasicNameValuePair("Pantalla", String.valueOf(Preferences.getPantalla(mContext))));
                return Http.getBitmap("https://gest.example/appV2/consultas/get_appImagen", nameValuePairs, mContext);
            } catch (Exception e2) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            // With no image, both image views keep whatever the layout gave them.
            if (result != null) {
                ((ImageView) findViewById(R.id.ivBackground)).setAlpha(0.25f);
                ((ImageView) findViewById(R.id.ivBackground)).setImageBitmap(result);
                ((ImageView) findViewById(R.id.ivNotificacion)).setImageBitmap(result);
            }

            // Stays 0 when geolocation is off or no last location is known. The cast truncates, so
            // a computed 12.9 is shown as "12 km".
            int distancia = 0;
            Location currentLocation = Localizacion.getLastBestLocation(mContext);
            if (Preferences.getGeolocalizacion(mContext) && currentLocation != null) {
                distancia = (int) FuncionesVarias.calculoDistanciaDosPuntos(notificacion.getDirMapsCoorLatitud(), notificacion.getDirMapsCoorLongitud(), currentLocation.getLatitude(), currentLocation.getLongitude());
            }
            ((TextView) findViewById(R.id.tvTexto)).setText(notificacion.getDirDireccion());

            // Uses the same DirMapsVis test as onCreate. If the map was never requested, googleMap
            // stays null, the marker is skipped, and the flag is left set.
            if (notificacion.getDirMapsVis() > 0) {
                // The marker is added now if the asynchronous map callback has already set
                // googleMap; otherwise the callback adds it when the map is ready.
                puntoPendiente = googleMap == null;
                // Does nothing while googleMap is null; in that case the marker is added later by
                // onMapReady.
                anadirPunto(notificacion.getDirMapsCoorLatitud(), notificacion.getDirMapsCoorLongitud(), notificacion.getTexto());
                ((TextView) findViewById(R.id.tvDistancia)).setText(String.valueOf(distancia) + " km");
            }

            // Any exception during dismissal is ignored.
            try {
                if (progressDialog.isShowing()) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow goes through onBackPressed so that it also collapses an expanded map
            // first.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onBackPressed() {
        if (isMapVisible) {
            mostrarOcultarMapa();
        } else {
            // Launches the main screen before this activity finishes.
            Intents.IntentPrincipal(mContext);
            super.onBackPressed();
        }
    }

    /**
     * Tapping the image opens the notification link. When getNavegador returns 1 it uses the app's
     * own browser screen through Intents.IntentInternet; otherwise it sends an ACTION_VIEW intent
     * to whatever app handles the link.
     */
    private void configurarOpciones() {
        ((ImageView) findViewById(R.id.ivNotificacion)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FuncionesVarias.comprobarConexionInternet(mContext)) {
                    if (notificacion.getNavegador() == 1) {
                        Intents.IntentInternet(mContext, notificacion.getEnlace(), notificacion.getNavegadorTexto());
                    } else {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(notificacion.getEnlace()));
                        startActivity(i);
                    }
                } else {
                    Toast.makeText(mContext, "Es necesario una conexión de datos", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Swaps the layout weights of the two panels between 1 and 0, so only one fills the space,
     * then requests a layout pass so the new weights take effect.
     */
    private void mostrarOcultarMapa() {
        RelativeLayout rlNotificacion = (RelativeLayout) findViewById(R.id.rlNotificacion);
        RelativeLayout rlMapa = (RelativeLayout) findViewById(R.id.rlMapa);

        if (isMapVisible) {
            ((LinearLayout.LayoutParams) rlNotificacion.getLayoutParams()).weight = 1.0f;
            ((LinearLayout.LayoutParams) rlMapa.getLayoutParams()).weight = 0f;
            isMapVisible = false;
        } else {
            ((LinearLayout.LayoutParams) rlNotificacion.getLayoutParams()).weight = 0f;
            ((LinearLayout.LayoutParams) rlMapa.getLayoutParams()).weight = 1.0f;
            isMapVisible = true;
        }

        rlNotificacion.requestLayout();
        rlMapa.requestLayout();
    }

    /**
     * The map is requested at most once, while googleMap is still null; the callback later stores
     * the map in that field.
     */
    private void cargarMapa() {

        if (googleMap == null) {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    googleMap = map;

                    // Adds the marker here only when onPostExecute already ran while the map was
                    // not ready.
                    if (puntoPendiente) {
                        puntoPendiente = false;
                        anadirPunto(notificacion.getDirMapsCoorLatitud(), notificacion.getDirMapsCoorLongitud(), notificacion.getTexto());
                    }

                    if (googleMap != null && Preferences.getGeolocalizacion(mContext)) {
                        // The info-window listener is set only when mContext implements that
                        // interface.
                        if (mContext instanceof GoogleMap.OnInfoWindowClickListener) {
                            googleMap.setOnInfoWindowClickListener((GoogleMap.OnInfoWindowClickListener) mContext);
                        }

                        Location currentLocation = Localizacion.getLastBestLocation(mContext);
                        if (currentLocation != null) {
                            // Centers on the user's last known location at zoom 10, not on the
                            // notification's marker.
                            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude())).zoom(10f).build();
                            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds a titled marker and adds it only when the map exists; any exception while doing so is
     * ignored.
     */
    private void anadirPunto(double latitud, double longitud, String nombre) {
        try {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(latitud, longitud)).title(nombre);
            if (googleMap != null) {
                googleMap.addMarker(markerOptions);
            }
        } catch (Exception e) {
        }
    }

}
