/*
 * Backs a list of search suggestions held as Busqueda items in an in-memory list, and draws each
 * row with the item's text and an icon chosen by its tipo. Callers fill or trim the list through
 * clear, add, addAll and removeAtIndex. None of these calls notifyDataSetChanged, so the caller
 * must call it afterwards for the list view to redraw. Rows are recycled through a ViewHolder kept
 * in the view's tag.
 */
package com.daldenor.almeria.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldenor.almeria.clases.Busqueda;

import java.util.ArrayList;

public class AdapterPropuestaBusqueda extends BaseAdapter {
	private LayoutInflater inflater = null;
	private ArrayList<Busqueda> historico;
	private Context mContext;

	public AdapterPropuestaBusqueda(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		historico = new ArrayList<Busqueda>();
	}

	/**
	 * Borramos todo el array
	 */
	public void clear(){
		historico.clear();
	}

	public void add(Busqueda busqueda){
		historico.add(busqueda);
	}

	public void addAll(ArrayList<Busqueda> busquedas){
		historico.addAll(busquedas);
	}

	/**
	 * Removes by position, so every later item shifts down one index; an index outside 0 to size-1
	 * throws IndexOutOfBoundsException.
	 */
	public void removeAtIndex(int index){
		historico.remove(index);
	}

	public int getCount() {
		return historico.size();
	}

	public Object getItem(int position) {
		return historico.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View vi = convertView;
		if (convertView==null) {
			holder = new ViewHolder();
			vi = inflater.inflate(com.daldenor.almeria.R.layout.adapter_historico_busqueda, null);
			holder.tvTexto = (TextView) vi.findViewById(com.daldenor.almeria.R.id.tvTexto);
			holder.ivBorrar = (ImageView) vi.findViewById(com.daldenor.almeria.R.id.ivBorrar);
			holder.ivIcono = (ImageView) vi.findViewById(com.daldenor.almeria.R.id.ivIcono);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		holder.tvTexto.setText(historico.get(position).getTexto());
		// The delete icon is hidden on every row, including recycled ones.
		holder.ivBorrar.setVisibility(View.GONE);

		// Tipo 0 gets the location icon, 1 and 2 the star, 3 the ticket and 4 the beach; any other
		// value sets no icon, so a recycled row keeps the icon it showed before.
		if (historico.get(position).getTipo() == 0) {
			holder.ivIcono.setImageResource(com.daldenor.almeria.R.drawable.location_stroke);
		} else if (historico.get(position).getTipo() == 1 || historico.get(position).getTipo() == 2) {
			holder.ivIcono.setImageResource(com.daldenor.almeria.R.drawable.star);
		} else if (historico.get(position).getTipo() == 3) {
			holder.ivIcono.setImageResource(com.daldenor.almeria.R.drawable.ic_ticket);
		} else if (historico.get(position).getTipo() == 4) {
			holder.ivIcono.setImageResource(com.daldenor.almeria.R.drawable.ic_beach);
		}

		return vi;
	}

	private class ViewHolder {
		private TextView tvTexto;
		private ImageView ivBorrar;
		private ImageView ivIcono;
	}

}
