/*
 * Shows a screen where the user ticks several purchases of one offer and then either downloads
 * their ticket PDFs or consumes them on the server. onCreate reads the multiple-validation code
 * and the purchase list from the intent and fills the adapter. mostrarDatosCabecera then draws the
 * header from the first purchase and wires the buttons. The static actualizarComprasSeleccionadas
 * keeps the static selection list and its counter in step. Consumption runs in a fixed order:
 * InicioValidarTicket looks up validation centres, one centre or a pick from a chooser sets
 * movilValidacion, validarTickets asks for confirmation, ValidarTicketMultiples posts the
 * consumption, and reiniciarVentana drops the consumed purchases or closes the screen.
 */
package com.daldenor.almeria;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daldenor.almeria.adapters.AdapterProveedor;
import com.daldenor.almeria.adapters.AdapterValidacionMultiplesCompras;
import com.daldenor.almeria.cad.Http;
import com.daldenor.almeria.clases.Compra;
import com.daldenor.almeria.clases.Proveedor;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.gui.DialogoProveedores;
import com.daldenor.almeria.gui.DialogoSiNo;
import com.daldenor.almeria.gui.DialogoSimple;
import com.daldenor.almeria.otros.FuncionesVarias;
import com.daldenor.downloadFile.DownloadFile;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActividadValidacionMultiplesCompras extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static dialog references; each dialog's button callback dismisses itself through these
     * fields, so every new dialog is assigned here before show replaces the previous reference.
     */
    private static DialogoSiNo dialogoSiNo;
    private static DialogoSimple dialogoSimple;

    /**
     * Purchases currently ticked, static so actualizarComprasSeleccionadas can reach it without an
     * instance; recreated empty in onCreate and after a consumption that leaves purchases behind.
     */
    private static ArrayList<Compra> comprasSeleccionadas;

    /**
     * This activity kept statically so the static method and the inner tasks can find views and
     * show dialogs; actualizarComprasSeleccionadas casts it to Activity, so it must hold this
     * activity.
     */
    private static Context mContext;

    /**
     * Purchases passed in the intent; the header and both tasks read only element 0, so the list
     * must not be empty when mostrarDatosCabecera runs.
     */
    private ArrayList<Compra> compras;
    private AdapterValidacionMultiplesCompras adapter;

    /**
     * Code read from the intent extra (0 when absent), handed to the adapter and sent to the
     * server as the multiple-validation code.
     */
    private int validacionMultiple;
    /**
     * Mobile id picked during the centre lookup; set to an empty string when no centre exists, and
     * sent as-is by ValidarTicketMultiples.
     */
    private String movilValidacion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.actividad_validacion_multiples_compras);

        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mContext = this;

        validacionMultiple = getIntent().getIntExtra("ValidacionMultiple", 0);
        // Unchecked cast: the sender must put a serializable ArrayList of Compra under the key
        // Compras, or the cast or the later get(0) fails.
        compras = (ArrayList<Compra>) getIntent().getExtras().getSerializable("Compras");

        // Selection starts empty on every creation, matching the counter that the header sets to
        // 0.
        ActividadValidacionMultiplesCompras.comprasSeleccionadas = new ArrayList<>();

        // The adapter is built before mostrarDatosCabecera because that method attaches it to the
        // list view.
        adapter = new AdapterValidacionMultiplesCompras(ActividadValidacionMultiplesCompras.mContext, validacionMultiple);
        adapter.addAllItem(compras);

        mostrarDatosCabecera();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Redraws the header from the first purchase, attaches the current adapter and registers the
     * button listeners; reiniciarVentana calls it again, replacing the listeners so they capture
     * the new first purchase.
     */
    private void mostrarDatosCabecera() {
        TextView tvTexto = findViewById(R.id.tvTexto);
        TextView tvTitulo = findViewById(R.id.tvTitulo);
        TextView tvPrecio = findViewById(R.id.tvPrecio);
        TextView tvNombreComercial = findViewById(R.id.tvNombreComercial);
        TextView tvFecha = findViewById(R.id.tvFecha);
        TextView tvComprados = findViewById(R.id.tvComprados);
        TextView tvSeleccionados = findViewById(R.id.tvSeleccionados);
        TextView tvCerrar = findViewById(R.id.tvCerrar);
        Button btnVisualizar = findViewById(R.id.btnVisualizar);
        Button btnValidar = findViewById(R.id.btnValidar);
        ListView lvCompras = findViewById(R.id.lvCompras);

        final Compra compra;

        final String precio, nombreComercial;
        String fecha;

        // The pattern forces two decimals and omits a zero integer part, so 12.5 prints as 12.50
        // and 0.5 as .50.
        NumberFormat formatter = new DecimalFormat("#.00");

        compra = compras.get(0);

        // Whole amounts drop the decimals: 12.0 truncates to 12 with no fractional rest and prints
        // 12, while 12.5 leaves 0.5 > 0 and goes through the formatter.
        int precioEnteroCompra = (int) compra.getImporte();
        if ((compra.getImporte() - precioEnteroCompra) > 0) {
            precio = formatter.format(compra.getImporte());
        } else {
            precio = String.valueOf(precioEnteroCompra);
        }

        try {
            // Keeps the part before the first space, splits it on hyphens and reverses the three
            // pieces, turning YYYY-MM-DD hh:mm:ss into DD/MM/YYYY; fewer than three pieces or a
            // null value throws and the raw value is shown instead.
            String[] fecha2 = compra.getFechaCaducidad().split(" ")[0].split("-");
            fecha = fecha2[2] + "/" + fecha2[1] + "/" + fecha2[0]; //formatear fecha dd/mm/aaaa
        } catch (Exception e) {
            fecha = compra.getFechaCaducidad();
        }

        // The location is appended with no separator, and only when it is not empty.
        nombreComercial = compra.getNombreComercial() + (TextUtils.isEmpty(compra.getLocalizacion()) ? "" : compra.getLocalizacion());

        // Purchases flagged validar show both buttons side by side with 5dp inner margins;
        // otherwise the validate button's weight is set to 0 so it takes no share of the row's
        // spare space, and the margins are cleared.
        if (compra.isValidar()) {
            ((LinearLayout.LayoutParams) btnVisualizar.getLayoutParams()).rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, ActividadValidacionMultiplesCompras.mContext.getResources().getDisplayMetrics());
            ((LinearLayout.LayoutParams) btnValidar.getLayoutParams()).leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, ActividadValidacionMultiplesCompras.mContext.getResources().getDisplayMetrics());

            // Editing LayoutParams fields in place does not relayout the view, so each button
            // requests a new layout pass.
            btnVisualizar.requestLayout();
            btnValidar.requestLayout();
        } else {
            ((LinearLayout.LayoutParams) btnVisualizar.getLayoutParams()).rightMargin = 0;
            ((LinearLayout.LayoutParams) btnValidar.getLayoutParams()).weight = 0;
            ((LinearLayout.LayoutParams) btnValidar.getLayoutParams()).leftMargin = 0;

            btnVisualizar.requestLayout();
            btnValidar.requestLayout();
        }

        tvTitulo.setText(compra.getAppTitulo());
        tvTexto.setText(compra.getTexto());
        tvNombreComercial.setText(nombreComercial);
        tvPrecio.setText("  " + precio + "€");
        tvFecha.setText("  " + fecha);
        tvComprados.setText(String.valueOf(compra.getTotalCompras()));
        // The counter starts at 0 here and actualizarComprasSeleccionadas keeps it current
        // afterwards.
        tvSeleccionados.setText(String.valueOf(0));

        lvCompras.setAdapter(adapter);

        tvCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Downloads the ticket of the first purchase only, whatever is ticked; the path is
        // provider, offer, purchase id, reference and validation code, and the file is named
        // ticket plus the reference plus .pdf.
        btnVisualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FuncionesVarias.comprobarConexionInternet(ActividadValidacionMultiplesCompras.mContext)) {
                    String url = "https://ventas-ofertas.example/pdf/tickets/", rutaAbsoluta;

                    url += compra.getIdProveedor() + "/";
                    url += compra.getIdOferta() + "/";
                    url += compra.getIdCompras() + "/";
                    url += compra.getReferencia() + "/";
                    url += compra.getCodigoValidacion();

                    rutaAbsoluta = url;

                    DownloadFile dw2 = new DownloadFile();
                    // The download task gets its context through a public field, so it is set
                    // before execute.
                    dw2.mContext = ActividadValidacionMultiplesCompras.mContext;
                    dw2.execute(rutaAbsoluta, "ticket" + compra.getReferencia() + ".pdf");
                } else {
                    // Without a connection, an alert titled with the app name shows the internet
                    // error string.
                    new AlertDialog.Builder(ActividadValidacionMultiplesCompras.mContext)
                            .setTitle(ActividadValidacionMultiplesCompras.mContext.getResources()
                                    .getString(R.string.app_name))
                            .setMessage(ActividadValidacionMultiplesCompras.mContext.getResources()
                                    .getString(R.string.internet_error))
                            .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        });

        // Nothing happens without at least one ticked purchase and a connection. If the first
        // purchase is not flagged validar, each ticked ticket is downloaded; otherwise the user
        // confirms and the centre lookup starts.
        btnValidar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ActividadValidacionMultiplesCompras.comprasSeleccionadas.size() > 0) {
                    if (FuncionesVarias.comprobarConexionInternet(ActividadValidacionMultiplesCompras.mContext)) {
                        // The branch is decided by the first purchase's flag, and that one choice
                        // applies to every ticked purchase.
                        if (!compra.isValidar()) {
                            for (int i = 0; i < ActividadValidacionMultiplesCompras.comprasSeleccionadas.size(); i++) {
                                // Uses a different base path from the view button, and the path
                                // carries no purchase id.
                                String url = "https://ventas-ofertas.example/pdf/ticket/", rutaAbsoluta;

                                url += ActividadValidacionMultiplesCompras.comprasSeleccionadas.get(i).getIdProveedor() + "/";
                                url += ActividadValidacionMultiplesCompras.comprasSeleccionadas.get(i).getIdOferta() + "/";
                                url += ActividadValidacionMultiplesCompras.comprasSeleccionadas.get(i).getReferencia() + "/";
                                url += ActividadValidacionMultiplesCompras.comprasSeleccionadas.get(i).getCodigoValidacion();

                                rutaAbsoluta = url;

                                DownloadFile dw2 = new DownloadFile();
                                dw2.mContext = ActividadValidacionMultiplesCompras.mContext;
                                dw2.execute(rutaAbsoluta, "ticket" + ActividadValidacionMultiplesCompras.comprasSeleccionadas.get(i).getReferencia() + ".pdf");
                            }
                        } else {
                            ActividadValidacionMultiplesCompras.dialogoSiNo = new DialogoSiNo(ActividadValidacionMultiplesCompras.mContext, "Para consumir el ticket de compra se debe asegurar que el establecimiento que le ofrece el servicio es consciente de esta consumición y está de acuerdo con ella, ¿Desea continuar?", "Si", "No") {
                                @Override
                                public void onBtnSi() {
                                    // The lookup receives the header purchase, not the selection,
                                    // and reads only its provider id.
                                    new InicioValidarTicket().execute(compra);
                                }

                                @Override
                                public void onBtnNo() {

                                }
                            };
                            ActividadValidacionMultiplesCompras.dialogoSiNo.show();
                        }
                    } else {
                        new AlertDialog.Builder(ActividadValidacionMultiplesCompras.mContext)
                                .setTitle(ActividadValidacionMultiplesCompras.mContext.getResources()
                                        .getString(R.string.app_name))
                                .setMessage(ActividadValidacionMultiplesCompras.mContext.getResources()
                                        .getString(R.string.internet_error))
                                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                } else {
                    // With nothing ticked, a one-button dialog asks for at least one ticket.
                    ActividadValidacionMultiplesCompras.dialogoSimple = new DialogoSimple(ActividadValidacionMultiplesCompras.mContext, "Debe seleccionar al menos un ticket") {
                        @Override
                        public void onBtn() {
                            ActividadValidacionMultiplesCompras.dialogoSimple.dismiss();
                        }
                    };
                    ActividadValidacionMultiplesCompras.dialogoSimple.show();
                }
            }
        });
    }

    /**
     * Adds or removes a purchase and rewrites the counter from the list size. remove drops only
     * the first equal element, so a purchase added twice is counted twice and needs two unchecks
     * to go.
     */
    public static void actualizarComprasSeleccionadas(Compra compra, boolean check) {
        if (check) {
            ActividadValidacionMultiplesCompras.comprasSeleccionadas.add(compra);
        } else {
            ActividadValidacionMultiplesCompras.comprasSeleccionadas.remove(compra);
        }

        ((TextView) ((Activity) ActividadValidacionMultiplesCompras.mContext).findViewById(R.id.tvSeleccionados)).setText(String.valueOf(ActividadValidacionMultiplesCompras.comprasSeleccionadas.size()));

        ((TextView) ((Activity) ActividadValidacionMultiplesCompras.mContext).findViewById(R.id.tvSeleccionados)).requestLayout();
    }

    /**
     * Posts the query key and the provider id, and reads back a JSON array of validation centres.
     * An empty array ends with a message. One entry takes its mobile field directly. Several
     * entries open a chooser built from Proveedor objects.
     */
    private class InicioValidarTicket extends AsyncTask<Compra, Void, String> {

        private ProgressDialog progressDialog;

        private Compra compra;

        /**
         * Runs on the UI thread before the request; the dialog is dismissed at the end of
         * onPostExecute on every path, because that method catches its own exceptions.
         */
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(ActividadValidacionMultiplesCompras.mContext, null, "Validando ...");
        }

        @Override
        protected String doInBackground(Compra... compras) {
            try {
                this.compra = compras[0];

                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();

                nameValuePairs.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                nameValuePairs.add(new BasicNameValuePair("appProveedoresValidarIdProveedor", String.valueOf(compra.getIdProveedor())));

                // Http.post returns the response body; any exception falls through to return null,
                // which onPostExecute treats as no centre available.
                return Http.post("https://ventas-ofertas.example/app/gestion/get_appGestionProveedoresValidar", nameValuePairs, ActividadValidacionMultiplesCompras.mContext);
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result != null) {
                    JSONArray jArrayProveedor = new JSONArray(result);

                    if (jArrayProveedor.length() == 0) {
                        // The mobile is cleared so no earlier choice carries over.
                        ActividadValidacionMultiplesCompras.this.movilValidacion = "";
                        ActividadValidacionMultiplesCompras.dialogoSimple = new DialogoSimple(ActividadValidacionMultiplesCompras.mContext, "En estos momentos no se puede realizar la consumción, no existe ningún centro disponible para este establecimiento") {
                            @Override
                            public void onBtn() {
                                ActividadValidacionMultiplesCompras.dialogoSimple.dismiss();
                            }
                        };

                        ActividadValidacionMultiplesCompras.dialogoSimple.show();
                    } else if (jArrayProveedor.length() == 1) {
                        JSONObject jObjectProveedor;

                        jObjectProveedor = jArrayProveedor.getJSONObject(0);

                        // optInt yields 0 when the field is missing, so movilValidacion becomes
                        // "0" rather than empty.
                        ActividadValidacionMultiplesCompras.this.movilValidacion = String.valueOf(jObjectProveedor.optInt("ValidarDaldenorMovil"));

                        // With a single centre the chooser is skipped and the user goes straight
                        // to the final confirmation.
                        ActividadValidacionMultiplesCompras.this.validarTickets();
                    } else {
                        AdapterProveedor adapter = new AdapterProveedor(ActividadValidacionMultiplesCompras.mContext);

                        for (int i = 0; i < jArrayProveedor.length(); i++) {
                            // Each array entry is converted by Proveedor.jsonToObject; a malformed
                            // entry throws and lands in the catch below.
                            Proveedor proveedor = Proveedor.jsonToObject(jArrayProveedor.getJSONObject(i));

                            adapter.addItem(proveedor);
                        }

                        // Validation continues only if the user picks an entry; the chosen id
                        // becomes movilValidacion.
                        new DialogoProveedores(ActividadValidacionMultiplesCompras.mContext, adapter) {
                            @Override
                            public void onSelected(int idMovil) {
                                ActividadValidacionMultiplesCompras.this.movilValidacion = String.valueOf(idMovil);

                                ActividadValidacionMultiplesCompras.this.validarTickets();
                            }
                        }.show();
                    }
                } else {
                    ActividadValidacionMultiplesCompras.dialogoSimple = new DialogoSimple(ActividadValidacionMultiplesCompras.mContext, "En estos momentos no se puede realizar la consumición, no existe ningún centro de validación disponible para este establecimiento") {
                        @Override
                        public void onBtn() {
                            ActividadValidacionMultiplesCompras.dialogoSimple.dismiss();
                        }
                    };
                    ActividadValidacionMultiplesCompras.dialogoSimple.show();
                }
            } catch (Exception e) {
                ActividadValidacionMultiplesCompras.dialogoSimple = new DialogoSimple(ActividadValidacionMultiplesCompras.mContext, "En estos momentos no se puede realizar la consumición, no existe ningún centro de validación disponible para este establecimiento") {
                    @Override
                    public void onBtn() {
                        ActividadValidacionMultiplesCompras.dialogoSimple.dismiss();
                    }
                };
                ActividadValidacionMultiplesCompras.dialogoSimple.show();
            }

            progressDialog.dismiss();
        }
    }

    /**
     * Final confirmation before consumption; both lookup paths call it only after movilValidacion
     * is set.
     */
    private void validarTickets() {
        ActividadValidacionMultiplesCompras.dialogoSiNo = new DialogoSiNo(ActividadValidacionMultiplesCompras.mContext, "Se procederá a la consumición de las compras, ¿Desea continuar?", "Si", "No") {
            @Override
            public void onBtnSi() {
                new ValidarTicketMultiples().execute();
            }

            @Override
            public void onBtnNo() {

            }
        };
        ActividadValidacionMultiplesCompras.dialogoSiNo.show();
    }

    /**
     * Posts the query key, the session user id, the multiple-validation code, the first purchase's
     * provider and the chosen mobile. The ticked list itself is not sent; it is only used
     * afterwards by reiniciarVentana.
     */
    private class ValidarTicketMultiples extends AsyncTask<Void, Void, String> {

        private ProgressDialog progressDialog;

        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(ActividadValidacionMultiplesCompras.mContext, null, "Consumiendo ...");
        }

        @Override
        protected String doInBackground(Void... compras) {
            try {
                // Reads the activity's purchase list from the background thread; only the provider
                // id of element 0 is used.
                Compra compra = ActividadValidacionMultiplesCompras.this.compras.get(0);

                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();

                nameValuePairs.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                nameValuePairs.add(new BasicNameValuePair("appGestionValidarCompraMultipleUsuarioId", String.valueOf(Preferences.getSesionEmociomUsuario(ActividadValidacionMultiplesCompras.mContext))));
                nameValuePairs.add(new BasicNameValuePair("appGestionValidarCompraMultipleCodigo", String.valueOf(ActividadValidacionMultiplesCompras.this.validacionMultiple)));
                nameValuePairs.add(new BasicNameValuePair("appGestionValidarCompraMultipleProveedorId", String.valueOf(compra.getIdProveedor())));
                nameValuePairs.add(new BasicNameValuePair("appGestionValidarCompraMultipleMovil", ActividadValidacionMultiplesCompras.this.movilValidacion));

                return Http.post("https://ventas-ofertas.example/app/gestion/get_appGestionValidarCompraMultiple", nameValuePairs, ActividadValidacionMultiplesCompras.mContext);
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result != null) {
                    JSONArray jArrayCompras = new JSONArray(result);
                    JSONObject jObjectCompras;

                    // An empty array gives null here, and the optString call then throws into the
                    // catch, showing the generic message.
                    jObjectCompras = jArrayCompras.optJSONObject(0);

                    // The message comes from the server's Message field; jObjectCompras is
                    // assigned once, so the anonymous dialog can read it.
                    ActividadValidacionMultiplesCompras.dialogoSimple = new DialogoSimple(ActividadValidacionMultiplesCompras.mContext, jObjectCompras.optString("Message")) {
                        @Override
                        public void onBtn() {
                            // Only Level 1 triggers reiniciarVentana when the message is
                            // acknowledged; any other level just closes the dialog.
                            if (jObjectCompras.optInt("Level") == 1) {
                                ActividadValidacionMultiplesCompras.this.reiniciarVentana();
                            }

                            ActividadValidacionMultiplesCompras.dialogoSimple.dismiss();
                        }
                    };
                    ActividadValidacionMultiplesCompras.dialogoSimple.show();
                } else {
                    ActividadValidacionMultiplesCompras.dialogoSimple = new DialogoSimple(ActividadValidacionMultiplesCompras.mContext, "En estos momentos no se puede realizar la consumición, no existe ningún centro de validación disponible para este establecimiento") {
                        @Override
                        public void onBtn() {
                            ActividadValidacionMultiplesCompras.dialogoSimple.dismiss();
                        }
                    };
                    ActividadValidacionMultiplesCompras.dialogoSimple.show();
                }

            } catch (Exception e) {
                ActividadValidacionMultiplesCompras.dialogoSimple = new DialogoSimple(ActividadValidacionMultiplesCompras.mContext, "En estos momentos no se puede realizar la consumición, no existe ningún centro de validación disponible para este establecimiento") {
                    @Override
                    public void onBtn() {
                        ActividadValidacionMultiplesCompras.dialogoSimple.dismiss();
                    }
                };
                ActividadValidacionMultiplesCompras.dialogoSimple.show();
            }

            // Dismissed after the result dialog is created, so the spinner stays up until the
            // message is on screen.
            progressDialog.dismiss();
        }
    }

    /**
     * When some purchases were not ticked, drops the ticked ones, clears the selection and
     * redraws; e.g. 5 purchases with 2 ticked leave 3. When every purchase was ticked, the
     * difference is 0 and the screen closes.
     */
    private void reiniciarVentana() {
        if ((this.compras.size() - ActividadValidacionMultiplesCompras.comprasSeleccionadas.size()) != 0) {
            // removeAll matches by equals, removing every occurrence of each ticked purchase.
            this.compras.removeAll(ActividadValidacionMultiplesCompras.comprasSeleccionadas);
            ActividadValidacionMultiplesCompras.comprasSeleccionadas = new ArrayList<>();

            // A fresh adapter holds only the remaining purchases; mostrarDatosCabecera attaches it
            // and rebuilds the header from the new first purchase.
            adapter = new AdapterValidacionMultiplesCompras(ActividadValidacionMultiplesCompras.mContext, validacionMultiple);
            adapter.addAllItem(compras);

            mostrarDatosCabecera();
        } else {
            ActividadValidacionMultiplesCompras.this.finish();
        }
    }
}
