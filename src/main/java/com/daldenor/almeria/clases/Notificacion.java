package com.daldenor.almeria.clases;

import java.io.Serializable;

/**
 * Plain holder for one notification: an image id kept as a String, four more strings, three int
 * values and a latitude and longitude pair. Unlike the classes here that read JSON, it has no
 * parsing method, so each value is set one at a time through its setter. Its fields are only
 * Strings, ints and doubles, so Java serialization covers all of them.
 */
public class Notificacion implements Serializable {

    private String idImagen;
    private String texto;
    private String dirDireccion;
    private String enlace;
    private String navegadorTexto;
    private int navegador;
    private int direccionVis;
    private int dirMapsVis;
    private double dirMapsCoorLatitud;
    private double dirMapsCoorLongitud;

    /**
     * Strings start empty, the three ints start at -1 and both coordinates start at 0. An unset
     * position therefore looks the same as a real 0,0 coordinate, and callers must rely on other
     * values to tell them apart.
     */
    public Notificacion() {

        this.idImagen = "";
        this.texto = "";
        this.dirDireccion = "";
        this.enlace = "";
        this.navegadorTexto = "";
        this.navegador = -1;
        this.direccionVis = -1;
        this.dirMapsVis = -1;
        this.dirMapsCoorLatitud = 0;
        this.dirMapsCoorLongitud = 0;
    }

    public String getIdImagen() {
        return idImagen;
    }

    public void setIdImagen(String idImagen) {
        this.idImagen = idImagen;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public String getDirDireccion() {
        return dirDireccion;
    }

    public void setDirDireccion(String dirDireccion) {
        this.dirDireccion = dirDireccion;
    }

    public String getEnlace() {
        return enlace;
    }

    public void setEnlace(String enlace) {
        this.enlace = enlace;
    }

    public String getNavegadorTexto() {
        return navegadorTexto;
    }

    public void setNavegadorTexto(String navegadorTexto) {
        this.navegadorTexto = navegadorTexto;
    }

    public int getNavegador() {
        return navegador;
    }

    public void setNavegador(int navegador) {
        this.navegador = navegador;
    }

    public int getDireccionVis() {
        return direccionVis;
    }

    public void setDireccionVis(int direccionVis) {
        this.direccionVis = direccionVis;
    }

    public int getDirMapsVis() {
        return dirMapsVis;
    }

    public void setDirMapsVis(int dirMapsVis) {
        this.dirMapsVis = dirMapsVis;
    }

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
}
