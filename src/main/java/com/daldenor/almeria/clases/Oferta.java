/*
 * Holds one offer read from a JSON object: a display price and discount, address parts each paired
 * with an int visibility value, map coordinates, a link, a title, a distance, a category, and a
 * unit count and dates with the Muud prefix. A caller builds it empty and fills it with
 * jsonToObject. A Favorito can then be attached through setFavorito, and jsonToObject never
 * touches it. Most getters return their field unchanged, but getEnlace derives a rewritten link
 * from the stored one.
 */
package com.daldenor.almeria.clases;

import org.json.JSONObject;

public class Oferta {

    private int idOferta;
    private int idAppLocalizaciones;
    private String fechaFinalizacion;
    private double precioVisualizado;
    private double descuentoVisualizado;
    private int orden;
    private int idImagenApp;
    private int direccionVis;
    private String dirNombreComercial;
    private int dirNombreComercialVis;
    private String dirDireccion;
    private int dirDireccionVis;
    private String dirLocalidad;
    private int dirLocalidadVis;
    private String dirCp;
    private int dirCpVis;
    private int dirMapsVis;
    private double dirMapsCoorLongitud;
    private double dirMapsCoorLatitud;
    private String enlace;
    private String titulo;
    private double distancia;
    private int categoria;

    /**
     * Read from its own DirLocalidadFiltro key and kept apart from dirLocalidad. Nothing in this
     * class links the two values.
     */
    private String dirLocalidadFiltro;

    private int muudUnidadesDisponibles;
    private String muudFechaRecogidaInicio;
    private String muudFechaRecogidaFin;
    private String muudFechaOfertaFin;
    private String muudUltimaFechaCompra;

    /**
     * Starts null and is only set through setFavorito. jsonToObject leaves it alone, so parsing
     * again keeps an attached value.
     */
    private Favorito fav;

    /**
     * Ids, orden and muudUnidadesDisponibles start at -1. Visibility ints, price, discount,
     * distance and coordinates start at 0, Strings start empty and categoria starts at 1. A fresh
     * offer reports category 1 until JSON supplies another.
     */
    public Oferta() {

        this.idOferta = -1;
        this.idAppLocalizaciones = -1;
        this.fechaFinalizacion = "";
        this.precioVisualizado = 0;
        this.descuentoVisualizado = 0;
        this.orden = -1;
        this.idImagenApp = -1;
        this.direccionVis = 0;
        this.dirNombreComercial = "";
        this.dirNombreComercialVis = 0;
        this.dirDireccion = "";
        this.dirDireccionVis = 0;
        this.dirLocalidad = "";
        this.dirLocalidadVis = 0;
        this.dirCp = "";
        this.dirCpVis = 0;
        this.dirMapsVis = 0;
        this.dirMapsCoorLongitud = 0;
        this.dirMapsCoorLatitud = 0;
        this.enlace = "";
        this.titulo = "";
        this.distancia = 0;
        this.categoria = 1;

        this.dirLocalidadFiltro = "";

        this.muudUnidadesDisponibles = -1;
        this.muudFechaRecogidaInicio = "";
        this.muudFechaRecogidaFin = "";
        this.muudFechaOfertaFin = "";
        this.muudUltimaFechaCompra = "";

        this.fav = null;
    }

    /**
     * Copies 29 fields from the JSON object and leaves fav unchanged. Keys are matched
     * case-sensitively exactly as written, so a key with different casing reads as absent. An
     * absent int becomes 0 and an absent string becomes the empty string. The doubles read without
     * a fallback become NaN when absent, so price, discount and coordinates can be NaN after
     * parsing.
     */
    public void jsonToObject(JSONObject json){

        this.idOferta = json.optInt("idoferta");
        this.idAppLocalizaciones = json.optInt("idAppLocalizaciones");
        this.fechaFinalizacion = json.optString("FechaFinalizacion");
        this.precioVisualizado = json.optDouble("Preciovisualizado");
        this.descuentoVisualizado = json.optDouble("Descuentovisualizado");
        this.orden = json.optInt("orden");
        this.idImagenApp = json.optInt("idImagenApp");
        this.direccionVis = json.optInt("DireccionVis");
        this.dirNombreComercial = json.optString("DirNombreComercial");
        this.dirNombreComercialVis = json.optInt("DirNombreComercialVis");
        this.dirDireccion = json.optString("DirDireccion");
        this.dirDireccionVis = json.optInt("DirDireccionVis");
        this.dirLocalidad = json.optString("DirLocalidad");
        this.dirLocalidadVis = json.optInt("DirLocalidadVis");
        this.dirCp = json.optString("DirCp");
        this.dirCpVis = json.optInt("DirCpVis");
        this.dirMapsVis = json.optInt("DirMapsVis");
        this.dirMapsCoorLongitud = json.optDouble("DirMapsCoorLongitud");
        this.dirMapsCoorLatitud = json.optDouble("DirMApsCoorLatitud");
        this.enlace = json.optString("Enlace");
        this.titulo = json.optString("Titulo");
        this.distancia = json.optInt("Distancia");
        // An absent Categoria key gives 0 here and replaces the constructor's default of 1.
        this.categoria = json.optInt("Categoria");
        this.dirLocalidadFiltro = json.optString("DirLocalidadFiltro");
        this.muudUnidadesDisponibles = json.optInt("MuudUnidadesDisponibles");
        this.muudFechaRecogidaInicio = json.optString("MuudFechaRecogidaInicio");
        this.muudFechaRecogidaFin = json.optString("MuudFechaRecogidaFin");
        this.muudFechaOfertaFin = json.optString("MuudFechaOfertaFin");
        this.muudUltimaFechaCompra = json.optString("MuudUltimaFechaCompra");

    }

    public int getIdOferta() {
        return idOferta;
    }

    public void setIdOferta(int idOferta) {
        this.idOferta = idOferta;
    }

    public int getIdAppLocalizaciones() {
        return idAppLocalizaciones;
    }

    public void setIdAppLocalizaciones(int idAppLocalizaciones) {
        this.idAppLocalizaciones = idAppLocalizaciones;
    }

    public String getFechaFinalizacion() {
        return fechaFinalizacion;
    }

    public void setFechaFinalizacion(String fechaFinalizacion) {
        this.fechaFinalizacion = fechaFinalizacion;
    }

    public double getPrecioVisualizado() {
        return precioVisualizado;
    }

    public void setPrecioVisualizado(double precioVisualizado) {
        this.precioVisualizado = precioVisualizado;
    }

    public double getDescuentoVisualizado() {
        return descuentoVisualizado;
    }

    public void setDescuentoVisualizado(double descuentoVisualizado) {
        this.descuentoVisualizado = descuentoVisualizado;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public int getIdImagenApp() {
        return idImagenApp;
    }

    public void setIdImagenApp(int idImagenApp) {
        this.idImagenApp = idImagenApp;
    }

    /**
     * Returns the raw int value, not a boolean, despite the is prefix. The same holds for the
     * other is-prefixed getters in this class, so callers compare the number themselves.
     */
    public int isDireccionVis() {
        return direccionVis;
    }

    public void setDireccionVis(int direccionVis) {
        this.direccionVis = direccionVis;
    }

    public String getDirNombreComercial() {
        return dirNombreComercial;
    }

    public void setDirNombreComercial(String dirNombreComercial) {
        this.dirNombreComercial = dirNombreComercial;
    }

    public int isDirNombreComercialVis() {
        return dirNombreComercialVis;
    }

    public void setDirNombreComercialVis(int dirNombreComercialVis) {
        this.dirNombreComercialVis = dirNombreComercialVis;
    }

    public String getDirDireccion() {
        return dirDireccion;
    }

    public void setDirDireccion(String dirDireccion) {
        this.dirDireccion = dirDireccion;
    }

    public int isDirDireccionVis() {
        return dirDireccionVis;
    }

    public void setDirDireccionVis(int dirDireccionVis) {
        this.dirDireccionVis = dirDireccionVis;
    }

    public String getDirLocalidad() {
        return dirLocalidad;
    }

    public void setDirLocalidad(String dirLocalidad) {
        this.dirLocalidad = dirLocalidad;
    }

    public int isDirLocalidadVis() {
        return dirLocalidadVis;
    }

    public void setDirLocalidadVis(int dirLocalidadVis) {
        this.dirLocalidadVis = dirLocalidadVis;
    }

    public String getDirCp() {
        return dirCp;
    }

    public void setDirCp(String dirCp) {
        this.dirCp = dirCp;
    }

    public int isDirCpVis() {
        return dirCpVis;
    }

    public void setDirCpVis(int dirCpVis) {
        this.dirCpVis = dirCpVis;
    }

    public double getDirMapsCoorLongitud() {
        return dirMapsCoorLongitud;
    }

    public void setDirMapsCoorLongitud(double dirMapsCoorLongitud) {
        this.dirMapsCoorLongitud = dirMapsCoorLongitud;
    }

    public double getDirMapsCoorLatitud() {
        return dirMapsCoorLatitud;
    }

    public void setDirMapsCoorLatitud(double dirMapsCoorLatitud) {
        this.dirMapsCoorLatitud = dirMapsCoorLatitud;
    }

    /**
     * Returns the empty string unless the stored link contains oferta/detalle. If it does,
     * everything after the last slash is replaced by 102: a/oferta/detalle/55 becomes
     * a/oferta/detalle/102, and a link ending in a slash simply gets 102 added after it. The
     * stored enlace is never modified. If setEnlace stored null, indexOf throws
     * NullPointerException.
     */
    public String getEnlace() {
        String enlaceFinal = "";
        // lastIndexOf cannot return -1 inside this branch because the matched text itself contains
        // a slash, so substring always gets a valid end index.
        if (this.enlace.indexOf("oferta/detalle") >= 0) {
            //Ofertas
            enlaceFinal = this.enlace.substring(0, this.enlace.lastIndexOf("/")) + "/102";
        }
        return enlaceFinal;
    }

    /**
     * Stores the link exactly as given, and the rewrite happens only when it is read in getEnlace.
     * The value passed here and the value getEnlace returns can therefore differ.
     */
    public void setEnlace(String enlace) {
        this.enlace = enlace;
    }

    public double getDistancia() {
        return distancia;
    }

    public void setDistancia(double distancia) {
        this.distancia = distancia;
    }

    public int isDirMapsVis() {
        return dirMapsVis;
    }

    public void setDirMapsVis(int dirMapsVis) {
        this.dirMapsVis = dirMapsVis;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public int getCategoria() {
        return categoria;
    }

    public void setCategoria(int categoria) {
        this.categoria = categoria;
    }

    public void setFavorito(Favorito fav){
        this.fav = fav;
    }

    public Favorito getFavorito() {
        return this.fav;
    }

    public String getDirLocalidadFiltro() {
        return dirLocalidadFiltro;
    }

    public void setDirLocalidadFiltro(String dirLocalidadFiltro) {
        this.dirLocalidadFiltro = dirLocalidadFiltro;
    }

    /**
     * Reads -1 on an object built by the constructor and never parsed. After jsonToObject, an
     * absent key gives 0 instead.
     */
    public int getMuudUnidadesDisponibles() {
        return muudUnidadesDisponibles;
    }

    public void setMuudUnidadesDisponibles(int muudUnidadesDisponibles) {
        this.muudUnidadesDisponibles = muudUnidadesDisponibles;
    }

    public String getMuudFechaRecogidaInicio() {
        return muudFechaRecogidaInicio;
    }

    public void setMuudFechaRecogidaInicio(String muudFechaRecogidaInicio) {
        this.muudFechaRecogidaInicio = muudFechaRecogidaInicio;
    }

    public String getMuudFechaRecogidaFin() {
        return muudFechaRecogidaFin;
    }

    public void setMuudFechaRecogidaFin(String muudFechaRecogidaFin) {
        this.muudFechaRecogidaFin = muudFechaRecogidaFin;
    }

    public String getMuudFechaOfertaFin() {
        return muudFechaOfertaFin;
    }

    public void setMuudFechaOfertaFin(String muudFechaOfertaFin) {
        this.muudFechaOfertaFin = muudFechaOfertaFin;
    }

    public String getMuudUltimaFechaCompra() {
        return muudUltimaFechaCompra;
    }

    public void setMuudUltimaFechaCompra(String muudUltimaFechaCompra) {
        this.muudUltimaFechaCompra = muudUltimaFechaCompra;
    }
}
