/*
 * Holds one option record of an app location, filled field by field from a JSON object by
 * jsonToObject and then read or changed through plain getters and setters. Integer fields start at
 * -1 and text fields at empty text, so those values mark an instance that was never filled. The
 * date fields are kept as the raw text sent in the JSON; nothing in the class parses or compares
 * them. Instances share no state, and the only order needed is to fill an instance before reading
 * it.
 */
package com.daldenor.almeria.clases;

import org.json.JSONObject;

public class AppLocalizacionesOpciones {
	

	/**
	 * The -1 starting values here and below last only until jsonToObject runs, because that method
	 * assigns every field of the class.
	 */
	private int idAppLocalizacionesOpciones = -1;
	
	private int idAppLocalizaciones = -1;
	
	private String nombre = "";
	
	private int fila = -1;
	
	private int columna = -1;
	
	private int tipoInformacion = -1;
	
	/**
	 * Four image ids, a main and a secondary with a B variant of each, are read from separate JSON
	 * keys and stay independent of one another.
	 */
	private int idImagenPrincipal = -1;

	private int idImagenPrincipalB = -1;
	
	private int idImagenSecundaria = -1;

	private int idImagenSecundariaB = -1;

    /**
     * Six date texts, each read from its own key with optString; an absent key leaves empty text.
     */
    private String fechaActualizacion = "";
	
    private String fechaActualizacionContenidos = "";
	
    private String fechaActualizacionContenidosImg = "";
	
    private String fechaConsulta = "";

	private String fechaActualizacionParrilla = "";

	private String fechaActualizacionContenidoDinamico = "";

	/**
	 * Read with optInt like the ids, so a missing "Nuevo" key yields 0 rather than the -1 default.
	 */
	private int nuevo = -1;

	/**
	 * Fills this instance in place instead of returning a new one, so calling it again on the same
	 * object replaces every field. Keys are matched case-sensitively as written, mixing forms such
	 * as "idAppLocalizaciones" and "Nombre". With org.json, optInt gives 0 and optString gives
	 * empty text when a key is absent, so a JSON object with no "Fila" key sets fila to 0, not -1.
	 * optInt also accepts a number sent as text, so "Fila":"3" gives 3, while a non-numeric value
	 * gives 0.
	 */
	public void jsonToObject(JSONObject jsonObject) {
		this.idAppLocalizacionesOpciones = jsonObject.optInt("idAppLocalizacionesOpciones");
		this.idAppLocalizaciones = jsonObject.optInt("idAppLocalizaciones");
		this.nombre = jsonObject.optString("Nombre");
		this.fila = jsonObject.optInt("Fila");
		this.columna = jsonObject.optInt("Columna");
		this.tipoInformacion = jsonObject.optInt("TipoInformacion");
		this.idImagenPrincipal = jsonObject.optInt("idImagenPrincipal");
		this.idImagenPrincipalB = jsonObject.optInt("idImagenPrincipalB");
		this.idImagenSecundaria = jsonObject.optInt("idImagenSecundaria");
		this.idImagenSecundariaB = jsonObject.optInt("idImagenSecundariaB");
        this.fechaActualizacion = jsonObject.optString("FechaActualizacion");
		this.fechaActualizacionContenidos = jsonObject.optString("FechaActualizacionContenidos");
		this.fechaActualizacionContenidosImg = jsonObject.optString("FechaActualizacionContenidosImg");
		this.fechaConsulta = jsonObject.optString("FechaConsulta");
		this.fechaActualizacionParrilla = jsonObject.optString("FechaActualizacionParrilla");
		this.fechaActualizacionContenidoDinamico = jsonObject.optString("FechaActualizacionContenidoDinamico");
		this.nuevo = jsonObject.optInt("Nuevo");
	}

	public int getIdAppLocalizacionesOpciones() {
		return idAppLocalizacionesOpciones;
	}

	public void setIdAppLocalizacionesOpciones(int idAppLocalizacionesOpciones) {
		this.idAppLocalizacionesOpciones = idAppLocalizacionesOpciones;
	}

	public int getIdAppLocalizaciones() {
		return idAppLocalizaciones;
	}

	public void setIdAppLocalizaciones(int idAppLocalizaciones) {
		this.idAppLocalizaciones = idAppLocalizaciones;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public int getFila() {
		return fila;
	}

	public void setFila(int fila) {
		this.fila = fila;
	}

	public int getColumna() {
		return columna;
	}

	public void setColumna(int columna) {
		this.columna = columna;
	}

	public int getTipoInformacion() {
		return tipoInformacion;
	}

	public void setTipoInformacion(int tipoInformacion) {
		this.tipoInformacion = tipoInformacion;
	}

	public int getIdImagenPrincipal() {
		return idImagenPrincipal;
	}

	public void setIdImagenPrincipal(int idImagenPrincipal) {
		this.idImagenPrincipal = idImagenPrincipal;
	}

	public int getIdImagenPrincipalB() {
		return idImagenPrincipalB;
	}

	public void setIdImagenPrincipalB(int idImagenPrincipalB) {
		this.idImagenPrincipalB = idImagenPrincipalB;
	}

	public int getIdImagenSecundaria() {
		return idImagenSecundaria;
	}

	public void setIdImagenSecundaria(int idImagenSecundaria) {
		this.idImagenSecundaria = idImagenSecundaria;
	}

	public int getIdImagenSecundariaB() {
		return idImagenSecundariaB;
	}

	public void setIdImagenSecundariaB(int idImagenSecundariaB) {
		this.idImagenSecundariaB = idImagenSecundariaB;
	}

	public String getFechaActualizacion() {
		return fechaActualizacion;
	}

	public void setFechaActualizacion(String fechaActualizacion) {
		this.fechaActualizacion = fechaActualizacion;
	}

	public String getFechaActualizacionContenidos() {
		return fechaActualizacionContenidos;
	}

	public void setFechaActualizacionContenidos(String fechaActualizacionContenidos) {
		this.fechaActualizacionContenidos = fechaActualizacionContenidos;
	}

	public String getFechaActualizacionContenidosImg() {
		return fechaActualizacionContenidosImg;
	}

	public void setFechaActualizacionContenidosImg(String fechaActualizacionContenidosImg) {
		this.fechaActualizacionContenidosImg = fechaActualizacionContenidosImg;
	}

	public String getFechaConsulta() {
		return fechaConsulta;
	}

	public void setFechaConsulta(String fechaConsulta) {
		this.fechaConsulta = fechaConsulta;
	}

	public int getNuevo() {
		return nuevo;
	}

	public void setNuevo(int nuevo) {
		this.nuevo = nuevo;
	}

	public String getFechaActualizacionParrilla() {
		return fechaActualizacionParrilla;
	}

	public void setFechaActualizacionParrilla(String fechaActualizacionParrilla) {
		this.fechaActualizacionParrilla = fechaActualizacionParrilla;
	}

	public String getFechaActualizacionContenidoDinamico() {
        return fechaActualizacionContenidoDinamico;
    }

	public void setFechaActualizacionContenidoDinamico(String fechaActualizacionContenidoDinamico) {
        this.fechaActualizacionContenidoDinamico = fechaActualizacionContenidoDinamico;
    }
}
