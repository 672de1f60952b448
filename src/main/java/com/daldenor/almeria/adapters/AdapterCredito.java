/*
 * Lists credit movements in rows of the adapter_credito layout, filled from a list that addItem
 * appends to and clear empties. getView reuses rows through a ViewHolder and writes the text,
 * movement id, type with date, and amount.
 */
package com.daldenor.almeria.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldenor.almeria.R;
import com.daldenor.almeria.clases.Credito;

import java.util.ArrayList;

public class AdapterCredito extends BaseAdapter {
	//Listas
	private ArrayList<Credito> creditos = new ArrayList<Credito>();

	//Inflater
	private LayoutInflater inflater=null;

	//Context
	private Context mContext;

	//Constructor
	public AdapterCredito(Context context){
		mContext = context;
		
		inflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return creditos.size();
	}

	public Object getItem(int position) {

		return creditos.get(position);
	}

	public long getItemId(int position) {

		// All rows report id 0.
		return 0;
	}

	public void clear(){
		creditos.clear();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		final View vi;

		if (convertView == null) {
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.adapter_credito, null);
			
			holder.tvTexto = (TextView) vi.findViewById(R.id.tvTexto);
			holder.tvIDMovimiento = (TextView) vi.findViewById(R.id.tvIDMovimiento);
			holder.tvInfoMovimiento = (TextView) vi.findViewById(R.id.tvInfoMovimiento);
			holder.tvCredito = (TextView) vi.findViewById(R.id.tvCredito);

			vi.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
			vi = convertView;
		}

		final Credito credito = creditos.get(position);
		
		holder.tvTexto.setText(credito.getTexto());
		try{
			// Any exception while reading or converting the id leaves the field empty rather than
			// failing the whole row.
			holder.tvIDMovimiento.setText(credito.getIdMovimiento()+"");
		}catch(Exception e){
			holder.tvIDMovimiento.setText("");
		}
		
		// Type and date are joined as "type (date)", so type X with date D shows as "X (D)".
		holder.tvInfoMovimiento.setText(credito.getTipoMovimientoNombre() + " (" + credito.getFechaMovimiento() + ")");
		// Shows the amount's text form with a euro sign appended, so 5 shows as 5€.
		holder.tvCredito.setText(credito.getCredito() + "€");

		return vi;
	}

	public void addItem(Credito credito) {
		creditos.add(credito);
	}

	private class ViewHolder {
		private TextView tvTexto;
		private TextView tvIDMovimiento;
		private TextView tvInfoMovimiento;
		private TextView tvCredito;
	}	
}
