/*
 * Runs the account-creation screen: a form with name, surnames, email, a repeated password, a
 * birth date, sex and an "active" checkbox is checked locally and then posted to the server in the
 * background. A second entry path handles a Facebook login result: the Graph "me" profile is
 * posted to a different endpoint, and on success the locally stored favorites are replaced with
 * the server's list. Both paths store the same session values in Preferences, set RESULT_OK and
 * finish. Failures leave the screen open and show a toast or a DialogoSimple kept in the shared
 * dialog field.
 */
package com.daldenor.almeria;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daldenor.almeria.cad.BaseDatos;
import com.daldenor.almeria.cad.Http;
import com.daldenor.almeria.clases.Favorito;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.gui.DialogoRecordarContrasena;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener; onCreate hooks the register button and the birth-date
 * field to onClick.
 */
public class ActividadRegistro extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate and used as the Context for dialogs, Preferences, Http and the
     * database, including from the AsyncTasks.
     */
    private Context mContext;
    /**
     * Created in inicializarFb; onActivityResult forwards every result to it, so it has to exist
     * before any result arrives.
     */
    private CallbackManager callbackManager;

    /**
     * Shared by every error path: each one overwrites it, and each anonymous onBtn dismisses
     * through this field, so it closes whichever dialog was assigned last.
     */
    private DialogoSimple dialog;
    private DialogoRecordarContrasena dialogContrasena;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With orientation fixed, rotating the device does not recreate the activity, so running
        // tasks keep working against the same views.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Initializes the SDK and registers the login callback before the layout is inflated.
        inicializarFb();
        setContentView(R.layout.actividad_registro);
        // Keeps the screen awake while the form is filled in and the requests run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mContext = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.btn_volver);

        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle("Crear cuenta");

        // The casts work because mContext is this activity, which implements View.OnClickListener.
        findViewById(R.id.bRegistro).setOnClickListener((View.OnClickListener) mContext);
        ((TextView) findViewById(R.id.etFechaNacimiento)).setOnClickListener((View.OnClickListener) mContext);
    }

    //region Overrides
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets LoginManager deliver onSuccess, onCancel or onError to the callback
        // registered in inicializarFb.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes without setResult, so the caller receives the default
        // RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than these two ids fall through and do nothing.
        switch (v.getId()) {
            case R.id.bRegistro:
                validarYRegistrar();
                break;
            case R.id.etFechaNacimiento:
                mostrarDatePickerDialog();
                break;
        }
    }
    //endregion

    private void inicializarFb() {
        // Uses the application context so the SDK does not hold on to this activity.
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // The callback is registered on the LoginManager singleton; results reach it only through
        // the callbackManager.onActivityResult forwarding.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // The "me" request is built with the token from the login result, and its reply
                // goes straight to IniciarRegistrarSesionFb.
                com.facebook.GraphRequest request = com.facebook.GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject response, GraphResponse graphResponse) {
                                // Fields missing from the profile object are read with optString
                                // later, so they are sent as empty strings.
                                new IniciarRegistrarSesionFb().execute(response);
                            }
                        });
                Bundle parameters = new Bundle();
                // Only these profile fields are asked for; any other key read later comes back
                // empty.
                parameters.putString("fields", "id, name, first_name, last_name, location, email, gender, birthday");
                request.setParameters(parameters);
                // Returns at once; onCompleted runs when the Graph reply arrives.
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

    //region MetodosCasos

    private void validarYRegistrar() {
        // Without a connection nothing is validated, and a dialog is shown instead.
        if (FuncionesVarias.comprobarConexionInternet(mContext)) {
            String nombre = ((EditText) findViewById(R.id.etNombreRegistro)).getText().toString();
            String apellidos = ((EditText) findViewById(R.id.etApellidosRegistro)).getText().toString();
            String mail = ((EditText) findViewById(R.id.etEmailRegistro)).getText().toString();
            String contra = ((EditText) findViewById(R.id.etContrasenaRegistro)).getText().toString();
            String contraRepe = ((EditText) findViewById(R.id.etContrasenaRegistroRep)).getText().toString();

            // Checks run in a fixed order. The first one that fails shows a toast, usually focuses
            // the offending field, and returns, so only one message appears per click.
            if (TextUtils.isEmpty(nombre)) {
                Toast.makeText(ActividadRegistro.this, "El nombre no puede ser vacío", Toast.LENGTH_SHORT).show();
                ((EditText) findViewById(R.id.etNombreRegistro)).requestFocus();
                return;
            }
            if (TextUtils.isEmpty(apellidos)) {
                Toast.makeText(ActividadRegistro.this, "Los apellidos no pueden ser vacios", Toast.LENGTH_SHORT).show();
                ((EditText) findViewById(R.id.etApellidosRegistro)).requestFocus();
                return;
            }
            if (TextUtils.isEmpty(mail)) {
                Toast.makeText(ActividadRegistro.this, "El correo electrónico no puede ser vacío", Toast.LENGTH_SHORT).show();
                ((EditText) findViewById(R.id.etEmailRegistro)).requestFocus();
                return;
            }
            // The format check runs only after the empty check has passed.
            if (!FuncionesVarias.validarEmail(mail)) {
                Toast.makeText(ActividadRegistro.this, "El correo electrónico no es válido", Toast.LENGTH_SHORT).show();
                ((EditText) findViewById(R.id.etEmailRegistro)).requestFocus();
                return;
            }
            if (TextUtils.isEmpty(contra)) {
                Toast.makeText(ActividadRegistro.this, "La contraseña no puede ser vacía", Toast.LENGTH_SHORT).show();
                ((EditText) findViewById(R.id.etContrasenaRegistro)).requestFocus();
                return;
            }
            if (TextUtils.isEmpty(contraRepe)) {
                Toast.makeText(ActividadRegistro.this, "Debe verificar la contraseña", Toast.LENGTH_SHORT).show();
                ((EditText) findViewById(R.id.etContrasenaRegistroRep)).requestFocus();
                return;
            }
            // The comparison is exact and untrimmed, so "abc " and "abc" do not match; focus then
            // goes to the first password field.
            if (!contra.equals(contraRepe)) {
                Toast.makeText(ActividadRegistro.this, "Las contraseñas no coinciden", Toast.LENGTH_SHORT).show();
                ((EditText) findViewById(R.id.etContrasenaRegistro)).requestFocus();
                return;
            }
            // The field is filled only by the date picker as dd-MM-yyyy, for example "05-03-1990",
            // which splits into three parts. Any shorter text means no date was chosen; no field
            // is focused in this case.
            if (((TextView) findViewById(R.id.etFechaNacimiento)).getText().toString().split("-").length < 3) {
                Toast.makeText(ActividadRegistro.this, "Debe seleccionar la fecha de nacimiento", Toast.LENGTH_SHORT).show();
                return;
            }

            // The task reads the form again in onPreExecute instead of receiving these local
            // values.
            new IniciarRegistro().execute();
        } else {
            // The anonymous onBtn closes the dialog through the shared field.
            dialog = new DialogoSimple(mContext, "Es necesaria una conexión a internet") {
                @Override
                public void onBtn() {
                    dialog.dismiss();
                }
            };
            dialog.show();
        }
    }

    private void mostrarDatePickerDialog() {
        // The picker always opens on today's date, not on a date chosen earlier.
        Calendar cal = Calendar.getInstance();

        int dia = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, which is the form DatePickerDialog takes, so no adjustment
        // is needed here.
        int mes = cal.get(Calendar.MONTH);
        int anio = cal.get(Calendar.YEAR);

        // onDateSet pads the day and month to two digits and adds 1 to the zero-based month. For
        // example, year 1990, monthOfYear 2 and day 5 become "05-03-1990".
        DatePickerDialog mDate = new DatePickerDialog(ActividadRegistro.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                ((TextView) findViewById(R.id.etFechaNacimiento)).setText(String.format("%02d", dayOfMonth) + "-" +
                        String.format("%02d", (monthOfYear + 1)) + "-" + year);
            }
        }, anio, mes, dia);
        mDate.show();
    }
    //endregion

    //region AsyncTask

    private class IniciarRegistro extends AsyncTask<Void, Void, String> {

        /**
         * Shown in onPreExecute and dismissed at the start of onPostExecute.
         */
        private ProgressDialog progressDialog;

        /**
         * Form values are copied on the UI thread in onPreExecute, because doInBackground runs off
         * the main thread and must not read views.
         */
        private String nombre, apellidos, dia, mes, anio, ciudad, email, contrasena;
        private boolean activa;
        private String sexo;

        @Override
        protected void onPreExecute() {
            // Shown before the fields are read, and stays up until the reply is handled.
            progressDialog = ProgressDialog.show(mContext, null, "Iniciando Registro");

            nombre = ((EditText) findViewById(R.id.etNombreRegistro)).getText().toString();
            apellidos = ((EditText) findViewById(R.id.etApellidosRegistro)).getText().toString();
            // "H" when rbHombre is checked; any other state, including neither button checked,
            // sends "M".
            sexo = ((RadioButton) findViewById(R.id.rbHombre)).isChecked() ? "H" : "M";
            // The indexes rely on validarYRegistrar having confirmed three parts. The parts keep
            // their leading zeros, for example "05" and "03".
            dia = ((TextView) findViewById(R.id.etFechaNacimiento)).getText().toString().split("-")[0];
            mes = ((TextView) findViewById(R.id.etFechaNacimiento)).getText().toString().split("-")[1];
            anio = ((TextView) findViewById(R.id.etFechaNacimiento)).getText().toString().split("-")[2];
            // The stored location is sent as its string form.
            ciudad = String.valueOf(Preferences.getLocalizacion(mContext));
            email = ((EditText) findViewById(R.id.etEmailRegistro)).getText().toString();
            contrasena = ((EditText) findViewById(R.id.etContrasenaRegistro)).getText().toString();
            // Sent as "1" or "0", and stored as the session's active flag on success.
            activa = ((CheckBox) findViewById(R.id.cbActivaRegistro)).isChecked();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                nameValuePairs.add(new BasicNameValuePair("appGestionRegistroNombre", nombre));
                nameValuePairs.add(new BasicNameValuePair("appGestionRegistroApellidos", apellidos));
                nameValuePairs.add(new BasicNameValuePair("appGestionRegistroSexo", sexo));
                nameValuePairs.add(new BasicNameValuePair("appGestionRegistroDD", dia));
                nameValuePairs.add(new BasicNameValuePair("appGestionRegistroMM", mes));
                nameValuePairs.add(new BasicNameValuePair("appGestionRegistroYY", anio));
                // Phone and postal code are always sent empty from this form.
                nameValuePairs.add(new BasicNameValuePair("appGestionRegistroTelefono", ""));
                nameValuePairs.add(new BasicNameValuePair("appGestionRegistroCp", ""));
                nameValuePairs.add(new BasicNameValuePair("appGestionRegistroCiudad", ciudad));
                nameValuePairs.add(new BasicNameValuePair("appGestionRegistroEmail", email));
                nameValuePairs.add(new BasicNameValuePair("appGestionRegistroContrasena", contrasena));
                // The device-unique value from Preferences is sent as the registration id.
                nameValuePairs.add(new BasicNameValuePair("appGestionRegistroId", String.valueOf(Preferences.getUnico(mContext))));
                nameValuePairs.add(new BasicNameValuePair("appGestionRegistroActiva", activa ? "1" : "0"));
                // A blocking network call, allowed here because doInBackground runs off the main
                // thread.
                String result = Http.post("https://app.example/app/gestion/get_appGestionRegistro", nameValuePairs, mContext);
                // TextUtils.isEmpty treats both null and "" as empty, so either becomes null for
                // onPostExecute.
                if (!TextUtils.isEmpty(result)) {
                    return result;
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is dismissed before any branch, so every outcome below runs without it.
            progressDialog.dismiss();
            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt returns 0 when "Level" is missing, so a reply without it takes the
                    // generic error branch. 1 means success and 2 means a message from the server.
                    if (jsonObject.optInt("Level") == 1) {
                        // Missing keys store the optInt/optString defaults, 0 or "".
                        Preferences.setSesionEmociomUsuario(mContext, jsonObject.optInt("idusuario"));
                        Preferences.setSesionEmociomActiva(mContext, activa);
                        Preferences.setSesionEmociomIdentificador(mContext, jsonObject.optString("identificadorcontrol"));
                        Preferences.setSesionEmociomFechaComprobacion(mContext, jsonObject.optString("fechaacceso"));
                        Preferences.setSesionEmociomComprasActivas(mContext, jsonObject.optInt("numcompras"));
                        Preferences.setNombreCorto(mContext, jsonObject.optString("NombreCorto"));
                        // The caller gets RESULT_OK only on this path.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        if (jsonObject.optInt("Level") == 2) {
                            // The server text is shown as a long toast. Both password fields are
                            // cleared and focus moves to email.
                            Toast.makeText(mContext, jsonObject.optString("Message"), Toast.LENGTH_LONG).show();
                            ((EditText) findViewById(R.id.etContrasenaRegistro)).setText("");
                            ((EditText) findViewById(R.id.etContrasenaRegistroRep)).setText("");
                            ((EditText) findViewById(R.id.etEmailRegistro)).requestFocus();
                        } else {
                            //error
                            dialog = new DialogoSimple(mContext, "En estos momentos no se ha podido realizar el nuevo registro de usuario, intentelo de nuevo más tarde. Gracias") {
                                @Override
                                public void onBtn() {
                                    dialog.dismiss();
                                }
                            };
                            // The dialog is shown, then the passwords are cleared so a retry needs
                            // them typed again.
                            dialog.show();
                            ((EditText) findViewById(R.id.etContrasenaRegistro)).setText("");
                            ((EditText) findViewById(R.id.etContrasenaRegistroRep)).setText("");
                            ((EditText) findViewById(R.id.etEmailRegistro)).requestFocus();
                        }
                    }
                } else {
                    //error
                    dialog = new DialogoSimple(mContext, "En estos momentos no se ha podido realizar el nuevo registro de usuario, intentelo de nuevo más tarde. Gracias") {
                        @Override
                        public void onBtn() {
                            dialog.dismiss();
                        }
                    };
                    // A null result, from an empty reply or an exception in doInBackground,
                    // reaches this branch.
                    dialog.show();
                    ((EditText) findViewById(R.id.etContrasenaRegistro)).setText("");
                    ((EditText) findViewById(R.id.etContrasenaRegistroRep)).setText("");
                    ((EditText) findViewById(R.id.etEmailRegistro)).requestFocus();
                }
            } catch (Exception e) {
                //error
                dialog = new DialogoSimple(mContext, "En estos momentos no se ha podido realizar el nuevo registro de usuario, intentelo de nuevo más tarde. Gracias") {
                    @Override
                    public void onBtn() {
                        dialog.dismiss();
                    }
                };
                // Reached when the reply is not valid JSON; the outcome is the same as a failed
                // request.
                dialog.show();
                ((EditText) findViewById(R.id.etContrasenaRegistro)).setText("");
                ((EditText) findViewById(R.id.etContrasenaRegistroRep)).setText("");
                ((EditText) findViewById(R.id.etEmailRegistro)).requestFocus();
            }
        }
    }

    private class IniciarRegistrarSesionFb extends AsyncTask<JSONObject, Void, String> {

        /**
         * Shown in onPreExecute and dismissed first in onPostExecute.
         */
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(mContext, null, "Iniciando Sesión");
        }

        @Override
        protected String doInBackground(JSONObject... params) {
            try {
                // params[0] is the Graph profile passed by execute in the "me" callback.
                JSONObject parametros = params[0];

                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                nameValuePairs.add(new BasicNameValuePair("appGestionFbEmail", parametros.optString("email")));
                // This path always registers the account as active, matching the true stored in
                // onPostExecute.
                nameValuePairs.add(new BasicNameValuePair("appGestionFbActiva", String.valueOf(1)));
                nameValuePairs.add(new BasicNameValuePair("appGestionFbbirthday", parametros.optString("birthday")));
                nameValuePairs.add(new BasicNameValuePair("appGestionFbname", parametros.optString("name")));
                nameValuePairs.add(new BasicNameValuePair("appGestionFbfirst_name", parametros.optString("first_name")));
                nameValuePairs.add(new BasicNameValuePair("appGestionFblast_name", parametros.optString("last_name")));
                nameValuePairs.add(new BasicNameValuePair("appGestionFbgender", parametros.optString("gender")));
                nameValuePairs.add(new BasicNameValuePair("appGestionFblocation_name", parametros.optString("location_name")));
                nameValuePairs.add(new BasicNameValuePair("appGestionFbCiudad", String.valueOf(Preferences.getLocalizacion(mContext))));
                nameValuePairs.add(new BasicNameValuePair("appGestionFbId", String.valueOf(Preferences.getUnico(mContext))));

                // Posts the profile; the first reply is what this method returns when it succeeds.
                String result = Http.post("https://app.example/app/gestion/get_appGestionFacebook", nameValuePairs, mContext);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonUsuario = new JSONObject(result);

                    // The short name is saved before Level is checked, so it is written even when
                    // the login does not succeed.
                    Preferences.setNombreCorto(mContext, jsonUsuario.optString("NombreCorto"));
                    // Any Level other than 1 skips the favorites fetch and leaves the decision to
                    // onPostExecute.
                    if (jsonUsuario.optInt("Level") != 1) return result;

                    // Requests the favorites list for the user id in the first reply, together
                    // with the device-unique value.
                    ArrayList<NameValuePair> nameValuePairsFav = new ArrayList<>();
                    nameValuePairsFav.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                    nameValuePairsFav.add(new BasicNameValuePair("appSesionAppIdEmociom", String.valueOf(jsonUsuario.optInt("idusuario"))));
                    nameValuePairsFav.add(new BasicNameValuePair("appSesionAppId", String.valueOf(Preferences.getUnico(mContext))));
                    String resultFav = Http.post("https://gest.app.example/appV2/consultas/get_vappfavoritos", nameValuePairsFav, mContext);
                    if (!TextUtils.isEmpty(resultFav)) {
                        // A reply that is not a JSON array throws, and the catch returns null, so
                        // onPostExecute then shows the failure dialog.
                        JSONArray jsonFav = new JSONArray(resultFav);
                        BaseDatos bd = new BaseDatos((mContext));
                        // Removes all stored favorites and inserts each received one, which
                        // replaces the local list. An empty reply skips this block and leaves the
                        // list as it was.
                        bd.eliminarFavoritos();
                        for (int i = 0; i < jsonFav.length(); i++) {
                            Favorito favorito = new Favorito();
                            // optJSONObject returns null for an entry that is not an object, and
                            // that null is passed to jsonToObject.
                            favorito.jsonToObject(jsonFav.optJSONObject(i));
                            bd.insertarAppFavoritos(favorito);
                        }
                        bd.close();
                    }

                    // Returns the login reply, not the favorites, because onPostExecute reads the
                    // session fields from it.
                    return result;
                } else {
                    return null;
                }
            } catch (Exception e) {
                // Any failure in either request gives null, which produces the Facebook failure
                // dialog.
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is dismissed before any branch runs.
            progressDialog.dismiss();
            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    // The active flag is stored as true, and the short name is not stored here
                    // because doInBackground already saved it.
                    if (jsonObject.optInt("Level") == 1) {
                        Preferences.setSesionEmociomUsuario(mContext, jsonObject.optInt("idusuario"));
                        Preferences.setSesionEmociomActiva(mContext, true);
                        Preferences.setSesionEmociomIdentificador(mContext, jsonObject.optString("identificadorcontrol"));
                        Preferences.setSesionEmociomFechaComprobacion(mContext, jsonObject.optString("fechaacceso"));
                        Preferences.setSesionEmociomComprasActivas(mContext, jsonObject.optInt("numcompras"));
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else if (jsonObject.optInt("Level") == 2) {
                        dialog = new DialogoSimple(mContext, jsonObject.optString("Message")) {
                            @Override
                            public void onBtn() {
                                dialog.dismiss();
                            }
                        };
                        dialog.show();
                    } else {
                        // Any other Level, including 0 from a missing key, shows the fixed failure
                        // text.
                        dialog = new DialogoSimple(mContext, "En estos momentos no se ha podido realizar su acceso con facebook") {
                            @Override
                            public void onBtn() {
                                dialog.dismiss();
                            }
                        };
                        dialog.show();
                    }
                } else {
                    // A null result comes from an empty reply or an exception in doInBackground.
                    dialog = new DialogoSimple(mContext, "En estos momentos no se ha podido realizar su acceso con facebook") {
                        @Override
                        public void onBtn() {
                            dialog.dismiss();
                        }
                    };
                    dialog.show();
                }
            } catch (Exception e) {
                // Reached when the returned text cannot be parsed as a JSON object.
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
    //endregion
}
