/*
 * Same shape as Credito but a separate type: a client movement with credit and bonus amounts, read
 * by a static jsonToObject from the same JSON keys. Date texts are parsed on the way in with the
 * "yyyy-MM-dd HH:mm:ss" pattern and stored as Date. The movement date is formatted back to day,
 * month and year text, while the expiry date is handed out as a Date. The two classes share no
 * code, so each one parses its dates on its own.
 */
package com.daldenor.almeria.clases;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class CreditoBonificable implements Serializable {
	private int idclientesmovimientos = -1;
	private int idClientes = 0;
	/**
	 * Stays null while no parse has succeeded; getFechaMovimiento checks for that.
	 */
	private Date FechaMovimiento = null;
	private int TipoMovimiento = 0;
	private String TipoMovimientoNombre = "";
	private int IdMovimiento = 0;
	private String Texto = "";
	private String TextoCorto = "";
	private double Credito = 0;
	private double CreditoBonificado = 0;
	private boolean Realizado = false;
	private Date FechaCaducidad = null;
	
	public int getIdclientesmovimientos() {
		return idclientesmovimientos;
	}
	public void setIdclientesmovimientos(int idclientesmovimientos) {
		this.idclientesmovimientos = idclientesmovimientos;
	}
	public int getIdClientes() {
		return idClientes;
	}
	public void setIdClientes(int idClientes) {
		this.idClientes = idClientes;
	}
	/**
	 * Formats with the default locale. It gives an empty string if no date has been parsed, since
	 * the field starts null.
	 */
	public String getFechaMovimiento() {
		if (FechaMovimiento == null) {
			return "";
		}
		return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(FechaMovimiento);
	}
	public void setFechaMovimiento(String fecha) {
		// SimpleDateFormat is lenient by default and uses the default time zone, so an
		// out-of-range part such as month 13 rolls over into the next year instead of failing.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			this.FechaMovimiento = dateFormat.parse(fecha);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	public int getTipoMovimiento() {
		return TipoMovimiento;
	}
	public void setTipoMovimiento(int tipoMovimiento) {
		TipoMovimiento = tipoMovimiento;
	}
	public String getTipoMovimientoNombre() {
		return TipoMovimientoNombre;
	}
	public void setTipoMovimientoNombre(String tipoMovimientoNombre) {
		TipoMovimientoNombre = tipoMovimientoNombre;
	}
	public int getIdMovimiento() {
		return IdMovimiento;
	}
	public void setIdMovimiento(int idMovimiento) {
		IdMovimiento = idMovimiento;
	}
	public String getTexto() {
		return Texto;
	}
	public void setTexto(String texto) {
		Texto = texto;
	}
	public String getTextoCorto() {
		return TextoCorto;
	}
	public void setTextoCorto(String textoCorto) {
		TextoCorto = textoCorto;
	}
	public double getCredito() {
		return Credito;
	}
	public void setCredito(double credito) {
		Credito = credito;
	}
	public double getCreditoBonificado() {
		return CreditoBonificado;
	}
	public void setCreditoBonificado(double creditoBonificado) {
		CreditoBonificado = creditoBonificado;
	}
	public boolean isRealizado() {
		return Realizado;
	}
	public void setRealizado(boolean realizado) {
		Realizado = realizado;
	}
	/**
	 * Unlike the movement date, this getter returns the Date object with no formatting, or null if
	 * nothing was parsed.
	 */
	public Date getFechaCaducidad() {
		return FechaCaducidad;
	}
	public void setFechaCaducidad(String fecha) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			this.FechaCaducidad = dateFormat.parse(fecha);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates a new instance on each call. Absent numeric keys give 0, absent text keys give empty
	 * text, and an absent "Credito" or "CreditoBonificado" gives NaN. Empty date text fails to
	 * parse, so those dates stay null.
	 */
	public static CreditoBonificable jsonToObject(JSONObject jsonObject) {
		CreditoBonificable creditoBonificable = new CreditoBonificable();
		creditoBonificable.setIdclientesmovimientos(jsonObject.optInt("idclientesmovimientos"));
		creditoBonificable.setIdClientes(jsonObject.optInt("idClientes"));
		creditoBonificable.setFechaMovimiento(jsonObject.optString("FechaMovimiento"));
		creditoBonificable.setTipoMovimiento(jsonObject.optInt("TipoMovimiento"));
		creditoBonificable.setTipoMovimientoNombre(jsonObject.optString("TipoMovimientoNombre"));
		creditoBonificable.setIdMovimiento(jsonObject.optInt("IdMovimiento"));
		creditoBonificable.setTexto(jsonObject.optString("Texto"));
		creditoBonificable.setTextoCorto(jsonObject.optString("TextoCorto"));
		creditoBonificable.setCredito(jsonObject.optDouble("Credito"));
		creditoBonificable.setCreditoBonificado(jsonObject.optDouble("CreditoBonificado"));
		// Only a "Realizado" value of 1 sets true.
		creditoBonificable.setRealizado(jsonObject.optInt("Realizado") == 1 ? true : false);
		creditoBonificable.setFechaCaducidad(jsonObject.optString("FechaCaducidad"));
		return creditoBonificable;
	}
}
