/*
 * Holds the settings of one location: name, active flag, loading image, three row values, menu
 * image date, bottom banner with its link, weather path and update dates. Values start as -1, 0 or
 * empty placeholders and are filled either from a server JSON object by jsonToObject or one at a
 * time through the setters. fechaConsulta is not read from JSON, so it keeps its previous value
 * after jsonToObject and changes only through setFechaConsulta.
 */
package com.daldenor.almeria.clases;

import org.json.JSONObject;

public class AppLocalizaciones {

	private int idAppLocalizaciones;
	private String nombre;
	private int activo;
	private int idImagenCarga;
	private String fechaActualizacionImagenCarga;
	/**
	 * filaPrimera, filaSegunda and filaTercera are -1 until set, and 0 when jsonToObject finds no
	 * value for their key.
	 */
	private int filaPrimera;
	private int filaSegunda;
	private int filaTercera;
	private String fechaActualizacionImagenMenu;
	private int idBannerInferior;
	/**
	 * Integer flag paired with bannerInferiorEnlaceRuta, read from the key BannerInferiorEnlace.
	 */
	private int bannerInferiorEnlace;
	private String bannerInferiorEnlaceRuta;
	private String fechaActualizacionBannerInferior;
	private String fechaActualizacion;
	/**
	 * Not part of the server JSON; jsonToObject leaves it untouched.
	 */
	private String fechaConsulta;
	private String rutaMeteo;

	public AppLocalizaciones() {
		this.idAppLocalizaciones 			= -1;
		this.nombre 						= "";
		this.activo 						= -1;
		this.idImagenCarga		 			= -1;
		this.fechaActualizacionImagenCarga 	= "";
		this.filaPrimera 					= -1;
		this.filaSegunda 					= -1;
		this.filaTercera 					= -1;
		this.fechaActualizacionImagenMenu 	= "";
		this.idBannerInferior 				= -1;
		this.bannerInferiorEnlace 			= 0; // False
		this.bannerInferiorEnlaceRuta		= "";
		this.fechaActualizacionBannerInferior = "";
		this.fechaActualizacion 			= "";
		this.fechaConsulta 					= "";
		this.rutaMeteo 						= "";
	}

	/**
	 * Uses the org.json opt accessors, so a missing or mistyped key gives 0 for ints and an empty
	 * string for text instead of throwing. The constructor's -1 placeholders are therefore
	 * replaced even when the server omits a field: a JSON without FilaSegunda leaves filaSegunda
	 * at 0.
	 */
	public void jsonToObject(JSONObject jsonObj) {
		// Identifier keys start with lowercase id and the other keys with an uppercase letter;
		// each must match exactly.
		this.idAppLocalizaciones 			= jsonObj.optInt("idAppLocalizaciones");
		this.nombre 						= jsonObj.optString("Nombre");
		this.activo 						= jsonObj.optInt("Activo");
		this.idImagenCarga 					= jsonObj.optInt("idImagenCarga");
		this.fechaActualizacionImagenCarga 	= jsonObj.optString("FechaActualizacionImagenCarga");
		this.filaPrimera 					= jsonObj.optInt("FilaPrimera");
		this.filaSegunda 					= jsonObj.optInt("FilaSegunda");
		this.filaTercera 					= jsonObj.optInt("FilaTercera");
		this.fechaActualizacionImagenMenu 	= jsonObj.optString("FechaActualizacionImagenMenu");
		this.idBannerInferior 				= jsonObj.optInt("idBannerInferior");
		this.bannerInferiorEnlace 			= jsonObj.optInt("BannerInferiorEnlace");
		this.bannerInferiorEnlaceRuta 		= jsonObj.optString("BannerInferiorEnlaceRuta");
		this.fechaActualizacionBannerInferior = jsonObj.optString("FechaActualizacionBannerInferior");
		this.fechaActualizacion 			= jsonObj.optString("FechaActualizacion");
		this.rutaMeteo 						= jsonObj.optString("RutaMeteo");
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

	public int getActivo() {
		return activo;
	}

	public void setActivo(int activo) {
		this.activo = activo;
	}

	public int getIdImagenCarga() {
		return idImagenCarga;
	}

	public void setIdImagenCarga(int idImagenCarga) {
		this.idImagenCarga = idImagenCarga;
	}

	public String getFechaActualizacionImagenCarga() {
		return fechaActualizacionImagenCarga;
	}

	public void setFechaActualizacionImagenCarga(String fechaActualizacionImagenCarga) {
		this.fechaActualizacionImagenCarga = fechaActualizacionImagenCarga;
	}

	public int getFilaPrimera() {
		return filaPrimera;
	}

	public void setFilaPrimera(int filaPrimera) {
		this.filaPrimera = filaPrimera;
	}

	public int getFilaSegunda() {
		return filaSegunda;
	}

	public void setFilaSegunda(int filaSegunda) {
		this.filaSegunda = filaSegunda;
	}

	public int getFilaTercera() {
		return filaTercera;
	}

	public void setFilaTercera(int filaTercera) {
		this.filaTercera = filaTercera;
	}

	public String getFechaActualizacionImagenMenu() {
		return fechaActualizacionImagenMenu;
	}

	public void setFechaActualizacionImagenMenu(String fechaActualizacionImagenMenu) {
		this.fechaActualizacionImagenMenu = fechaActualizacionImagenMenu;
	}

	public int getIdBannerInferior() {
		return idBannerInferior;
	}

	public void setIdBannerInferior(int idBannerInferior) {
		this.idBannerInferior = idBannerInferior;
	}

	public int getBannerInferiorEnlace() {
		return bannerInferiorEnlace;
	}
	
	public void setBannerInferiorEnlace(int bannerInferiorEnlace) {
		this.bannerInferiorEnlace = bannerInferiorEnlace;
	}
	
	public String getBannerInferiorEnlaceRuta() {
		return bannerInferiorEnlaceRuta;
	}

	public void setBannerInferiorEnlaceRuta(String bannerInferiorEnlaceRuta) {
		this.bannerInferiorEnlaceRuta = bannerInferiorEnlaceRuta;
	}

	public String getFechaActualizacionBannerInferior() {
		return fechaActualizacionBannerInferior;
	}

	public void setFechaActualizacionBannerInferior(String fechaActualizacionBannerInferior) {
		this.fechaActualizacionBannerInferior = fechaActualizacionBannerInferior;
	}

	public String getFechaActualizacion() {
		return fechaActualizacion;
	}

	public void setFechaActualizacion(String fechaActualizacion) {
		this.fechaActualizacion = fechaActualizacion;
	}

	/**
	 * Returns an empty string on a freshly built object, because only setFechaConsulta ever
	 * assigns this field.
	 */
	public String getFechaConsulta() {
		return fechaConsulta;
	}

	public void setFechaConsulta(String fechaConsulta) {
		this.fechaConsulta = fechaConsulta;
	}

	public String getRutaMeteo() {
		return rutaMeteo;
	}

	public void setRutaMeteo(String rutaMeteo) {
		this.rutaMeteo = rutaMeteo;
	}

}
