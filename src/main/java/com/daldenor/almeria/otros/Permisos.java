/*
 * Checks, without requesting anything, whether the app holds a runtime permission at this moment.
 * Each public check passes one manifest permission to hasPermission, which compares
 * ContextCompat.checkSelfPermission with PERMISSION_GRANTED.
 */
package com.daldenor.almeria.otros;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Comprobación de los permisos en tiempo de ejecución.
 */
public class Permisos {

	public static boolean canAccessLocation(Context context) {
		return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
	}

	public static boolean canAccessNetworkProvider(Context context) {
		return hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	public static boolean canWriteExternalStorage(Context context) {
		return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * Any answer other than granted gives false.
	 */
	private static boolean hasPermission(Context context, String permiso) {
		return ContextCompat.checkSelfPermission(context, permiso) == PackageManager.PERMISSION_GRANTED;
	}
}
