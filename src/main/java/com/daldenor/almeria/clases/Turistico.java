/*
 * Holds one tourism entry read from a JSON object: ids linking it to contents, zones and
 * locations, display texts, address and map visibility values, coordinates, order, rating,
 * distances and update stamps. jsonToObject fills every field except fechaConsulta and
 * turisticoDetalleDinamico. Those two change only through their setters, so after parsing they
 * keep "" and null until a caller sets them.
 */
package com.daldenor.almeria.clases;

import org.json.JSONObject;

public class Turistico {
    /**
     * The initial values of 0, -1 and "" hold only before jsonToObject. Afterwards an absent int
     * key gives 0, an absent string key gives "" and an absent coordinate gives NaN.
     */
    private int activo = 0;
    private int idAppContenidosTurismo = -1;
    private int idAppContenidosTurismoZonas = -1;
    private int idAppLocalizacionesOpciones = -1;
    private int idImagen = -1;
    private String nombre = "";
    private String zona = "";
    private String textoDestacado = "";
    /**
     * dirVis and dirMapsVis are copied as plain ints from "DirVis" and "DirMapsVis"; nothing here
     * limits them to particular values.
     */
    private int dirVis = 0;
    private String dirDireccion = "";
    private int dirMapsVis = 0;
    private double dirMapsCoorLatitud = -1;
    private double dirMapsCoorLongitud = -1;
    private int orden = -1;
    private int valoracion = -1;
    private int distancia = 0;
    private String fechaActualizacion = "";
    private String fechaActualizacionImg = "";
    private String fechaActualizacionDetalle = "";
    private String fechaActaulizacionDetalleImg = "";
    private String fechaConsulta = "";
    private int idAppLocalizaciones = -1;
    private int distanciaOfertas = 0;

    /**
     * Starts null and is never filled by jsonToObject; only setTuristicoDetalleDinamico assigns
     * it.
     */
    private TuristicoDetalleDinamico turisticoDetalleDinamico;

    /**
     * Keys are matched case-sensitively, so "idappcontenidosturismozonas" must arrive all
     * lowercase while "idAppContenidosTurismo" is mixed case; a mismatch quietly leaves 0. Reusing
     * an instance overwrites every parsed field, so nothing from the previous object survives
     * except fechaConsulta and turisticoDetalleDinamico.
     */
    public void jsonToObject(JSONObject objeto) {
        this.activo = objeto.optInt("Activo");
        this.idAppLocalizaciones = objeto.optInt("idAppLocalizaciones");
        this.idAppContenidosTurismo = objeto.optInt("idAppContenidosTurismo");
        this.idAppContenidosTurismoZonas = objeto.optInt("idappcontenidosturismozonas");
        this.idAppLocalizacionesOpciones = objeto.optInt("idAppLocalizacionesOpciones");
        this.idImagen = objeto.optInt("idImagen");
        this.nombre = objeto.optString("Nombre");
        this.zona = objeto.optString("Zona");
        this.textoDestacado = objeto.optString("TextoDestacado");
        this.dirVis = objeto.optInt("DirVis");
        this.dirDireccion = objeto.optString("DirDireccion");
        this.dirMapsVis = objeto.optInt("DirMapsVis");
        this.dirMapsCoorLatitud = objeto.optDouble("DirMapsCoorLatitud");
        // Tries "DirMapsCoorLongitud" first and falls back to "DisMapsCoorLongitud". For JSON that
        // holds only "DisMapsCoorLongitud": -2.4, the first lookup misses and returns the fallback
        // -2.4; with neither key the result is NaN. The fallback lookup is always evaluated as an
        // argument, even when the first key exists.
        this.dirMapsCoorLongitud = objeto.optDouble("DirMapsCoorLongitud", objeto.optDouble("DisMapsCoorLongitud"));
        this.orden = objeto.optInt("Orden");
        this.valoracion = objeto.optInt("Valoracion");
        this.distancia = objeto.optInt("Distancia");
        // The update stamps are kept as raw strings with no date parsing, so their format is
        // whatever the JSON sends.
        this.fechaActualizacion = objeto.optString("FechaActualizacion");
        this.fechaActualizacionImg = objeto.optString("FechaActualizacionImg");
        this.fechaActualizacionDetalle = objeto.optString("FechaActualizacionDetalle");
        this.fechaActaulizacionDetalleImg = objeto.optString("FechaActualizacionDetalleImg");
        this.distanciaOfertas = objeto.optInt("DistanciaOfertas");
    }

    public int getActivo() {
        return activo;
    }

    public void setActivo(int activo) {
        this.activo = activo;
    }

    public int getIdAppContenidosTurismo() {
        return idAppContenidosTurismo;
    }

    public void setIdAppContenidosTurismo(int idAppContenidosTurismo) {
        this.idAppContenidosTurismo = idAppContenidosTurismo;
    }

    public int getIdAppLocalizacionesOpciones() {
        return idAppLocalizacionesOpciones;
    }

    public void setIdAppLocalizacionesOpciones(int idAppLocalizacionesOpciones) {
        this.idAppLocalizacionesOpciones = idAppLocalizacionesOpciones;
    }

    public int getIdImagen() {
        return idImagen;
    }

    public void setIdImagen(int idImagen) {
        this.idImagen = idImagen;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getIdAppContenidosTurismoZonas() {
        return idAppContenidosTurismoZonas;
    }

    public void setIdAppContenidosTurismoZonas(int idAppContenidosTurismoZonas) {
        this.idAppContenidosTurismoZonas = idAppContenidosTurismoZonas;
    }

    public String getZona() {
        return zona;
    }

    public void setZona(String zona) {
        this.zona = zona;
    }

    public String getTextoDestacado() {
        return textoDestacado;
    }

    public void setTextoDestacado(String textoDestacado) {
        this.textoDestacado = textoDestacado;
    }

    public int getDirVis() {
        return dirVis;
    }

    public void setDirVis(int dirVis) {
        this.dirVis = dirVis;
    }

    public String getDirDireccion() {
        return dirDireccion;
    }

    public void setDirDireccion(String dirDireccion) {
        this.dirDireccion = dirDireccion;
    }

    public int getDirMapsVis() {
        return dirMapsVis;
    }

    public void setDirMapsVis(int dirMapsVis) {
        this.dirMapsVis = dirMapsVis;
    }

    /**
     * Can be NaN after parsing if "DirMapsCoorLatitud" was absent; check with Double.isNaN before
     * using it as a coordinate.
     */
    public double getDirMapsCoorLatitud() {
        return dirMapsCoorLatitud;
    }

    public void setDirMapsCoorLatitud(double dirMapsCoorLatitud) {
        this.dirMapsCoorLatitud = dirMapsCoorLatitud;
    }

    public double getDirMapsCoorLongitud() {
        return dirMapsCoorLongitud;
    }

    public void setDirMapsCoorLongitud(double dirMapsCoorLongitud) {
        this.dirMapsCoorLongitud = dirMapsCoorLongitud;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    /**
     * Reads 0, not -1, after parsing JSON that lacks "Valoracion", so -1 only marks an object that
     * was never parsed.
     */
    public int getValoracion() {
        return valoracion;
    }

    public void setValoracion(int valoracion) {
        this.valoracion = valoracion;
    }

    public int getDistancia() {
        return distancia;
    }

    public void setDistancia(int distancia) {
        this.distancia = distancia;
    }

    public String getFechaActualizacion() {
        return fechaActualizacion;
    }

    public void setFechaActualizacion(String fechaActualizacion) {
        this.fechaActualizacion = fechaActualizacion;
    }

    public String getFechaActualizacionImg() {
        return fechaActualizacionImg;
    }

    public void setFechaActualizacionImg(String fechaActualizacionImg) {
        this.fechaActualizacionImg = fechaActualizacionImg;
    }

    public String getFechaActualizacionDetalle() {
        return fechaActualizacionDetalle;
    }

    public void setFechaActualizacionDetalle(String fechaActualizacionDetalle) {
        this.fechaActualizacionDetalle = fechaActualizacionDetalle;
    }

    public String getFechaActaulizacionDetalleImg() {
        return fechaActaulizacionDetalleImg;
    }

    public void setFechaActaulizacionDetalleImg(String fechaActaulizacionDetalleImg) {
        this.fechaActaulizacionDetalleImg = fechaActaulizacionDetalleImg;
    }

    public int getIdAppLocalizaciones() {
        return idAppLocalizaciones;
    }

    public void setIdAppLocalizaciones(int idAppLocalizaciones) {
        this.idAppLocalizaciones = idAppLocalizaciones;
    }

    /**
     * Filled from "DistanciaOfertas" and kept apart from distancia; an absent key gives 0.
     */
    public int getDistanciaOfertas() {
        return distanciaOfertas;
    }

    public void setDistanciaOfertas(int distanciaOfertas) {
        this.distanciaOfertas = distanciaOfertas;
    }

    /**
     * Returns "" unless setFechaConsulta has been called, because jsonToObject never writes this
     * field.
     */
    public String getFechaConsulta() {
        return fechaConsulta;
    }

    public void setFechaConsulta(String fechaConsulta) {
        this.fechaConsulta = fechaConsulta;
    }

    /**
     * Returns null until setTuristicoDetalleDinamico has been called.
     */
    public TuristicoDetalleDinamico getTuristicoDetalleDinamico() {
        return turisticoDetalleDinamico;
    }

    public void setTuristicoDetalleDinamico(TuristicoDetalleDinamico turisticoDetalleDinamico) {
        this.turisticoDetalleDinamico = turisticoDetalleDinamico;
    }
}
