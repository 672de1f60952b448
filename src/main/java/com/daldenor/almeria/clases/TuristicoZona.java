/*
 * Maps one JSON record of a tourism zone, holding an active flag, three ids and the zone name,
 * filled by jsonToObject and exposed through plain getters and setters.
 */
package com.daldenor.almeria.clases;

import org.json.JSONObject;

public class TuristicoZona {

    /**
     * activo starts at 0 and the ids at -1, but jsonToObject replaces them with 0 when their keys
     * are absent.
     */
    private int activo = 0;
    private int idAppContenidosTurismoZonas = -1;
    private int idAppLocalizaciones = -1;
    private int idAppLocalizacionesOpciones = -1;
    private String zona = "";

    public void jsonToObject (JSONObject json) {
        activo = json.optInt("Activo");
        // This key is read all lowercase, unlike idAppLocalizaciones beside it. JSONObject lookups
        // are case-sensitive, so a payload spelling it idAppContenidosTurismoZonas would leave the
        // field at 0.
        idAppContenidosTurismoZonas = json.optInt("idappcontenidosturismozonas");
        idAppLocalizaciones = json.optInt("idAppLocalizaciones");
        idAppLocalizacionesOpciones = json.optInt("idAppLocalizacionesOpciones");
        // Zona becomes an empty string when the key is absent.
        zona = json.optString("Zona");
    }

    public int getActivo() {
        return activo;
    }

    public void setActivo(int activo) {
        this.activo = activo;
    }

    public int getIdAppContenidosTurismoZonas() {
        return idAppContenidosTurismoZonas;
    }

    public void setIdAppContenidosTurismoZonas(int idAppContenidosTurismoZonas) {
        this.idAppContenidosTurismoZonas = idAppContenidosTurismoZonas;
    }

    public int getIdAppLocalizaciones() {
        return idAppLocalizaciones;
    }

    public void setIdAppLocalizaciones(int idAppLocalizaciones) {
        this.idAppLocalizaciones = idAppLocalizaciones;
    }

    public int getIdAppLocalizacionesOpciones() {
        return idAppLocalizacionesOpciones;
    }

    public void setIdAppLocalizacionesOpciones(int idAppLocalizacionesOpciones) {
        this.idAppLocalizacionesOpciones = idAppLocalizacionesOpciones;
    }

    public String getZona() {
        return zona;
    }

    public void setZona(String zona) {
        this.zona = zona;
    }
}
