/*
 * Shows a list of validation history records. For each record it formats the amount, the
 * validation date and the trade name, plus the title, text, purchase count and validation id. The
 * amount shows two decimals only when it has a fractional part. The date is put in day/month/year
 * order, and any error falls back to the raw string. A non-empty location is appended to the name.
 * addItem and clear edit the backing list without calling notifyDataSetChanged.
 */
package com.daldenor.almeria.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldenor.almeria.R;
import com.daldenor.almeria.clases.HistoricoValidacion;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class AdapterHistoricoValidacion extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater = null;
    private ArrayList<HistoricoValidacion> historicoValidacion;


    public AdapterHistoricoValidacion(Context c) {

        historicoValidacion = new ArrayList<HistoricoValidacion>();
        mContext = c;
        inflater = LayoutInflater.from(c);

    }


    public int getCount() {
        return historicoValidacion.size();
    }


    public Object getItem(int position) {
        return historicoValidacion.get(position);
    }

    public void clear() {
        historicoValidacion.clear();
    }


    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }


    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // With the pattern "#.00", 12.5 becomes "12.50" and 0.5 becomes ".50", because the integer
        // digit is optional.
        NumberFormat formatter = new DecimalFormat("#.00");

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_historico_validacion, null);
            holder.tvTexto = (TextView) convertView.findViewById(R.id.tvTexto);
            holder.tvTitulo = (TextView) convertView.findViewById(R.id.tvTitulo);
            holder.tvPrecio = (TextView) convertView.findViewById(R.id.tvPrecio);
            holder.tvNombreComercial = (TextView) convertView.findViewById(R.id.tvNombreComercial);
            holder.tvFecha = (TextView) convertView.findViewById(R.id.tvFecha);
            holder.tvTicketsValidados = (TextView) convertView.findViewById(R.id.tvTicketsValidados);
            holder.tvValidacion = (TextView) convertView.findViewById(R.id.tvValidacion);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


            HistoricoValidacion hv = historicoValidacion.get(position);

            // The cast drops the fraction: 12.5 gives 12, so the difference 0.5 is above zero and
            // the formatter is used, while 12.0 gives a difference of 0 and prints as "12".
            int importe_int=(int)hv.getImporte();

            String importe;
            if(hv.getImporte()-importe_int>0) {
                importe = formatter.format(hv.getImporte());
            } else {
                importe = String.valueOf(importe_int);
            }

            String fecha = hv.getFechaValidacion();

            try {
                // Takes the part before the first space, splits it on '-', and rebuilds it in
                // reverse order with '/', followed by two spaces and the part after the space;
                // pieces Y, M, D come out as "D/M/Y  time".
                String[] fechaSplit = fecha.split(" ")[0].split("-"); //dd/mm/yyyy hh:mm
                fecha = fechaSplit[2] + "/" + fechaSplit[1] + "/" + fechaSplit[0] + "  " + hv.getFechaValidacion().split(" ")[1];
            } catch (Exception e) {
                fecha = hv.getFechaValidacion();
            }

            String nombrecomercial = hv.getNombreComercial();

            // TextUtils.isEmpty is true for both null and "", so only a real location is added,
            // joined directly with no separator.
            if(!TextUtils.isEmpty(hv.getLocalizacion())) {
                nombrecomercial+=hv.getLocalizacion();
            }

            holder.tvTitulo.setText(hv.getAppTitulo());
            holder.tvTexto.setText(hv.getTexto());
            holder.tvNombreComercial.setText(nombrecomercial);
            holder.tvPrecio.setText("  " + importe + "€");
            holder.tvFecha.setText("  " + fecha);
            // String.valueOf is needed because setText with a bare int would treat it as a string
            // resource id.
            holder.tvTicketsValidados.setText(String.valueOf(hv.getNumCompras()));
            holder.tvValidacion.setText(String.valueOf(hv.getIdComprasValidacionApp()));

        return convertView;
    }

    /**
     * The caller must call notifyDataSetChanged after adding for the row to appear.
     */
    public void addItem(HistoricoValidacion item) {
        this.historicoValidacion.add(item);

    }


    private class ViewHolder {

        private TextView tvTexto, tvTitulo, tvPrecio, tvNombreComercial,tvFecha;
        private TextView tvTicketsValidados, tvValidacion;


    }


}
