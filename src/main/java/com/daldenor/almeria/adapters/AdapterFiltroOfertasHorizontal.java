/*
 * Shows a fixed list of seven offer categories as cards and lets the caller toggle any of them on
 * or off. The selection is a list of 1-based category numbers. setSeleccionado adds or removes a
 * number and then calls notifyDataSetChanged, and getView recolours each card by checking
 * position+1 against that list. getSeleccionados hands out the live list, so a caller that changes
 * it changes what the next redraw shows.
 */
package com.daldenor.almeria.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.daldenor.almeria.R;

import java.util.ArrayList;

public class AdapterFiltroOfertasHorizontal extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Context mContext;
    private ArrayList<String> categorias;
    /**
     * Holds 1-based category numbers in the order they were toggled on; a number appears at most
     * once, because toggling a number that is already present removes it instead of adding it.
     */
    private ArrayList<Integer> seleccionados;


    public AdapterFiltroOfertasHorizontal(Context c) {

        // The order of these adds fixes both the row position and the stored number: "Gastronomia"
        // is position 2 and is stored as 3 when selected.
        categorias = new ArrayList<>();
        categorias.add("Aventura y Ocio");
        categorias.add("Salud y Belleza");
        categorias.add("Gastronomia");
        categorias.add("Productos");
        categorias.add("Niños");
        categorias.add("Escapadas");
        categorias.add("Espectaculos");

        seleccionados = new ArrayList<>();
        mContext = c;
        inflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        return categorias.size();
    }

    @Override
    public Object getItem(int position) {
        return categorias.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Inflates and looks up the child views only for a new row; a recycled row gets its cached
        // holder back from the view tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_filtro_horizontal, null);
            holder.rlFiltro = (RelativeLayout) convertView.findViewById(R.id.rlFiltro);
            holder.tvTexto = (TextView) convertView.findViewById(R.id.tvTexto);
            holder.cvFiltro = (CardView) convertView.findViewById(R.id.cvFiltro);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        holder.tvTexto.setText(categorias.get(position));
        // Selected categories are stored 1-based
        if (seleccionados.contains(position+1)){
            // Both branches set both the card colour and the text colour, so a recycled card never
            // keeps the colours of the row it showed before.
            holder.cvFiltro.setCardBackgroundColor(Color.parseColor("#000000"));
            holder.tvTexto.setTextColor(Color.parseColor("#ffffff"));
        }else{
            holder.cvFiltro.setCardBackgroundColor(Color.parseColor("#ffffff"));
            holder.tvTexto.setTextColor(Color.parseColor("#000000"));
        }

        return convertView;
    }

    private class ViewHolder {

        private RelativeLayout rlFiltro;
        private TextView tvTexto;
        private CardView cvFiltro;

    }

    /**
     * Expects the 1-based number; calling it twice with 3 selects "Gastronomia" and then deselects
     * it.
     */
    public void setSeleccionado(int categoria){
        if (seleccionados.contains(categoria)){
            // Removal goes through indexOf because remove with an int argument removes by index,
            // not by value; passing the category number directly would drop the wrong entry or
            // throw.
            int indice = seleccionados.indexOf(categoria);
            seleccionados.remove(indice);
        }else{
            seleccionados.add(categoria);
        }
        notifyDataSetChanged();
    }

    public ArrayList<Integer> getSeleccionados(){
        return seleccionados;
    }

}
