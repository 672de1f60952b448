/*
 * Writes a debug-level log line as "titulo: mensaje" under one fixed tag.
 */
package com.daldenor.almeria.otros;

import android.util.Log;

/**
 * Registro de depuración.
 */
public class Debug {

	private static final String TAG = "Almeria";

	public static void guardarLog(String titulo, String mensaje) {
		Log.d(TAG, titulo + ": " + mensaje);
	}
}
