/*
 * Handles Firebase Cloud Messaging callbacks for the app. It registers each new token with the
 * backend and turns incoming data messages into a system notification. A data message is used only
 * for its id: MostrarNotificacion fetches the full record from the server in the background, then
 * on the main thread hands the first row to sendNotification. sendNotification picks the screen to
 * open from the record's type fields, reports reception through ActualizacionRecibida and posts
 * the notification under a fixed id. The user id that onNewToken saves through
 * Preferences.setUnico is later read by both background tasks for their requests and audit
 * entries.
 */
package com.daldenor.almeria.servicios;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.daldenor.almeria.ActividadDetalleAgenda;
import com.daldenor.almeria.ActividadDetalleTuristica;
import com.daldenor.almeria.ActividadHome;
import com.daldenor.almeria.ActividadInternetOfertas;
import com.daldenor.almeria.ActividadNotificacion;
import com.daldenor.almeria.R;
import com.daldenor.almeria.cad.Http;
import com.daldenor.almeria.clases.Notificacion;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.otros.FuncionesVarias;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FcmIntentService extends FirebaseMessagingService {
	/**
	 * Fixed id passed to notify, so a new notification replaces the one still shown instead of
	 * stacking beside it.
	 */
	public static final int NOTIFICATION_ID = 1;
	/**
	 * Fetched again at the start of every sendNotification call before it is used.
	 */
	private NotificationManager mNotificationManager;

    /**
     * Sends the new token to the server with the device id, app type and stored location. The
     * server replies with the user's numeric id as plain text. A reply of -1 is treated as no id
     * and leaves the stored one unchanged.
     */
    @Override
    public void onNewToken(final String mToken) {
        super.onNewToken(mToken);

        try {
            String res = null;

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
            nameValuePairs.add(new BasicNameValuePair("tipo",String.valueOf(Preferences.tipoApp)));
            nameValuePairs.add(new BasicNameValuePair("idTelefono", FuncionesVarias.getDeviceId(getApplicationContext())));
            nameValuePairs.add(new BasicNameValuePair("idGoogle", mToken));
            nameValuePairs.add(new BasicNameValuePair("idAppLocalizaciones",String.valueOf(Preferences.getLocalizacion(getApplicationContext()))));

            res = Http.post("https://api.portal-avisos.example/app/auditoria/get_appUsuarioLocalizacion", nameValuePairs, getApplicationContext());
            if (!TextUtils.isEmpty(res)) {
                // A non-numeric reply throws here, and the empty catch then skips saving the token
                // as well.
                int unico = Integer.parseInt(res);
                if (unico != -1)
                    Preferences.setUnico(getApplicationContext(), unico);
            }

            // Reached even when the reply is empty or -1. Any exception before this point leaves
            // the previous registration_id in place; commit writes synchronously.
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("registration_id", mToken);
            editor.commit();
        } catch(Exception ex) {}
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Only the data payload is read, and a message with no data entries is dropped. The map
        // becomes a JSON object so MostrarNotificacion can read idNotificacion from it.
        Map<String, String> params = remoteMessage.getData();
        if (params.values().size() > 0) {
            try {
                JSONObject data = new JSONObject(params);

                // The network lookup runs in the task; the notification itself is built later, in
                // its onPostExecute.
                new MostrarNotificacion().execute(data);
            } catch (Exception ex) {}
        }
    }

	/**
	 * Turns one server record into a notification whose tap opens a screen chosen by
	 * TipoNotificacion: 1 opens the home grid, 2 opens a content screen chosen by
	 * TipoNotificacionApp, and 3 opens a free-form notice screen. Numeric fields arrive as strings
	 * and go through parseInt, so a missing or non-numeric value throws; the catch at the end
	 * prints the trace and nothing is posted.
	 */
	@SuppressWarnings("deprecation")
	private void sendNotification(JSONObject data) {
		try {
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			
			PendingIntent contentIntent = null;
            Intent intent = null;
			
			int tipoNotificacion = Integer.parseInt(data.getString("TipoNotificacion"));
			int idDestinoNotificacion = Integer.parseInt(data.getString("idDestinoNotificacion")); 
			switch (tipoNotificacion) {
				case 1://PARRILLA
					intent = new Intent(this, ActividadHome.class);
                    // CLEAR_TOP brings an existing instance forward by removing any activities
                    // above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("ParrillaMostrar", idDestinoNotificacion);
                    intent.putExtra("notificacion", true);
					break;
				case 2://CONTENIDOS
					int tipoNotificacionApp = Integer.parseInt(data.getString("TipoNotificacionApp"));
					switch (tipoNotificacionApp) {
						case 1://PUNTO DE INTERES
                            intent = new Intent(this, ActividadDetalleTuristica.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("idAppContenidosTurismo", idDestinoNotificacion);
                            intent.putExtra("idAppLocalizacionesOpciones", -1);
                            intent.putExtra("notificacion", true);
							break;
						case 2://OFERTA INTERNET
								String Enlace = data.getString("Enlace");
								// The last path segment of an offer detail link is replaced by
								// 102, so .../oferta/detalle/55 becomes .../oferta/detalle/102. A
								// trailing slash counts as the last segment: .../detalle/55/
								// becomes .../detalle/55/102. Other links pass through unchanged.
								int indice = Enlace.indexOf("oferta/detalle");
								if(indice >= 0){
									Enlace = Enlace.substring(0, Enlace.lastIndexOf('/'));
									Enlace += "/102";
								}
                                intent = new Intent(this, ActividadInternetOfertas.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("enlace", Enlace);
                                intent.putExtra("titulo", "portal-avisos.example");
                                intent.putExtra("idOferta", idDestinoNotificacion);
                                intent.putExtra("notificacion", true);
							break;
						case 3://EVENTO/AGENDA
                            intent = new Intent(this, ActividadDetalleAgenda.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("idAppContenidosAgenda", idDestinoNotificacion);
                            intent.putExtra("idAppLocalizacionesOpciones", -1);
                            intent.putExtra("notificacion", true);
							break;
					}
					break;
				case 3://ESPECIFICO
					// Every Especifico key must be present, since getString throws on a missing
					// key. The object travels whole as an extra, which the putExtra overloads
					// allow only for Serializable or Parcelable types. Unlike the other branches,
					// this intent gets no CLEAR_TOP flag.
					Notificacion notificacion = new Notificacion();
					notificacion.setDirDireccion(data.getString("EspecificoDirDireccion"));
					notificacion.setDireccionVis(Integer.parseInt(data.getString("EspecificoDireccionVis")));
					notificacion.setDirMapsCoorLatitud(Double.parseDouble(data.getString("EspecificoDirMapsCoorLatitud")));
					notificacion.setDirMapsCoorLongitud(Double.parseDouble(data.getString("EspecificoDirMapsCoorLongitud")));
					notificacion.setDirMapsVis(Integer.parseInt(data.getString("EspecificoDirMapsVis")));
					notificacion.setEnlace(data.getString("EspecificoEnlace"));
					notificacion.setIdImagen(data.getString("EspecificoIdImagen"));
					notificacion.setNavegador(Integer.parseInt(data.getString("EspecificoNavegador")));
					notificacion.setNavegadorTexto(data.getString("EspecificoNavegadorTexto"));
					notificacion.setTexto(data.getString("EspecificoTexto"));

                    intent = new Intent(this, ActividadNotificacion.class);
                    intent.putExtra("notificacion", notificacion);
					break;
			}
			
			// Reception is reported for every type before the notification is built, so the report
			// goes out even if a later step throws.
			ActualizacionRecibida actualizacionRecibida = new ActualizacionRecibida();
			actualizacionRecibida.execute();
			
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
			// extras. Together with the single notification id, only the latest notification's
			// target is kept.
			contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			// The one-argument builder is the deprecated form behind the annotation above, so the
			// channel is set separately. The text appears both as the collapsed line and as the
			// expanded BigTextStyle body.
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
            		.setAutoCancel(true)
            		.setSmallIcon(getNotificationIcon())
            		.setContentTitle("Daldenor")
            		.setLargeIcon(BitmapFactory.decodeResource(FcmIntentService.this.getResources(), R.drawable.ic_launcher))
            		.setStyle(new NotificationCompat.BigTextStyle().bigText(data.getString("TextoNotificacion")))
            		.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            		.setContentText(data.getString("TextoNotificacion"))
            		.setChannelId("daldenor_almeria_channel_01")
            		.setContentIntent(contentIntent);
			
            // COMPROBAR QUE EL CANAL DE NOTIFICACIONES ESTÉ CREADO (API >= 26)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists has no further effect, so repeating it
                // for each notification is fine. On API 26 and later it must exist before notify,
                // and its id must match the one passed to setChannelId.
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel("daldenor_almeria_channel_01", "Daldenor Almeria", importance);

                mNotificationManager.createNotificationChannel(mChannel);
            }

            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Lollipop and later use the separate small-icon drawable; older versions reuse the launcher
	 * icon.
	 */
	private int getNotificationIcon() {
		boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_small_launcher : R.drawable.ic_launcher;
    }
	
	/**VALIDAR RECEPCION NOTIFICACION */
	private class ActualizacionRecibida extends AsyncTask<Integer, Void, String> {

		/**
		 * Tells the server that the user stored through setUnico received a notification. The
		 * task's input parameters are unused, and the reply is returned but never read, so a
		 * failed report goes unnoticed.
		 */
		@Override
		protected String doInBackground(Integer ... params) {
			try {
				String res = null;

                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                nameValuePairs.add(new BasicNameValuePair("idappusuarios", String.valueOf(Preferences.getUnico(getApplicationContext()))));
                res = Http.post("https://api.portal-avisos.example/appV2/consultas/AppModificarFechaRecepcion", nameValuePairs, getApplicationContext());

				return res;
			} catch (Exception e) { 
				return null; 
			}
		}
	}

    /**
     * Fetches the full notification by id in the background and shows it on the main thread. A
     * null reply or an exception is sent to the audit endpoint as two entries tagged with the same
     * random number, so the pair can be matched.
     */
    private class MostrarNotificacion extends AsyncTask<JSONObject, Void, String> {
        double rndIdentificador = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Picked on the main thread before doInBackground starts, once per received message.
            rndIdentificador = Math.random();
        }

        @Override
        protected String doInBackground(JSONObject... params) {
            try {
                String res = null;

                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                // A payload without a numeric idNotificacion is requested as -1 instead of
                // failing.
                nameValuePairs.add(new BasicNameValuePair("idAppNotificaciones", String.valueOf(params[0].optInt("idNotificacion", -1))));
                res = Http.post("https://api.portal-avisos.example/appV2/consultas/get_vappnotificaciones", nameValuePairs, getApplicationContext());
                // Only a null reply is audited, so the second entry's text always ends in the word
                // null.
                if (res == null) {
                    //AUDITORIA
                    ArrayList<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>();
                    nameValuePairs1.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                    nameValuePairs1.add(new BasicNameValuePair("idUsuario", String.valueOf(Preferences.getUnico(getApplicationContext()))));
                    nameValuePairs1.add(new BasicNameValuePair("idAppLocalizaciones", String.valueOf(Preferences.getLocalizacion(getApplicationContext()))));
                    nameValuePairs1.add(new BasicNameValuePair("Accion", "FcmNotificaciones " + rndIdentificador + ": " + "{ keyconsulta: " + Preferences.keyconsulta + ", idAppNotificaciones: " + params[0].optInt("idNotificacion", -1) + " } "));
                    Http.post("https://api.portal-avisos.example/app/auditoria/set_appAccion", nameValuePairs1, getApplicationContext());

                    ArrayList<NameValuePair> nameValuePairs2 = new ArrayList<NameValuePair>();
                    nameValuePairs2.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                    nameValuePairs2.add(new BasicNameValuePair("idUsuario", String.valueOf(Preferences.getUnico(getApplicationContext()))));
                    nameValuePairs2.add(new BasicNameValuePair("idAppLocalizaciones", String.valueOf(Preferences.getLocalizacion(getApplicationContext()))));
                    nameValuePairs2.add(new BasicNameValuePair("Accion", "FcmNotificaciones " + rndIdentificador + ": " + " " + res));
                    Http.post("https://api.portal-avisos.example/app/auditoria/set_appAccion", nameValuePairs2, getApplicationContext());
                }

                return res;
            } catch (Exception ex) {
                // The audit calls are wrapped again, so a failure while reporting is dropped and
                // the task still returns null.
                try {
                    ArrayList<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>();
                    nameValuePairs1.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                    nameValuePairs1.add(new BasicNameValuePair("idUsuario", String.valueOf(Preferences.getUnico(getApplicationContext()))));
                    nameValuePairs1.add(new BasicNameValuePair("idAppLocalizaciones", String.valueOf(Preferences.getLocalizacion(getApplicationContext()))));
                    nameValuePairs1.add(new BasicNameValuePair("Accion", "FcmNotificaciones " + rndIdentificador + ": " + "{ keyconsulta: " + Preferences.keyconsulta + ", idAppNotificaciones: " + params[0].optInt("idNotificacion", -1) + " } "));
                    Http.post("https://api.portal-avisos.example/app/auditoria/set_appAccion", nameValuePairs1, getApplicationContext());

                    ArrayList<NameValuePair> nameValuePairs2 = new ArrayList<NameValuePair>();
                    nameValuePairs2.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                    nameValuePairs2.add(new BasicNameValuePair("idUsuario", String.valueOf(Preferences.getUnico(getApplicationContext()))));
                    nameValuePairs2.add(new BasicNameValuePair("idAppLocalizaciones", String.valueOf(Preferences.getLocalizacion(getApplicationContext()))));
                    nameValuePairs2.add(new BasicNameValuePair("Accion", "FcmNotificaciones " + rndIdentificador + " ex: " + " " + ex.getMessage()));
                    Http.post("https://api.portal-avisos.example/app/auditoria/set_appAccion", nameValuePairs2, getApplicationContext());
                } catch (Exception ex2) {
                }

                return null;
            }
        }

        @Override
        protected void onPostExecute(String res) {
            // A null result shows nothing. The reply must be a JSON array, and only its first
            // object is used; an empty array throws JSONException, which is printed.
            // sendNotification therefore runs on the main thread.
            if (res != null) {
                try {
                    JSONArray valoraciones = new JSONArray(res);
                    JSONObject registro = valoraciones.getJSONObject(0);

                    sendNotification(registro);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
