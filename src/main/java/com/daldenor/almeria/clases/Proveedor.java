/*
 * Wraps a provider id and two validation values read from JSON. The static jsonToObject builds a
 * new instance through the constructor, and the setters allow later edits.
 */
package com.daldenor.almeria.clases;

import org.json.JSONObject;

public class Proveedor {
    private int idProveedor;
    private String validarDaldenorNombre;
    private int validarDaldenorMovil;

    public Proveedor(int idProveedor, String validarDaldenorNombre, int validarDaldenorMovil) {
        this.idProveedor = idProveedor;
        this.validarDaldenorNombre = validarDaldenorNombre;
        this.validarDaldenorMovil = validarDaldenorMovil;
    }

    /**
     * Static, and returns a fresh object instead of filling an existing one. Absent keys become 0
     * for the ints and "" for the name, so JSON without "idProveedor" yields id 0.
     */
    public static Proveedor jsonToObject(JSONObject objeto) {
        int idProveedor = objeto.optInt("idProveedor");
        String validarDaldenorNombre = objeto.optString("ValidarDaldenorNombre");
        int validarDaldenorMovil = objeto.optInt("ValidarDaldenorMovil");
        return (new Proveedor(idProveedor,validarDaldenorNombre,validarDaldenorMovil));
    }

    public int getIdProveedor() {
        return idProveedor;
    }

    public void setIdProveedor(int idProveedor) {
        this.idProveedor = idProveedor;
    }

    public String getValidarDaldenorNombre() {
        return validarDaldenorNombre;
    }

    public void setValidarDaldenorNombre(String validarDaldenorNombre) {
        this.validarDaldenorNombre = validarDaldenorNombre;
    }

    public int getValidarDaldenorMovil() {
        return validarDaldenorMovil;
    }

    public void setValidarDaldenorMovil(int validarDaldenorMovil) {
        this.validarDaldenorMovil = validarDaldenorMovil;
    }

}
