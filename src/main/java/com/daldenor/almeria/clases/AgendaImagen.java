/*
 * Holds one image record of an agenda entry, linking idAppContenidosAgenda to idImagen together
 * with an active flag, an order and an update date. The constructor sets -1 and an empty date;
 * jsonToObject replaces all five fields through optInt and optString, so a missing key yields 0 or
 * an empty string rather than the placeholder.
 */
package com.daldenor.almeria.clases;

import org.json.JSONObject;

public class AgendaImagen {

	private int idAppContenidosAgenda;
	private int idImagen;
	private int activo;
	private int orden;
	private String fechaActualizacion;

	public AgendaImagen() {
		this.idAppContenidosAgenda = -1;
		this.idImagen = -1;
		this.activo = -1;
		this.orden = -1;
		this.fechaActualizacion = "";
	}

	/**
	 * Keys are case-sensitive: the two identifiers start with lowercase id, and the other keys
	 * start uppercase.
	 */
	public void jsonToObject(JSONObject jsonObj) {
		this.activo 				= jsonObj.optInt("Activo");
		this.fechaActualizacion 	= jsonObj.optString("FechaActualizacion");
		this.idAppContenidosAgenda 	= jsonObj.optInt("idAppContenidosAgenda");
		this.idImagen 				= jsonObj.optInt("idImagen");
		this.orden 					= jsonObj.optInt("Orden");
	}

	public int getIdAppContenidosAgenda() {
		return idAppContenidosAgenda;
	}

	public void setIdAppContenidosAgenda(int idAppContenidosAgenda) {
		this.idAppContenidosAgenda = idAppContenidosAgenda;
	}

	public int getIdImagen() {
		return idImagen;
	}

	public void setIdImagen(int idImagen) {
		this.idImagen = idImagen;
	}
	
	public int getActivo() {
		return activo;
	}

	public void setActivo(int activo) {
		this.activo = activo;
	}

	public int getOrden() {
		return orden;
	}

	public void setOrden(int orden) {
		this.orden = orden;
	}

	public String getFechaActualizacion() {
		return fechaActualizacion;
	}

	public void setFechaActualizacion(String fechaActualizacion) {
		this.fechaActualizacion = fechaActualizacion;
	}

}
