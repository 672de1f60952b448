/*
 * Builds the profile screen, which shows either a sign-in panel or the signed-in user's profile
 * depending on whether a stored session user id is above zero. Sign-in can use the in-app account
 * screens, a Facebook login or a Google login. Both social logins post the profile data to the
 * server in background tasks, reload favorites into the local database and store the returned
 * session fields in preferences. The screen is then rebuilt through mostrarOcultarDatosPantalla
 * and inicializarPantallaMiPerfil. For a signed-in user, three more background tasks fetch
 * purchases, credit and bonus credit, and each fills its own part of the inflated layout.
 */
package com.daldenor.almeria;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.daldenor.almeria.adapters.AdapterComprasHorizontal;
import com.daldenor.almeria.adapters.AdapterFavoritosHorizontal;
import com.daldenor.almeria.cad.BaseDatos;
import com.daldenor.almeria.cad.Http;
import com.daldenor.almeria.clases.Compra;
import com.daldenor.almeria.clases.Favorito;
import com.daldenor.almeria.constantes.Intents;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.geolocalizacion.Localizacion;
import com.daldenor.almeria.gui.DialogoSimple;
import com.daldenor.almeria.otros.FuncionesVarias;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActividadMiPerfil extends Fragment implements View.OnClickListener {
    /**
     * Root of the inflated layout; every findViewById in this class, including those in the
     * background tasks' onPostExecute, goes through it, so it must be set before any other setup
     * runs.
     */
    private View viewActividadMiPerfil;
    private Context mContext;
    /**
     * Created in inicializarFb; onActivityResult forwards any request code it does not handle
     * itself to this manager, which is how the Facebook login result reaches the registered
     * callback.
     */
    private CallbackManager callbackManagerFb;
    /**
     * Recreated on every call to inicializarPantallaMiPerfil; CargarCompras clears and refills it,
     * then binds it to the purchases grid.
     */
    private AdapterComprasHorizontal adapterComprasHorizontal;
    private AdapterFavoritosHorizontal adapterFavoritosHorizontal;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Holds the last dialog shown so the anonymous onBtn overrides can dismiss it; each new error
     * dialog overwrites this reference.
     */
    private DialogoSimple dialog;

    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request codes for startActivityForResult: SIGN_IN is used for the account creation and
     * sign-in screens, RC_SIGN_IN_GOOGLE for the Google sign-in intent.
     */
    private int SIGN_IN = 0;
    private int RC_SIGN_IN_GOOGLE = 1;

    /**
     * Inflates the layout, then runs the three setup steps in order: first the panel visibility,
     * then the sign-in controls, then the profile content.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        viewActividadMiPerfil = inflater.inflate(R.layout.actividad_miperfil, container, false);
        // Kept as a field because the click handlers and AsyncTasks use it later; it is also cast
        // to Activity for window metrics and the review flow.
        mContext = getContext();

        // The visibility is decided first, so that only one of the two panels shows while the
        // setup below fills both of them.
        mostrarOcultarDatosPantalla();
        inicializarPantallaInicioSesion();
        inicializarPantallaMiPerfil();

        return viewActividadMiPerfil;
    }

    /**
     * Sends activity results to one of three paths: the app's own sign-in screens, the Google
     * sign-in intent, or the Facebook login manager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful return from account creation or sign-in means the preferences now hold a
        // session, so the whole screen is rebuilt from them.
        if (requestCode == SIGN_IN && resultCode == Activity.RESULT_OK) {
            mostrarOcultarDatosPantalla();
            inicializarPantallaInicioSesion();
            inicializarPantallaMiPerfil();
        } else if (requestCode == RC_SIGN_IN_GOOGLE) {
            // Extracts the Google account from the returned intent; handleSignInResultGoogle
            // resolves it and reports failures.
            com.google.android.gms.tasks.Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResultGoogle(task);
        } else {
            // Any other request code is assumed to come from the Facebook login button started in
            // inicializarFb.
            callbackManagerFb.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Single click handler for every view registered with this in the two setup methods; views not
     * listed fall through without action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bCrearCuenta:
                Intent iCrearCuenta = new Intent(mContext, ActividadRegistro.class);
                // Started for a result with SIGN_IN so onActivityResult can refresh the screen
                // after the new account logs in.
                startActivityForResult(iCrearCuenta, SIGN_IN);
                break;
            case R.id.bGoogle:
                signInGoogle();
                break;
            case R.id.llEditarPerfil:
                Intent iEditarPerfil = new Intent(mContext, ActividadModificarPerfil.class);
                startActivity(iEditarPerfil);
                break;
            case R.id.llModificarContrasena:
                Intent iModificarContrasena = new Intent(mContext, ActividadModificarContrasena.class);
                startActivity(iModificarContrasena);
                break;
            // Builds a plain-text ACTION_SEND intent and lets the user pick a target app through a
            // chooser.
            case R.id.llCompatir:
                Intent intentCompartir = new Intent();
                intentCompartir.setAction(Intent.ACTION_SEND);
                intentCompartir.putExtra(Intent.EXTRA_TEXT, "Descárgate Daldenor Almería para ver las playas en directo!!! https://www.beach-app.example/descarga");
                intentCompartir.setType("text/plain");
                startActivity(Intent.createChooser(intentCompartir, "Compartir con"));
                // The toast appears as soon as the chooser opens, whether or not anything is
                // actually shared.
                Toast.makeText(mContext, "Gracias por compartir!", Toast.LENGTH_SHORT).show();
                break;
            case R.id.llCerrarSesion:
                cerrarSesion();
                break;
            case R.id.llCredito:
                Intent iCredito = new Intent(mContext, ActividadCredito.class);
                startActivity(iCredito);
                break;
            case R.id.llCreditoBonificable:
                Intent iCreditoBonificable = new Intent(mContext, ActividadCreditoBonificable.class);
                startActivity(iCreditoBonificable);
                break;
            case R.id.tvVerFavoritos:
                Intent iFavoritos = new Intent(mContext, ActividadFavoritos.class);
                startActivity(iFavoritos);
                break;
            case R.id.tvInicioSesion:
                Intent iIniciarSesion = new Intent(mContext, ActividadIniciarSesion.class);
                startActivityForResult(iIniciarSesion, SIGN_IN);
                break;
            case R.id.tvGoogle:
                signInGoogle();
                break;
            case R.id.tvSobreNosotros:
            case R.id.llSobreDaldenor:
                Intents.IntentNosotros(mContext);
                break;
            case R.id.tvPoliticaPrivacidad:

                Intents.IntentInternet(mContext, "https://www.main-portal.example/politicaprivacidad", "Política de privacidad");

                break;
            // Asks the in-app review API for a ReviewInfo and launches the review flow only when
            // that request succeeds; a failed request shows nothing.
            case R.id.llPuntuarAPP:
                final ReviewManager managerReview = ReviewManagerFactory.create(mContext);
                Task<ReviewInfo> requestReviewFlow = managerReview.requestReviewFlow();
                requestReviewFlow.addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // We can get the ReviewInfo object
                        ReviewInfo reviewInfo = task.getResult();

                        // The review flow needs an Activity, so the fragment's context is cast;
                        // this relies on getContext() returning the hosting Activity.
                        Task<Void> flow = managerReview.launchReviewFlow((Activity) mContext, reviewInfo);
                        flow.addOnCompleteListener(task1 -> {
                            // Nothing to do once the review flow has finished
                        });
                    }
                });
                break;
        }
    }

    /**
     * Treats a NameNotFoundException from getPackageInfo as meaning the package is not installed;
     * any successful lookup returns true.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 1);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A session user id greater than zero counts as signed in; zero, which cerrarSesion stores,
     * shows the sign-in panel and hides the profile.
     */
    private void mostrarOcultarDatosPantalla() {
        if (Preferences.getSesionEmociomUsuario(mContext) > 0) {
            viewActividadMiPerfil.findViewById(R.id.llInicioSesion).setVisibility(View.GONE);
            viewActividadMiPerfil.findViewById(R.id.llMiPerfil).setVisibility(View.VISIBLE);
        } else {
            viewActividadMiPerfil.findViewById(R.id.llInicioSesion).setVisibility(View.VISIBLE);
            viewActividadMiPerfil.findViewById(R.id.llMiPerfil).setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the Facebook and Google clients before wiring the sign-in controls, because the
     * Google buttons need mGoogleSignInClient and onActivityResult needs callbackManagerFb.
     */
    private void inicializarPantallaInicioSesion() {
        inicializarFb();
        inicializarGoogle();

        viewActividadMiPerfil.findViewById(R.id.bCrearCuenta).setOnClickListener(this);
        viewActividadMiPerfil.findViewById(R.id.tvInicioSesion).setOnClickListener(this);

        viewActividadMiPerfil.findViewById(R.id.bGoogle).setOnClickListener(this);
        viewActividadMiPerfil.findViewById(R.id.tvGoogle).setOnClickListener(this);

        viewActividadMiPerfil.findViewById(R.id.tvSobreNosotros).setOnClickListener(this);
        viewActividadMiPerfil.findViewById(R.id.tvPoliticaPrivacidad).setOnClickListener(this);
    }

    /**
     * Fills the profile panel; it runs on create, after the in-app sign-in returns and after each
     * successful social login, so it recreates both adapters and registers the listeners again
     * each time.
     */
    private void inicializarPantallaMiPerfil() {

        ((LinearLayout.LayoutParams) viewActividadMiPerfil.findViewById(R.id.llToolBar).getLayoutParams()).topMargin = FuncionesVarias.getSizeStatusBar(getActivity());

        // The purchases adapter starts empty here; CargarCompras fills it only when a session
        // exists.
        adapterComprasHorizontal = new AdapterComprasHorizontal(mContext);

        viewActividadMiPerfil.findViewById(R.id.llEditarPerfil).setOnClickListener(this);
        viewActividadMiPerfil.findViewById(R.id.llModificarContrasena).setOnClickListener(this);
        viewActividadMiPerfil.findViewById(R.id.tvVerFavoritos).setOnClickListener(this);
        viewActividadMiPerfil.findViewById(R.id.llPuntuarAPP).setOnClickListener(this);
        viewActividadMiPerfil.findViewById(R.id.llCredito).setOnClickListener(this);
        viewActividadMiPerfil.findViewById(R.id.llCreditoBonificable).setOnClickListener(this);
        viewActividadMiPerfil.findViewById(R.id.llSobreDaldenor).setOnClickListener(this);
        viewActividadMiPerfil.findViewById(R.id.llCompatir).setOnClickListener(this);
        viewActividadMiPerfil.findViewById(R.id.llCerrarSesion).setOnClickListener(this);

        ((TextView) viewActividadMiPerfil.findViewById(R.id.tvNombre)).setText("Hola " + Preferences.getNombreCorto(mContext));

        // Remote data is requested only for a signed-in user, since each request sends the stored
        // session user id.
        if (Preferences.getSesionEmociomUsuario(mContext) > 0) {
            new CargarCompras().execute();
            new CargarCredito().execute();
            new CargarCreditoBonificable().execute();
        }

        // Favorites come from the local database whether or not the user is signed in.
        adapterFavoritosHorizontal = new AdapterFavoritosHorizontal(mContext);
        BaseDatos bbdd = new BaseDatos(mContext);
        ArrayList<Favorito> arrayFavoritos = bbdd.obtenerFavoritos();
        // Only indexes 0 to 4 are examined, so skipped entries still use up one of the five slots;
        // for example, with 7 favorites where entry 2 is type 3 and has no agenda row, only 4
        // items are added.
        for (int i = 0; i < arrayFavoritos.size(); i++) {
            if (i < 5) {
                if (arrayFavoritos.get(i).getTipoInformacion() == 1) {
                    // Type 1 and type 3 favorites are shown only when their referenced record can
                    // still be found locally; all other types are added without a lookup.
                    if (bbdd.obtenerContenidoTuristico(arrayFavoritos.get(i).getIdInformacion(), Preferences.getLocalizacion(mContext), -1, true) != null) {
                        adapterFavoritosHorizontal.addItem(arrayFavoritos.get(i));
                    }
                } else if (arrayFavoritos.get(i).getTipoInformacion() == 3) {
                    if (bbdd.obtenerAgendaIndividual(arrayFavoritos.get(i).getIdInformacion()) != null) {
                        adapterFavoritosHorizontal.addItem(arrayFavoritos.get(i));
                    }
                } else {
                    adapterFavoritosHorizontal.addItem(arrayFavoritos.get(i));
                }
            } else {
                break;
            }
        }
        bbdd.close();

        // Column width starts as 140 dp in pixels and is capped at the screen width divided by
        // 1.5.
        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, getResources().getDisplayMetrics());
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = getResources().getDisplayMetrics().density;
        // The screen width goes to dp and back to pixels, which gives roughly the pixel width
        // again; for example, with density 2 and 360 px, the width is 180 dp, then 360 px, then
        // 240 after dividing by 1.5. The 280 px of 140 dp is capped to 240.
        float dpWidthScreen = outMetrics.widthPixels / density;
        float widthScreen = (float) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpWidthScreen, getResources().getDisplayMetrics()) / 1.5);

        if (width > widthScreen) {
            width = widthScreen;
        }

        GridView grFavoritos = (GridView) viewActividadMiPerfil.findViewById(R.id.grMisFavoritos);
        grFavoritos.setAdapter(adapterFavoritosHorizontal);
        // One column per item and a grid width of count times the column width make the favorites
        // one horizontal row; for example, 3 items at 240 px give a 720 px wide grid.
        grFavoritos.setNumColumns(adapterFavoritosHorizontal.getCount());
        grFavoritos.setColumnWidth((int) width);
        grFavoritos.getLayoutParams().width = adapterFavoritosHorizontal.getCount() * (int) width;
        adapterFavoritosHorizontal.notifyDataSetChanged();

        // The favorites section is removed from the layout entirely when no item passed the filter
        // above.
        if (adapterFavoritosHorizontal.getCount() > 0) {
            viewActividadMiPerfil.findViewById(R.id.llMisFavoritos).setVisibility(View.VISIBLE);
        } else {
            viewActividadMiPerfil.findViewById(R.id.llMisFavoritos).setVisibility(View.GONE);
        }

        // Logs a screen-view event every time this method runs, including each rebuild after a
        // login.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Perfil");
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "ActividadMiPerfil");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    /**
     * Initializes the Facebook SDK, registers the login callback and turns the visible tvFacebook
     * text into a trigger for the hidden LoginButton.
     */
    private void inicializarFb() {
        FacebookSdk.sdkInitialize(mContext);

        callbackManagerFb = CallbackManager.Factory.create();
        // On success, the callback asks the Graph API for the user's own profile; the JSON it
        // returns is what IniciarRegistrarSesionFb sends to the server.
        LoginManager.getInstance().registerCallback(callbackManagerFb,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        ((Activity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                new IniciarRegistrarSesionFb().execute(object);
                                            }
                                        });
                                    }
                                });

                        // Limits the profile request to the listed fields; doInBackground reads
                        // email, birthday, name, first_name, last_name, gender and location_name
                        // from the result with optString, so missing ones become empty strings.
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id, name, first_name, last_name, location, email, gender, birthday");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException e) {

                    }
                }
        );

        // The fragment reference is captured so the login button sends its activity result to this
        // fragment's onActivityResult, and from there to callbackManagerFb.
        final Fragment mFragment = this;
        ((TextView) viewActividadMiPerfil.findViewById(R.id.tvFacebook)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the public_profile and email permissions before the button is clicked
                // from code, so the email can be read in the Graph response.
                LoginButton fbReg = (LoginButton) viewActividadMiPerfil.findViewById(R.id.fbReg);
                fbReg.setPermissions(Arrays.asList("public_profile", "email"));
                fbReg.setFragment(mFragment);
                fbReg.performClick();
            }
        });
    }

    /**
     * Builds the Google client with profile and email scopes; signInGoogle depends on this client
     * existing.
     */
    private void inicializarGoogle() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestProfile().requestEmail().build();
        mGoogleSignInClient = GoogleSignIn.getClient(mContext, gso);
    }

    /**
     * The result returns to onActivityResult under RC_SIGN_IN_GOOGLE.
     */
    private void signInGoogle() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN_GOOGLE);
    }

    /**
     * getResult throws ApiException when sign-in failed or was cancelled; in that case only the
     * stack trace is printed and the screen stays unchanged.
     */
    private void handleSignInResultGoogle(com.google.android.gms.tasks.Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            new IniciarRegistrarSesionGoogle().execute(account);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            e.printStackTrace();
        }
    }

    /**
     * Clears the stored session fields and the short name, then switches back to the sign-in
     * panel.
     */
    private void cerrarSesion() {

        Preferences.setSesionEmociomActiva(mContext, false);
        // Setting the user id to 0 is what makes mostrarOcultarDatosPantalla show the sign-in
        // panel.
        Preferences.setSesionEmociomUsuario(mContext, 0);
        Preferences.setSesionEmociomIdentificador(mContext, null);
        Preferences.setSesionEmociomFechaComprobacion(mContext, null);
        Preferences.setSesionEmociomComprasActivas(mContext, 0);

        Preferences.setNombreCorto(mContext, "");

        mostrarOcultarDatosPantalla();


        // The Facebook logout runs only when a current, unexpired access token exists.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (isLoggedIn) {
            LoginManager.getInstance().logOut();
        }

    }

    /**
     * Registers or logs in the Facebook user on the server, replaces the local favorites with the
     * server's list, and on success stores the session and rebuilds the profile screen.
     */
    private class IniciarRegistrarSesionFb extends AsyncTask<JSONObject, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // The progress dialog blocks the screen until onPostExecute dismisses it, which it
            // does first on every path.
            progressDialog = ProgressDialog.show(mContext, null, "Iniciando Sesión");
        }

        @Override
        protected String doInBackground(JSONObject... params) {
            try {
                JSONObject jsonUsuario = params[0];

                ArrayList<NameValuePair> parametros = new ArrayList<>();
                parametros.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                parametros.add(new BasicNameValuePair("appGestionFbEmail", jsonUsuario.optString("email")));
                parametros.add(new BasicNameValuePair("appGestionFbActiva", String.valueOf(1)));
                parametros.add(new BasicNameValuePair("appGestionFbbirthday", jsonUsuario.optString("birthday")));
                parametros.add(new BasicNameValuePair("appGestionFbname", jsonUsuario.optString("name")));
                parametros.add(new BasicNameValuePair("appGestionFbfirst_name", jsonUsuario.optString("first_name")));
                parametros.add(new BasicNameValuePair("appGestionFblast_name", jsonUsuario.optString("last_name")));
                parametros.add(new BasicNameValuePair("appGestionFbgender", jsonUsuario.optString("gender")));
                parametros.add(new BasicNameValuePair("appGestionFblocation_name", jsonUsuario.optString("location_name")));
                parametros.add(new BasicNameValuePair("appGestionFbCiudad", String.valueOf(Preferences.getLocalizacion(mContext))));
                parametros.add(new BasicNameValuePair("appGestionFbId", String.valueOf(Preferences.getUnico(mContext))));

                // An empty response skips the block, and the method returns null, which
                // onPostExecute reports as the generic Facebook error.
                String resultado = Http.post("https://www.main-portal.example/app/gestion/get_appGestionFacebook", parametros, mContext);
                if (!TextUtils.isEmpty(resultado)) {

                    JSONObject jsonResultado = new JSONObject(resultado);
                    // A Level other than 1 is returned unchanged so onPostExecute can tell a
                    // handled error (2) from any other failure.
                    if (jsonResultado.optInt("Level") != 1) {
                        return resultado;
                    }

                    //nombre corto

                    Preferences.setNombreCorto(mContext, jsonResultado.optString("NombreCorto"));

                    //cargar favoritos

                    ArrayList<NameValuePair> parametrosFavoritos = new ArrayList<>();
                    parametrosFavoritos.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                    // The favorites request uses the user id the server just returned, since the
                    // session id is not stored in preferences until onPostExecute.
                    parametrosFavoritos.add(new BasicNameValuePair("appSesionAppIdEmociom", String.valueOf(jsonResultado.optInt("idusuario"))));
                    parametrosFavoritos.add(new BasicNameValuePair("appSesionAppId", String.valueOf(Preferences.getUnico(mContext))));
                    String resultadoFavoritos = Http.post("https://gest.main-portal.example/appV2/consultas/get_vappfavoritos", parametrosFavoritos, mContext);
                    if (!TextUtils.isEmpty(resultadoFavoritos)) {
                        // The local favorites are deleted and refilled only if the favorites
                        // response is non-empty; if it is empty, the existing local favorites
                        // stay.
                        JSONArray arrayFavoritos = new JSONArray(resultadoFavoritos);
                        BaseDatos bbdd = new BaseDatos(mContext);
                        bbdd.eliminarFavoritos();
                        for (int i = 0; i < arrayFavoritos.length(); i++) {
                            Favorito favorito = new Favorito();
                            favorito.jsonToObject(arrayFavoritos.optJSONObject(i));
                            bbdd.insertarAppFavoritos(favorito);
                        }
                        bbdd.close();
                    }


                    // Any exception thrown before this point, including while parsing the
                    // favorites, sends the method to return null, so no session is stored even if
                    // the server accepted the login.
                    return resultado;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Stores the session on Level 1, shows the server's Message on Level 2, and otherwise
         * shows a generic error; null results and parse failures also get the generic error.
         */
        @Override
        protected void onPostExecute(String resultado) {
            progressDialog.dismiss();
            try {
                if (resultado != null) {
                    JSONObject jsonResultado = new JSONObject(resultado);
                    if (jsonResultado.optInt("Level") == 1) {
                        //correcto
                        Preferences.setSesionEmociomUsuario(mContext, jsonResultado.optInt("idusuario"));
                        Preferences.setSesionEmociomActiva(mContext, true);
                        Preferences.setSesionEmociomIdentificador(mContext, jsonResultado.optString("identificadorcontrol"));
                        Preferences.setSesionEmociomFechaComprobacion(mContext, jsonResultado.optString("fechaacceso"));
                        Preferences.setSesionEmociomComprasActivas(mContext, jsonResultado.optInt("numcompras"));

                        Preferences.setNombreCorto(mContext, jsonResultado.optString("NombreCorto"));

                        // With the session stored, the screen switches panels and the profile
                        // reloads, which also starts the purchase and credit tasks.
                        mostrarOcultarDatosPantalla();
                        inicializarPantallaMiPerfil();
                    } else if (jsonResultado.optInt("Level") == 2) {
                        //error controlado
                        dialog = new DialogoSimple(mContext, jsonResultado.optString("Message")) {
                            @Override
                            public void onBtn() {
                                dialog.dismiss();
                            }
                        };
                        dialog.show();
                    } else {
                        //error

                        dialog = new DialogoSimple(mContext, "En estos momentos no se ha podido realizar su acceso con facebook") {
                            @Override
                            public void onBtn() {
                                dialog.dismiss();
                            }
                        };
                        dialog.show();
                    }
                } else {
                    //error
                    dialog = new DialogoSimple(mContext, "En estos momentos no se ha podido realizar su acceso con facebook") {
                        @Override
                        public void onBtn() {
                            dialog.dismiss();
                        }
                    };
                    dialog.show();
                }
            } catch (Exception e) {
                //error
                dialog = new DialogoSimple(mContext, "En estos momentos no se ha podido realizar su acceso con facebook") {
                    @Override
                    public void onBtn() {
                        dialog.dismiss();
                    }
                };
                dialog.show();
            }
        }
    }

    /**
     * Same flow as IniciarRegistrarSesionFb, but it uses the Google account data and the Google
     * endpoint; fields that a Google account lacks are sent as empty strings.
     */
    private class IniciarRegistrarSesionGoogle extends AsyncTask<GoogleSignInAccount, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(mContext, null, "Iniciando Sesión");
        }

        @Override
        protected String doInBackground(GoogleSignInAccount... params) {
            try {
                GoogleSignInAccount account = params[0];

                ArrayList<NameValuePair> parametros = new ArrayList<>();
                parametros.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                parametros.add(new BasicNameValuePair("appGestionFbEmail", account.getEmail()));
                parametros.add(new BasicNameValuePair("appGestionFbActiva", String.valueOf(1)));
                parametros.add(new BasicNameValuePair("appGestionFbbirthday", ""));
                parametros.add(new BasicNameValuePair("appGestionFbname", account.getDisplayName()));
                parametros.add(new BasicNameValuePair("appGestionFbfirst_name", account.getGivenName()));
                parametros.add(new BasicNameValuePair("appGestionFblast_name", account.getFamilyName()));
                parametros.add(new BasicNameValuePair("appGestionFbgender", ""));
                parametros.add(new BasicNameValuePair("appGestionFblocation_name", ""));
                parametros.add(new BasicNameValuePair("appGestionFbCiudad", String.valueOf(Preferences.getLocalizacion(mContext))));
                parametros.add(new BasicNameValuePair("appGestionFbId", String.valueOf(Preferences.getUnico(mContext))));

                // Like the Facebook task, an empty reply gives null and a Level other than 1 is
                // passed back unchanged for onPostExecute to classify.
                String resultado = Http.post("https://www.main-portal.example/app/gestion/get_appGestionGoogle", parametros, mContext);
                if (!TextUtils.isEmpty(resultado)) {

                    JSONObject jsonResultado = new JSONObject(resultado);
                    if (jsonResultado.optInt("Level") != 1) {
                        return resultado;
                    }

                    //nombre corto

                    Preferences.setNombreCorto(mContext, jsonResultado.optString("NombreCorto"));

                    //cargar favoritos

                    ArrayList<NameValuePair> parametrosFavoritos = new ArrayList<>();
                    parametrosFavoritos.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                    parametrosFavoritos.add(new BasicNameValuePair("appSesionAppIdEmociom", String.valueOf(jsonResultado.optInt("idusuario"))));
                    parametrosFavoritos.add(new BasicNameValuePair("appSesionAppId", String.valueOf(Preferences.getUnico(mContext))));
                    // The favorites are fetched with the server-issued user id and replace the
                    // local table only on a non-empty response.
                    String resultadoFavoritos = Http.post("https://gest.main-portal.example/appV2/consultas/get_vappfavoritos", parametrosFavoritos, mContext);
                    if (!TextUtils.isEmpty(resultadoFavoritos)) {
                        JSONArray arrayFavoritos = new JSONArray(resultadoFavoritos);
                        BaseDatos bbdd = new BaseDatos(mContext);
                        bbdd.eliminarFavoritos();
                        for (int i = 0; i < arrayFavoritos.length(); i++) {
                            Favorito favorito = new Favorito();
                            favorito.jsonToObject(arrayFavoritos.optJSONObject(i));
                            bbdd.insertarAppFavoritos(favorito);
                        }
                        bbdd.close();
                    }


                    return resultado;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * The result handling matches the Facebook task: Level 1 stores the session and rebuilds
         * the screen, Level 2 shows the server message, and all else shows the generic Google
         * error.
         */
        @Override
        protected void onPostExecute(String resultado) {
            progressDialog.dismiss();
            try {
                if (resultado != null) {
                    JSONObject jsonResultado = new JSONObject(resultado);
                    if (jsonResultado.optInt("Level") == 1) {
                        //correcto
                        Preferences.setSesionEmociomUsuario(mContext, jsonResultado.optInt("idusuario"));
                        Preferences.setSesionEmociomActiva(mContext, true);
                        Preferences.setSesionEmociomIdentificador(mContext, jsonResultado.optString("identificadorcontrol"));
                        Preferences.setSesionEmociomFechaComprobacion(mContext, jsonResultado.optString("fechaacceso"));
                        Preferences.setSesionEmociomComprasActivas(mContext, jsonResultado.optInt("numcompras"));

                        Preferences.setNombreCorto(mContext, jsonResultado.optString("NombreCorto"));

                        mostrarOcultarDatosPantalla();
                        inicializarPantallaMiPerfil();
                    } else if (jsonResultado.optInt("Level") == 2) {
                        //error controlado
                        dialog = new DialogoSimple(mContext, jsonResultado.optString("Message")) {
                            @Override
                            public void onBtn() {
                                dialog.dismiss();
                            }
                        };
                        dialog.show();
                    } else {
                        //error
                        dialog = new DialogoSimple(mContext, "En estos momentos no se ha podido realizar su acceso con google") {
                            @Override
                            public void onBtn() {
                                dialog.dismiss();
                            }
                        };
                        dialog.show();
                    }
                } else {
                    //error
                    dialog = new DialogoSimple(mContext, "En estos momentos no se ha podido realizar su acceso con google") {
                        @Override
                        public void onBtn() {
                            dialog.dismiss();
                        }
                    };
                    dialog.show();
                }
            } catch (Exception e) {
                //error
                dialog = new DialogoSimple(mContext, "En estos momentos no se ha podido realizar su acceso con google") {
                    @Override
                    public void onBtn() {
                        dialog.dismiss();
                    }
                };
                dialog.show();
            }
        }
    }

    /**
     * Fetches the signed-in user's purchases and lays them out as one horizontal row in the
     * purchases grid.
     */
    private class CargarCompras extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // Clears the adapter on the main thread before the request, so repeated loads do not
            // duplicate items.
            adapterComprasHorizontal.clear();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                ArrayList<NameValuePair> parametros = new ArrayList<>();
                parametros.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                parametros.add(new BasicNameValuePair("appGenerarSesionAppIdUsuario", String.valueOf(Preferences.getSesionEmociomUsuario(mContext))));
                parametros.add(new BasicNameValuePair("appGenerarSesionAppId", String.valueOf(Preferences.getUnico(mContext))));

                // Sends the session user id together with the value from Preferences.getUnico.
                String resultado = Http.post("https://www.main-portal.example/app/gestion/get_appGestionComprasSimple", parametros, mContext);

                return resultado;
            } catch (Exception e) {
                e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String resultado) {
            // A null result, from an exception in doInBackground, leaves the purchases section as
            // it was.
            if (resultado != null) {
                try {
                    JSONArray jsonResultado = new JSONArray(resultado);
                    Location locationGPS = Localizacion.getLastBestLocation(mContext);
                    for (int i = 0; i < jsonResultado.length(); i++) {
                        Compra itemCompra = Compra.jsonToObject(jsonResultado.getJSONObject(i));
                        // A distance is computed only when geolocation is enabled in preferences
                        // and a last known location exists; otherwise the purchase keeps whatever
                        // distance Compra.jsonToObject set.
                        if (Preferences.getGeolocalizacion(mContext) && locationGPS != null) {
                            itemCompra.setDistancia(FuncionesVarias.calculoDistanciaDosPuntos(itemCompra.getDirMapsCoorLatitud(), itemCompra.getDirMapsCoorLongitud(), locationGPS.getLatitude(), locationGPS.getLongitude()));
                        }

                        adapterComprasHorizontal.addItem(itemCompra);
                    }

                    // The section is only made visible here; when no purchases arrive, its
                    // visibility is whatever it was before.
                    if (adapterComprasHorizontal.getCount() > 0) {
                        viewActividadMiPerfil.findViewById(R.id.llMisCompras).setVisibility(View.VISIBLE);
                    }

                    // The same sizing as the favorites grid: 140 dp capped at the screen width
                    // divided by 1.5, with one column per purchase.
                    float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, getResources().getDisplayMetrics());

                    Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    display.getMetrics(outMetrics);
                    float density = getResources().getDisplayMetrics().density;
                    float dpWidthScreen = outMetrics.widthPixels / density;
                    float widthScreen = (float) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpWidthScreen, getResources().getDisplayMetrics()) / 1.5);

                    if (width > widthScreen) {
                        width = widthScreen;
                    }

                    GridView grCompras = (GridView) viewActividadMiPerfil.findViewById(R.id.grMisCompras);
                    grCompras.setAdapter(adapterComprasHorizontal);
                    grCompras.setNumColumns(adapterComprasHorizontal.getCount());
                    grCompras.setColumnWidth((int) width);
                    grCompras.getLayoutParams().width = adapterComprasHorizontal.getCount() * (int) width;
                    adapterComprasHorizontal.notifyDataSetChanged();
                } catch (Exception e) {
                    e.toString();
                }
            }
        }
    }

    /**
     * Requests the user's credit count and amount and shows the credit row only when the count is
     * positive.
     */
    private class CargarCredito extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                ArrayList<NameValuePair> parametros = new ArrayList<>();
                parametros.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                parametros.add(new BasicNameValuePair("appGenerarSesionAppIdUsuario", String.valueOf(Preferences.getSesionEmociomUsuario(mContext))));

                String resultado = Http.post("https://www.main-portal.example/app/gestion/get_appGestionUsuariosCreditoCount", parametros, mContext);

                return resultado;
            } catch (Exception e) {
                e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String resultado) {
            if (resultado != null) {
                try {
                    JSONObject jsonResultado = new JSONObject(resultado);
                    // getInt and getDouble throw when a key is missing, so a response without
                    // count or credit leaves the row unchanged.
                    int count = jsonResultado.getInt("count");
                    double credito = jsonResultado.getDouble("credito");
                    // The amount is shown as the double's default string plus a euro sign, for
                    // example 12.5 gives "12.5€".
                    if (count > 0) {
                        ((TextView) viewActividadMiPerfil.findViewById(R.id.tvCredito)).setText(credito + "€");
                        viewActividadMiPerfil.findViewById(R.id.vSeparadorCredito).setVisibility(View.VISIBLE);
                        viewActividadMiPerfil.findViewById(R.id.llCredito).setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE hides the row but keeps its space in the layout.
                        viewActividadMiPerfil.findViewById(R.id.vSeparadorCredito).setVisibility(View.INVISIBLE);
                        viewActividadMiPerfil.findViewById(R.id.llCredito).setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.toString();
                }
            }
        }
    }

    /**
     * Works the same way as CargarCredito but for bonus credit, using its own endpoint, text view,
     * separator and row.
     */
    private class CargarCreditoBonificable extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                ArrayList<NameValuePair> parametros = new ArrayList<>();
                parametros.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                parametros.add(new BasicNameValuePair("appGenerarSesionAppIdUsuario", String.valueOf(Preferences.getSesionEmociomUsuario(mContext))));

                String resultado = Http.post("https://www.main-portal.example/app/gestion/get_appGestionUsuariosCreditoBonificableCount", parametros, mContext);

                return resultado;
            } catch (Exception e) {
                e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String resultado) {
            if (resultado != null) {
                try {
                    JSONObject jsonResultado = new JSONObject(resultado);
                    int count = jsonResultado.getInt("count");
                    double credito = jsonResultado.getDouble("credito");
                    // A count of zero or less hides the bonus row and its separator but keeps
                    // their space in the layout.
                    if (count > 0) {
                        ((TextView) viewActividadMiPerfil.findViewById(R.id.tvCreditoBonificable)).setText(credito + "€");
                        viewActividadMiPerfil.findViewById(R.id.vSeparadorCreditoBonificable).setVisibility(View.VISIBLE);
                        viewActividadMiPerfil.findViewById(R.id.llCreditoBonificable).setVisibility(View.VISIBLE);
                    } else {
                        viewActividadMiPerfil.findViewById(R.id.vSeparadorCreditoBonificable).setVisibility(View.INVISIBLE);
                        viewActividadMiPerfil.findViewById(R.id.llCreditoBonificable).setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.toString();
                }
            }
        }
    }
}
