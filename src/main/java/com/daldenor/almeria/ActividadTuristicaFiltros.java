/*
 * Edits three integer filter lists (flags, zones, services) that arrive in the launching intent,
 * shows them as checkboxes and returns them to the caller. onCreate copies the lists from the
 * intent and swaps in empty lists when they are absent. It then binds the checkboxes, sets their
 * checked state from the lists, and only after that attaches the listeners. Each listener adds or
 * removes the checkbox's integer tag in its list, so those lists are the shared state that user
 * taps change. Apply sends the lists back with RESULT_OK, clear empties them and redraws, and
 * close finishes without setting a result.
 */
package com.daldenor.almeria;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.daldenor.almeria.cad.BaseDatos;
import com.daldenor.almeria.clases.TuristicoZona;
import com.daldenor.almeria.constantes.Preferences;

import java.util.ArrayList;

public class ActividadTuristicaFiltros extends Activity implements View.OnClickListener {
    /**
     * Passed to the zone query in actualizarChecksBox; when the intent lacks this extra,
     * getIntExtra falls back to the field's current value, which is 0 at that point.
     */
    private int idAppLocalizacionesOpciones;
    /**
     * Each list holds the integer tags of the checked boxes, for example 20–22 for flags, 1–2 for
     * zones and 322–331 for services, and the listeners keep each tag at most once.
     */
    private ArrayList<Integer> filtroBanderas, filtroServicios, filtroZonas;
    private CheckBox cbVerde, cbAmarilla, cbRoja, cbAdaptada, cbAseos, cbBanderaAzul, cbBar, cbDuchas, cbFuente, cbPapeleras,
            cbParking, cbSocorrista, cbSOS, cbLevante, cbPoniente;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actividad_turistica_filtros);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Mantenemos la pantalla encendida
        this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Obtenemos la opcion actual
        idAppLocalizacionesOpciones = getIntent().getIntExtra("idAppLocalizacionesOpciones", idAppLocalizacionesOpciones);

        // Obtenemos los filtros
        filtroBanderas = getIntent().getIntegerArrayListExtra("filtroBanderas");
        // getIntegerArrayListExtra returns null when the extra is absent, which the fallbacks
        // below handle.
        filtroZonas = getIntent().getIntegerArrayListExtra("filtroZonas");
        filtroServicios = getIntent().getIntegerArrayListExtra("filtroServicios");

        // Si es nulo es que es el primer acceso
        if (filtroBanderas == null) filtroBanderas = new ArrayList<Integer>();
        // After these fallbacks the lists are non-null, so the listeners can call indexOf on them
        // without a check.
        if (filtroZonas == null) filtroZonas = new ArrayList<Integer>();
        if (filtroServicios == null) filtroServicios = new ArrayList<Integer>();

        // Obtenemos los elementos.
        cbVerde = (CheckBox) findViewById(R.id.rbVerde);
        cbAmarilla = (CheckBox) findViewById(R.id.rbAmarilla);
        cbRoja = (CheckBox) findViewById(R.id.rbRoja);
        cbLevante = (CheckBox) findViewById(R.id.rbLevante);
        cbPoniente = (CheckBox) findViewById(R.id.rbPoniente);
        cbAdaptada = (CheckBox) findViewById(R.id.rbAdaptada);
        cbAseos = (CheckBox) findViewById(R.id.rbAseos);
        cbBanderaAzul = (CheckBox) findViewById(R.id.rbBanderaAzul);
        cbBar = (CheckBox) findViewById(R.id.rbBar);
        cbDuchas = (CheckBox) findViewById(R.id.rbDuchas);
        cbFuente = (CheckBox) findViewById(R.id.rbFuente);
        cbPapeleras = (CheckBox) findViewById(R.id.rbPapeleras);
        cbParking = (CheckBox) findViewById(R.id.rbParking);
        cbSocorrista = (CheckBox) findViewById(R.id.rbSocorrista);
        cbSOS = (CheckBox) findViewById(R.id.rbSOS);

        // The boxes are checked before comportamientoChecksBox attaches listeners, so this first
        // setChecked pass does not fire the listeners or touch the lists.
        actualizarChecksBox(); // Actualizamos los datos
        comportamientoChecksBox();

        // Cerramos la ventana
        findViewById(R.id.ivCerrar).setOnClickListener(this);

        // Limpiar filtros
        findViewById(R.id.bLimpiar).setOnClickListener(this);

        // Aplicar filtros
        findViewById(R.id.bAplicar).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivCerrar) {
            finish();

        } else if (id == R.id.bLimpiar) { // Borramos los filtros
            // The lists are emptied in place, so the listeners still point at the same objects;
            // the setChecked(false) calls that follow do fire the listeners, but indexOf returns
            // -1 on an empty list and nothing changes.
            if (filtroBanderas != null) filtroBanderas.clear();
            if (filtroZonas != null) filtroZonas.clear();
            if (filtroServicios != null) filtroServicios.clear();

            // Actualizamos los checkbox
            actualizarChecksBox();

        } else if (id == R.id.bAplicar) { // Volvemos a la actividad con los filtros

            // An Intent with no action, used only to carry the three lists back through setResult
            // to the launching activity.
            Intent intent = new Intent();

            // Guardamos los filtros en el intent
            intent.putExtra("filtroBanderas", filtroBanderas);
            intent.putExtra("filtroServicios", filtroServicios);
            intent.putExtra("filtroZonas", filtroZonas);

            // The caller receives the same list objects this screen changed, including any empty
            // lists created in onCreate on first access.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Sets each checkbox from whether its list contains the matching tag, so these numbers must
     * stay equal to the tags set in comportamientoChecksBox. It also opens a BaseDatos query on
     * every call, which includes each press of clear.
     */
    private void actualizarChecksBox() {
        if (filtroBanderas != null) {
            cbVerde.setChecked(filtroBanderas.contains(20));
            cbAmarilla.setChecked(filtroBanderas.contains(21));
            cbRoja.setChecked(filtroBanderas.contains(22));
        } else {
            cbVerde.setChecked(false);
            cbAmarilla.setChecked(false);
            cbRoja.setChecked(false);
        }

        // Para saber si pintamos los filtros de ponientes y levantes
        ArrayList<TuristicoZona> filtros = new BaseDatos(this).obtenerTuristicoZonas(Preferences.getLocalizacion(this), idAppLocalizacionesOpciones);
        // A zone checkbox is shown only if the query for the current location and option returns
        // at least one zone with that id: 1 shows Poniente and 2 shows Levante.
        boolean existe_levante = false, existe_poniente = false;
        for (int i = 0; i < filtros.size(); i++) {
            if (filtros.get(i).getIdAppContenidosTurismoZonas() == 1)
                existe_poniente = true;
            else if (filtros.get(i).getIdAppContenidosTurismoZonas() == 2)
                existe_levante = true;
        }
        // GONE removes the box from the layout, but its checked state is still set below from
        // filtroZonas.
        cbPoniente.setVisibility(existe_poniente ? View.VISIBLE : View.GONE);
        cbLevante.setVisibility(existe_levante ? View.VISIBLE : View.GONE);

        // Marcamos los seleccionados de la zona
        if (filtroZonas != null) {
            cbPoniente.setChecked(filtroZonas.contains(1));
            cbLevante.setChecked(filtroZonas.contains(2));
        } else {
            cbLevante.setChecked(false);
            cbPoniente.setChecked(false);
        }

        // Service tags run from 322 to 331 in the same order as the checkboxes; for example, a
        // list holding 325 and 329 checks only Bar and Parking.
        if (filtroServicios != null) {
            cbAdaptada.setChecked(filtroServicios.contains(322));
            cbAseos.setChecked(filtroServicios.contains(323));
            cbBanderaAzul.setChecked(filtroServicios.contains(324));
            cbBar.setChecked(filtroServicios.contains(325));
            cbDuchas.setChecked(filtroServicios.contains(326));
            cbFuente.setChecked(filtroServicios.contains(327));
            cbPapeleras.setChecked(filtroServicios.contains(328));
            cbParking.setChecked(filtroServicios.contains(329));
            cbSocorrista.setChecked(filtroServicios.contains(330));
            cbSOS.setChecked(filtroServicios.contains(331));
        } else {
            cbAdaptada.setChecked(false);
            cbAseos.setChecked(false);
            cbBanderaAzul.setChecked(false);
            cbBar.setChecked(false);
            cbDuchas.setChecked(false);
            cbFuente.setChecked(false);
            cbPapeleras.setChecked(false);
            cbParking.setChecked(false);
            cbSocorrista.setChecked(false);
            cbSOS.setChecked(false);
        }

    }

    // Definimos el comportamiento de los checkBox
    private void comportamientoChecksBox() {
        // The tag is the value that listenerCbBanderas adds to or removes from filtroBanderas, so
        // each box's tag must match the number tested in actualizarChecksBox.
        cbVerde.setTag(20);
        cbVerde.setOnCheckedChangeListener(listenerCbBanderas);

        cbAmarilla.setTag(21);
        cbAmarilla.setOnCheckedChangeListener(listenerCbBanderas);

        cbRoja.setTag(22);
        cbRoja.setOnCheckedChangeListener(listenerCbBanderas);

        // ***************************

        cbPoniente.setTag(1);
        cbPoniente.setOnCheckedChangeListener(listenerCbZonas);

        cbLevante.setTag(2);
        cbLevante.setOnCheckedChangeListener(listenerCbZonas);

        // ***************************

        cbAdaptada.setTag(322);
        cbAdaptada.setOnCheckedChangeListener(listenerCbServicios);

        cbAseos.setTag(323);
        cbAseos.setOnCheckedChangeListener(listenerCbServicios);

        cbBanderaAzul.setTag(324);
        cbBanderaAzul.setOnCheckedChangeListener(listenerCbServicios);

        cbBar.setTag(325);
        cbBar.setOnCheckedChangeListener(listenerCbServicios);

        cbDuchas.setTag(326);
        cbDuchas.setOnCheckedChangeListener(listenerCbServicios);

        cbFuente.setTag(327);
        cbFuente.setOnCheckedChangeListener(listenerCbServicios);

        cbPapeleras.setTag(328);
        cbPapeleras.setOnCheckedChangeListener(listenerCbServicios);

        cbParking.setTag(329);
        cbParking.setOnCheckedChangeListener(listenerCbServicios);

        cbSocorrista.setTag(330);
        cbSocorrista.setOnCheckedChangeListener(listenerCbServicios);

        cbSOS.setTag(331);
        cbSOS.setOnCheckedChangeListener(listenerCbServicios);
    }

    /**
     * Shared by the three flag boxes, which can be checked at the same time, so several flag tags
     * can be in the list together.
     */
    private CompoundButton.OnCheckedChangeListener listenerCbBanderas = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean estado) {
            int tag = (Integer) compoundButton.getTag();
            // indexOf compares by equals on the boxed value, so a tag of 21 matches a list entry
            // of 21 even when the two are different Integer objects.
            int posicion = filtroBanderas.indexOf(tag);

            // Si activa el checked lo incluimos en la lista
            if (estado) {
                if (posicion == -1) filtroBanderas.add(tag);
            } else {
                // The cast to Integer picks remove(Object) and not remove(int index); for tag 322,
                // remove(int) would try index 322 and throw IndexOutOfBoundsException on a short
                // list.
                if (posicion != -1) filtroBanderas.remove((Integer) tag);
            }
        }
    };

    /**
     * Works like listenerCbBanderas but on filtroZonas, with tags 1 and 2.
     */
    private CompoundButton.OnCheckedChangeListener listenerCbZonas = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean estado) {
            int tag = (Integer) compoundButton.getTag();
            int posicion = filtroZonas.indexOf(tag);

            // Si activa el checked lo incluimos en la lista
            if (estado) {
                if (posicion == -1) filtroZonas.add(tag);
            } else {
                if (posicion != -1) filtroZonas.remove((Integer) tag);
            }
        }
    };

    /**
     * Works like listenerCbBanderas but on filtroServicios; the add and remove guards keep the
     * list free of duplicates even if a box reports the same state twice.
     */
    private CompoundButton.OnCheckedChangeListener listenerCbServicios = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean estado) {
            int tag = (Integer) compoundButton.getTag();
            int posicion = filtroServicios.indexOf(tag);

            // Si activa el checked lo incluimos en la lista
            if (estado) {
                if (posicion == -1) filtroServicios.add(tag);
            } else {
                if (posicion != -1) filtroServicios.remove((Integer) tag);
            }
        }
    };
}
