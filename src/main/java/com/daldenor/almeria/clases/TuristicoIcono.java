/*
 * Maps one JSON record that links a tourism content id to an image id, with an active flag, an
 * order, an update date and a text. jsonToObject fills all six fields, and the accessors read or
 * replace them.
 */
package com.daldenor.almeria.clases;

import org.json.JSONObject;

public class TuristicoIcono {

    private int idAppContenidosTurismo = -1;
    private int idImagen = -1;
    /**
     * activo starts at 0 while the other ints start at -1; after jsonToObject, an absent key gives
     * 0 for all of them.
     */
    private int activo = 0;
    private int orden = -1;
    private String fechaActualizacion = "";
    private String texto = "";

    /**
     * Keys are matched case-sensitively, so Activo, Orden, FechaActualizacion and Texto must
     * arrive capitalized, while the two id keys keep their lowercase prefix. A missing Texto
     * becomes an empty string.
     */
    public void jsonToObject (JSONObject json) {
        activo = json.optInt("Activo");
        idAppContenidosTurismo = json.optInt("idAppContenidosTurismo");
        idImagen = json.optInt("idImagen");
        orden = json.optInt("Orden");
        fechaActualizacion = json.optString("FechaActualizacion");
        texto = json.optString("Texto");
    }

    public int getIdAppContenidosTurismo() {
        return idAppContenidosTurismo;
    }

    public void setIdAppContenidosTurismo(int idAppContenidosTurismo) {
        this.idAppContenidosTurismo = idAppContenidosTurismo;
    }

    public int getIdImagen() {
        return idImagen;
    }

    public void setIdImagen(int idImagen) {
        this.idImagen = idImagen;
    }

    public int getActivo() {
        return activo;
    }

    public void setActivo(int activo) {
        this.activo = activo;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public String getFechaActualizacion() {
        return fechaActualizacion;
    }

    public void setFechaActualizacion(String fechaActualizacion) {
        this.fechaActualizacion = fechaActualizacion;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }
}
