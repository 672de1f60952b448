/*
 * Plain holder of a banner's id, a link flag with its path, and an update date kept as text; it
 * has no JSON reader and is filled only through its setters.
 */
package com.daldenor.almeria.clases;

public class Banner {
	private int id = -1;
	private boolean enlace = false;
	private String enlaceRuta = "";
	private String fechaActualizacion = "";
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public boolean isEnlace() {
		return enlace;
	}
	public void setEnlace(boolean enlace) {
		this.enlace = enlace;
	}
	public String getEnlaceRuta() {
		return enlaceRuta;
	}
	public void setEnlaceRuta(String enlaceRuta) {
		this.enlaceRuta = enlaceRuta;
	}
	public String getFechaActualizacion() {
		return fechaActualizacion;
	}
	public void setFechaActualizacion(String fechaActualizacion) {
		this.fechaActualizacion = fechaActualizacion;
	}		
}
