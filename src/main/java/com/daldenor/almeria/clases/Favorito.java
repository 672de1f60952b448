/*
 * Holds one favourite entry filled in place by jsonToObject, with a title, a location, image and
 * information ids, a type, a date kept as text and a link. The link is stored once but read two
 * ways: getEnlaceCompartir returns it unchanged, while getEnlace rebuilds it only for offer-detail
 * paths and gives empty text otherwise.
 */
package com.daldenor.almeria.clases;

import org.json.JSONObject;

public class Favorito {
	private String fecha = "";
	private int idAppFavoritos = -1;
	private int idInformacion = -1;
	private int tipoInformacion = -1;
	private int idImagen = -1;
	private String titulo = "";
	private String localizacion = "";
	private String enlace = "";

	/**
	 * Assigns every field, so absent keys give 0 for ids and empty text for strings, and the -1
	 * defaults do not survive; the image id comes from "idImagenApp".
	 */
	public void jsonToObject(JSONObject jsonObject){
		this.fecha = jsonObject.optString("Fecha");
		this.idAppFavoritos = jsonObject.optInt("idappfavoritos");
		this.idInformacion = jsonObject.optInt("idInformacion");
		this.tipoInformacion = jsonObject.optInt("TipoInformacion");
		this.titulo = jsonObject.optString("Titulo");
		this.localizacion = jsonObject.optString("Localizacion");
		this.enlace = jsonObject.optString("Enlace");
		this.idImagen = jsonObject.optInt("idImagenApp");
	}
		
	public int getIdAppFavoritos() {
		return idAppFavoritos;
	}

	public void setIdAppFavoritos(int idAppFavoritos) {
		this.idAppFavoritos = idAppFavoritos;
	}

	public int getTipoInformacion() {
		return tipoInformacion;
	}

	public void setTipoInformacion(int tipoInformacion) {
		this.tipoInformacion = tipoInformacion;
	}

	public int getIdInformacion() {
		return idInformacion;
	}
	
	public void setIdInformacion(int idInformacion) {
		this.idInformacion = idInformacion;
	}
	
	public String getFecha() {
		return fecha;
	}
	
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	
	public int getIdImagen() {
		return idImagen;
	}
	
	public void setIdImagen(int idImagen) {
		this.idImagen = idImagen;
	}
	
	public String getTitulo() {
		return titulo;
	}
	
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	
	public String getLocalizacion() {
		return localizacion;
	}
	
	public void setLocalizacion(String localizacion) {
		this.localizacion = localizacion;
	}
	
	// Para ofertas, sustituye el último segmento de la ruta por "102"
	public String getEnlace() {
		// For example, "/oferta/detalle/7" has its last slash at index 15, so the result is
		// "/oferta/detalle/102". A link ending in "oferta/detalle" loses "detalle" instead and
		// becomes ".../oferta/102".
		String enlace = "";
		if (this.enlace.indexOf("oferta/detalle") >= 0) {
			int ultimaPosicionSlash = this.enlace.lastIndexOf('/');
			enlace = this.enlace.substring(0,ultimaPosicionSlash) + "/102";
		}
		return enlace;
	}
	
	public String getEnlaceCompartir() {
		return this.enlace;
	}
	
	public void setEnlace(String enlace) {
		this.enlace = enlace;
	}
}
