/*
 * Persists app settings and session values as get/set pairs over the default SharedPreferences,
 * each pair bound to one private key string. Every getter passes its own default for an absent
 * key, and those defaults differ by key: -1, 0, false, true, empty string, "0" or null. Every
 * setter opens an editor, writes one value and calls commit, which writes to disk before returning
 * and so blocks the calling thread. A key must always be read with the same type it was written
 * with, since SharedPreferences throws ClassCastException on a mismatch.
 */
package com.daldenor.almeria.constantes;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences {

	/**
	 * Held only in memory and never saved, so it falls back to TIPO_TURISTICO each time the
	 * process starts; any class may reassign it.
	 */
	public static int tipoApp = Constantes.TIPO_TURISTICO;
	
    public static String keyconsulta = "KEY_CONSULTA_PLACEHOLDER";
    /**
     * These strings are storage key names, not values. Renaming one leaves data saved under the
     * old name unreachable, and the getter returns its default.
     */
    private static String nombre = "nombreUsuario";
    // Localización Almeria, Granada,... etc
    private static String localizacion = "localizacion";
    // Mostrar automático localización
    private static String geolocalizacion = "geolocalizacion";
    private static String notificacion = "notificacion"; 
    private static String isConfigurada = "isConfigurada";
    private static String unico = "unico"; 
    private static String administrador = "administrador"; 
    // Registro bloqueo y desbloqueo de pantalla
    private static String pantalla = "pantalla";
    // Emociom
    private static String sesionemociomusuario  = "sesionemociomusuario";
    private static String sesionemociomidentificador  = "sesionemociomidentificador";
    private static String sesionemociomfechacomprobacion  = "sesionemociomfechacomprobacion";
    private static String sesionemociomactiva = "sesionemociomactiva";
    private static String sesionemociomcomprasactivas = "sesionemociomcomprasactivas";
    private static String mostrarBienvenida = "mostrarBienvenida";
    private static String historicoBusquedasOfertas = "historicoBusquedasOfertas";
    private static String historicoBusquedasPlayas = "historicoBusquedasPlayas";
    private static String historicoBusquedasAgenda = "historicoBusquedasAgenda";    
    // Nombre abreviado
    private static String nombreCorto = "nombreCorto";
    
    /**
     * Unlike the keys above, these two are final, so they cannot be reassigned at runtime.
     */
    private final static String maxTextureSize = "MaxTextureSize";
	private final static String ultimaVersion = "ultimaVersion";
    
    public static boolean getIsconfigurada(Context context) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	// Reads false on a fresh install until setIsconfigurada(true) has been committed.
    	boolean valor = pref.getBoolean(isConfigurada,false);
    	return valor;
    }
    
    public static void setIsconfigurada(Context context, boolean valor) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = pref.edit();        
    	editor.putBoolean(isConfigurada, valor);
        // commit writes synchronously before returning, so calling setters on the main thread
        // stalls it while the file is written.
        editor.commit();
    }
    
    public static int getLocalizacion(Context context) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	// -1 marks no stored city. It matches none of the Ciudades ids 2, 5 or 7, so
    	// Ciudades.getNombreCiudad(-1) returns an empty string.
    	return pref.getInt(localizacion,-1);
    }
    
    public static void setLocalizacion(Context context, int valor) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = pref.edit();        
    	editor.putInt(localizacion, valor);
        // Any int is accepted; only 2, 5 and 7 have a name in Ciudades.
        editor.commit();
    }
    
    
    /**
     * Valor por defecto true
     * @param context
     * @return
     */
    public static boolean getGeolocalizacion(Context context) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	// Geolocation stays on for a fresh install until setGeolocalizacion(false) is stored.
    	boolean valor = pref.getBoolean(geolocalizacion,true);
    	return valor;
    }
    
    public static void setGeolocalizacion(Context context, boolean valor) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = pref.edit();        
    	editor.putBoolean(geolocalizacion, valor);
        editor.commit();
    }
    
    
    public static boolean getNotificacion(Context context) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	// Notifications read as off until setNotificacion(true) is stored.
    	boolean valor = pref.getBoolean(notificacion,false);
    	return valor;
    }
    
    public static void setNotificacion(Context context, boolean valor) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = pref.edit();        
    	editor.putBoolean(notificacion, valor);
        editor.commit();
    }
    
    
    /**
     * Pantalla activa, bloqueo, desbloqueo
     * @param context
     * @return
     */
    public static int getPantalla(Context context) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	// -1 means no screen state has been stored yet.
    	return pref.getInt(pantalla,-1);
    }
    
    public static void setPantalla(Context context, int valor) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = pref.edit();        
    	editor.putInt(pantalla, valor);
        editor.commit();
    }
    
    public static int getUnico(Context context) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	// Like getPantalla and getAdministrador, this returns -1 when the key was never written.
    	return pref.getInt(unico,-1);
    }
    
    public static void setUnico(Context context, int valor) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = pref.edit();        
    	editor.putInt(unico, valor);
        editor.commit();
    }

    
    public static int getAdministrador(Context context) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	return pref.getInt(administrador,-1);
    }
    
    public static void setAdministrador(Context context, int valor) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = pref.edit();        
    	editor.putInt(administrador, valor);
        editor.commit();
    }

    public static String getNombre(Context context) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	// Returns an empty string when no name has been stored.
    	return pref.getString(nombre,"");
    }
    
    public static void setNombre(Context context, String valor) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = pref.edit();        
    	editor.putString(nombre, valor);
        editor.commit();
    } 
    
    public static int getSesionEmociomUsuario(Context context) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	// This int key defaults to 0, unlike the -1 used by getLocalizacion, getPantalla, getUnico
    	// and getAdministrador.
    	return pref.getInt(sesionemociomusuario,0);
    }
    
    public static void setSesionEmociomUsuario(Context context, int valor) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = pref.edit();        
    	editor.putInt(sesionemociomusuario, valor);
        editor.commit();
    }
   
    public static String getSesionEmociomIdentificador(Context context) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	// The default is the text "0", not an empty string, so a caller testing for "" never sees
    	// an absent identifier.
    	return pref.getString(sesionemociomidentificador,"0");
    }
    
    public static void setSesionEmociomIdentificador(Context context, String valor) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = pref.edit();        
    	editor.putString(sesionemociomidentificador, valor);
        editor.commit();
    }
   
    public static String getSesionEmociomFechaComprobacion(Context context) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	// This also defaults to the text "0". The value is kept as a plain string, and nothing
    	// here parses it as a date.
    	return pref.getString(sesionemociomfechacomprobacion,"0");
    }
    
    public static void setSesionEmociomFechaComprobacion(Context context, String valor) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = pref.edit();        
    	editor.putString(sesionemociomfechacomprobacion, valor);
        editor.commit();
    }
    
    public static boolean isSesionEmociomActiva(Context context) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	// Reads false until setSesionEmociomActiva(true) is stored.
    	return pref.getBoolean(sesionemociomactiva,false);
    }
    
    public static void setSesionEmociomActiva(Context context, boolean valor) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = pref.edit();        
    	editor.putBoolean(sesionemociomactiva, valor);
        editor.commit();
    }
    
    public static int getSesionEmociomComprasActivas(Context context) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	// Returns 0 when nothing has been stored.
    	return pref.getInt(sesionemociomcomprasactivas,0);
    }
    
    public static void setSesionEmociomComprasActivas(Context context, int valor) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = pref.edit();        
    	editor.putInt(sesionemociomcomprasactivas, valor);
        editor.commit();
    }
   
    public static boolean hasMostrarBienvenida(Context context) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	// Defaults to true, so the welcome flag reads as set on a fresh install until
    	// setMostrarBienvenida(false) is committed.
    	boolean valor = pref.getBoolean(mostrarBienvenida,true);
    	return valor;
    }
    
    public static void setMostrarBienvenida(Context context, boolean valor) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = pref.edit();        
    	editor.putBoolean(mostrarBienvenida, valor);
        editor.commit();
    }
    
    /**
     * Devuelve el string almacenado con las búsquedas en ofertas del usuario
     * @param context
     * @return
     */
    public static String getHistoricoBusquedasOfertas(Context context) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	// Returns the stored history string as saved, or empty if it was never stored; no
    	// splitting or parsing happens here.
    	return pref.getString(historicoBusquedasOfertas,"");
    }
    
    public static void setHistoricoBusquedasOfertas(Context context, String valor) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = pref.edit();        
    	// Overwrites the whole history with valor, so callers must merge any earlier entries
    	// themselves before calling.
    	editor.putString(historicoBusquedasOfertas,valor);
        editor.commit();
    }

    /**
     * Devuelve el string almacenado con las búsquedas en playas del usuario
     * @param context
     * @return
     */
    public static String getHistoricoBusquedasPlayas(Context context) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	// Follows the same contract as the ofertas history, under its own key.
    	return pref.getString(historicoBusquedasPlayas,"");
    }
    
    public static void setHistoricoBusquedasPlayas(Context context, String valor) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = pref.edit();        
    	editor.putString(historicoBusquedasPlayas,valor);
        editor.commit();
    }    
    
    /**
     * Devuelve el string almacenado con las búsquedas en agenda del usuario
     * @param context
     * @return
     */
    public static String getHistoricoBusquedasAgenda(Context context) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	// Returns "" on a fresh install, like the other two history getters.
    	return pref.getString(historicoBusquedasAgenda,"");
    }
    
    public static void setHistoricoBusquedasAgenda(Context context, String valor) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = pref.edit();        
    	editor.putString(historicoBusquedasAgenda,valor);
        editor.commit();
    }
    
    public static String getNombreCorto(Context context) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	return pref.getString(nombreCorto,"");
    }
    
    public static void setNombreCorto(Context context, String valor) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = pref.edit();
		// The literal text "null" is stored as empty: "null" becomes "" while "abc" stays "abc". A
		// Java null instead goes to the else branch, where putString(key, null) removes the key,
		// so getNombreCorto then also returns "".
		if ("null".equals(valor)) {
			editor.putString(nombreCorto, "");
		} else {
			editor.putString(nombreCorto, valor);
		}
        editor.commit();
    }
   
	public static int getMaxTextureSize(Context context) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	// Returns 0 when no size has been stored.
    	return pref.getInt(maxTextureSize,0);
	}
    
	public static void setMaxTextureSize(Context context, int valor) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = pref.edit();        
    	editor.putInt(maxTextureSize,valor);
        // Any int is stored as given, including 0, which reads back the same as a size that was
        // never stored.
        editor.commit();	
	}
    
	public static String getUltimaVersion(Context context) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	// This is the only getter with a null default, so callers must check for null before using
    	// the result on first run.
    	return pref.getString(ultimaVersion,null);
	}
    
	public static void setUltimaVersion(Context context, String valor) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = pref.edit();        
    	editor.putString(ultimaVersion,valor);
        // Stores valor as given. Passing null removes the key, which getUltimaVersion then reads
        // back as null.
        editor.commit();		
	}

}
