/*
 * Holds one record read from a JSON object: three ids, a type value, a content value, a title, a
 * todas value and an order number. A caller creates it empty and fills it with jsonToObject. Every
 * field is an int or a String, so the Serializable marker lets the whole object go through Java
 * serialization.
 */
package com.daldenor.almeria.clases;

import java.io.Serializable;

import org.json.JSONObject;

public class Parrilla implements Serializable {

    private int idAppLocalizacionesOpcionesParrilla;
    private int idAppLocalizaciones;
    private int idAppLocalizacionesOpciones;
    private int tipoParrilla;
    private int contenidoParrilla;
    private String titulo;
    private int todas;
    private int orden;

    /**
     * Every int starts at -1 except todas, which starts at 0, and titulo starts empty. After
     * jsonToObject an absent int key reads 0, so -1 remains only on objects that were never
     * parsed.
     */
    public Parrilla() {
        this.idAppLocalizacionesOpcionesParrilla = -1;
        this.idAppLocalizaciones = -1;
        this.idAppLocalizacionesOpciones = -1;
        this.tipoParrilla = -1;
        this.contenidoParrilla = -1;
        this.titulo = "";
        this.todas = 0;
        this.orden = -1;
    }

    /**
     * Copies all eight fields using case-sensitive keys in mixed casing, such as TipoParrilla next
     * to idAppLocalizaciones, so the sender's spelling must match exactly or the field reads 0 or
     * empty. A null argument throws NullPointerException.
     */
    public void jsonToObject(JSONObject json){

        this.idAppLocalizacionesOpcionesParrilla = json.optInt("idAppLocalizacionesOpcionesParrilla");
        this.idAppLocalizaciones = json.optInt("idAppLocalizaciones");
        this.idAppLocalizacionesOpciones = json.optInt("idAppLocalizacionesOpciones");
        this.tipoParrilla = json.optInt("TipoParrilla");
        this.contenidoParrilla = json.optInt("ContenidoParrilla");
        this.titulo = json.optString("Titulo");
        this.todas = json.optInt("Todas");
        this.orden = json.optInt("Orden");

    }

    public int getIdAppLocalizacionesOpcionesParrilla() {
        return idAppLocalizacionesOpcionesParrilla;
    }

    public void setIdAppLocalizacionesOpcionesParrilla(int idAppLocalizacionesOpcionesParrilla) {
        this.idAppLocalizacionesOpcionesParrilla = idAppLocalizacionesOpcionesParrilla;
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

    public int getTipoParrilla() {
        return tipoParrilla;
    }

    public void setTipoParrilla(int tipoParrilla) {
        this.tipoParrilla = tipoParrilla;
    }

    public int getContenidoParrilla() {
        return contenidoParrilla;
    }

    public void setContenidoParrilla(int contenidoParrilla) {
        this.contenidoParrilla = contenidoParrilla;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    /**
     * Returns the raw int read from Todas, not a boolean, despite the is prefix. Callers must
     * compare the value themselves.
     */
    public int isTodas() {
        return todas;
    }

    public void setTodas(int todas) {
        this.todas = todas;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }
}
