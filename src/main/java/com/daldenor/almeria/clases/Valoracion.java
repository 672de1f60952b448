/*
 * Holds one rating record for a tourism content item, made of content id, user id, integer rating,
 * name, text and update date, and filled from JSON by jsonToObject. It is the only class here
 * marked Serializable, so instances can be passed or stored through Java serialization.
 */
package com.daldenor.almeria.clases;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Java serialization derives the version id from the class shape, since none is declared here.
 * Adding, removing or retyping a field therefore makes instances serialized earlier fail to
 * deserialize.
 */
public class Valoracion implements Serializable {

    private int idAppContenidosTurismo = -1;
    private int idAppUsuarios = -1;
    /**
     * Stays -1 only before parsing; jsonToObject stores 0 when Valoracion is missing, and no range
     * is enforced on the value.
     */
    private int valoracion = -1;
    private String nombre = "";
    private String texto = "";
    private String fechaActualizacion = "";

    /**
     * Reads the capitalized keys Valoracion, Nombre, Texto and FechaActualizacion alongside the
     * two lowercase-prefixed ids. Absent strings become empty and absent numbers become 0.
     */
    public void jsonToObject (JSONObject json) {
        idAppContenidosTurismo = json.optInt("idAppContenidosTurismo");
        idAppUsuarios = json.optInt("idAppUsuarios");
        valoracion = json.optInt("Valoracion");
        nombre = json.optString("Nombre");
        texto = json.optString("Texto");
        fechaActualizacion = json.optString("FechaActualizacion");
    }

    public int getIdAppContenidosTurismo() {
        return idAppContenidosTurismo;
    }

    public void setIdAppContenidosTurismo(int idAppContenidosTurismo) {
        this.idAppContenidosTurismo = idAppContenidosTurismo;
    }

    public int getIdAppUsuarios() {
        return idAppUsuarios;
    }

    public void setIdAppUsuarios(int idAppUsuarios) {
        this.idAppUsuarios = idAppUsuarios;
    }

    public int getValoracion() {
        return valoracion;
    }

    public void setValoracion(int valoracion) {
        this.valoracion = valoracion;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public String getFechaActualizacion() {
        return fechaActualizacion;
    }

    public void setFechaActualizacion(String fechaActualizacion) {
        this.fechaActualizacion = fechaActualizacion;
    }
}
