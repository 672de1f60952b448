/*
 * Represents one purchase record as received from JSON. The static jsonToObject builds a new
 * instance from the server's keys, and the getters and setters carry it afterwards; the class
 * implements Serializable. Equality is decided by the reference text alone, so two records with
 * the same referencia count as the same purchase whatever their other fields hold. Some fields,
 * such as distancia and checked, are not read from JSON and keep their defaults until a caller
 * sets them.
 */
package com.daldenor.almeria.clases;

import java.io.Serializable;

import org.json.JSONObject;

public class Compra implements Serializable {
	private int idUsuario = -1;
	private int idCompras = 0;
	private int idOpcion = -1;
	private String appTitulo = "";
	private int idProveedor = 0;
	private int idOferta = 0;
	private String nombreComercial = "";
	private String localizacion = "";
	private String texto = "";
	private boolean dirMapsVis = false;
	private double dirMapsCoorLongitud = 0;
	private double dirMapsCoorLatitud = 0;
	private int totalCompras = 0;
	private int totalConsumidas = 0;
	private int totalPendientes = 0;
	/**
	 * importe and the two coordinate fields start at 0, but jsonToObject fills them with
	 * optDouble, which gives NaN when the key is absent, so a missing value shows up as NaN rather
	 * than 0.
	 */
	private double importe = 0;
	private String fechaCaducidad = "";
	private String referencia = "";
	private String codigoValidacion = "";
	private int identificadorMovil = 0;
	private String identificadorControl = "";
	private boolean validar = false;
	/**
	 * Not read from JSON; it holds whatever a caller sets, and 0 until then.
	 */
	private double distancia = 0;
	/**
	 * Also never set by jsonToObject; it starts false on each new instance.
	 */
	private boolean checked = false;
	private int idImagenApp = 0;
	public int getIdUsuario() {
		return idUsuario;
	}
	public void setIdUsuario(int idUsuario) {
		this.idUsuario = idUsuario;
	}
	public int getIdCompras() {
		return idCompras;
	}
	public void setIdCompras(int idCompras) {
		this.idCompras = idCompras;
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
	public boolean isDirMapsVis() {
		return dirMapsVis;
	}
	public void setDirMapsVis(boolean dirMapsVis) {
		this.dirMapsVis = dirMapsVis;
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
	public int getTotalCompras() {
		return totalCompras;
	}
	public void setTotalCompras(int totalCompras) {
		this.totalCompras = totalCompras;
	}
	public int getTotalConsumidas() {
		return totalConsumidas;
	}
	public void setTotalConsumidas(int totalConsumidas) {
		this.totalConsumidas = totalConsumidas;
	}
	public int getTotalPendientes() {
		return totalPendientes;
	}
	public void setTotalPendientes(int totalPendientes) {
		this.totalPendientes = totalPendientes;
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
	public String getReferencia() {
		return referencia;
	}
	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}
	public String getCodigoValidacion() {
		return codigoValidacion;
	}
	public void setCodigoValidacion(String codigoValidacion) {
		this.codigoValidacion = codigoValidacion;
	}
	public int getIdentificadorMovil() {
		return identificadorMovil;
	}
	public void setIdentificadorMovil(int identificadorMovil) {
		this.identificadorMovil = identificadorMovil;
	}
	public String getIdentificadorControl() {
		return identificadorControl;
	}
	public void setIdentificadorControl(String identificadorControl) {
		this.identificadorControl = identificadorControl;
	}
	public boolean isValidar() {
		return validar;
	}
	public void setValidar(boolean validar) {
		this.validar = validar;
	}
	
	public int getIdOferta() {
		return idOferta;
	}

	public void setIdOferta(int idOferta) {
		this.idOferta = idOferta;
	}

	public double getDistancia() {
		return distancia;
	}

	public void setDistancia(double distancia) {
		this.distancia = distancia;
	}

	public int getIdOpcion() {
		return idOpcion;
	}

	public void setIdOpcion(int idOpcion) {
		this.idOpcion = idOpcion;
	}

	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
		
	public int getIdImagenApp() {
		return idImagenApp;
	}

	public void setIdImagenApp(int idImagenApp) {
		this.idImagenApp = idImagenApp;
	}

	// jsonObject a Compra
	public static Compra jsonToObject(JSONObject jsonObject) {
		// Each call builds a fresh Compra, so callers get independent objects. Keys are
		// case-sensitive and mixed in style ("idcompras", "IdProveedor", "DirMApsCoorLatitud"), so
		// each must match the sender's spelling exactly. Otherwise the field falls back to the
		// org.json default: 0 for optInt, empty text for optString and NaN for optDouble.
		Compra compra = new Compra();
		compra.setAppTitulo(jsonObject.optString("AppTitulo"));
		compra.setCodigoValidacion(jsonObject.optString("codigovalidacion"));
		compra.setDirMapsCoorLatitud(jsonObject.optDouble("DirMApsCoorLatitud"));
		compra.setDirMapsCoorLongitud(jsonObject.optDouble("DirMapsCoorLongitud"));
		// Only the integer 1 gives true; 0, any other number, or an absent "DirMapsVis" key all
		// give false. The same rule applies to "Validar" below.
		compra.setDirMapsVis(jsonObject.optInt("DirMapsVis") == 1 ? true : false);
		compra.setFechaCaducidad(jsonObject.optString("FechaCaducidad"));
		compra.setIdCompras(jsonObject.optInt("idcompras"));
		compra.setIdentificadorControl(jsonObject.optString("identificadorcontrol"));
		compra.setIdentificadorMovil(jsonObject.optInt("identificadormovil"));
		compra.setIdOferta(jsonObject.optInt("idOferta"));
		compra.setIdOpcion(jsonObject.optInt("idopcion"));
		compra.setIdProveedor(jsonObject.optInt("IdProveedor"));
		compra.setIdUsuario(jsonObject.optInt("idUsuario"));
		compra.setImporte(jsonObject.optDouble("importe"));
		compra.setLocalizacion(jsonObject.optString("Localizacion"));
		compra.setNombreComercial(jsonObject.optString("NombreComercial"));
		// This is the field equals compares, so records that lack "referenciacompra" all get empty
		// text and compare equal to one another.
		compra.setReferencia(jsonObject.optString("referenciacompra"));
		compra.setTexto(jsonObject.optString("Texto"));
		compra.setTotalCompras(jsonObject.optInt("TotalCompras"));
		compra.setTotalConsumidas(jsonObject.optInt("TotalConsumidas"));
		compra.setTotalPendientes(jsonObject.optInt("TotalPendientes"));
		compra.setValidar(jsonObject.optInt("Validar") == 1 ? true : false);
		// The explicit default 0 is what optInt would return anyway, and it matches the field's
		// starting value.
		compra.setIdImagenApp(jsonObject.optInt("idImagenApp", 0));
		return compra;
	}	
	
	/**
	 * Casts the argument to Compra and compares only referencia. For example, two records with
	 * referencia "A1" but different importe values are equal.
	 */
	@Override
	public boolean equals(Object compra) {
		return this.referencia.equals(((Compra)compra).getReferencia());
	}
}
