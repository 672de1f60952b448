/*
 * Pairs a route text with an Android drawable resource id chosen from a manoeuvre keyword.
 * setIconoImagen turns a keyword into one of twenty drawable ids and falls back to the straight
 * icon. The plain setters and getters store the text and the id. Both fields are an int and a
 * String, so standard Java serialization covers the whole object.
 */
package com.daldenor.almeria.clases;

import com.daldenor.almeria.R;

import java.io.Serializable;

public class ItemRuta implements Serializable {

    private int idImagen;
    private String ruta;

    /**
     * idImagen stays at -1 until setIconoImagen or setIdImagen assigns a drawable id.
     */
    public ItemRuta() {

        this.idImagen = -1;
        this.ruta = "";
    }

    /**
     * Compares the keyword with exact, case-sensitive equals, so Turn-Left, a value with extra
     * spaces or any unlisted keyword matches nothing and gets the straight icon. Every listed
     * keyword is distinct, so the order of the checks does not change the result. A null argument
     * throws NullPointerException because equals is called on it.
     */
    public void setIconoImagen(String textoIcono) {

        if (textoIcono.equals("turn-sharp-left")) {
            this.idImagen = R.drawable.turn_sharp_left;
        } else if (textoIcono.equals("uturn-right")) {
            this.idImagen = R.drawable.uturn_right;
        } else if (textoIcono.equals("turn-slight-right")) {
            this.idImagen = R.drawable.turn_slight_right;
        } else if (textoIcono.equals("merge")) {
            this.idImagen = R.drawable.merge;
        } else if (textoIcono.equals("roundabout-left")) {
            this.idImagen = R.drawable.roundabout_left;
        } else if (textoIcono.equals("roundabout-right")) {
            this.idImagen = R.drawable.roundabout_right;
        } else if (textoIcono.equals("uturn-left")) {
            this.idImagen = R.drawable.uturn_left;
        } else if (textoIcono.equals("turn-slight-left")) {
            this.idImagen = R.drawable.turn_slight_left;
        } else if (textoIcono.equals("turn-left")) {
            this.idImagen = R.drawable.turn_left;
        } else if (textoIcono.equals("ramp-right")) {
            this.idImagen = R.drawable.ramp_right;
        } else if (textoIcono.equals("turn-right")) {
            this.idImagen = R.drawable.turn_right;
        } else if (textoIcono.equals("fork-right")) {
            this.idImagen = R.drawable.fork_right;
        } else if (textoIcono.equals("straight")) {
            this.idImagen = R.drawable.straight;
        } else if (textoIcono.equals("fork-left")) {
            this.idImagen = R.drawable.fork_left;
        } else if (textoIcono.equals("ferry-train")) {
            this.idImagen = R.drawable.ferry_train;
        } else if (textoIcono.equals("turn-sharp-right")) {
            this.idImagen = R.drawable.turn_sharp_right;
        } else if (textoIcono.equals("ramp-left")) {
            this.idImagen = R.drawable.ramp_left;
        } else if (textoIcono.equals("ferry")) {
            this.idImagen = R.drawable.ferry;
        } else if (textoIcono.equals("keep-left")) {
            this.idImagen = R.drawable.keep_left;
        } else if (textoIcono.equals("keep-right")) {
            this.idImagen = R.drawable.keep_right;
        } else {
            this.idImagen = R.drawable.straight;
        }
    }

    public int getIdImagen() {
        return this.idImagen;
    }

    public void setIdImagen(int idImagen) {
        this.idImagen = idImagen;
    }

    public String getRuta() {
        return this.ruta;
    }

    public void setRuta(String ruta) {
        this.ruta = ruta;
    }
}
