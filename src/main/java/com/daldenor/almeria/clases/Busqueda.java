package com.daldenor.almeria.clases;

/**
 * Una búsqueda del historial o de la propuesta. El tipo es el de las consultas
 * obtenerPropuestaBusqueda* de BaseDatos; -1 para un texto escrito a mano.
 */
public class Busqueda {

	private String texto;
	private int tipo;

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
}
