package com.daldenor.almeria.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.daldenor.almeria.cad.BaseDatos;
import com.daldenor.almeria.cad.Http;
import com.daldenor.almeria.clases.Favorito;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.gui.DialogoSimple;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/*
 * Añade o elimina un favorito en el servidor y en la base de datos local.
 * Si la operación falla, informa al usuario con un diálogo.
 */
public abstract class AnadirModificarFavorito extends AsyncTask<Void, Void, String> {

	private Context mContext;
	private BaseDatos mBD;
	/**
	 * True when the favourite already exists locally, so this run removes it. It is set in
	 * onPreExecute before doInBackground reads it.
	 */
	private boolean isAlta; // true=eliminar (ya existe); false=guardar
	private int idInformacion, tipoInformacion, idImagen;
	private String titulo, localizacion, enlace;

	public AnadirModificarFavorito(Context context, int idInformacion, int tipoInformacion, int idImagen, String titulo, String localizacion){
		this.mContext 			= context;
		this.idInformacion 		= idInformacion; // Id de la informacion de la que vamos a poner como favorito
		this.tipoInformacion 	= tipoInformacion; // Tipo de la informacion
		this.idImagen 			= idImagen;
		this.titulo 			= titulo;
		this.localizacion 		= localizacion;
		this.enlace = "";
	}

	private void mostrarMensajeError() {
		new DialogoSimple(mContext, "No se ha podido "+
				(isAlta?"quitar":"marcar")+" el favorito") {
			@Override
			public void onBtn() {
				// The completion callback also fires after a failure, so implementers cannot tell
				// success from failure through it.
				AnadirModificarFavorito.this.onPostExecute();
			}
		}.show();
	}

	@Override
	protected void onPreExecute() {

		// Runs on the UI thread before doInBackground, so the add-or-remove choice is fixed from
		// the local database before the request is sent.
		mBD = new BaseDatos(mContext);

		// Obtengo el favorito
		Favorito favoritos = mBD.obtenerFavorito(idInformacion, tipoInformacion);

		// Si el favorito es null es porque tengo que guardar el favorito
		// Si el favorito tiene información es porque tengo que eliminarlo
		isAlta = (favoritos!=null); // true=eliminar; false=guardar

	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			ArrayList<NameValuePair> parametros = new ArrayList<NameValuePair>();
			parametros.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
			parametros.add(new BasicNameValuePair("appSesionAppIdEmociom", ""+Preferences.getSesionEmociomUsuario(mContext)));
			parametros.add(new BasicNameValuePair("appSesionAppId", ""+Preferences.getUnico(mContext)));
			parametros.add(new BasicNameValuePair("TipoInformacion", String.valueOf(tipoInformacion)));
			parametros.add(new BasicNameValuePair("idInformacion", String.valueOf(idInformacion)));
			parametros.add(new BasicNameValuePair("idImagenApp", String.valueOf(idImagen)));
			parametros.add(new BasicNameValuePair("Titulo", titulo));
			parametros.add(new BasicNameValuePair("Localizacion", localizacion));
			// The inverse of isAlta: an existing favourite sends "0" (remove) and a missing one
			// sends "1" (add).
			parametros.add(new BasicNameValuePair("alta", isAlta?"0":"1")); // 0=eliminar; 1=guardar
			return Http.post("https://gest.servidor.example/appV2/consultas/pAppFavoritosModificar", parametros, mContext);
		} catch (Exception e) {
			// Any failure, including no network or a non-200 reply inside Http.post, becomes null,
			// and onPostExecute treats null as an error.
			return null;
		}
	}

	@Override
	protected void onPostExecute(String response) {
		try {

			if( TextUtils.isEmpty(response) ){
				throw new Exception();
			}

			JSONObject jsonResponse = new JSONObject(response);
			// Only the exact message "CORRECTO" counts as success. The local database changes only
			// after the server confirms.
			if( jsonResponse.optString("Message").equals("CORRECTO") ) {

				// Añado el favorito al registro local
				if( !isAlta ) {

					// Añadir favorito a la base de datos local
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
					Date date = new Date();

					// Creo el objeto favorito
					Favorito favoritos = new Favorito();
					favoritos.setTipoInformacion(tipoInformacion);
					favoritos.setIdInformacion(idInformacion);
					favoritos.setIdAppFavoritos(0);
					favoritos.setFecha(sdf.format(date));
					favoritos.setIdImagen(idImagen);
					favoritos.setTitulo(titulo);
					favoritos.setLocalizacion(localizacion);
					favoritos.setEnlace(enlace);

					// Guardo el favorito en la base de datos local
					mBD.insertarAppFavoritos(favoritos);

					// Le hago saber que la operación se realizó correctamente
					onPostExecute();
				}
				else{
					// Borro el favorito en la base de datos local
					mBD.borrarFavorito(idInformacion, tipoInformacion);

					// Le hago saber que la operación se realizó correctamente
					onPostExecute();
				}
			}
			else{
				throw new Exception();
			}
		}
		catch(Exception e){
			mostrarMensajeError();
		}
	}

	// Se llama al terminar la operación (también tras cerrar el diálogo de error)
	public abstract void onPostExecute();

	/**
	 * Call this before the task finishes. The link is stored only in the local record on add and
	 * is never sent to the server.
	 */
	public void setEnlace(String enlace) {
		this.enlace = enlace;
	}

}
