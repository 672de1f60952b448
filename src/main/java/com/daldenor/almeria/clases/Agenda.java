/*
 * Holds one agenda entry: identifiers, title and text, address and map data with their visibility
 * flags, link, date range, order, distance, price and discount. The constructor gives every field
 * a placeholder: -1 for identifiers, coordinates and several settings, 0 for the flags marked
 * false, and empty strings for text. jsonToObject then overwrites most fields from a server JSON
 * object. distanciaOfertas and mostrar_fecha_listados are not read from JSON and keep whatever
 * value they held before the call.
 */
package com.daldenor.almeria.clases;

import org.json.JSONObject;

public class Agenda {

	private int idAppContenidosAgenda;
	private int idAppLocalizaciones;
	private int idAppLocalizacionesOpciones;
	private int idImagen;
	private int idAppContenidosAgendaCategoria;
	private String titulo;
	private String texto;
	/**
	 * Integer visibility flag for dirNombreComercial, starting at -1 instead of the 0 used by
	 * dirVis and dirMapsVis.
	 */
	private int dirNombreComercialVis;
	private String dirNombreComercial;
	private int dirVis;
	private String dirDirecciones;
	private String dirLocalidad;
	private int dirMapsVis;
	/**
	 * Filled from the JSON key DirMapsCoorLatitud; holds -1 until then.
	 */
	private double dirMaspCoorLatitud;
	private double dirMapsCoorLongitud;
	private int dirEnlaceVis;
	private String enlace;
	private String enlaceTexto;
	private String fechaInicio;
	private String fechaFin;
	private int activo;
	private int orden;
	/**
	 * Declared as a double, but jsonToObject fills it from an integer read, so only setDistancia
	 * can store a fraction.
	 */
	private double distancia;
	private String fechaActualizacion;
	private String fechaActualizacionImg;
	private double precio;
	private double descuento;
	private double distanciaOfertas;
	
	/**
	 * Does not come from the JSON: it is false after construction and changes only through
	 * setMostrarFechaListados.
	 */
	private boolean mostrar_fecha_listados;

	public Agenda() {
		this.idAppContenidosAgenda 			= -1;
		this.idAppLocalizaciones 			= -1;
		this.idAppLocalizacionesOpciones 	= -1;
		this.idImagen 						= -1;
		this.idAppContenidosAgendaCategoria = -1;
		this.titulo 						= "";
		this.texto 							= "";
		this.dirNombreComercialVis			= -1;
		this.dirNombreComercial				= "";
		this.dirVis 						= 0; // False
		this.dirDirecciones 				= "";
		this.dirLocalidad 					= "";
		this.dirMapsVis 					= 0; // False
		this.dirMaspCoorLatitud 			= -1;
		this.dirMapsCoorLongitud 			= -1;
		this.dirEnlaceVis 					= -1;
		this.enlace 						= "";
		this.enlaceTexto 					= "";
		this.fechaInicio 					= "";
		this.fechaFin 						= "";
		this.activo							= 0; // False
		this.orden 							= -1;
		this.distancia 						= 0;
		this.fechaActualizacion 			= "";
		this.fechaActualizacionImg			= "";
		this.precio 						= 0;
		this.descuento 						= 0;
		this.distanciaOfertas 				= 0;
		this.mostrar_fecha_listados 		= false;
	}

	/**
	 * Copies values using the org.json opt accessors, which never throw on a missing or mistyped
	 * key. A missing int becomes 0, a missing string becomes empty and a missing double becomes
	 * NaN, so none of the constructor's placeholders survive for the keys read here. Keys are
	 * case-sensitive and must match exactly.
	 */
	public void jsonToObject(JSONObject jsonObj) {
		this.idAppContenidosAgenda 			= jsonObj.optInt("idAppContenidosAgenda");
		this.idAppLocalizacionesOpciones 	= jsonObj.optInt("idAppLocalizacionesOpciones");
		this.idAppLocalizaciones 			= jsonObj.optInt("idAppLocalizaciones");
		this.idImagen 						= jsonObj.optInt("idImagen");
		// This key begins with idapp in lowercase, unlike the other identifier keys.
		this.idAppContenidosAgendaCategoria = jsonObj.optInt("idappContenidosAgendaCategoria");
		this.titulo 						= jsonObj.optString("Titulo");
		this.texto 							= jsonObj.optString("Texto");
		this.dirNombreComercialVis			= jsonObj.optInt("DirNombreComercialVis");
		this.dirNombreComercial				= jsonObj.optString("DirNombreComercial");
		this.dirVis 						= jsonObj.optInt("DirVis");
		// Read from the key DirDireccion into dirDirecciones.
		this.dirDirecciones 				= jsonObj.optString("DirDireccion");
		this.dirLocalidad 					= jsonObj.optString("DirLocalidad");
		this.dirMapsVis 					= jsonObj.optInt("DirMapsVis");
		this.dirMaspCoorLatitud 			= jsonObj.optDouble("DirMapsCoorLatitud");
		// Reads DirMapsCoorLongitud and, when that key is missing or not numeric, falls back to
		// DisMapsCoorLongitud. If both are absent the longitude is NaN while the latitude may
		// still be a number.
		this.dirMapsCoorLongitud 			= jsonObj.optDouble("DirMapsCoorLongitud", jsonObj.optDouble("DisMapsCoorLongitud"));
		this.dirEnlaceVis 					= jsonObj.optInt("DirEnlaceVis");
		this.enlace 						= jsonObj.optString("Enlace");
		this.enlaceTexto 					= jsonObj.optString("EnlaceTexto");
		this.fechaInicio 					= jsonObj.optString("FechaInicio");
		this.fechaFin 						= jsonObj.optString("FechaFin");
		this.activo 						= jsonObj.optInt("Activo");
		this.orden 							= jsonObj.optInt("Orden");
		// optInt truncates a numeric value, so a Distancia of 2.7 is stored as 2.0 in this double
		// field.
		this.distancia 						= jsonObj.optInt("Distancia");
		this.fechaActualizacion 			= jsonObj.optString("FechaActualizacion");
		this.fechaActualizacionImg			= jsonObj.optString("FechaActualizacionImg");
		// A missing Precio or Descuento leaves NaN here rather than the constructor's 0, and every
		// ordered comparison with NaN is false.
		this.precio 						= jsonObj.optDouble("Precio");
		this.descuento 						= jsonObj.optDouble("Descuento");
	}

	public int getIdAppContenidosAgenda() {
		return idAppContenidosAgenda;
	}

	public void setIdAppContenidosAgenda(int idAppContenidosAgenda) {
		this.idAppContenidosAgenda = idAppContenidosAgenda;
	}

	public int getIdAppLocalizaciones() {
		return idAppLocalizaciones;
	}
	
	public void setIdAppLocalizaciones(int idAppLocalizaciones) {
		this.idAppLocalizaciones = idAppLocalizaciones;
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

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public int getDirVis() {
		return dirVis;
	}

	public void setDirVis(int dirVis) {
		this.dirVis = dirVis;
	}

	public String getDirDirecciones() {
		return dirDirecciones;
	}

	public void setDirDirecciones(String dirDirecciones) {
		this.dirDirecciones = dirDirecciones;
	}

	public int getDirMapsVis() {
		return dirMapsVis;
	}
	
	public void setDirMapsVis(int dirMapsVis) {
		this.dirMapsVis = dirMapsVis;
	}

	public double getDirMaspCoorLatitud() {
		return dirMaspCoorLatitud;
	}

	public void setDirMaspCoorLatitud(double dirMaspCoorLatitud) {
		this.dirMaspCoorLatitud = dirMaspCoorLatitud;
	}

	public double getDirMapsCoorLongitud() {
		return dirMapsCoorLongitud;
	}

	public void setDirMapsCoorLongitud(double dirMapsCoorLongitud) {
		this.dirMapsCoorLongitud = dirMapsCoorLongitud;
	}

	public String getEnlace() {
		return enlace;
	}

	public void setEnlace(String enlace) {
		this.enlace = enlace;
	}

	public String getFechaInicio() {
		return fechaInicio;
	}

	public void setFechaInicio(String fechaInicio) {
		this.fechaInicio = fechaInicio;
	}

	public String getFechaFin() {
		return fechaFin;
	}
	
	public void setFechaFin(String fechaFin) {
		this.fechaFin = fechaFin;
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

	public double getDistancia() {
		return distancia;
	}

	/**
	 * Accepts fractional distances, whereas jsonToObject stores only whole numbers.
	 */
	public void setDistancia(double distancia) {
		this.distancia = distancia;
	}

	public int getIdAppContenidosAgendaCategoria() {
		return idAppContenidosAgendaCategoria;
	}

	public void setIdAppContenidosAgendaCategoria(int idAppContenidosAgendaCategoria) {
		this.idAppContenidosAgendaCategoria = idAppContenidosAgendaCategoria;
	}

	public int getDirNombreComercialVis() {
		return dirNombreComercialVis;
	}

	public void setDirNombreComercialVis(int dirNombreComercialVis) {
		this.dirNombreComercialVis = dirNombreComercialVis;
	}

	public String getDirNombreComercial() {
		return dirNombreComercial;
	}

	public void setDirNombreComercial(String dirNombreComercial) {
		this.dirNombreComercial = dirNombreComercial;
	}

	public String getDirLocalidad() {
		return dirLocalidad;
	}

	public void setDirLocalidad(String dirLocalidad) {
		this.dirLocalidad = dirLocalidad;
	}

	public int getDirEnlaceVis() {
		return dirEnlaceVis;
	}

	public void setDirEnlaceVis(int dirEnlaceVis) {
		this.dirEnlaceVis = dirEnlaceVis;
	}

	public String getEnlaceTexto() {
		return enlaceTexto;
	}

	public void setEnlaceTexto(String enlaceTexto) {
		this.enlaceTexto = enlaceTexto;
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

	public double getPrecio() {
		return precio;
	}

	public void setPrecio(double precio) {
		this.precio = precio;
	}

	public double getDescuento() {
		return descuento;
	}
	
	public void setDescuento(double descuento) {
		this.descuento = descuento;
	}
	
	public void setMostrarFechaListados(boolean mostrarFecha) {
		mostrar_fecha_listados = mostrarFecha;
	}

	public boolean getMostrarFechaListados() {
		return mostrar_fecha_listados;
	}

}
