/*
 * Static helpers that each build an explicit Intent for one screen, attach extras under fixed
 * string keys and start it from the given context. Every method casts that context to Activity, so
 * passing an application or service context throws ClassCastException. Three helpers open
 * ActividadHome with a ParrillaMostrar value of 1, 2 or 3 plus a city id. IntentValorar and
 * IntentValidacionMultiplesCompras start for a result, so the caller gets it back in
 * onActivityResult under the request code it passed.
 */
package com.daldenor.almeria.constantes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.daldenor.almeria.ActividadBienvenida;
import com.daldenor.almeria.ActividadCompras;
import com.daldenor.almeria.ActividadDetalleAgenda;
import com.daldenor.almeria.ActividadDetalleTuristica;
import com.daldenor.almeria.ActividadDirectoTuristica;
import com.daldenor.almeria.ActividadHistoricoValidaciones;
import com.daldenor.almeria.ActividadHome;
import com.daldenor.almeria.ActividadInternet;
import com.daldenor.almeria.ActividadInternetOfertas;
import com.daldenor.almeria.ActividadMeteo;
import com.daldenor.almeria.ActividadNosotros;
import com.daldenor.almeria.ActividadRegistro;
import com.daldenor.almeria.ActividadRuta;
import com.daldenor.almeria.ActividadTutorial;
import com.daldenor.almeria.ActividadValidacionMultiplesCompras;
import com.daldenor.almeria.ActividadValorar;
import com.daldenor.almeria.clases.Compra;
import com.daldenor.almeria.clases.Ruta;
import com.daldenor.almeria.clases.Valoracion;

import java.util.ArrayList;

public class Intents {
	
	public static void IntentTutorial(Context context) {
		Intent intent = new Intent(context, ActividadTutorial.class);
		// FLAG_ACTIVITY_CLEAR_TOP makes Android finish the activities above an existing
		// ActividadTutorial in the task and reuse it, instead of stacking a second copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		((Activity)context).startActivity(intent);
	}
	
	public static void IntentBienvenida(Context context) {
		Intent intent = new Intent(context, ActividadBienvenida.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		((Activity)context).startActivity(intent);
	}
	
	public static void IntentPrincipal(Context context) {
		Intent intent = new Intent(context, ActividadHome.class);
		// The same flag here means returning home pops every screen opened above ActividadHome.
		// The three grid helpers below open ActividadHome without it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		((Activity)context).startActivity(intent);
	}
	
	/**
	 * @param idLocalizacion {@link Ciudades}
	 */
	public static void IntentTuristica(Context context, int idLocalizacion) {
		Intent intent = new Intent(context, ActividadHome.class);
		// The value 1 here, 2 in IntentOferta and 3 in IntentAgenda equal
		// Constantes.TIPO_TURISTICO, TIPO_OFERTAS and TIPO_AGENDA, written as literals.
		intent.putExtra("ParrillaMostrar", 1);
		// The city id travels under idAppLocalizacionesOpciones in every helper that takes
		// idLocalizacion, so the key must stay identical across them.
		intent.putExtra("idAppLocalizacionesOpciones", idLocalizacion);
		((Activity)context).startActivity(intent);
	}
	
	public static void IntentNosotros(Context context ) {
		Intent intent = new Intent(context, ActividadNosotros.class);
		((Activity)context).startActivity(intent);
	}
	
	public static void IntentDetalleAgenda(Context context, int idContenido, int idLocalizacion) {
		Intent intent = new Intent(context, ActividadDetalleAgenda.class);
		// Agenda content uses its own id key, while both turismo helpers below share
		// idAppContenidosTurismo.
		intent.putExtra("idAppContenidosAgenda", idContenido);
		intent.putExtra("idAppLocalizacionesOpciones", idLocalizacion);		
		((Activity)context).startActivity(intent);
	}
	
	public static void IntentDetalleTuristica(Context context, int idContenido, int idLocalizacion) {
		Intent intent = new Intent(context, ActividadDetalleTuristica.class);
		intent.putExtra("idAppContenidosTurismo", idContenido);
		intent.putExtra("idAppLocalizacionesOpciones", idLocalizacion);
		((Activity)context).startActivity(intent);
	}

	public static void IntentDirectoTuristica(Context context, int idContenido, int idLocalizacion) {
		// Sends the same extras as IntentDetalleTuristica; only the target activity differs.
		Intent intent = new Intent(context, ActividadDirectoTuristica.class);
		intent.putExtra("idAppContenidosTurismo", idContenido);
		intent.putExtra("idAppLocalizacionesOpciones", idLocalizacion);
		((Activity)context).startActivity(intent);
	}

	/**
	 * @param idLocalizacion {@link Ciudades}
	 */
	public static void IntentOferta(Context context,int idLocalizacion) {
		Intent intent = new Intent(context, ActividadHome.class);
		intent.putExtra("ParrillaMostrar", 2);
		intent.putExtra("idAppLocalizacionesOpciones", idLocalizacion);
		((Activity)context).startActivity(intent);
	}
	
	/**
	 * @param idLocalizacion {@link Ciudades}
	 */
	public static void IntentAgenda(Context context, int idLocalizacion) {
		Intent intent = new Intent(context, ActividadHome.class);
		intent.putExtra("ParrillaMostrar", 3);
		intent.putExtra("idAppLocalizacionesOpciones", idLocalizacion);
		((Activity)context).startActivity(intent);
	}
	
	/**
	 * @param enlace url
	 */
	public static void IntentInternet(Context context, String enlace, String titulo) {
		Intent intent = new Intent(context, ActividadInternet.class);
		intent.putExtra("enlace", enlace);
		intent.putExtra("titulo", titulo);
		((Activity)context).startActivity(intent);
	}

	/**
	 * @param enlace url
	 */
	public static void IntentInternetOferta(Context context, String enlace, String titulo, int idOferta) {
		Intent intent = new Intent(context, ActividadInternetOfertas.class);
		intent.putExtra("enlace", enlace);
		intent.putExtra("titulo", titulo);
		// Apart from the target screen, idOferta is the only extra that separates this from
		// IntentInternet.
		intent.putExtra("idOferta", idOferta);
		((Activity)context).startActivity(intent);
	}
	
	/**
	 * Se programa una llamada con respuesta
	 * @param idContenido Contenido a valorar.
	 * @param valoracion Valoracion con los datos iniciales
	 */
	public static void IntentValorar(Context context,int idResquest, int idContenido, Valoracion valoracion) {
		Intent intent = new Intent(context, ActividadValorar.class);
		// putExtra accepts a Valoracion only through its Serializable or Parcelable overload, so
		// the class must implement one of them to compile.
		intent.putExtra("valoracion", valoracion);
		intent.putExtra("idAppContenidosTurismo", idContenido);
		((Activity)context).startActivityForResult(intent,idResquest);
	}
	
	/**
	 * @param url
	 */
	public static void IntentMeteo(Context context, String url) {
		Intent intent = new Intent(context, ActividadMeteo.class);
		intent.putExtra("url", url);
		((Activity)context).startActivity(intent);
	}

	public static void IntentRuta(Context context, Ruta ruta) {
		Intent intent = new Intent(context, ActividadRuta.class);
		// As with Valoracion, Ruta must be Serializable or Parcelable for this overload to
		// compile.
		intent.putExtra("ruta", ruta);
		((Activity)context).startActivity(intent);
	}
	
	public static void IntentRegistro(Context context) {
		Intent intent = new Intent(context, ActividadRegistro.class);
		((Activity)context).startActivity(intent);
	}
	
	public static void IntentCompras(Context context) {
		Intent intent = new Intent(context, ActividadCompras.class);
		((Activity)context).startActivity(intent);
	}
	
	public static void IntentValidacionMultiplesCompras(Context context, int requestCode, ArrayList<Compra> datos,int idValidacionMultiple) {
		Intent intent = new Intent(context, ActividadValidacionMultiplesCompras.class);
		// An ArrayList resolves to the Serializable overload, so each Compra must also be
		// serializable or the bundle fails when it is marshalled.
		intent.putExtra("Compras",datos);
		intent.putExtra("ValidacionMultiple",idValidacionMultiple);
		((Activity)context).startActivityForResult(intent, requestCode);
	}
	
	public static void IntentHistoricoValidaciones(Context context) {
		Intent intent = new Intent(context, ActividadHistoricoValidaciones.class);
		((Activity)context).startActivity(intent);
	}
	
}
