/*
 * Welcome screen that lets the user continue without an account, sign in through a separate login
 * screen, or sign in with Facebook or Google. Each social path comes back through
 * onActivityResult: Google results are unwrapped into an account, while Facebook results go to the
 * callback manager, whose success callback fetches the profile with a Graph request. The profile
 * then goes to a background task that posts it to the backend and, on success, replaces the local
 * favorites table with the server's list. Back on the UI thread the task stores the session fields
 * in preferences and opens the main screen, or shows a message dialog. Every successful exit opens
 * the main screen, finishes this activity and sets the welcome preference to false.
 */
package com.daldenor.almeria;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daldenor.almeria.cad.BaseDatos;
import com.daldenor.almeria.cad.Http;
import com.daldenor.almeria.clases.Favorito;
import com.daldenor.almeria.constantes.Intents;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.gui.DialogoSimple;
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
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActividadBienvenida extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate; the async tasks use it both as the context for requests
     * and as the owner of their dialogs.
     */
    private Context mContext;
    /**
     * Receives Facebook login results forwarded from onActivityResult; it is created in
     * inicializarFb before any button can start a login.
     */
    private CallbackManager callbackManagerFb;
    /**
     * Holds the most recently created message dialog; each dialog's button callback dismisses
     * whatever this field points to, which is the dialog just shown.
     */
    private DialogoSimple dialog;
    /**
     * Request code for the Google sign-in intent; it must differ from SIGN_IN (0) so
     * onActivityResult can tell the two results apart.
     */
    private int RC_SIGN_IN_GOOGLE = 1;
    /**
     * Built in inicializarGoogle with the profile and email options, and used only to create the
     * sign-in intent.
     */
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code for the login screen started from tvInicioSesion.
     */
    private int SIGN_IN = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook and Google clients are set up before the layout and listeners, so they
        // already exist when a sign-in button is tapped.
        inicializarFb();
        inicializarGoogle();
        setContentView(R.layout.actividad_bienvenida);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        mContext = this;
        findViewById(R.id.tvInicioSesion).setOnClickListener(this);
        findViewById(R.id.tvSinRegistro).setOnClickListener(this);


        findViewById(R.id.tvGoogle).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvFacebook)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginButton) findViewById(R.id.fbReg)).performClick();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the login screen (code 0) counts as signed in. A cancelled
        // login-screen result falls through to the Facebook callback manager, as does any code
        // other than 1.
        if (requestCode == SIGN_IN && resultCode == Activity.RESULT_OK) {
            Intents.IntentPrincipal(mContext);
            finish();
            // Order of the exit: the main screen is launched, this activity is finished, and then
            // the welcome flag is written as false.
            Preferences.setMostrarBienvenida(mContext, false);
            return;
        }
        if (requestCode == RC_SIGN_IN_GOOGLE) {
            // getSignedInAccountFromIntent wraps the returned intent in a Task, whose account or
            // error is read in handleSignInResultGoogle.
            handleSignInResultGoogle(GoogleSignIn.getSignedInAccountFromIntent(data));
        } else {
            callbackManagerFb.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvInicioSesion:
                startActivityForResult(new Intent(mContext, ActividadIniciarSesion.class), SIGN_IN);
                return;
            // Continuing without registration skips every sign-in and takes the same exit as a
            // successful login.
            case R.id.tvSinRegistro:
                Intents.IntentPrincipal(mContext);
                finish();
                Preferences.setMostrarBienvenida(mContext, false);
                return;
            case R.id.tvGoogle:
                signInGoogle();
                return;
            default:
                return;
        }
    }

    /**
     * Initialises the SDK and registers one callback on the shared LoginManager. onSuccess asks
     * the Graph API for the current user's profile. onCancel and onError have empty bodies, so the
     * user stays on this screen.
     */
    private void inicializarFb() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        this.callbackManagerFb = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManagerFb, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(final JSONObject object, GraphResponse response) {

                                // AsyncTask must be executed from the main thread, and its
                                // onPreExecute shows a dialog, so the task is started through
                                // runOnUiThread instead of directly inside the Graph callback.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new IniciarRegistrarSesionFb().execute(object);
                                    }
                                });
                            }
                        });
                Bundle parameters = new Bundle();
                // Profile fields requested from the Graph API; the task reads email, birthday,
                // name, first_name, last_name and gender from the returned object.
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
        });
    }

    private void inicializarGoogle() {
        // Requests the default sign-in plus profile and email, which the Google task reads as the
        // display name, the given and family names, and the email.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestProfile().requestEmail().build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    private void signInGoogle() {
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN_GOOGLE);
    }

    private void handleSignInResultGoogle(Task<GoogleSignInAccount> completedTask) {
        // getResult rethrows a failed or cancelled sign-in as ApiException; in that case no task
        // starts and the screen stays open.
        try {
            new IniciarRegistrarSesionGoogle().execute(completedTask.getResult(ApiException.class));
        } catch (ApiException e) {
        }
    }

    /**
     * Sends the Facebook profile to the backend off the main thread and returns the raw JSON
     * reply, or null on any failure. onPostExecute parses that reply a second time to decide the
     * outcome.
     */
    private class IniciarRegistrarSesionFb extends AsyncTask<JSONObject, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // Shown before the network work starts and dismissed as the first step of
            // onPostExecute.
            this.progressDialog = ProgressDialog.show(mContext, null, "Iniciando Sesión");
        }

        @Override
        protected String doInBackground(JSONObject... objects) {
            try {
                // Expects exactly one profile object. optString yields an empty string for absent
                // keys, so a profile without an email is still sent with an empty value. A null
                // object throws, and the outer catch turns that into a null result.
                JSONObject o = objects[0];
                ArrayList<NameValuePair> arrayList = new ArrayList<>();
                arrayList.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                arrayList.add(new BasicNameValuePair("appGestionFbEmail", o.optString("email")));
                arrayList.add(new BasicNameValuePair("appGestionFbActiva", String.valueOf(1)));
                arrayList.add(new BasicNameValuePair("appGestionFbbirthday", o.optString("birthday")));
                arrayList.add(new BasicNameValuePair("appGestionFbname", o.optString("name")));
                arrayList.add(new BasicNameValuePair("appGestionFbfirst_name", o.optString("first_name")));
                arrayList.add(new BasicNameValuePair("appGestionFblast_name", o.optString("last_name")));
                arrayList.add(new BasicNameValuePair("appGestionFbgender", o.optString("gender")));
                arrayList.add(new BasicNameValuePair("appGestionFblocation_name", o.optString("location_name")));
                // The stored location and the device's unique id from preferences are sent along
                // with the profile fields.
                arrayList.add(new BasicNameValuePair("appGestionFbCiudad", String.valueOf(Preferences.getLocalizacion(mContext))));
                arrayList.add(new BasicNameValuePair("appGestionFbId", String.valueOf(Preferences.getUnico(mContext))));

                String response = Http.post("https://backend.example/app/gestion/get_appGestionFacebook", arrayList, mContext);
                // An empty or null reply skips straight to the final return null, which
                // onPostExecute reports with the generic failure dialog.
                if (!TextUtils.isEmpty(response)) {
                    JSONObject object = new JSONObject(response);
                    Preferences.setNombreCorto(mContext, object.optString("NombreCorto"));

                    // Sincroniza los favoritos del usuario en la base de datos local
                    if (object.optInt("Level") == 1) {
                        // This inner try keeps a failed favorites sync from failing the login: its
                        // errors are only logged, and the login response is still returned.
                        try {
                            ArrayList<NameValuePair> arrayList2 = new ArrayList<>();
                            arrayList2.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                            arrayList2.add(new BasicNameValuePair("appSesionAppIdEmociom", String.valueOf(object.optInt("idusuario"))));
                            arrayList2.add(new BasicNameValuePair("appSesionAppId", String.valueOf(Preferences.getUnico(mContext))));

                            String response2 = Http.post("https://gest.backend.example/appV2/consultas/get_vappfavoritos", arrayList2, mContext);
                            if (!TextUtils.isEmpty(response2)) {
                                JSONArray jsonArrayFavoritos = new JSONArray(response2);
                                BaseDatos baseDatos = new BaseDatos(mContext);
                                try {
                                    // Local favorites are deleted before the server's list is
                                    // inserted, so an empty array leaves the table empty. The
                                    // finally block closes the database even if an insert throws.
                                    baseDatos.eliminarFavoritos();
                                    for (int i = 0; i < jsonArrayFavoritos.length(); i++) {
                                        Favorito favorito = new Favorito();
                                        favorito.jsonToObject(jsonArrayFavoritos.optJSONObject(i));
                                        baseDatos.insertarAppFavoritos(favorito);
                                    }
                                } finally {
                                    baseDatos.close();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return response;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            // Dismissed first, so every outcome below, including a parse error, leaves no progress
            // dialog on screen.
            progressDialog.dismiss();
            try {
                if (response != null) {
                    JSONObject objectSesion = new JSONObject(response);
                    // Level 1 means the login succeeded: the user id, identifier, access date and
                    // purchase count are stored, and the main screen opens. Level 2 shows the
                    // server's Message text. Any other value, including a missing Level that
                    // optInt reads as 0, gets the generic failure dialog.
                    if (objectSesion.optInt("Level") == 1) {
                        Preferences.setSesionEmociomUsuario(mContext, objectSesion.optInt("idusuario"));
                        Preferences.setSesionEmociomActiva(mContext, true);
                        Preferences.setSesionEmociomIdentificador(mContext, objectSesion.optString("identificadorcontrol"));
                        Preferences.setSesionEmociomFechaComprobacion(mContext, objectSesion.optString("fechaacceso"));
                        Preferences.setSesionEmociomComprasActivas(mContext, objectSesion.optInt("numcompras"));

                        Intents.IntentPrincipal(mContext);
                        finish();
                        Preferences.setMostrarBienvenida(mContext, false);
                    } else if (objectSesion.optInt("Level") == 2) {
                        // The anonymous onBtn dismisses through the shared dialog field, which by
                        // then holds this same instance.
                        dialog = new DialogoSimple(mContext, objectSesion.optString("Message")) {
                            @Override
                            public void onBtn() {
                                dialog.dismiss();
                            }
                        };
                        dialog.show();
                    } else {
                        dialog = new DialogoSimple(mContext, "En estos momentos no se ha podido realizar su acceso con facebook") {
                            @Override
                            public void onBtn() {
                                dialog.dismiss();
                            }
                        };
                        dialog.show();
                    }
                } else {
                    dialog = new DialogoSimple(mContext, "En estos momentos no se ha podido realizar su acceso con facebook") {
                        @Override
                        public void onBtn() {
                            dialog.dismiss();
                        }
                    };
                    dialog.show();
                }
            } catch (Exception e) {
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
     * Does the same exchange as the Facebook task, but builds the request from the Google account,
     * posts it to the Google endpoint, and reuses the Facebook-named parameter keys.
     */
    private class IniciarRegistrarSesionGoogle extends AsyncTask<GoogleSignInAccount, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            this.progressDialog = ProgressDialog.show(mContext, null, "Iniciando Sesión");
        }

        @Override
        protected String doInBackground(GoogleSignInAccount... objects) {
            try {
                // Expects exactly one account, as passed from handleSignInResultGoogle.
                GoogleSignInAccount account = objects[0];
                ArrayList<NameValuePair> arrayList = new ArrayList<>();
                arrayList.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                arrayList.add(new BasicNameValuePair("appGestionFbEmail", account.getEmail()));
                arrayList.add(new BasicNameValuePair("appGestionFbActiva", String.valueOf(1)));
                // The Google account supplies no birthday, gender or location, so those keys are
                // sent as empty strings.
                arrayList.add(new BasicNameValuePair("appGestionFbbirthday", ""));
                arrayList.add(new BasicNameValuePair("appGestionFbname", account.getDisplayName()));
                arrayList.add(new BasicNameValuePair("appGestionFbfirst_name", account.getGivenName()));
                arrayList.add(new BasicNameValuePair("appGestionFblast_name", account.getFamilyName()));
                arrayList.add(new BasicNameValuePair("appGestionFbgender", ""));
                arrayList.add(new BasicNameValuePair("appGestionFblocation_name", ""));
                arrayList.add(new BasicNameValuePair("appGestionFbCiudad", String.valueOf(Preferences.getLocalizacion(mContext))));
                arrayList.add(new BasicNameValuePair("appGestionFbId", String.valueOf(Preferences.getUnico(mContext))));

                // An empty or null reply leads to the final return null and the generic Google
                // failure dialog.
                String response = Http.post("https://backend.example/app/gestion/get_appGestionGoogle", arrayList, mContext);
                if (!TextUtils.isEmpty(response)) {
                    JSONObject object = new JSONObject(response);
                    Preferences.setNombreCorto(mContext, object.optString("NombreCorto"));

                    // Sincroniza los favoritos del usuario en la base de datos local
                    if (object.optInt("Level") == 1) {
                        // As in the Facebook task, a failed favorites sync is logged without
                        // losing the login response.
                        try {
                            ArrayList<NameValuePair> arrayList2 = new ArrayList<>();
                            arrayList2.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                            arrayList2.add(new BasicNameValuePair("appSesionAppIdEmociom", String.valueOf(object.optInt("idusuario"))));
                            arrayList2.add(new BasicNameValuePair("appSesionAppId", String.valueOf(Preferences.getUnico(mContext))));

                            String response2 = Http.post("https://gest.backend.example/appV2/consultas/get_vappfavoritos", arrayList2, mContext);
                            if (!TextUtils.isEmpty(response2)) {
                                JSONArray jsonArrayFavoritos = new JSONArray(response2);
                                BaseDatos baseDatos = new BaseDatos(mContext);
                                try {
                                    // Replaces every local favorite with the server's list; the
                                    // database is closed in the finally block on every path.
                                    baseDatos.eliminarFavoritos();
                                    for (int i = 0; i < jsonArrayFavoritos.length(); i++) {
                                        Favorito favorito = new Favorito();
                                        favorito.jsonToObject(jsonArrayFavoritos.optJSONObject(i));
                                        baseDatos.insertarAppFavoritos(favorito);
                                    }
                                } finally {
                                    baseDatos.close();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return response;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            // Dismissed before parsing, so the progress dialog goes away on every outcome.
            progressDialog.dismiss();
            try {
                if (response != null) {
                    JSONObject objectSesion = new JSONObject(response);
                    // Same decision as the Facebook path: 1 stores the session and opens the main
                    // screen, 2 shows the server message, and anything else shows the Google
                    // failure text.
                    if (objectSesion.optInt("Level") == 1) {
                        Preferences.setSesionEmociomUsuario(mContext, objectSesion.optInt("idusuario"));
                        Preferences.setSesionEmociomActiva(mContext, true);
                        Preferences.setSesionEmociomIdentificador(mContext, objectSesion.optString("identificadorcontrol"));
                        Preferences.setSesionEmociomFechaComprobacion(mContext, objectSesion.optString("fechaacceso"));
                        Preferences.setSesionEmociomComprasActivas(mContext, objectSesion.optInt("numcompras"));

                        Intents.IntentPrincipal(mContext);
                        finish();
                        Preferences.setMostrarBienvenida(mContext, false);
                    } else if (objectSesion.optInt("Level") == 2) {
                        dialog = new DialogoSimple(mContext, objectSesion.optString("Message")) {
                            @Override
                            public void onBtn() {
                                dialog.dismiss();
                            }
                        };
                        dialog.show();
                    } else {
                        dialog = new DialogoSimple(mContext, "En estos momentos no se ha podido realizar su acceso con google") {
                            @Override
                            public void onBtn() {
                                dialog.dismiss();
                            }
                        };
                        dialog.show();
                    }
                } else {
                    dialog = new DialogoSimple(mContext, "En estos momentos no se ha podido realizar su acceso con google") {
                        @Override
                        public void onBtn() {
                            dialog.dismiss();
                        }
                    };
                    dialog.show();
                }
            } catch (Exception e) {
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
}
