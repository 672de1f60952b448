/*
 * Lets a user request a password reminder by email. A button click checks for internet and
 * validates the address, then posts it together with the stored location in a background task
 * while a progress dialog is shown. A reply of exactly "true" shows a success dialog whose button
 * closes the screen. Any other reply shows an unregistered-user message. A null reply, from a
 * failed or throwing request, triggers the exception path and shows a connection error.
 */
package com.daldenor.almeria;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daldenor.almeria.cad.Http;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.gui.DialogoSimple;
import com.daldenor.almeria.otros.FuncionesVarias;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActividadRecordarContrasena extends AppCompatActivity implements View.OnClickListener {

    private Context mContext;
    /**
     * Each new DialogoSimple is stored here so that its onBtn can dismiss itself through this
     * field.
     */
    private DialogoSimple dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actividad_recordarcontrasena);

        // Bloquear orientacion solo modo vertical
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //bloquear apagar pantalla
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //Establecer las banderas de inicializacion del status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        mContext = this;

        findViewById(R.id.ibBack).setOnClickListener(this);
        findViewById(R.id.bRecordarContrasena).setOnClickListener(this);

        ((RelativeLayout.LayoutParams) findViewById(R.id.rlToolBar).getLayoutParams()).topMargin = FuncionesVarias.getSizeStatusBar(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibBack:
                finish();
                break;
            case R.id.bRecordarContrasena:
                olvidoContrasena();
                break;
        }
    }

    private void olvidoContrasena(){
        //Comprobar conexion a internet
        if (FuncionesVarias.comprobarConexionInternet(mContext)) {
            String email = ((EditText) findViewById(R.id.etEmailInicio)).getText().toString();

            // The address must be non-empty, shorter than 100 characters and accepted by
            // validarEmail. Otherwise a toast is shown and focus returns to the field.
            if (!TextUtils.isEmpty(email) && email.length() < 100 && FuncionesVarias.validarEmail(email)) {
                new RecordarContrasena().execute(email);
            } else {
                Toast.makeText(this, "Debe introducir un correo electrónico válido", Toast.LENGTH_SHORT).show();
                ((EditText) findViewById(R.id.etEmailInicio)).requestFocus();
            }
        } else {
            dialog = new DialogoSimple(mContext, "Es necesaria una conexión a internet") {
                @Override
                public void onBtn() {
                    dialog.dismiss();
                }
            };
            dialog.show();
        }
    }

    private class RecordarContrasena extends AsyncTask<String, Void, String> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // Shown before the request starts. It is dismissed at the end of onPostExecute on
            // every path, because exceptions there are caught first.
            progressDialog = ProgressDialog.show(mContext, null, "Solicitando ...");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String email = params[0];

                //Inicializar array con pares de atributos
                ArrayList<NameValuePair> parametros = new ArrayList<NameValuePair>();

                //Preparar parametros para post
                parametros.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                parametros.add(new BasicNameValuePair("appGestionRecordarEmail", email));
                // The stored location is sent as a string alongside the email.
                parametros.add(new BasicNameValuePair("appGestionRegistroCiudad", String.valueOf(Preferences.getLocalizacion(mContext))));

                // Any exception while building or sending the request turns into a null result.
                return Http.post("https://turismo.example/app/gestion/get_appGestionRecordar", parametros, mContext);
            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // Exact comparison, so a reply such as "True" or "1" counts as failure. A null
                // response throws here and falls into the connection-error branch.
                if (response.equals("true")) {
                    //Mostrar dialogo enviado satisfactoriamente
                    dialog = new DialogoSimple(mContext, "Email enviado. Sigue las intrucciones del email para recuperar tu contraseña.") {
                        @Override
                        public void onBtn() {
                            dialog.dismiss();
                            // The screen closes only after a successful request, once the user
                            // confirms the dialog.
                            finish();
                        }
                    };
                    dialog.show();
                } else {
                    //Mostrar alerta error
                    dialog = new DialogoSimple(mContext, "Usuario no registrado") {
                        @Override
                        public void onBtn() {
                            dialog.dismiss();
                        }
                    };
                    dialog.show();
                }
            } catch (Exception e) {
                //Mostrar alerta error
                dialog = new DialogoSimple(mContext, "Error de conexión. Inténtalo de nuevo más tarde.") {
                    @Override
                    public void onBtn() {
                        dialog.dismiss();
                    }
                };
                dialog.show();
            }

            //Cerrar dialogo de progreso
            progressDialog.dismiss();
        }
    }
}
