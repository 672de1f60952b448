/*
 * Lists the steps of a route, showing each ItemRuta as an icon and a line of text. Items are
 * appended with addItem and dropped with clear, and neither call notifies the list view, so the
 * caller must call notifyDataSetChanged. Rows reuse their views through a ViewHolder stored in the
 * view's tag.
 */
package com.daldenor.almeria.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldenor.almeria.R;
import com.daldenor.almeria.clases.ItemRuta;

import java.util.ArrayList;

public class AdapterRuta extends BaseAdapter {
	private LayoutInflater inflater = null;
	private ArrayList<ItemRuta> mRuta;

	public AdapterRuta(Context context) {
		inflater = LayoutInflater.from(context);
		mRuta = new ArrayList<ItemRuta>();
	}

	public int getCount() {
		return mRuta.size();
	}

	public Object getItem(int position) {
		return mRuta.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public void clear(){
		mRuta.clear();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View vi = convertView;
		if (convertView==null) {
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.adapter_ruta, null);
			holder.ivRuta = (ImageView) vi.findViewById(R.id.ivRuta);
			holder.tvRuta = (TextView) vi.findViewById(R.id.tvRuta);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();        
		}

		ItemRuta ruta = mRuta.get(position);
		// getIdImagen must be a drawable resource id, because it is passed straight to
		// setImageResource.
		holder.ivRuta.setImageResource(ruta.getIdImagen());
		// The route text is parsed as HTML, so markup in it, such as bold tags, shows as styling
		// rather than as literal text.
		holder.tvRuta.setText(Html.fromHtml(ruta.getRuta()));

		return vi;
	}	

	public void addItem(ItemRuta ruta) {
		mRuta.add(ruta);
	}

	private class ViewHolder {
		private ImageView ivRuta;
		private TextView tvRuta;
	}

}
