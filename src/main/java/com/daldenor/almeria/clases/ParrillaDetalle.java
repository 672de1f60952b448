/*
 * Holds one detail row of a grid entry, decoded from a JSON object: several link ids, a type, an
 * order value, banner specifics such as coordinates and a link, video texts and a distance. A
 * caller creates an instance and then calls jsonToObject, which overwrites every field from the
 * object; the getters and setters afterwards read or replace single values without checks. Because
 * it is Serializable, a whole instance can be written and read back through Java serialization.
 */
package com.daldenor.almeria.clases;

import java.io.Serializable;

import org.json.JSONObject;

public class ParrillaDetalle implements Serializable {
    /**
     * The starting values of -1 and "" hold only until jsonToObject runs; after that, each field
     * holds the JSON value or the org.json fallback for an absent key.
     */
    private int idAppLocalizacionesOpcionesParrillaDetalle = -1;
    private int idAppLocalizacionesOpcionesParrilla = -1;
    private int idAppLocalizacionesOpciones = -1;
    private int idInformacion = -1;
    private int tipoInformacion = -1;
    private int orden = -1;
    private int especificoBannerImg = -1;
    /**
     * The coordinates are doubles and are read with optDouble, so an absent or non-numeric key
     * leaves NaN here rather than -1.
     */
    private double especificoBannerDirMapsCoorLongitud = -1;
    private double especificoBannerDirMapsCoorLatitud = -1;
    private int especificoBannerDistanciaVis = -1;
    private String especificoBannerEnlace = "";
    private int especificoBannerNavegador = -1;
    private String especificoBannerNavegadorTexto = "";
    private String especificoVideoEnlace = "";
    private String especificoVideoTexto = "";
    private int distancia = -1;

    /**
     * Copies each key into its field with no validation. org.json lookups are case-sensitive, so
     * the keys must match the JSON exactly: "TipoInformacion" starts with a capital letter while
     * "idInformacion" does not. An absent int key yields 0 and an absent string key yields "", so
     * a field that was -1 before the call reads 0 afterwards. Every field is assigned, so a second
     * call fully replaces the first call's values.
     */
    public void jsonToObject(JSONObject objeto) {
        this.idAppLocalizacionesOpcionesParrillaDetalle = objeto.optInt("idAppLocalizacionesOpcionesParrillaDetalle");
        this.idAppLocalizacionesOpcionesParrilla = objeto.optInt("idAppLocalizacionesOpcionesParrilla");
        this.idAppLocalizacionesOpciones = objeto.optInt("idAppLocalizacionesOpciones");
        this.idInformacion = objeto.optInt("idInformacion");
        this.tipoInformacion = objeto.optInt("TipoInformacion");
        this.orden = objeto.optInt("Orden");
        this.especificoBannerImg = objeto.optInt("EspecificoBannerImg");
        // Worked case: with "EspecificoBannerDirMapsCoorLongitud" set to the string "-2.46",
        // optDouble parses it to -2.46; without the key the field becomes NaN.
        this.especificoBannerDirMapsCoorLongitud = objeto.optDouble("EspecificoBannerDirMapsCoorLongitud");
        this.especificoBannerDirMapsCoorLatitud = objeto.optDouble("EspecificoBannerDirMapsCoorLatitud");
        this.especificoBannerDistanciaVis = objeto.optInt("EspecificoBannerDistanciaVis");
        this.especificoBannerEnlace = objeto.optString("EspecificoBannerEnlace");
        this.especificoBannerNavegador = objeto.optInt("EspecificoBannerNavegador");
        this.especificoBannerNavegadorTexto = objeto.optString("EspecificoBannerNavegadorTexto");
        this.especificoVideoEnlace = objeto.optString("EspecificoVideoEnlace");
        this.especificoVideoTexto = objeto.optString("EspecificoVideoTexto");
        // Read as an int, so a fractional value is truncated by optInt: 12.7 becomes 12.
        this.distancia = objeto.optInt("Distancia");
    }

    public int getIdAppLocalizacionesOpcionesParrillaDetalle() {
        return idAppLocalizacionesOpcionesParrillaDetalle;
    }

    public void setIdAppLocalizacionesOpcionesParrillaDetalle(int idAppLocalizacionesOpcionesParrillaDetalle) {
        this.idAppLocalizacionesOpcionesParrillaDetalle = idAppLocalizacionesOpcionesParrillaDetalle;
    }

    public int getIdAppLocalizacionesOpcionesParrilla() {
        return idAppLocalizacionesOpcionesParrilla;
    }

    public void setIdAppLocalizacionesOpcionesParrilla(int idAppLocalizacionesOpcionesParrilla) {
        this.idAppLocalizacionesOpcionesParrilla = idAppLocalizacionesOpcionesParrilla;
    }

    public int getIdAppLocalizacionesOpciones() {
        return idAppLocalizacionesOpciones;
    }

    public void setIdAppLocalizacionesOpciones(int idAppLocalizacionesOpciones) {
        this.idAppLocalizacionesOpciones = idAppLocalizacionesOpciones;
    }

    public int getIdInformacion() {
        return idInformacion;
    }

    public void setIdInformacion(int idInformacion) {
        this.idInformacion = idInformacion;
    }

    public int getTipoInformacion() {
        return tipoInformacion;
    }

    public void setTipoInformacion(int tipoInformacion) {
        this.tipoInformacion = tipoInformacion;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public int getEspecificoBannerImg() {
        return especificoBannerImg;
    }

    public void setEspecificoBannerImg(int especificoBannerImg) {
        this.especificoBannerImg = especificoBannerImg;
    }

    /**
     * May return NaN after parsing. NaN compares unequal even to itself, so test it with
     * Double.isNaN rather than ==.
     */
    public double getEspecificoBannerDirMapsCoorLongitud() {
        return especificoBannerDirMapsCoorLongitud;
    }

    public void setEspecificoBannerDirMapsCoorLongitud(double especificoBannerDirMapsCoorLongitud) {
        this.especificoBannerDirMapsCoorLongitud = especificoBannerDirMapsCoorLongitud;
    }

    public double getEspecificoBannerDirMapsCoorLatitud() {
        return especificoBannerDirMapsCoorLatitud;
    }

    public void setEspecificoBannerDirMapsCoorLatitud(double especificoBannerDirMapsCoorLatitud) {
        this.especificoBannerDirMapsCoorLatitud = especificoBannerDirMapsCoorLatitud;
    }

    /**
     * Returns the raw "EspecificoBannerDistanciaVis" value. This class applies no range or unit to
     * it.
     */
    public int getEspecificoBannerDistanciaVis() {
        return especificoBannerDistanciaVis;
    }

    public void setEspecificoBannerDistanciaVis(int especificoBannerDistanciaVis) {
        this.especificoBannerDistanciaVis = especificoBannerDistanciaVis;
    }

    public String getEspecificoBannerEnlace() {
        return especificoBannerEnlace;
    }

    public void setEspecificoBannerEnlace(String especificoBannerEnlace) {
        this.especificoBannerEnlace = especificoBannerEnlace;
    }

    public int getEspecificoBannerNavegador() {
        return especificoBannerNavegador;
    }

    public void setEspecificoBannerNavegador(int especificoBannerNavegador) {
        this.especificoBannerNavegador = especificoBannerNavegador;
    }

    public String getEspecificoBannerNavegadorTexto() {
        return especificoBannerNavegadorTexto;
    }

    public void setEspecificoBannerNavegadorTexto(String especificoBannerNavegadorTexto) {
        this.especificoBannerNavegadorTexto = especificoBannerNavegadorTexto;
    }

    public String getEspecificoVideoEnlace() {
        return especificoVideoEnlace;
    }

    public void setEspecificoVideoEnlace(String especificoVideoEnlace) {
        this.especificoVideoEnlace = especificoVideoEnlace;
    }

    public String getEspecificoVideoTexto() {
        return especificoVideoTexto;
    }

    public void setEspecificoVideoTexto(String especificoVideoTexto) {
        this.especificoVideoTexto = especificoVideoTexto;
    }

    /**
     * Returns 0 when the parsed JSON had no "Distancia", and -1 only if jsonToObject was never
     * called.
     */
    public int getDistancia() {
        return distancia;
    }

    public void setDistancia(int distancia) {
        this.distancia = distancia;
    }
}
