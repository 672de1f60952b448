/*
 * Turns a JSON route response into duration and distance texts and a list of ItemRuta steps.
 * generarRuta must run before the getters return anything other than null or an empty list.
 */
package com.daldenor.almeria.clases;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ruta implements Serializable {
    private ArrayList<ItemRuta> rutas = new ArrayList<>();
    private String duration;
    private String distance;

    /**
     * Reads only routes[0].legs[0]. Any exception, for example from an empty "routes" array or an
     * absent "distance", is swallowed and keeps whatever was already set, so duration can be
     * filled while distance and rutas are not. rutas is never cleared, so two calls append the
     * steps of both bodies.
     */
    public void generarRuta(String body) {
        try {
            JSONObject jo = new JSONObject(body);
            JSONArray ruteas = jo.getJSONArray("routes");
            JSONObject name2 = ruteas.getJSONObject(0);
            JSONArray ruteas2 = name2.getJSONArray("legs");
            JSONObject name3 = ruteas2.getJSONObject(0);
            JSONObject name4 = name3.getJSONObject("duration");
            duration = name4.getString("text");
            name4 = name3.getJSONObject("distance");
            distance = name4.getString("text");
            JSONArray steps = name3.getJSONArray("steps");
            for (int i = 0; i < steps.length(); i++) {
                ItemRuta item = new ItemRuta();
                // optString gives "" when a step lacks "html_instructions" or "maneuver", so a
                // step is always added even without these keys.
                item.setRuta(steps.getJSONObject(i).optString("html_instructions"));
                item.setIconoImagen(steps.getJSONObject(i).optString("maneuver"));
                rutas.add(item);
            }
        } catch (Exception e) {
        }


    }

    public ArrayList<ItemRuta> getRutas() {
        return rutas;
    }

    public void setRutas(ArrayList<ItemRuta> rutas) {
        this.rutas = rutas;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
