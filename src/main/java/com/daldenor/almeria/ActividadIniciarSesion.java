/*
 * Signs a user in by one of three routes: an email and password form, Facebook login, or Google
 * Sign-In. Each route runs its own AsyncTask. The task posts the credentials or profile data to
 * the server and saves the returned short name. When the login is accepted, it also fetches the
 * user's favourites and replaces the local favourites table. Back on the UI thread, onPostExecute
 * writes the session fields to Preferences and finishes with RESULT_OK. Every failure path instead
 * shows a DialogoSimple through the shared dialog field. onCreate must set up the Facebook
 * callback manager and the Google client before any click or activity result arrives.
 */
package com.daldenor.almeria;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daldenor.almeria.cad.BaseDatos;
import com.daldenor.almeria.cad.Http;
import com.daldenor.almeria.clases.Favorito;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.gui.DialogoSimple;
import com.daldenor.almeria.otros.FuncionesVarias;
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

/**
 * The caller gets RESULT_CANCELED from the back button and RESULT_OK after a successful sign-in by
 * any route. Every other outcome leaves this screen open and shows a message.
 */
public class ActividadIniciarSesion extends AppCompatActivity implements View.OnClickListener {
    /**
     * One field is reused for every simple dialog. Each anonymous onBtn dismisses through this
     * field, so it always closes the dialog that was created most recently.
     */
    private DialogoSimple dialog;
    /**
     * Holds this activity once onCreate assigns it. The nested tasks use it for Preferences, Http,
     * the database and their dialogs, so no task may start before that assignment.
     */
    private Context mContext;
    /**
     * Receives every activity result whose request code is not the Google one, and passes it on to
     * the LoginManager callback registered in inicializarFb.
     */
    private CallbackManager callbackManagerFb;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code for the Google sign-in intent. onActivityResult compares against it to tell a
     * Google result from a Facebook one.
     */
    private int RC_SIGN_IN_GOOGLE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Both sign-in clients are created before the layout is inflated, so callbackManagerFb and
        // mGoogleSignInClient are never null when a click or result comes in.
        inicializarFb();
        inicializarGoogle();
        setContentView(R.layout.actividad_iniciarsesion);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The translucent status flag lets content draw under the status bar. The toolbar's top
        // margin is therefore set to the status bar height just below.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mContext = this;
        findViewById(R.id.ibBack).setOnClickListener(this);
        findViewById(R.id.tvOlvidoContrasena).setOnClickListener(this);
        findViewById(R.id.bIniciarSesion).setOnClickListener(this);
        // The Facebook text view is not handled in onClick. It gets its own listener just below,
        // which forwards the tap to the hidden SDK LoginButton so the SDK starts its login flow.
        findViewById(R.id.tvGoogle).setOnClickListener(this);
        ((RelativeLayout.LayoutParams)findViewById(R.id.rlToolBar).getLayoutParams()).topMargin = FuncionesVarias.getSizeStatusBar(this);
        ((TextView)findViewById(R.id.tvFacebook)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginButton) findViewById(R.id.fbReg)).performClick();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A Google result is turned into a Task and handled here. Every other request code goes to
        // the Facebook callback manager, which in turn calls onSuccess, onCancel or onError.
        if (requestCode == RC_SIGN_IN_GOOGLE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResultGoogle(task);
        } else
            callbackManagerFb.onActivityResult(requestCode, resultCode, data);
    }
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Only four views are routed through this switch. An id not listed here does nothing.
        switch (v.getId()) {
            case R.id.ibBack:
                // Tells the caller the user left without signing in.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.bIniciarSesion:
                validarYIniciarSesion();
                break;
            case R.id.tvOlvidoContrasena:
                // Opens the password reminder screen without waiting for a result. This screen
                // stays on the back stack beneath it.
                startActivity(new Intent(mContext, ActividadRecordarContrasena.class));
                break;
            case R.id.tvGoogle:
                signInGoogle();
                break;
        }
    }



    //Google
    private void signInGoogle() {
        // The result comes back through onActivityResult under RC_SIGN_IN_GOOGLE.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN_GOOGLE);
    }

    //Facebook
    private void inicializarFb(){
        // The SDK is initialised before the callback manager is created and the callback is
        // registered on the LoginManager singleton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManagerFb = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManagerFb, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // After a successful login, the access token is used for a Graph "me" request. Its
                // JSON object becomes the only input to IniciarRegistrarSesionFb.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(final JSONObject object, GraphResponse response) {
                        // The Graph callback hands its result to the UI thread because an
                        // AsyncTask must be executed from the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new IniciarRegistrarSesionFb().execute(object);
                            }
                        });
                    }
                });
                Bundle parameters = new Bundle();
                // IniciarRegistrarSesionFb reads these keys with optString. Any key absent from
                // the returned object, such as location_name, is sent as an empty string.
                parameters.putString("fields", "id, name, first_name, last_name, location, email, gender, birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }
            // Cancelling or failing the Facebook login leaves the screen unchanged and shows no
            // message.
            @Override
            public void onCancel() { }
            @Override
            public void onError(FacebookException exception) { }
        });
    }

    //Google
    private void inicializarGoogle(){
        // Asks for the profile and email. IniciarRegistrarSesionGoogle later reads the email,
        // display name, given name and family name from the account.
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestProfile().requestEmail().build());
    }
    private void handleSignInResultGoogle(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in fails or is cancelled. In that case only
            // the stack trace is printed and no server request is made.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            new IniciarRegistrarSesionGoogle().execute(account);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    //Generales
    private void validarYIniciarSesion(){
        // Connectivity is checked before the fields are read. When offline, neither field is
        // validated and only the connection dialog is shown.
        if (FuncionesVarias.comprobarConexionInternet(mContext)) {
            String email = ((EditText) findViewById(R.id.etEmailInicio)).getText().toString();
            String password = ((EditText) findViewById(R.id.etContrasenaInicio)).getText().toString();
            // The email must be non-empty, shorter than 100 characters and accepted by
            // validarEmail. For example, an address of exactly 100 characters is rejected. The
            // password only has to be non-empty. Focus moves to whichever field failed first.
            if (!TextUtils.isEmpty(email) && email.length() < 100 && FuncionesVarias.validarEmail(email))
                if (!TextUtils.isEmpty(password))
                    new IniciarSesion().execute();
                else {
                    Toast.makeText(this, "Debe introducir una contraseña válida", Toast.LENGTH_SHORT).show();
                    ((EditText) findViewById(R.id.etContrasenaInicio)).requestFocus();
                }
            else {
                Toast.makeText(this, "Debe introducir un correo electrónico válido", Toast.LENGTH_SHORT).show();
                ((EditText) findViewById(R.id.etEmailInicio)).requestFocus();
            }

        } else {
            // The field is assigned before show, so onBtn dismisses this same dialog.
            dialog = new DialogoSimple(mContext, "Es necesaria una conexión a internet") {
                @Override
                public void onBtn() {
                    dialog.dismiss();
                }
            };
            dialog.show();
        }
    }

    //Asyncs privadas
    private class IniciarSesion extends AsyncTask<Void, Void, String>{
        private ProgressDialog progressDialog;
        private String email, password;

        @Override
        protected void onPreExecute() {
            // The progress dialog blocks the screen until onPostExecute dismisses it, whatever the
            // outcome.
            progressDialog = ProgressDialog.show(mContext, null, "Iniciando Sesión");
            email = ((EditText) findViewById(R.id.etEmailInicio)).getText().toString();
            password = ((EditText) findViewById(R.id.etContrasenaInicio)).getText().toString();
        }
        @Override
        protected String doInBackground(Void... params) {
            try {
                ArrayList<NameValuePair> prmts = new ArrayList<>();
                // The login request sends the query key, the typed email and password, the
                // device's unique id and an active flag of "1".
                prmts.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                prmts.add(new BasicNameValuePair("appGestionLoginEmail", email));
                prmts.add(new BasicNameValuePair("appGestionLoginPassword", password));
                prmts.add(new BasicNameValuePair("appGestionLoginId", String.valueOf(Preferences.getUnico(mContext))));
                prmts.add(new BasicNameValuePair("appGestionLoginActiva", "1"));
                // An empty or null reply makes the task return null. onPostExecute shows that as
                // invalid credentials.
                String response = Http.post("https://app-portal.example/app/gestion/get_appGestionLogin", prmts,mContext);
                if (!TextUtils.isEmpty(response)){
                    JSONObject json = new JSONObject(response);
                    // The short name is saved as soon as a non-empty reply arrives, before the
                    // favourites are fetched and before onPostExecute stores the session.
                    Preferences.setNombreCorto(mContext, json.optString("NombreCorto"));

                    prmts = new ArrayList<>();
                    prmts.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                    // The user id comes from the login reply. optInt yields 0 when the key is
                    // missing, and 0 is what gets sent.
                    prmts.add(new BasicNameValuePair("appSesionAppIdEmociom", String.valueOf(json.optInt("idusuario"))));
                    prmts.add(new BasicNameValuePair("appSesionAppId", String.valueOf(Preferences.getUnico(mContext))));
                    String rsp = Http.post("https://gest.app-portal.example/appV2/consultas/get_vappfavoritos", prmts,mContext);
                    // The local favourites are replaced only when this reply is non-empty. An
                    // empty reply keeps the old rows. For example, an array of 3 objects clears
                    // the table and then inserts 3 Favorito rows.
                    if (!TextUtils.isEmpty(rsp)){
                        JSONArray array = new JSONArray(rsp);
                        BaseDatos baseDatos = new BaseDatos(mContext);
                        baseDatos.eliminarFavoritos();
                        for (int i=0; i<array.length(); i++) {
                            Favorito favorito = new Favorito();
                            favorito.jsonToObject(array.optJSONObject(i));
                            baseDatos.insertarAppFavoritos(favorito);
                        }
                        baseDatos.close();
                    }
                    // The login reply is returned, not the favourites. Any exception, including a
                    // malformed favourites array, returns null instead, and onPostExecute reports
                    // that as invalid credentials.
                    return response;
                } else
                    return null;
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }
        @Override
        protected void onPostExecute(String response) {
            // The dialog is dismissed before branching, so it also closes on the error paths.
            progressDialog.dismiss();
            try {
                if (response!=null){
                    JSONObject json = new JSONObject(response);
                    // This route does not check a Level field. Any non-null reply stores the user
                    // id, the active flag, the control identifier, the access date and the
                    // purchase count, and then closes with RESULT_OK.
                    Preferences.setSesionEmociomUsuario(mContext,json.optInt("idusuario"));
                    Preferences.setSesionEmociomActiva(mContext, true);
                    Preferences.setSesionEmociomIdentificador(mContext, json.optString("identificadorcontrol"));
                    Preferences.setSesionEmociomFechaComprobacion(mContext, json.optString("fechaacceso"));
                    Preferences.setSesionEmociomComprasActivas(mContext, json.optInt("numcompras"));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    dialog = new DialogoSimple(mContext, "Usuario y/o contraseña no válidos") {
                        @Override
                        public void onBtn() {
                            dialog.dismiss();
                        }
                    };
                    dialog.show();
                    ((EditText) findViewById(R.id.etEmailInicio)).requestFocus();
                }

            } catch (Exception e){
                // A reply that fails to parse gets the same invalid-credentials dialog and focus
                // move as a null reply.
                dialog = new DialogoSimple(mContext, "Usuario y/o contraseña no válidos") {
                    @Override
                    public void onBtn() {
                        dialog.dismiss();
                    }
                };
                dialog.show();
                ((EditText) findViewById(R.id.etEmailInicio)).requestFocus();
            }
        }
    }
    /**
     * Facebook login task. It takes the Graph "me" object, registers or signs in the user on the
     * server and reads the Level field of the reply.
     */
    private class IniciarRegistrarSesionFb extends AsyncTask<JSONObject, Void, String>{
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(mContext, null, "Iniciando Sesión");
        }
        @Override
        protected String doInBackground(JSONObject... params) {
            try {
                // Only the first argument is used. The UI-thread callback always passes exactly
                // one object.
                JSONObject jData = params[0];
                ArrayList<NameValuePair> prmts = new ArrayList<>();
                prmts.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                prmts.add(new BasicNameValuePair("appGestionFbEmail",jData.optString("email")));
                prmts.add(new BasicNameValuePair("appGestionFbActiva",String.valueOf(1)));
                prmts.add(new BasicNameValuePair("appGestionFbbirthday",jData.optString("birthday")));
                prmts.add(new BasicNameValuePair("appGestionFbname",jData.optString("name")));
                prmts.add(new BasicNameValuePair("appGestionFbfirst_name",jData.optString("first_name")));
                prmts.add(new BasicNameValuePair("appGestionFblast_name",jData.optString("last_name")));
                prmts.add(new BasicNameValuePair("appGestionFbgender",jData.optString("gender")));
                prmts.add(new BasicNameValuePair("appGestionFblocation_name",jData.optString("location_name")));
                // The stored location and the device unique id are sent along with the Facebook
                // profile fields.
                prmts.add(new BasicNameValuePair("appGestionFbCiudad", String.valueOf(Preferences.getLocalizacion(mContext))));
                prmts.add(new BasicNameValuePair("appGestionFbId", String.valueOf(Preferences.getUnico(mContext))));
                String response = Http.post("https://app-portal.example/app/gestion/get_appGestionFacebook", prmts,mContext);
                if (!TextUtils.isEmpty(response)){
                    JSONObject json = new JSONObject(response);
                    Preferences.setNombreCorto(mContext, json.optString("NombreCorto"));
                    // The short name is saved even when the login is refused. Any Level other than
                    // 1 returns the reply straight away, with no favourites fetch. A missing Level
                    // reads as 0.
                    if (json.optInt("Level") != 1) return response;

                    prmts = new ArrayList<>();
                    prmts.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                    prmts.add(new BasicNameValuePair("appSesionAppIdEmociom", String.valueOf(json.optInt("idusuario"))));
                    prmts.add(new BasicNameValuePair("appSesionAppId", String.valueOf(Preferences.getUnico(mContext))));
                    // Same favourites refresh as the email route, keyed by the user id from this
                    // reply.
                    String rsp = Http.post("https://gest.app-portal.example/appV2/consultas/get_vappfavoritos", prmts,mContext);
                    if (!TextUtils.isEmpty(rsp)){
                        JSONArray array = new JSONArray(rsp);
                        BaseDatos baseDatos = new BaseDatos(mContext);
                        baseDatos.eliminarFavoritos();
                        for (int i=0; i<array.length(); i++) {
                            Favorito favorito = new Favorito();
                            favorito.jsonToObject(array.optJSONObject(i));
                            baseDatos.insertarAppFavoritos(favorito);
                        }
                        baseDatos.close();
                    }
                    // Any exception in either request returns null, which onPostExecute shows as
                    // the generic Facebook failure dialog.
                    return response;
                } else
                    return null;
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }
        @Override
        protected void onPostExecute(String response) {
            // The progress dialog is closed first so every branch below leaves the screen usable.
            progressDialog.dismiss();
            try {
                if (response!=null){
                    JSONObject json = new JSONObject(response);
                    // Level 1 stores the session exactly as the email route does and closes with
                    // RESULT_OK.
                    if (json.optInt("Level")==1) {
                        Preferences.setSesionEmociomUsuario(mContext, json.optInt("idusuario"));
                        Preferences.setSesionEmociomActiva(mContext, true);
                        Preferences.setSesionEmociomIdentificador(mContext, json.optString("identificadorcontrol"));
                        Preferences.setSesionEmociomFechaComprobacion(mContext, json.optString("fechaacceso"));
                        Preferences.setSesionEmociomComprasActivas(mContext, json.optInt("numcompras"));
                        setResult(RESULT_OK);
                        finish();
                    } else if (json.optInt("Level")==2){
                        dialog = new DialogoSimple(mContext, json.optString("Message")) {
                            @Override
                            public void onBtn() {
                                dialog.dismiss();
                            }
                        };
                        dialog.show();
                    } else {
                        // Any other Level, including a missing one, shows the generic Facebook
                        // failure text.
                        dialog = new DialogoSimple(mContext, "En estos momentos no se ha podido realizar su acceso con facebook") {
                            @Override
                            public void onBtn() {
                                dialog.dismiss();
                            }
                        };
                        dialog.show();
                    }
                } else {
                    // A null reply covers an empty server answer and any exception from
                    // doInBackground.
                    dialog = new DialogoSimple(mContext, "En estos momentos no se ha podido realizar su acceso con facebook") {
                        @Override
                        public void onBtn() {
                            dialog.dismiss();
                        }
                    };
                    dialog.show();
                }
            } catch (Exception e){
                // A reply that cannot be parsed here ends in the same generic dialog.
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
     * Google login task. It posts to its own endpoint but reuses the Facebook parameter names, so
     * the server receives the same shape of request.
     */
    private class IniciarRegistrarSesionGoogle extends AsyncTask<GoogleSignInAccount, Void, String>{
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(mContext, null, "Iniciando Sesión");
        }
        @Override
        protected String doInBackground(GoogleSignInAccount... params) {
            try {
                // Only the first account is used. handleSignInResultGoogle always passes exactly
                // one.
                GoogleSignInAccount acct = params[0];

                ArrayList<NameValuePair> prmts = new ArrayList<>();
                prmts.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                prmts.add(new BasicNameValuePair("appGestionFbEmail",acct.getEmail()));
                prmts.add(new BasicNameValuePair("appGestionFbActiva",String.valueOf(1)));
                // The account gives no birthday, gender or location, so those parameters are sent
                // as empty strings.
                prmts.add(new BasicNameValuePair("appGestionFbbirthday", ""));
                prmts.add(new BasicNameValuePair("appGestionFbname",acct.getDisplayName()));
                prmts.add(new BasicNameValuePair("appGestionFbfirst_name",acct.getGivenName()));
                prmts.add(new BasicNameValuePair("appGestionFblast_name", acct.getFamilyName()));
                prmts.add(new BasicNameValuePair("appGestionFbgender", ""));
                prmts.add(new BasicNameValuePair("appGestionFblocation_name", ""));
                // The stored location and the device unique id complete the same parameter set the
                // Facebook task sends.
                prmts.add(new BasicNameValuePair("appGestionFbCiudad", String.valueOf(Preferences.getLocalizacion(mContext))));
                prmts.add(new BasicNameValuePair("appGestionFbId", String.valueOf(Preferences.getUnico(mContext))));
                String response = Http.post("https://app-portal.example/app/gestion/get_appGestionGoogle", prmts,mContext);
                if (!TextUtils.isEmpty(response)){
                    JSONObject json = new JSONObject(response);
                    Preferences.setNombreCorto(mContext, json.optString("NombreCorto"));
                    // As with Facebook, the short name is saved first. Only Level 1 goes on to
                    // refresh the favourites.
                    if (json.optInt("Level") != 1) return response;

                    prmts = new ArrayList<>();
                    prmts.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                    prmts.add(new BasicNameValuePair("appSesionAppIdEmociom", String.valueOf(json.optInt("idusuario"))));
                    prmts.add(new BasicNameValuePair("appSesionAppId", String.valueOf(Preferences.getUnico(mContext))));
                    // The favourites table is cleared and refilled only when this reply is
                    // non-empty.
                    String rsp = Http.post("https://gest.app-portal.example/appV2/consultas/get_vappfavoritos", prmts,mContext);
                    if (!TextUtils.isEmpty(rsp)){
                        JSONArray array = new JSONArray(rsp);
                        BaseDatos baseDatos = new BaseDatos(mContext);
                        baseDatos.eliminarFavoritos();
                        for (int i=0; i<array.length(); i++) {
                            Favorito favorito = new Favorito();
                            favorito.jsonToObject(array.optJSONObject(i));
                            baseDatos.insertarAppFavoritos(favorito);
                        }
                        baseDatos.close();
                    }
                    // The registration reply is returned. Its Level decides the branch in
                    // onPostExecute.
                    return response;
                } else
                    return null;
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }
        @Override
        protected void onPostExecute(String response) {
            // The progress dialog is closed before any branch runs.
            progressDialog.dismiss();
            try {
                if (response!=null){
                    JSONObject json = new JSONObject(response);
                    // Level 1 writes the same five session values as the other routes and finishes
                    // with RESULT_OK.
                    if (json.optInt("Level")==1) {
                        Preferences.setSesionEmociomUsuario(mContext, json.optInt("idusuario"));
                        Preferences.setSesionEmociomActiva(mContext, true);
                        Preferences.setSesionEmociomIdentificador(mContext, json.optString("identificadorcontrol"));
                        Preferences.setSesionEmociomFechaComprobacion(mContext, json.optString("fechaacceso"));
                        Preferences.setSesionEmociomComprasActivas(mContext, json.optInt("numcompras"));
                        setResult(RESULT_OK);
                        finish();
                    } else if (json.optInt("Level")==2){
                        dialog = new DialogoSimple(mContext, json.optString("Message")) {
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
                    // A null reply, from an empty answer or a background exception, shows the
                    // generic Google failure.
                    dialog = new DialogoSimple(mContext, "En estos momentos no se ha podido realizar su acceso con google") {
                        @Override
                        public void onBtn() {
                            dialog.dismiss();
                        }
                    };
                    dialog.show();
                }
            } catch (Exception e){
                // A parse failure here shows the same generic Google failure dialog.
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
