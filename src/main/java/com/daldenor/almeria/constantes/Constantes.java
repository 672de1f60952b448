/*
 * Holds static constants shared across the app: five RUTA strings, four TIPO codes and several
 * integer sizes and limits.
 */
package com.daldenor.almeria.constantes;

public class Constantes {

	public final static String RUTA_IMG = "General";
	public final static String RUTA_TURISTICO = "Turistico";
	public final static String RUTA_OFERTAS = "Ofertas";
	public final static String RUTA_AGENDA = "Agenda";
	public final static String RUTA_NEUTRO = "Neutro";

	/**
	 * Preferences.tipoApp holds one of these codes and starts at TIPO_TURISTICO.
	 */
	public final static int TIPO_TURISTICO = 1;
	public final static int TIPO_OFERTAS = 2;
	public final static int TIPO_AGENDA = 3;
	public final static int TIPO_NEUTRO  = 4;

	/**
	 * Unlike its neighbours this is not final, so any code may reassign it.
	 */
	public static int TAM_ICONO_SERVICIOS = 78;
	public final static int TAM_ITEMS_FILTRO_AGENDA = 115;
	public final static int TAM_ITEMS_FILTRO_PLANES = 150;
	public final static int TAM_IMAGEN_SIGUIENTE_TRANSICION_HORIZONTAL = 310;

	public final static int MIN_ACTUALIZACION_OFERTAS = -30;
	
}
