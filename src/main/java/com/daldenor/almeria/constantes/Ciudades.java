/*
 * Maps the three numeric city ids to display names in getNombreCiudad, returning an empty string
 * for any other id.
 */
package com.daldenor.almeria.constantes;

public class Ciudades {
	public static final int Almeria = 2;
	public static final int Jaen 	= 5;
	public static final int Granada = 7;
	
	public static String getNombreCiudad(int idCiudad) {
		switch(idCiudad) {
			case Almeria:  return "Almería"; 
			case Jaen: return "Jaen";
			case Granada : return "Granada";
			default:
				return "";
		}
	}

}
