/*
 * Shows the user's bonifiable credit entries, fetched from a server, in a list. onCreate builds
 * the adapter, sets up the action bar and list, then starts IniciarActividad. That task shows a
 * progress dialog and clears the adapter on the UI thread. It posts the stored session values in
 * the background, then parses the JSON array reply into adapter items on the UI thread. If there
 * is no connection, no session or an error, the reply stays null and the list is left empty.
 */
package com.daldenor.almeria;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.daldenor.almeria.adapters.AdapterCreditoBonificable;
import com.daldenor.almeria.cad.Http;
import com.daldenor.almeria.clases.CreditoBonificable;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.gui.DialogoSimple;
import com.daldenor.almeria.otros.FuncionesVarias;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActividadCreditoBonificable extends AppCompatActivity implements View.OnClickListener {

    private Context mContext;
    private DialogoSimple dialog;

    private AdapterCreditoBonificable adapterCreditoBonificable;

    private int idCliente = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.actividad_credito);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mContext = this;

        // Created before the task starts, because onPreExecute clears it and onPostExecute fills
        // it.
        adapterCreditoBonificable = new AdapterCreditoBonificable(mContext);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.btn_volver);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle("Crédito bonificable");

        ListView lv = (ListView)findViewById(R.id.lvCredito);
        // The cast assumes the list's parent is a LinearLayout; a weight of 1 lets the list take
        // the remaining vertical space.
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) lv.getLayoutParams();
        p.weight = 1.0f;
        lv.requestLayout();

        new IniciarActividad().execute();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The action bar's up arrow closes this screen instead of navigating to a parent activity.
        if (id == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Runs the one network request for this screen; the adapter and context are shared with the
     * outer activity.
     */
    private class IniciarActividad extends AsyncTask<Void, Void, String> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // Shown before the background work starts; it is dismissed at the end of onPostExecute
            // on every path, since both phases catch their exceptions.
            progressDialog = ProgressDialog.show(mContext, null, "Cargando credito...");
            adapterCreditoBonificable.clear();
        }

        @Override
        protected String doInBackground(Void... params) {

            String respuestaPost = null;

            try{

                if (FuncionesVarias.comprobarConexionInternet(mContext)){

                    // A stored user id of 0 means no session, so no request is made and the result
                    // stays null.
                    if (Preferences.getSesionEmociomUsuario(mContext) != 0){

                        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                        // Sent as form fields: the query key, the session user id and the unique
                        // app id from preferences.
                        nameValuePairs.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                        nameValuePairs.add(new BasicNameValuePair("appGenerarSesionAppIdUsuario", String.valueOf(Preferences.getSesionEmociomUsuario(mContext))));
                        nameValuePairs.add(new BasicNameValuePair("appGenerarSesionAppId", String.valueOf(Preferences.getUnico(mContext))));

                        respuestaPost = Http.post("https://servicio.example/app/gestion/get_appGestionUsuariosCreditoBonificable", nameValuePairs, mContext);
                        Log.e("DEPURACION", respuestaPost);

                    }

                }



            } catch (Exception ex) {
                // Any failure here is only logged; the task then returns null, as in the
                // no-connection case.
                Log.e("DEPURACION", ex.toString());
            }

            return respuestaPost;
        }

        @Override
        protected void onPostExecute(String s) {

            // A null reply skips parsing, so the cleared list stays empty.
            if (s != null){
                try {

                    JSONArray jsonArray = new JSONArray(s);

                    for (int i = 0; i < jsonArray.length(); i++){

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // If any element fails to parse, control jumps to the catch below and the
                        // adapter is never attached to the list.
                        CreditoBonificable creditoBonificable = CreditoBonificable.jsonToObject(jsonObject);

                        adapterCreditoBonificable.addItem(creditoBonificable);

                    }

                    // mContext is this activity itself, so the cast to Activity holds.
                    ListView listView = (ListView) ((Activity) mContext).findViewById(R.id.lvCredito);

                    listView.setAdapter(adapterCreditoBonificable);
                    adapterCreditoBonificable.notifyDataSetChanged();

                } catch (Exception ex) {
                    Log.e("DEPURACION", ex.toString());
                }

            }

            // Runs whether or not data was loaded, so the spinner never stays on screen.
            progressDialog.dismiss();

        }
    }

}
