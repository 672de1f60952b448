/*
 * Startup screen that syncs city data from the server into the local database and then picks the
 * next screen. onCreate stores the chosen city in Preferences. CargaDatos then runs in the
 * background: it upserts every city, upserts the chosen city's options, and downloads each
 * referenced image that the image table does not list yet. The configured flag is set only when
 * all of this ends without error. Any failure shows an error dialog whose button closes this
 * screen. On success the tutorial or the main screen opens and this screen finishes.
 */
package com.daldenor.almeria;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.daldenor.almeria.cad.BaseDatos;
import com.daldenor.almeria.cad.Http;
import com.daldenor.almeria.clases.AppLocalizaciones;
import com.daldenor.almeria.clases.AppLocalizacionesOpciones;
import com.daldenor.almeria.constantes.Ciudades;
import com.daldenor.almeria.constantes.Constantes;
import com.daldenor.almeria.constantes.Intents;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.constantes.ServiciosWeb;
import com.daldenor.almeria.gui.DialogoSimple;
import com.daldenor.almeria.gui.GifImageView;
import com.daldenor.almeria.otros.FuncionesVarias;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * Pantalla de carga: guarda la ciudad, descarga las ciudades y las opciones de la ciudad con sus
 * imágenes y abre el tutorial la primera vez, o la pantalla principal.
 */
public class ActividadConfiguracion extends AppCompatActivity {

    private Context mContext;
    private DialogoSimple dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actividad_configuracion);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mContext = this;

        //Gif de carga
        GifImageView gifImageView = findViewById(R.id.ivLoading);
        gifImageView.isFullWidth(true);
        gifImageView.setGifImageResource(R.drawable.loading_principal);

        //Ciudad elegida, Almería si se abre desde el lanzador
        Preferences.setLocalizacion(mContext, getIntent().getIntExtra("idAppLocalizaciones", Ciudades.Almeria));

        // Runs after the city is saved, because the task reads it back from Preferences.
        new CargaDatos().execute();
    }

    /**
     * An inner class, not static, because onPostExecute calls getResources and finish on this
     * activity.
     */
    private class CargaDatos extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // Opened once for the whole sync and closed in finally on every path, the early
            // returns included.
            BaseDatos mBD = new BaseDatos(mContext);
            try {
                int idAppLocalizaciones = Preferences.getLocalizacion(mContext);

                //Ciudades
                ArrayList<NameValuePair> parametros = new ArrayList<>();
                parametros.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                String response = Http.post(ServiciosWeb.appLocalizaciones, parametros, mContext);
                // An empty or null response stops the sync before anything is written, and the
                // configured flag stays unset.
                if (TextUtils.isEmpty(response)) return false;

                //Imágenes de la ciudad (banner inferior) y de sus opciones
                ArrayList<Integer> imagenes = new ArrayList<>();

                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    AppLocalizaciones appLocalizaciones = new AppLocalizaciones();
                    appLocalizaciones.jsonToObject(jsonArray.optJSONObject(i));
                    // Upsert by id: existing cities are updated and new ones inserted; none are
                    // deleted.
                    if (mBD.comprobarExisteLocalizacion(appLocalizaciones.getIdAppLocalizaciones()))
                        mBD.atualizarLocalizaciones(appLocalizaciones);
                    else
                        mBD.insertarAppLocalizaciones(appLocalizaciones);
                    // Only the chosen city adds an image, its lower banner; if the chosen id is
                    // not in the list, only option images are fetched.
                    if (appLocalizaciones.getIdAppLocalizaciones() == idAppLocalizaciones)
                        imagenes.add(appLocalizaciones.getIdBannerInferior());
                }

                //Opciones de la ciudad
                parametros = new ArrayList<>();
                parametros.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                parametros.add(new BasicNameValuePair("idAppLocalizaciones", String.valueOf(idAppLocalizaciones)));
                response = Http.post(ServiciosWeb.appLocalizacionesOpciones, parametros, mContext);
                if (TextUtils.isEmpty(response)) return false;

                jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    AppLocalizacionesOpciones opcion = new AppLocalizacionesOpciones();
                    opcion.jsonToObject(jsonArray.optJSONObject(i));
                    // Each option adds four image ids; three options plus the city banner give up
                    // to 13 ids, duplicates included.
                    mBD.insertarActualizarAppLocalizacionesOpciones(opcion);
                    imagenes.add(opcion.getIdImagenPrincipal());
                    imagenes.add(opcion.getIdImagenPrincipalB());
                    imagenes.add(opcion.getIdImagenSecundaria());
                    imagenes.add(opcion.getIdImagenSecundariaB());
                }

                //Se descargan a la carpeta General las imágenes que aún no están en el dispositivo
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                for (int idImagen : imagenes) {
                    // Ids of 0 or below are skipped, and so are ids that already have a stored
                    // format in the image table, so each image is downloaded only once across
                    // runs.
                    if (idImagen <= 0 || !TextUtils.isEmpty(mBD.obtenerFormatoImagen(idImagen))) continue;
                    ArrayList<NameValuePair> paramsImagen = new ArrayList<>();
                    paramsImagen.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                    paramsImagen.add(new BasicNameValuePair("idAppImagenes", String.valueOf(idImagen)));
                    paramsImagen.add(new BasicNameValuePair("Pantalla", String.valueOf(Preferences.getPantalla(mContext))));
                    Bitmap bitmap = Http.getBitmap(ServiciosWeb.appImagen, paramsImagen, mContext);
                    // A failed download is skipped without error and not recorded, so the next
                    // start tries it again.
                    if (bitmap != null) {
                        FuncionesVarias.guardarImagen(mContext, bitmap, String.valueOf(idImagen), "png", Constantes.RUTA_IMG);
                        // Recorded as png with the current time in the pattern above, matching the
                        // file just saved.
                        mBD.insertarAppImagenes(idImagen, sdf.format(new Date()), "png");
                    }
                }

                // Reached only after every step has succeeded.
                Preferences.setIsconfigurada(mContext, true);
                return true;
            } catch (Exception e) {
                // Any exception, such as invalid JSON, fails the whole sync, while the writes
                // already done stay in the database.
                e.printStackTrace();
                return false;
            } finally {
                mBD.close();
            }
        }

        @Override
        protected void onPostExecute(Boolean correcto) {
            // The error dialog cannot be cancelled, so its button, which finishes this screen, is
            // the only way out.
            if (!correcto) {
                dialog = new DialogoSimple(mContext, getResources().getString(R.string.internet_error)) {
                    @Override
                    public void onBtn() {
                        finish();
                    }
                };
                dialog.show();
                return;
            }

            // The tutorial opens when the welcome flag says so, otherwise the main screen; this
            // screen finishes in both cases, so Back does not return to it.
            if (Preferences.hasMostrarBienvenida(mContext))
                Intents.IntentTutorial(mContext);
            else
                Intents.IntentPrincipal(mContext);
            finish();
        }
    }
}
