/*
 * Shows Proveedor items as one text row each, from an in-memory list filled with addItem and
 * emptied with clear. Neither call notifies the list view, so the caller must call
 * notifyDataSetChanged afterwards. Each row's TextView is found once, when the row is inflated,
 * and cached in a ViewHolder stored as the view's tag.
 */
package com.daldenor.almeria.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldenor.almeria.R;
import com.daldenor.almeria.clases.Proveedor;

import java.util.ArrayList;

public class AdapterProveedor extends BaseAdapter {
	private LayoutInflater inflater = null;
	private ArrayList<Proveedor> proveedores;

	public AdapterProveedor(Context context) {
		inflater = LayoutInflater.from(context);
		proveedores = new ArrayList<Proveedor>();
	}

	public int getCount() {
		return proveedores.size();
	}

	public Object getItem(int position) {
		return proveedores.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public void clear(){
		proveedores.clear();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View vi = convertView;
		if (convertView==null) {
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.adapter_proveedor, null);
			holder.tvNombreProveedor = (TextView) vi.findViewById(R.id.tvNombreProveedor);
			
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();        
		}

		Proveedor proveedor = proveedores.get(position);
		holder.tvNombreProveedor.setText(proveedor.getValidarDaldenorNombre());

		return vi;
	}	

	public void addItem(Proveedor proveedor) {
		proveedores.add(proveedor);
	}

	/**
	 * Cached per row view, so getView only calls findViewById when it inflates a new row and not
	 * when a row is recycled.
	 */
	private class ViewHolder {
		private TextView tvNombreProveedor;
	}

}
