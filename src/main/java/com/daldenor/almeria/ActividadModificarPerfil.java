/*
 * Lets the signed-in user view and edit their profile against a remote service. On start,
 * IniciarActividad fetches the user's details in the background and fills the form. It also stores
 * idCliente, which GuardarCambios later sends back with the edited fields. The save button runs
 * validarYGuardar, which checks the fields in order before starting GuardarCambios; that task
 * reads the form on the UI thread, posts it, and reports the outcome in a DialogoSimple. The birth
 * date always sits in the field as dd-mm-yyyy, whether the picker or the loaded profile wrote it,
 * because saving splits it on hyphens.
 */
package com.daldenor.almeria;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daldenor.almeria.cad.Http;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.gui.DialogoSimple;
import com.daldenor.almeria.otros.FuncionesVarias;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the save button and the birth-date field, so onClick
 * dispatches by view id.
 */
public class ActividadModificarPerfil extends AppCompatActivity implements View.OnClickListener {

    /**
     * Always this activity; the background tasks use it as their Context, and the date field's
     * listener is registered through it.
     */
    private Context mContext;
    /**
     * Holds whichever message dialog was created last; each dialog's button callback dismisses
     * through this field rather than through itself.
     */
    private DialogoSimple dialog;
    /**
     * Stays 0 until a profile load succeeds; GuardarCambios sends it as AppIdCliente, so a save
     * after a failed load sends "0".
     */
    private int idCliente = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.actividad_modificar_perfil);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mContext = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.btn_volver);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle("Editar perfil");

        ((TextView) findViewById(R.id.etFechaNacimiento)).setOnClickListener((View.OnClickListener) mContext);

        // The birth-date field is registered just above through mContext, which is this same
        // activity, so both views end up in onClick.
        findViewById(R.id.btnGuardar).setOnClickListener(this);

        // The form stays empty until this task's onPostExecute fills it from the server response.
        new IniciarActividad().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only closes the screen; unsaved edits are discarded.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnGuardar) {
            validarYGuardar();
        } else if (id == R.id.etFechaNacimiento) {
            mostrarDatePickerDialog();
        }
    }

    /**
     * Checks connectivity first, then validates in a fixed order and stops at the first failure,
     * showing a toast and focusing that field. For example, if the name is empty and the email is
     * invalid, only the name message appears. Phone and gender are not checked.
     */
    private void validarYGuardar() {
        if (FuncionesVarias.comprobarConexionInternet(mContext)) {
            String nombre = ((EditText) findViewById(R.id.etNombre)).getText().toString();
            String apellidos = ((EditText) findViewById(R.id.etApellidos)).getText().toString();
            // Only emptiness is checked for the date; its dd-mm-yyyy shape comes from the picker
            // or from the load step, and GuardarCambios relies on it.
            String fechaNacimiento = ((EditText) findViewById(R.id.etFechaNacimiento)).getText().toString();
            String email1 = ((EditText) findViewById(R.id.etEmail)).getText().toString();
            String email2 = ((EditText) findViewById(R.id.etEmailRep)).getText().toString();


            if (TextUtils.isEmpty(nombre)) {
                Toast.makeText(this, "El nombre no puede ser vacío", Toast.LENGTH_SHORT).show();
                ((EditText) findViewById(R.id.etNombre)).requestFocus();
                return;
            }

            if (TextUtils.isEmpty(apellidos)) {
                Toast.makeText(this, "Los apellidos no pueden ser vacios", Toast.LENGTH_SHORT).show();
                ((EditText) findViewById(R.id.etApellidos)).requestFocus();
                return;
            }

            if (TextUtils.isEmpty(fechaNacimiento)) {
                Toast.makeText(this, "La fecha de nacimiento no puede ser vacía", Toast.LENGTH_SHORT).show();
                ((EditText) findViewById(R.id.etFechaNacimiento)).requestFocus();
                return;
            }



            if (TextUtils.isEmpty(email1)) {
                Toast.makeText(this, "El correo electrónico no puede ser vacío", Toast.LENGTH_SHORT).show();
                ((EditText) findViewById(R.id.etEmail)).requestFocus();
                return;
            }

            // The format check is delegated to FuncionesVarias.validarEmail and runs only after
            // the field is known to be non-empty.
            if (!FuncionesVarias.validarEmail(email1)) {
                Toast.makeText(this, "El correo electrónico no es válido", Toast.LENGTH_SHORT).show();
                ((EditText) findViewById(R.id.etEmail)).requestFocus();
                return;
            }

            if (!email1.equals(email2)) {
                Toast.makeText(this, "Los emails no coinciden", Toast.LENGTH_SHORT).show();
                ((EditText) findViewById(R.id.etEmailRep)).requestFocus();
                return;
            }

            // GuardarCambios reads the fields again in its onPreExecute; the locals above serve
            // only for validation.
            new GuardarCambios().execute();
        } else {
            // Without a connection, nothing is sent and a modal message is shown instead.
            dialog = new DialogoSimple(mContext, "Es necesaria una conexión a internet") {
                @Override
                public void onBtn() {
                    dialog.dismiss();
                }
            };
            dialog.show();
        }
    }

    /**
     * The picker always opens on today's date, not on the date already in the field.
     */
    private void mostrarDatePickerDialog() {
        Calendar c = Calendar.getInstance();
        DatePickerDialog newDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            // DatePicker months are 0-based, hence the +1. For example, 5 March 1990 arrives as
            // year 1990, month 2, day 5 and is written as "05-03-1990".
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                ((TextView) findViewById(R.id.etFechaNacimiento)).setText(String.format("%02d", dayOfMonth) + "-" + String.format("%02d", (month + 1)) + "-" + year);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        newDialog.show();
    }

    /**
     * Fetches the current user's details. It returns null when there is no connection, when the
     * stored session id is 0, or when the request throws, and a null result produces the error
     * dialog.
     */
    private class IniciarActividad extends AsyncTask<Void, Void, String> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // Shown here on the UI thread and dismissed at the end of onPostExecute on both
            // branches.
            progressDialog = ProgressDialog.show(mContext, null, "Cargando");
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                if (FuncionesVarias.comprobarConexionInternet(mContext)) {
                    // A session id of 0 means no user is signed in, so no request is made.
                    if (Preferences.getSesionEmociomUsuario(mContext) != 0) {
                        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                        nameValuePairs.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                        nameValuePairs.add(new BasicNameValuePair("AppIdUsuario", String.valueOf(Preferences.getSesionEmociomUsuario(mContext))));
                        return Http.post("https://portal.example/app/gestion/get_appGestionUsuariosDetalle", nameValuePairs, mContext);
                    }
                }
            } catch (Exception ignored) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    // The response is expected to be a JSON array whose first element is the
                    // profile. An empty array or malformed JSON throws into the silent catch,
                    // which leaves the form blank with no message.
                    JSONArray jsonArrayRespuesta = new JSONArray(result);
                    JSONObject jsonRespuesta = jsonArrayRespuesta.getJSONObject(0);

                    // Defaults to 0 when the response has no IdCliente, which GuardarCambios will
                    // then send.
                    idCliente = jsonRespuesta.optInt("IdCliente",0);
                    ((EditText) findViewById(R.id.etNombre)).setText(jsonRespuesta.optString("Nombre"));
                    ((EditText) findViewById(R.id.etApellidos)).setText(jsonRespuesta.optString("Apellidos"));
                    ((RadioButton) findViewById(R.id.rbHombre)).setChecked(jsonRespuesta.optString("Genero").equals("H"));
                    ((RadioButton) findViewById(R.id.rbMujer)).setChecked(jsonRespuesta.optString("Genero").equals("M"));
                    ((EditText) findViewById(R.id.etTelefono)).setText(jsonRespuesta.optString("TelefonoContacto"));
                    ((EditText) findViewById(R.id.etEmail)).setText(jsonRespuesta.optString("CorreoElectronico"));
                    ((EditText) findViewById(R.id.etEmailRep)).setText(jsonRespuesta.optString("CorreoElectronico"));

                    // The server sends yyyy-mm-dd; the field shows dd-mm-yyyy
                    String fecha = jsonRespuesta.optString("FechaNacimiento");
                    ((TextView) findViewById(R.id.etFechaNacimiento)).setText(fecha.split("-")[2] + "-" + fecha.split("-")[1] + "-" + fecha.split("-")[0]);

                } catch (Exception ignored) {
                }
            } else {
                // Only a null result reaches this message; a response that fails to parse shows
                // nothing.
                dialog = new DialogoSimple(mContext, "En estos momentos no se ha podido cargar el perfil, intentelo de nuevo más tarde. Gracias") {
                    @Override
                    public void onBtn() {
                        dialog.dismiss();
                    }
                };
                dialog.show();
            }

            // Reached after either branch because parse errors are caught above, so the spinner
            // does not stay on screen.
            progressDialog.dismiss();
        }
    }

    /**
     * Sends the edited profile. Field values are captured in onPreExecute, the POST runs in
     * doInBackground, and onPostExecute maps the JSON reply to one of several messages.
     */
    private class GuardarCambios extends AsyncTask<Void, Void, String> {

        private ProgressDialog progressDialog;
        private String nombre;
        private String apellidos;
        /**
         * Becomes "H" only when rbHombre is checked; otherwise, including when neither button is
         * checked, it becomes "M".
         */
        private String sexo;
        private String dia;
        private String mes;
        private String anio;
        /**
         * Taken from the stored location preference, not from any field on this form.
         */
        private String ciudad;
        private String email;
        private String telefono;

        @Override
        protected void onPreExecute() {

            // Views can only be read on the UI thread, so every form value is copied into fields
            // here for doInBackground to use.
            progressDialog = ProgressDialog.show(mContext, null, "Iniciando Registro");

            nombre = ((EditText) findViewById(R.id.etNombre)).getText().toString();
            apellidos = ((EditText) findViewById(R.id.etApellidos)).getText().toString();
            sexo = ((RadioButton) findViewById(R.id.rbHombre)).isChecked() ? "H" : "M";

            // "05-03-1990" splits into "05", "03", "1990" for day, month and year; text without
            // two hyphens would throw here.
            dia = ((TextView) findViewById(R.id.etFechaNacimiento)).getText().toString().split("-")[0];
            mes = ((TextView) findViewById(R.id.etFechaNacimiento)).getText().toString().split("-")[1];
            anio = ((TextView) findViewById(R.id.etFechaNacimiento)).getText().toString().split("-")[2];
            ciudad = String.valueOf(Preferences.getLocalizacion(mContext));
            email = ((EditText) findViewById(R.id.etEmail)).getText().toString();
            telefono = ((EditText) findViewById(R.id.etTelefono)).getText().toString();

        }

        @Override
        protected String doInBackground(Void... params) {
            String response;

            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                nameValuePairs.add(new BasicNameValuePair("AppIdUsuario", String.valueOf(Preferences.getSesionEmociomUsuario(mContext))));
                nameValuePairs.add(new BasicNameValuePair("AppIdCliente", String.valueOf(idCliente)));

                nameValuePairs.add(new BasicNameValuePair("AppNombre", nombre));
                nameValuePairs.add(new BasicNameValuePair("AppApellidos", apellidos));
                nameValuePairs.add(new BasicNameValuePair("AppSexo", sexo));
                nameValuePairs.add(new BasicNameValuePair("AppDd", dia));
                nameValuePairs.add(new BasicNameValuePair("AppMm", mes));
                nameValuePairs.add(new BasicNameValuePair("AppYy", anio));
                nameValuePairs.add(new BasicNameValuePair("AppTelefono", telefono));
                // The postal code is always sent empty.
                nameValuePairs.add(new BasicNameValuePair("AppCp", ""));
                nameValuePairs.add(new BasicNameValuePair("AppEmail",email));
                nameValuePairs.add(new BasicNameValuePair("AppCiudad", ciudad));

                response = Http.post("https://portal.example/app/gestion/get_appGestionUsuariosUpdate", nameValuePairs, mContext);

                // A null or empty body becomes null, which onPostExecute reports with the generic
                // failure message.
                if (!TextUtils.isEmpty(response)) {
                    return response;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is dismissed first so that whichever message follows is not covered by
            // it.
            progressDialog.dismiss();

            try {
                if (result != null) {
                    // Unlike the load call, this reply is read as a single JSON object rather than
                    // an array.
                    JSONObject jsonRespuesta = new JSONObject(result);
                    // Level 1 means success; any other non-zero Level shows the server's own
                    // Message; 0, which optInt also returns when Level is missing, gets the
                    // generic message.
                    if (jsonRespuesta.optInt("Level") == 1) {
                        dialog = new DialogoSimple(mContext, "La modificación se ha realizado correctamente") {
                            @Override
                            public void onBtn() {
                                dialog.dismiss();
                            }
                        };
                        dialog.show();
                    } else {
                        if (jsonRespuesta.optInt("Level") != 0) {
                            dialog = new DialogoSimple(mContext, jsonRespuesta.optString("Message")) {
                                @Override
                                public void onBtn() {
                                    dialog.dismiss();
                                }
                            };
                            dialog.show();
                        } else {
                            // Also covers a reply with no Level key, because optInt falls back to
                            // 0.
                            dialog = new DialogoSimple(mContext, "En estos momentos no se ha podido realizar la modificación, intentelo de nuevo más tarde. Gracias") {
                                @Override
                                public void onBtn() {
                                    dialog.dismiss();
                                }
                            };
                            dialog.show();
                        }
                    }
                } else {
                    dialog = new DialogoSimple(mContext, "En estos momentos no se ha podido realizar la modificación, intentelo de nuevo más tarde. Gracias") {
                        @Override
                        public void onBtn() {
                            dialog.dismiss();
                        }
                    };
                    dialog.show();
                }
            } catch (Exception e) {
                // Reached when the reply is not valid JSON; the user sees the same generic failure
                // message as for a null reply.
                dialog = new DialogoSimple(mContext, "En estos momentos no se ha podido realizar la modificación, intentelo de nuevo más tarde. Gracias") {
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
