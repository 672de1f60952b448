/*
 * Holds one highlighted text for a tourism entry, linked through idAppContenidosTurismo, together
 * with its own id, order, active flag and update stamp. jsonToObject fills all six fields from a
 * JSON object.
 */
package com.daldenor.almeria.clases;

import org.json.JSONObject;

public class TuristicoDestacado {
    private int activo = 0;
    private String destacado = "";
    private String fechaActualizacion = "";
    private int idAppContenidosTurismo = -1;
    private int idAppContenidosTurismoDestacados = -1;
    private int orden = -1;

    /**
     * Keys are matched case-sensitively, so "idappcontenidosturismodestacados" must arrive all
     * lowercase while "idAppContenidosTurismo" is mixed case; a mismatch leaves 0 rather than -1.
     * An absent "Destacado" or "FechaActualizacion" gives "".
     */
    public void jsonToObject(JSONObject objeto) {
        this.activo = objeto.optInt("Activo");
        this.destacado = objeto.optString("Destacado");
        this.fechaActualizacion = objeto.optString("FechaActualizacion");
        this.idAppContenidosTurismo = objeto.optInt("idAppContenidosTurismo");
        this.idAppContenidosTurismoDestacados = objeto.optInt("idappcontenidosturismodestacados");
        this.orden = objeto.optInt("Orden");
    }

    public int getActivo() {
        return activo;
    }

    public void setActivo(int activo) {
        this.activo = activo;
    }

    public String getDestacado() {
        return destacado;
    }

    public void setDestacado(String destacado) {
        this.destacado = destacado;
    }

    public String getFechaActualizacion() {
        return fechaActualizacion;
    }

    public void setFechaActualizacion(String fechaActualizacion) {
        this.fechaActualizacion = fechaActualizacion;
    }

    public int getIdAppContenidosTurismo() {
        return idAppContenidosTurismo;
    }

    public void setIdAppContenidosTurismo(int idAppContenidosTurismo) {
        this.idAppContenidosTurismo = idAppContenidosTurismo;
    }

    public int getIdAppContenidosTurismoDestacados() {
        return idAppContenidosTurismoDestacados;
    }

    public void setIdAppContenidosTurismoDestacados(int idAppContenidosTurismoDestacados) {
        this.idAppContenidosTurismoDestacados = idAppContenidosTurismoDestacados;
    }

    /**
     * Returns the raw "Orden" value; this class does no sorting.
     */
    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }
}
