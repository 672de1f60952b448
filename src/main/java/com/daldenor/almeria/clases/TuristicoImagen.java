/*
 * Maps one JSON record of an image attached to tourism content: content id, image id, active flag,
 * order and update date. These are the same keys TuristicoIcono reads, without Texto.
 */
package com.daldenor.almeria.clases;

import org.json.JSONObject;

public class TuristicoImagen {

    private int idAppContenidosTurismo = -1;
    private int idImagen = -1;
    private int activo = 0;
    private int orden = -1;
    private String fechaActualizacion = "";

    /**
     * Overwrites all five fields. A missing numeric key becomes 0 and a missing date becomes an
     * empty string, so a -1 value only survives on an object never passed through here.
     */
    public void jsonToObject (JSONObject json) {
        activo = json.optInt("Activo");
        idAppContenidosTurismo = json.optInt("idAppContenidosTurismo");
        idImagen = json.optInt("idImagen");
        orden = json.optInt("Orden");
        fechaActualizacion = json.optString("FechaActualizacion");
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
}
