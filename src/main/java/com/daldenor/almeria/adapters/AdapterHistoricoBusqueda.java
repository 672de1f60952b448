/*
 * Abstract list adapter for search history entries (Busqueda); each row shows the entry's text, an
 * icon picked from its type and a delete image. Tapping the delete image passes the row position
 * to onClickBorrarItem, which a subclass implements. clear, add and removeAtIndex change the
 * backing list without calling notifyDataSetChanged, so the list on screen only changes once the
 * caller asks for a redraw.
 */
package com.daldenor.almeria.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldenor.almeria.R;
import com.daldenor.almeria.clases.Busqueda;

import java.util.ArrayList;

public abstract class AdapterHistoricoBusqueda extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater = null;
    private ArrayList<Busqueda> historico;

    public AdapterHistoricoBusqueda(Context context) {

        mContext=context;
        inflater = LayoutInflater.from(context);
        historico=new ArrayList<>();

    }


    public int getCount() {
        return historico.size();
    }

    public Object getItem(int position) {
        return historico.get(position);
    }

    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // New rows are inflated and have their child views cached; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_historico_busqueda, null);
            holder.tvTexto = (TextView) convertView.findViewById(R.id.tvTexto);
            holder.ivBorrar = (ImageView) convertView.findViewById(R.id.ivBorrar);
            holder.ivIcono = (ImageView) convertView.findViewById(R.id.ivIcono);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        holder.tvTexto.setText(historico.get(position).getTexto());

        // The listener is replaced on every bind so that a recycled row reports its current
        // position rather than the one it was first bound to.
        holder.ivBorrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBorrarItem(position);
            }
        });

        // Icon by type: 0 is a location pin, 1 or 2 a star, 3 a ticket, 4 a beach; any other
        // value, negative ones included, falls back to the search icon.
        if (historico.get(position).getTipo()==0){
            holder.ivIcono.setImageResource(R.drawable.location_stroke);
        }else if (historico.get(position).getTipo()==1 || historico.get(position).getTipo()==2){
            holder.ivIcono.setImageResource(R.drawable.star);
        }else if (historico.get(position).getTipo()==3){
            holder.ivIcono.setImageResource(R.drawable.ic_ticket);
        }else if (historico.get(position).getTipo()==4){
            holder.ivIcono.setImageResource(R.drawable.ic_beach);
        }else{
            holder.ivIcono.setImageResource(R.drawable.search);
        }

        return convertView;
    }

    private class ViewHolder {

        private TextView tvTexto;
        private ImageView ivBorrar, ivIcono;

    }

    /**
     * Gets the position captured when the row was last bound.
     */
    public abstract void onClickBorrarItem(final int position);

    public void clear() {
        historico.clear();
    }

    public void add(Busqueda bus) {
        historico.add(bus);
    }

    /**
     * Later entries move down one place, so positions captured by other rows' listeners are off by
     * one until the list is redrawn.
     */
    public void removeAtIndex(int position) {
        historico.remove(position);
    }

}
