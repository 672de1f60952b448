/*
 * Shows the signed-in user's credit entries in a list. onCreate sets up the action bar and the
 * list, then starts a background task. The task clears the adapter and, when online with a stored
 * user id, posts that id and the device id to the backend and returns the raw reply. On the main
 * thread the reply is parsed as a JSON array, each element becomes a Credito added to the adapter,
 * and the adapter is attached to the list.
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

import com.daldenor.almeria.adapters.AdapterCredito;
import com.daldenor.almeria.cad.Http;
import com.daldenor.almeria.clases.Credito;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.gui.DialogoSimple;
import com.daldenor.almeria.otros.FuncionesVarias;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class ActividadCredito extends AppCompatActivity implements View.OnClickListener {

    private Context mContext;
    private DialogoSimple dialog;
    /**
     * Created in onCreate before the task starts, so onPreExecute can clear it; only
     * IniciarActividad fills it.
     */
    private AdapterCredito adapterCredito;
    private int idCliente = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.actividad_credito);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mContext = this;
        adapterCredito = new AdapterCredito(mContext);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.btn_volver);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle("Crédito");
        ListView lv = findViewById(R.id.lvCredito);
        ((LinearLayout.LayoutParams) lv.getLayoutParams()).weight = 1.0f;
        lv.requestLayout();
        new IniciarActividad().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class IniciarActividad extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(mContext, null, "Cargando credito...");
            // Clearing here keeps entries from an earlier run out of the new result.
            adapterCredito.clear();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // When offline, or when the stored user id is 0, no request is made and null is
                // returned, which leaves the list empty.
                if (FuncionesVarias.comprobarConexionInternet(mContext)) {
                    if (Preferences.getSesionEmociomUsuario(mContext) != 0) {
                        ArrayList<NameValuePair> arrayList = new ArrayList<>();
                        arrayList.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                        arrayList.add(new BasicNameValuePair("appGenerarSesionAppIdUsuario", String.valueOf(Preferences.getSesionEmociomUsuario(mContext))));
                        arrayList.add(new BasicNameValuePair("appGenerarSesionAppId", String.valueOf(Preferences.getUnico(mContext))));

                        String response = Http.post("https://backend.example/app/gestion/get_appGestionUsuariosCredito", arrayList, mContext);
                        Log.e("DEPURACION",response);
                        return response;
                    }
                }
            }catch (Exception e){
                Log.e("DEPURACION",e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            // A null reply skips parsing. If any element fails to parse, the loop stops, the items
            // added so far stay in the adapter, and the adapter is not attached to the list.
            if (response != null) {
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        Credito credito = Credito.jsonToObject(array.getJSONObject(i));
                        adapterCredito.addItem(credito);
                    }
                    ListView listView = ((Activity) mContext).findViewById(R.id.lvCredito);
                    listView.setAdapter(adapterCredito);
                    adapterCredito.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("DEPURACION", e.toString());
                }
            }
            // Dismissed after the try block, so the dialog closes on every path, including null
            // and unparsable replies.
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
