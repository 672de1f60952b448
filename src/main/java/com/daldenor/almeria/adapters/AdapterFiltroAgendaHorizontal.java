/*
 * Backs a horizontal list of five fixed agenda categories that the user toggles as filters.
 * getView reuses row views through a tagged holder and shows a selected category as black with
 * white text, and an unselected one the other way round. setSeleccionado toggles a value in the
 * selection list and redraws the list.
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

public class AdapterFiltroAgendaHorizontal extends BaseAdapter
{

	private Context mContext;
	private LayoutInflater inflater = null;
	
	private ArrayList<String> categorias = new ArrayList<String>();
	/**
	 * Holds selections as 1-based positions, so row 0 counts as selected when this list holds 1;
	 * callers must pass position + 1 to setSeleccionado.
	 */
	private ArrayList<Integer> seleccionados;

	public AdapterFiltroAgendaHorizontal(Context c)
	{
		categorias.add("Conciertos");
		categorias.add("Exposiciones");
		categorias.add("Infantil");
		categorias.add("Monólogos");
		categorias.add("Teatro");

		seleccionados = new ArrayList<Integer>();

		mContext = c;
        inflater = LayoutInflater.from(c);;
	}

	private class ViewHolder
	{
		private RelativeLayout rlFiltro;
		private TextView tvTexto;
		private CardView cvFiltro;
	}
	
	public int getCount() {
		return categorias.size();
	}

	public Object getItem(int position) {
        return categorias.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	// create or reuse a View for each item referenced by the Adapter
	public View getView(int position, View convertViewView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertViewView == null)
		{
			holder = new ViewHolder();
			convertViewView = inflater.inflate(R.layout.adapter_filtro_horizontal, null);
	        
	        holder.rlFiltro = (RelativeLayout)convertViewView.findViewById(R.id.rlFiltro);
	        holder.tvTexto = (TextView)convertViewView.findViewById(R.id.tvTexto);
	        holder.cvFiltro = (CardView)convertViewView.findViewById(R.id.cvFiltro);
			
			convertViewView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertViewView.getTag();

		holder.tvTexto.setText(categorias.get(position));

		if (seleccionados.contains(position+1)) {
			holder.cvFiltro.setCardBackgroundColor(Color.parseColor("#000000"));
			holder.tvTexto.setTextColor(Color.parseColor("#ffffff"));
		} else {
			holder.cvFiltro.setCardBackgroundColor(Color.parseColor("#ffffff"));
			holder.tvTexto.setTextColor(Color.parseColor("#000000"));
		}
		
		return convertViewView;
	}

	public void setSeleccionado(int position) {
		if (seleccionados.contains(position)) {
			int index = seleccionados.indexOf(position);
			// Looks up the index first because remove with an int primitive removes by index, not
			// by value.
			seleccionados.remove(index);
		} else {
			seleccionados.add(position);
		}

		notifyDataSetChanged();
	}

	/**
	 * Returns the live selection list, so changes made by the caller affect which rows are
	 * painted.
	 */
	public ArrayList<Integer> getSeleccionados() {
		return seleccionados;
	}

}
