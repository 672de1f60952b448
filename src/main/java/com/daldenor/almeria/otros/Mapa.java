package com.daldenor.almeria.otros;

import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rutas: la petición de indicaciones y el trazado de su respuesta en el mapa.
 */
public class Mapa {

	public static String makeURL(double latOrigen, double lonOrigen, double latDestino, double lonDestino) {
		return "https://maps.googleapis.com/maps/api/directions/json"
				+ "?origin=" + latOrigen + "," + lonOrigen
				+ "&destination=" + latDestino + "," + lonDestino
				+ "&mode=driving&language=es";
	}

	/**
	 * Dibuja la ruta de la respuesta como una línea que une los puntos de sus pasos.
	 */
	public static void drawPath(GoogleMap googleMap, String json) {
		try {
			JSONArray steps = new JSONObject(json).getJSONArray("routes").getJSONObject(0)
					.getJSONArray("legs").getJSONObject(0).getJSONArray("steps");
			PolylineOptions linea = new PolylineOptions().width(10).color(Color.rgb(0, 119, 200)).geodesic(true);
			for (int i = 0; i < steps.length(); i++) {
				JSONObject inicio = steps.getJSONObject(i).getJSONObject("start_location");
				linea.add(new LatLng(inicio.getDouble("lat"), inicio.getDouble("lng")));
				if (i == steps.length() - 1) {
					JSONObject fin = steps.getJSONObject(i).getJSONObject("end_location");
					linea.add(new LatLng(fin.getDouble("lat"), fin.getDouble("lng")));
				}
			}
			googleMap.addPolyline(linea);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
