/*
 * Holds one record read from a JSON object: user and supplier ids, a purchase count, an app title,
 * a trade name, a location, a text, an amount and two dates kept as the strings received. A caller
 * creates an empty instance and then calls jsonToObject to fill every field. The setters can
 * change single values afterwards.
 */
package com.daldenor.almeria.clases;

import org.json.JSONObject;

public class HistoricoValidacion {

    private int idUsuario;
    private int idComprasValidacionApp;
    private String fechaValidacion;
    private int numCompras;
    private String appTitulo;
    private int idProveedor;
    private String nombreComercial;
    private String localizacion;
    private String texto;
    private double importe;
    private String fechaCaducidad;

    /**
     * Every int and the amount start at -1 and every String starts empty. jsonToObject writes 0,
     * not -1, for absent int keys, so -1 is left only in an object that was never filled from
     * JSON.
     */
    public HistoricoValidacion() {
        idUsuario = -1;
        idComprasValidacionApp = -1;
        fechaValidacion = "";
        numCompras = -1;
        appTitulo = "";
        idProveedor = -1;
        nombreComercial = "";
        localizacion = "";
        texto = "";
        importe = -1;
        fechaCaducidad = "";
    }

    /**
     * Overwrites all eleven fields from the given object. Keys are matched case-sensitively with
     * the mixed casing shown, so a key sent as IdUsuario instead of idUsuario is treated as
     * absent. With org.json, an absent or non-numeric int key gives 0 and an absent string key
     * gives the empty string, so missing data throws nothing. A null argument throws
     * NullPointerException.
     */
    public void jsonToObject(JSONObject json){

        this.idUsuario = json.optInt("idUsuario");
        this.idComprasValidacionApp = json.optInt("idcomprasvalidacionapp");
        this.fechaValidacion = json.optString("FechaValidacion");
        this.numCompras = json.optInt("numcompras");
        this.appTitulo = json.optString("AppTitulo");
        this.idProveedor = json.optInt("idProveedor");
        this.nombreComercial = json.optString("NombreComercial");
        this.localizacion = json.optString("Localizacion");
        this.texto = json.optString("Texto");
        // The explicit fallback makes a missing or non-numeric amount read as 0 instead of the NaN
        // that optDouble returns without one.
        this.importe = json.optDouble("importe", 0);
        this.fechaCaducidad = json.optString("FechaCaducidad");

    }

    public int getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(int idUsuario) {
        this.idUsuario = idUsuario;
    }

    public int getIdComprasValidacionApp() {
        return idComprasValidacionApp;
    }

    public void setIdComprasValidacionApp(int idComprasValidacionApp) {
        this.idComprasValidacionApp = idComprasValidacionApp;
    }

    public String getFechaValidacion() {
        return fechaValidacion;
    }

    public void setFechaValidacion(String fechaValidacion) {
        this.fechaValidacion = fechaValidacion;
    }

    public int getNumCompras() {
        return numCompras;
    }

    public void setNumCompras(int numCompras) {
        this.numCompras = numCompras;
    }

    public String getAppTitulo() {
        return appTitulo;
    }

    public void setAppTitulo(String appTitulo) {
        this.appTitulo = appTitulo;
    }

    public int getIdProveedor() {
        return idProveedor;
    }

    public void setIdProveedor(int idProveedor) {
        this.idProveedor = idProveedor;
    }

    public String getNombreComercial() {
        return nombreComercial;
    }

    public void setNombreComercial(String nombreComercial) {
        this.nombreComercial = nombreComercial;
    }

    public String getLocalizacion() {
        return localizacion;
    }

    public void setLocalizacion(String localizacion) {
        this.localizacion = localizacion;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public double getImporte() {
        return importe;
    }

    public void setImporte(double importe) {
        this.importe = importe;
    }

    public String getFechaCaducidad() {
        return fechaCaducidad;
    }

    public void setFechaCaducidad(String fechaCaducidad) {
        this.fechaCaducidad = fechaCaducidad;
    }
}
