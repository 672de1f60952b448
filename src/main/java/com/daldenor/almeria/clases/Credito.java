/*
 * Holds one client account movement read from JSON, with credit amounts, a done flag and two
 * dates. jsonToObject builds a new instance and passes the two date texts through setters that
 * parse the "yyyy-MM-dd HH:mm:ss" pattern; a text that fails to parse leaves that date null. The
 * movement date is read back as "dd/MM/yyyy" text, while the expiry date is returned as the parsed
 * Date itself.
 */
package com.daldenor.almeria.clases;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class Credito implements Serializable {
	private int idclientesmovimientos = -1;
	private int idClientes = 0;
	/**
	 * Stays null until setFechaMovimiento parses a text successfully.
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
	 * Returns day/month/year text in the "dd/MM/yyyy" pattern. The field starts null, and empty
	 * text is returned while no date has been parsed.
	 */
	public String getFechaMovimiento() {
		if (FechaMovimiento == null) {
			return "";
		}
		return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(FechaMovimiento);
	}
	public void setFechaMovimiento(String fecha) {
		// A new formatter is made on each call, using the default locale and time zone. parse
		// reads from the start of the text and ignores anything after a match. On a ParseException
		// the stack trace is printed and the assignment is skipped, so the previous value is kept.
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
	 * Returns the Date object itself rather than text, so callers get null when "FechaCaducidad"
	 * was absent or could not be parsed.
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
	 * Missing keys fall back to the org.json defaults: 0, empty text, and NaN for the two amounts.
	 * An absent date key passes empty text to its setter, which fails to parse and leaves that
	 * date null.
	 */
	public static Credito jsonToObject(JSONObject jsonObject) {
		Credito credito = new Credito();
		credito.setIdclientesmovimientos(jsonObject.optInt("idclientesmovimientos"));
		credito.setIdClientes(jsonObject.optInt("idClientes"));
		credito.setFechaMovimiento(jsonObject.optString("FechaMovimiento"));
		credito.setTipoMovimiento(jsonObject.optInt("TipoMovimiento"));
		credito.setTipoMovimientoNombre(jsonObject.optString("TipoMovimientoNombre"));
		credito.setIdMovimiento(jsonObject.optInt("IdMovimiento"));
		credito.setTexto(jsonObject.optString("Texto"));
		credito.setTextoCorto(jsonObject.optString("TextoCorto"));
		credito.setCredito(jsonObject.optDouble("Credito"));
		credito.setCreditoBonificado(jsonObject.optDouble("CreditoBonificado"));
		// 1 means true; every other value, or no key at all, means false.
		credito.setRealizado(jsonObject.optInt("Realizado") == 1 ? true : false);
		credito.setFechaCaducidad(jsonObject.optString("FechaCaducidad"));
		return credito;
	}
}
