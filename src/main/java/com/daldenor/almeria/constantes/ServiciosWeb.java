/*
 * Holds the server addresses the app calls, as public string constants grouped under the existing
 * headings. Most of them join one private base prefix to an endpoint suffix. The statistics and
 * management groups instead spell out the whole address, the management ones on another host. Each
 * value is a compile-time constant expression, so the Java compiler copies the text into every
 * class that reads it, and after an edit every caller must be recompiled or it keeps the old
 * address.
 */
package com.daldenor.almeria.constantes;

/**
 * No constructor is declared, so the implicit public one still allows instances, although every
 * member is static and needs none.
 */
public class ServiciosWeb {

	/**
	 * Suffixes are joined by plain concatenation with no separator, so the trailing slash must
	 * stay on this prefix or the last path segment would run into the endpoint name. Being
	 * private, it is reached only through the derived constants below.
	 */
	private static final String urlConsultasApp = "https://gest.ocioapp.example/appV2/consultas/";

	// CARGA DATOS
	public static final String appImagenCargaInicialDatos = urlConsultasApp + "get_appImagenCargaInicialDatos";
	
	
	// CARGA LISTADOS
	public static final String appLocalizacionesOpcionesParrilla = urlConsultasApp + "get_vappLocalizacionesOpcionesParrilla";
	/**
	 * The grid constants form pairs, a base query and a detail query, each with an update variant.
	 * A misspelled suffix still compiles and only shows up when the request is made, so edit the
	 * four together.
	 */
	public static final String appLocalizacionesOpcionesParrillaDetalle = urlConsultasApp + "get_vappLocalizacionesOpcionesParrillaDetalle";
	public static final String appLocalizacionesOpcionesParrillaActualizacion = urlConsultasApp + "get_vappLocalizacionesOpcionesParrillaActualizacion";
	public static final String appLocalizacionesOpcionesParrillaDetalleActualizacion = urlConsultasApp + "get_vappLocalizacionesOpcionesParrillaDetalleActualizacion";
	
	public static final String appLocalizaciones = urlConsultasApp + "get_appLocalizaciones";
	/**
	 * This suffix is all lower case after get_, unlike the camel-case neighbours, so copy suffixes
	 * exactly rather than inferring them from the constant name.
	 */
	public static final String appVersion = urlConsultasApp + "get_appversion";
	public static final String appLocalizacionesOpciones = urlConsultasApp + "get_appLocalizacionesOpciones";
	public static final String appLocalizacionesOpcionesId = urlConsultasApp + "get_appLocalizacionesOpcionesId";
	public static final String appLocalizacionesOpcionesIdUsuario = urlConsultasApp + "get_appLocalizacionesOpcionesIdUsuario";
	public static final String appLocalizacionesOpcionesImg = urlConsultasApp + "get_appLocalizacionesOpcionesImg";
	
	public static final String appLocalizacionesOpcionesOfertas = urlConsultasApp + "get_appLocalizacionesOpcionesOfertas";
	
	public static final String appLocalizacionesOpcionesTuristico = urlConsultasApp + "get_appLocalizacionesOpcionesTuristico";
	public static final String appLocalizacionesOpcionesTuristicoZonas = urlConsultasApp + "get_appLocalizacionesOpcionesTuristicoZonas";
	public static final String appLocalizacionesOpcionesAgenda = urlConsultasApp + "get_appLocalizacionesOpcionesAgenda";
		
	public static final String appImagen = urlConsultasApp + "get_appImagen";
	// CONTENIDOS TURISMO
	public static final String appContenidosTurismoDetalle = urlConsultasApp + "get_appContenidosTurismoDetalle";
	public static final String appContenidosTurismoDetalleDinamico = urlConsultasApp + "get_appContenidosTurismoDetalleDinamico";
	public static final String appContenidosTurismoDetalleDinamicoLocalizaciones = urlConsultasApp + "get_appContenidosTurismoDetalleDinamicoLocalizaciones";
	public static final String appContenidosTurismoDestacados = urlConsultasApp + "get_appContenidosTurismoDestacados";
	public static final String appContenidosTurismoImagenes= urlConsultasApp + "get_appContenidosTurismoImagenes";
	public static final String appContenidosTurismoIconos = urlConsultasApp + "get_appContenidosTurismoIconos";
	//CONTENIDOS AGENDA
	public static final String appContenidosAgendaImagenes = urlConsultasApp + "get_appContenidosAgendaImagenes";
	
	//FAVORITOS
	public static final String getAppFavoritos = urlConsultasApp + "get_vappfavoritos";
	/**
	 * Suffixes follow no single pattern: this one and several below drop the get_ form, so a new
	 * constant cannot be spelled from its neighbour.
	 */
	public static final String appFavoritosModificar = urlConsultasApp + "pAppFavoritosModificar";
	//NOTIFICACIONES
	public static final String getAppNotificaciones = urlConsultasApp  + "get_vappnotificaciones";
	public static final String vappNotificacionesUsuarioUltimo = urlConsultasApp  + "get_vappnotificacionesusuarioultimo";
	
	//VALORACION
	public static final String vappContenidosTurismoValoracion = urlConsultasApp  + "get_vappContenidosTurismoValoracion";
	public static final String vappContenidosTurismoValoraciones = urlConsultasApp + "get_vappContenidosTurismoValoraciones";
	public static final String vappContenidosTurismoValoracionesNombre = urlConsultasApp + "get_vappContenidosTurismoValoracionesNombre";
	public static final String appContenidosTurismoValoracionValorar = urlConsultasApp + "AppContenidosTurismoValoracionValorar";
	public static final String appContenidosTurismoValoracionEliminar = urlConsultasApp + "AppContenidosTurismoValoracionEliminar";
	
	/**
	 * These two sit outside any heading but still use the shared prefix.
	 */
	public static final String appModificarFechaApertura = urlConsultasApp  + "AppModificarFechaApertura";
	public static final String appModificarFechaRecepcion= urlConsultasApp  + "AppModificarFechaRecepcion";
	
	//ESTADISTICAS
	
	public static final String appAccion= "https://gest.ocioapp.example/app/auditoria/set_appAccion";
	/**
	 * From here the constants spell out the full address, so a change to the prefix never reaches
	 * them. The constant names also differ from their suffixes: for example, appUsuario ends in
	 * get_appUsuarioLocalizacion, so match calls to endpoints by suffix.
	 */
	public static final String appUsuario= "https://gest.ocioapp.example/app/auditoria/get_appUsuarioLocalizacion";
	public static final String appUsuarioId= "https://gest.ocioapp.example/app/auditoria/get_appUsuarioLocalizacionId";
	public static final String appUsuarioPermiso= "https://gest.ocioapp.example/app/auditoria/get_appUsuarioPermiso";
	
	
	//GESTION
	
	public static final String appGestionCompras= "https://ocioapp.example/app/gestion/get_appGestionCompras";
	/**
	 * Each management entry repeats the full host and path, so moving that host means editing
	 * every line of the group.
	 */
	public static final String appGestionComprasDetalle= "https://ocioapp.example/app/gestion/get_appGestionComprasDetalle";
	public static final String appGestionComprasSimple= "https://ocioapp.example/app/gestion/get_appGestionComprasSimple";
	public static final String appGestionComprasValidaciones= "https://ocioapp.example/app/gestion/get_appGestionComprasValidaciones";
	public static final String appGestionFacebook= "https://ocioapp.example/app/gestion/get_appGestionFacebook";
	public static final String appGestionGoogle= "https://ocioapp.example/app/gestion/get_appGestionGoogle";
	public static final String appGestionLogin= "https://ocioapp.example/app/gestion/get_appGestionLogin";
	public static final String appGestionProveedoresValidar= "https://ocioapp.example/app/gestion/get_appGestionProveedoresValidar";
	public static final String appGestionRecordar= "https://ocioapp.example/app/gestion/get_appGestionRecordar";
	public static final String appGestionRegistro= "https://ocioapp.example/app/gestion/get_appGestionRegistro";
	public static final String appGestionUsuariosCredito= "https://ocioapp.example/app/gestion/get_appGestionUsuariosCredito";
	public static final String appGestionUsuariosCreditoBonificable= "https://ocioapp.example/app/gestion/get_appGestionUsuariosCreditoBonificable";
	public static final String appGestionUsuariosCreditoBonificableCount= "https://ocioapp.example/app/gestion/get_appGestionUsuariosCreditoBonificableCount";
	public static final String appGestionUsuariosCreditoCount= "https://ocioapp.example/app/gestion/get_appGestionUsuariosCreditoCount";
	public static final String appGestionUsuariosDetalle= "https://ocioapp.example/app/gestion/get_appGestionUsuariosDetalle";
	public static final String appGestionUsuariosUpdate= "https://ocioapp.example/app/gestion/get_appGestionUsuariosUpdate";
	public static final String appGestionUsuariosUpdatePass= "https://ocioapp.example/app/gestion/get_appGestionUsuariosUpdatePass";
	public static final String appGestionValidarCompraMultiple= "https://ocioapp.example/app/gestion/get_appGestionValidarCompraMultiple";
	public static final String appGestionValidarCompraMultipleIniciar= "https://ocioapp.example/app/gestion/get_appGestionValidarCompraMultipleIniciar";
	public static final String appGestionValidarCompraMultipleSel= "https://ocioapp.example/app/gestion/get_appGestionValidarCompraMultipleSel";
	public static final String appGestionValidarCompraUnica= "https://ocioapp.example/app/gestion/get_appGestionValidarCompraUnica";
	public static final String appGenerarSesionApp = "https://ocioapp.example/app/gestion/get_appGenerarSesionApp";
	
	
	
	
}
