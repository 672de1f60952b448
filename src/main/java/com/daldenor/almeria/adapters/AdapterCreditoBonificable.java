/*
 * Lists bonus credit movements using the same adapter_credito row layout as the plain credit list,
 * so both adapters rely on the same view ids. Items come in one at a time through addItem and are
 * removed only all at once by clear. getView recycles rows through a ViewHolder and fills in the
 * text, movement id, type with date, and the bonus amount.
 */
package com.daldenor.almeria.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldenor.almeria.R;
import com.daldenor.almeria.clases.CreditoBonificable;

import java.util.ArrayList;

public class AdapterCreditoBonificable extends BaseAdapter {
	//Listas
	private ArrayList<CreditoBonificable> creditos_bonificables = new ArrayList<CreditoBonificable>();

	//Inflater
	private LayoutInflater inflater=null;

	//Context
	private Context mContext;

	//Constructor
	public AdapterCreditoBonificable(Context context){
		mContext = context;

		inflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return creditos_bonificables.size();
	}

	public Object getItem(int position) {

		return creditos_bonificables.get(position);
	}

	public long getItemId(int position) {

		// The id is 0 for every row.
		return 0;
	}

	public void clear(){
		creditos_bonificables.clear();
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

		final CreditoBonificable creditoBonificable = creditos_bonificables.get(position);

		holder.tvTexto.setText(creditoBonificable.getTexto());
		try{
			// Any exception while reading or converting the movement id leaves that field blank
			// instead of breaking the row.
			holder.tvIDMovimiento.setText(creditoBonificable.getIdMovimiento()+"");
		}catch(Exception e){
			holder.tvIDMovimiento.setText("");
		}
		// Type and date are shown together, for example type X with date D as "X (D)".
		holder.tvInfoMovimiento.setText(creditoBonificable.getTipoMovimientoNombre() + " (" + creditoBonificable.getFechaMovimiento() + ")");
		// Shows the bonus amount from getCreditoBonificado, not a plain credit, followed by the
		// euro sign.
		holder.tvCredito.setText(creditoBonificable.getCreditoBonificado() + "€");

		return vi;
	}

	public void addItem(CreditoBonificable creditoBonificable) {
		creditos_bonificables.add(creditoBonificable);
	}

	private class ViewHolder {
		private TextView tvTexto;
		private TextView tvIDMovimiento;
		private TextView tvInfoMovimiento;
		private TextView tvCredito;
	}   
}
