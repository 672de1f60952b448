/*
 * Holds the detail text of a tourism entry, two route strings and an update stamp, keyed by
 * idAppContenidosTurismo. jsonToObject fills all five fields from a JSON object.
 */
package com.daldenor.almeria.clases;

import org.json.JSONObject;

public class TuristicoDetalle {
    private String fechaActualizacion = "";
    private int idAppContenidosTurismo = -1;
    private String texto = "";
    private String rutaTressesenta = "";
    private String rutaMeteo = "";

    /**
     * The key "Rutatressesenta" is matched exactly, with a lowercase t after "Ruta", so
     * "RutaTressesenta" in the JSON would leave the field "". An absent id gives 0.
     */
    public void jsonToObject(JSONObject objeto) {
        this.fechaActualizacion = objeto.optString("FechaActualizacion");
        this.idAppContenidosTurismo = objeto.optInt("idAppContenidosTurismo");
        this.texto = objeto.optString("Texto");
        this.rutaTressesenta = objeto.optString("Rutatressesenta");
        this.rutaMeteo = objeto.optString("RutaMeteo");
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

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public String getRutaTressesenta() {
        return rutaTressesenta;
    }

    public void setRutaTressesenta(String rutaTressesenta) {
        this.rutaTressesenta = rutaTressesenta;
    }

    /**
     * Returns "" if parsing found no "RutaMeteo"; the string is passed on as received, without
     * validation.
     */
    public String getRutaMeteo() {
        return rutaMeteo;
    }

    public void setRutaMeteo(String rutaMeteo) {
        this.rutaMeteo = rutaMeteo;
    }
}
