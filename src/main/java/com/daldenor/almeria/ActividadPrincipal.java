/*
 * Shows the home screen: while a loading GIF plays, a background task compares the server's last
 * update time for the dynamic tourist content with the one stored locally. When the server copy is
 * newer, the task refreshes the local database and deletes cached banner images that are no longer
 * used. It then asks the server whether this app version needs updating. When the task ends it
 * closes the database, may show an update dialog, and then starts ActividadHome's grid setup task
 * on the main layout. Only after that task finishes are the GIF hidden, the content shown and an
 * in-app review requested.
 */
package com.daldenor.almeria;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.daldenor.almeria.cad.BaseDatos;
import com.daldenor.almeria.cad.Http;
import com.daldenor.almeria.clases.AppLocalizacionesOpciones;
import com.daldenor.almeria.clases.TuristicoDetalleDinamico;
import com.daldenor.almeria.constantes.Intents;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.gui.DialogoSimple;
import com.daldenor.almeria.gui.GifImageView;
import com.daldenor.almeria.interfaces.IOnBackPressed;
import com.daldenor.almeria.otros.FuncionesVarias;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActividadPrincipal extends Fragment implements View.OnClickListener, IOnBackPressed {

    /**
     * Root view inflated in onCreateView. The grid setup later looks up llPrincipal inside it.
     */
    private View viewActividadPrincipal;

    /**
     * Opened in onCreateView and closed in CargaDatosInicial.onPostExecute, so it is only meant
     * for the first load.
     */
    private BaseDatos mBD;

    /**
     * This field is static, so every instance shares it. Each onCreateView overwrites it, and the
     * grid setup uses the copy that the same onCreateView took.
     */
    private static int idAppLocalizacionesOpciones;

    /**
     * Set from getContext() and cast to Activity in several places, both for the grid callback's
     * view lookups and for the review flow.
     */
    private Context mContext;

    private DialogoSimple ds;

    private FirebaseAnalytics mFirebaseAnalytics;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        viewActividadPrincipal = inflater.inflate(R.layout.actividad_principal, container, false);

        mContext = getContext();
        mBD = new BaseDatos(getContext());

        // getArguments() must be non-null here or this throws. A missing key gives -1.
        idAppLocalizacionesOpciones = getArguments().getInt("idAppLocalizacionesOpciones", -1);
        // The grid task runs only after two asynchronous steps, so it needs this value fixed now
        // rather than read later.
        final int idOpciones = idAppLocalizacionesOpciones;

        // A failure while setting up the GIF is swallowed so that the rest of the screen still
        // loads.
        try {
            GifImageView gifImageView = viewActividadPrincipal.findViewById(R.id.ivLoading);
            gifImageView.isFullWidth(true);

            // Below API 23 no GIF resource is set, so ivLoading shows only what the layout gives
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //Version >= Marshmallow
                gifImageView.setGifImageResource(R.drawable.loading_principal);
            }
        } catch (Exception e) {
            //Sin mas
        }

        // The tasks run in a fixed order. The database sync and version check run first, and their
        // no-argument onPostExecute hook starts the grid task, so the grid is built from the
        // refreshed local content.
        new CargaDatosInicial() {
            @Override
            public void onPostExecute() {
                ActividadHome.ConfigurarParrilla configurarParrilla = new ActividadHome.ConfigurarParrilla(){

                    @Override
                    public void onPostExecute() {

                        // The views are looked up through the host activity's window. Any
                        // exception, such as a missing view or a failed cast, is ignored.
                        try {
                            //Visualizar contenido principal y ocultar gif principal inicial
                            ((Activity) ActividadPrincipal.this.mContext).findViewById(R.id.ivLoading).setVisibility(View.GONE);
                            ((Activity) ActividadPrincipal.this.mContext).findViewById(R.id.llPrincipal).setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            //Sin mas
                        }

                        //Solicitar calificacion
                        ActividadPrincipal.this.rateApp();
                    }
                };
                // Both fields are set before execute() starts the task.
                configurarParrilla.idAppLocalizacionesOpciones = idOpciones;
                configurarParrilla.llParrilla = (LinearLayout) viewActividadPrincipal.findViewById(R.id.llPrincipal);
                configurarParrilla.execute();
            }
        }.execute();

        // Obtener el Firebase Analytics Instance
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        // A screen_view event with a fixed screen name and class is logged each time the view is
        // created.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Inicio");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "ActividadPrincipal");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        return viewActividadPrincipal;
    }

    /**
     * Only ibBack is handled. It uses the same logic as the system back press.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                onBackPressed();
                break;
        }
    }

    /**
     * Always returns false. When the fragment was opened with the "notificacion" argument set to
     * true, it first calls Intents.IntentPrincipal.
     */
    @Override
    public boolean onBackPressed() {
        boolean notificacion = getArguments().getBoolean("notificacion", false);

        if (notificacion) {
            Intents.IntentPrincipal(mContext);
        }

        return false;
    }

    /**
     * Requests ReviewInfo asynchronously and, on success, launches the review flow on the host
     * activity. Every outcome of either step is ignored. The try block covers only the synchronous
     * create and request calls, not the listeners, which run later.
     */
    public void rateApp(){
        try {

            ReviewManager manager = ReviewManagerFactory.create(mContext);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    // We got the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();
                    com.google.android.play.core.tasks.Task<java.lang.Void> flow = manager.launchReviewFlow((Activity) mContext, reviewInfo);
                    flow.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // The flow has finished. The API does not indicate whether the user
                            // reviewed or not, or even whether the review dialog was shown. Thus, no
                            // matter the result, we continue our app flow.
                        }
                    }).addOnCompleteListener(task1 -> {
                        // The flow has finished. The API does not indicate whether the user
                        // reviewed or not, or even whether the review dialog was shown. Thus, no
                        // matter the result, we continue our app flow.
                    });
                } else {
                    // There was some problem, continue regardless of the result.
                }
            });
        }catch (Exception e){
            //Sin mas
        }
    }

    /**
     * The subclass supplies the no-argument onPostExecute hook. The three actualizacion fields
     * carry the server's version answer from the background thread to the UI thread.
     */
    private abstract class CargaDatosInicial extends AsyncTask<Void, Void, Void> {
        private CargaDatosInicial context;
        /**
         * Stays empty unless the version check succeeds. While it is empty, no update dialog is
         * shown.
         */
        private String actualizacionMensaje = "";
        private boolean actualizacionForzar = false;
        private String actualizacionEnlace = "";

        @Override
        protected void onPreExecute() {
            //Establecer objeto
            context = this;
        }

        /**
         * Makes up to three posts in sequence: option metadata, dynamic content when needed, and
         * the version check. Any exception ends the work silently, and onPostExecute still runs.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                //Inicializar array con pares de atributos
                ArrayList<NameValuePair> parametros = new ArrayList<NameValuePair>();

                //Preparar parametros para post
                parametros.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                // This query, and every database call below, uses option id 1.
                parametros.add(new BasicNameValuePair("idAppLocalizacionesOpciones", String.valueOf(1)));

                //Response string del get consultando contenido
                String response = Http.post("https://gest.turismo.example/appV2/consultas/get_appLocalizacionesOpcionesId", parametros, mContext);

                // An empty reply skips the content sync and the version check alike.
                if (!TextUtils.isEmpty(response)) {
                    //Obtener lista implementos de bd
                    ArrayList<TuristicoDetalleDinamico> lImplementosBd = mBD.obtenerContenidosTurismoDetalleDinamicoXIdAppLocalizacionesOpciones(1);

                    //Id banner implementos bd
                    ArrayList<Integer> idsBanner = new ArrayList<>();

                    // Banner ids are collected before any change so that images left unused after
                    // the refresh can be found.
                    for (TuristicoDetalleDinamico turistico : lImplementosBd) {
                        idsBanner.add(turistico.getLiveBannerImg());
                    }

                    //Instanciar objeto
                    AppLocalizacionesOpciones appLocalizacionesOpciones = new AppLocalizacionesOpciones();

                    //Obtener objetos de json
                    JSONArray j = new JSONArray(response);
                    // Only the first element is read. optJSONObject returns null when the array is
                    // empty or that element is not an object.
                    JSONObject jsonObject = j.optJSONObject(0);

                    appLocalizacionesOpciones.jsonToObject(jsonObject);

                    //Consultar contenido solo si hay actualizacion
                    boolean actualizar = true;

                    //Obtener fecha ultima actualizacion base de datos y actualizacion servidor
                    String f = mBD.obtenerFechaActualizacionContenidosDinamico(1);
                    String fActual = appLocalizacionesOpciones.getFechaActualizacionContenidoDinamico();

                    // If either timestamp is null, actualizar stays true and the content is
                    // fetched again. Each timestamp is expected as date and time separated by a
                    // space, with dash-separated year, month and day and colon-separated hours,
                    // minutes and seconds. A month field of "05" becomes Calendar month 4, because
                    // Calendar months start at zero.
                    if (f != null && fActual != null) {
                        String fechaBd = f.split(" ")[0];
                        String horaBd = f.split(" ")[1];

                        String fechaActual = fActual.split(" ")[0];
                        String horaActual = fActual.split(" ")[1];

                        Calendar c = Calendar.getInstance();
                        c.set(Integer.parseInt(fechaBd.split("-")[0]), Integer.parseInt(fechaBd.split("-")[1]) - 1, Integer.parseInt(fechaBd.split("-")[2]), Integer.parseInt(horaBd.split(":")[0]), Integer.parseInt(horaBd.split(":")[1]), Integer.parseInt(horaBd.split(":")[2]));
                        // getInstance() carries the current time's milliseconds, and set() does
                        // not clear them. Without this line, two equal timestamps could compare by
                        // leftover milliseconds.
                        c.set(Calendar.MILLISECOND, 0);

                        Calendar cActual = Calendar.getInstance();
                        cActual.set(Integer.parseInt(fechaActual.split("-")[0]), Integer.parseInt(fechaActual.split("-")[1]) - 1, Integer.parseInt(fechaActual.split("-")[2]), Integer.parseInt(horaActual.split(":")[0]), Integer.parseInt(horaActual.split(":")[1]), Integer.parseInt(horaActual.split(":")[2]));
                        cActual.set(Calendar.MILLISECOND, 0);

                        // after() is strict, so equal timestamps mean no refresh.
                        actualizar = cActual.after(c);
                    }

                    if (actualizar) {
                        //Inicializar array con pares de atributos
                        ArrayList<NameValuePair> parametros2 = new ArrayList<NameValuePair>();

                        //Preparar parametros para post
                        parametros2.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                        parametros2.add(new BasicNameValuePair("idAppLocalizacionesOpciones", String.valueOf(1)));

                        //Response string del get consultando los contenidos turisticos dinamicos
                        String response2 = Http.post("https://gest.turismo.example/appV2/consultas/get_appContenidosTurismoDetalleDinamicoLocalizaciones", parametros2, mContext);

                        // Stored content is deleted only after a non-empty reply has arrived and
                        // been parsed, so a failed fetch or parse keeps the old content.
                        if (!TextUtils.isEmpty(response2)) {
                            //Obtener objetos de json
                            JSONArray j2 = new JSONArray(response2);
                            ArrayList<TuristicoDetalleDinamico> lNuevos = new ArrayList<>();

                            // Every entry is parsed into lNuevos before anything is deleted.
                            for (int y = 0; y < j2.length(); y++) {
                                TuristicoDetalleDinamico turistico = new TuristicoDetalleDinamico();

                                JSONObject jsonObject2 = j2.optJSONObject(y);
                                turistico.jsonToObject(jsonObject2);

                                lNuevos.add(turistico);
                            }

                            //Borrar contenidos dinamicos de la base de datos
                            mBD.borrarContenidosTurismoDetalleDinamico(1);

                            for (TuristicoDetalleDinamico turistico : lNuevos) {
                                //Insertar turistico en la base de datos
                                mBD.insertarAppTuristicoDetalleDinamico(turistico);
                            }

                            // The table is read again after the inserts, so the new banner ids
                            // come from what was actually stored.
                            ArrayList<TuristicoDetalleDinamico> lImplementosBd2 = mBD.obtenerContenidosTurismoDetalleDinamicoXIdAppLocalizacionesOpciones(1);
                            ArrayList<Integer> idsBanner2 = new ArrayList<>();

                            for (TuristicoDetalleDinamico turistico : lImplementosBd2) {
                                idsBanner2.add(turistico.getLiveBannerImg());
                            }

                            //Si el contenido nuevo no tiene una imagen vieja se borra de la memoria
                            for (int idBanner : idsBanner) {
                                // For example, with old ids [3, 7] and new ids [7, 9], only image
                                // 3 is deleted. Image 7 is kept, and nothing is fetched here for
                                // 9.
                                if (!idsBanner2.contains(idBanner)) {
                                    FuncionesVarias.borrarImagen(mContext, String.valueOf(idBanner), "png", "Turistico");
                                }
                            }

                            //Actualizar fecha actualizacion contenidos dinamicos
                            mBD.actualizarFechaActualizacionContenidosDinamicoLocalizacionesOpciones(1);
                        } else {
                            //Sin respuesta no se consulta la version
                            return null;
                        }
                    }

                    //Consultar actualizacion
                    //Inicializar array con pares de atributos
                    ArrayList<NameValuePair> parametros3 = new ArrayList<NameValuePair>();

                    //Preparar parametros para post
                    parametros3.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                    // The server decides from this fixed version number and OS code whether to
                    // return an update message.
                    parametros3.add(new BasicNameValuePair("appVersion", Integer.toString(42)));
                    parametros3.add(new BasicNameValuePair("appOS", String.valueOf(1)));//Sistema operativo (Android 1, iOS 2)

                    //Response string del get consultando la version de la app
                    String response3 = Http.post("https://gest.turismo.example/appV2/consultas/get_appversion", parametros3, mContext);

                    // The reply must be a JSON object with mensaje, forzar_actualizacion and
                    // enlace. If one is missing, get() throws, and the exception is caught below.
                    if (!TextUtils.isEmpty(response3)) {
                        //Obtener objetos de json
                        JSONObject j3 = new JSONObject(response3);

                        actualizacionMensaje = j3.get("mensaje").toString();
                        actualizacionForzar = j3.getBoolean("forzar_actualizacion");
                        actualizacionEnlace = j3.get("enlace").toString();
                    }
                }
            } catch (Exception ex) {
                //Sin avisar
            }

            return null;
        }

        /**
         * Runs on the UI thread even when doInBackground failed, so the database is always closed
         * and the hook is always called.
         */
        @Override
        protected void onPostExecute(Void result) {
            //Cerrar base de datos
            mBD.close();

            if (!actualizacionMensaje.isEmpty()) {
                // The optional update dialog can be dismissed, and Cancelar does nothing.
                if (!actualizacionForzar) {
                    AlertDialog alertDialog = new AlertDialog.Builder(
                            mContext)
                            .setTitle(getResources().getString(R.string.app_name))
                            .setMessage(actualizacionMensaje)
                            .setNegativeButton("Cancelar",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                        }
                                    })
                            .setPositiveButton("Actualizar",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            Context ctx = mContext;
                                            String appPackageName = ctx.getPackageName();

                                            // Opens the link that the server returned with
                                            // ACTION_VIEW.
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(actualizacionEnlace)));

                                        }
                                    }).show();
                } else {
                    // The forced update dialog cannot be cancelled and has only Actualizar.
                    // Pressing it still dismisses the dialog, as AlertDialog buttons do.
                    AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                            .setCancelable(false)
                            .setTitle(getResources().getString(R.string.app_name))
                            .setMessage(actualizacionMensaje)
                            .setPositiveButton("Actualizar",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            Context ctx = mContext;
                                            String appPackageName = ctx.getPackageName();

                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(actualizacionEnlace)));

                                        }
                                    }).show();
                }
            }

            // Runs right after show(), not after the user answers, so the grid loads behind any
            // update dialog.
            onPostExecute();
        }

        public abstract void onPostExecute();
    }
}
