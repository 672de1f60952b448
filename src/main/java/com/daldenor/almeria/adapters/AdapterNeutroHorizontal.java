/*
 * Shows ParrillaDetalle banners as rows. Each row has a banner image, an optional distance, and a
 * click action that opens the banner's link. In getView, the distance is the truncated result of
 * FuncionesVarias.calculoDistanciaDosPuntos, computed from the last known location, but only when
 * the geolocation preference is on. The image comes from MemoryCache.getMemoryCacheAgenda if
 * present. Otherwise an AsyncDrawable holding a BitmapWorkerTask is placed in the view and the
 * task is started. A click first checks connectivity, then opens the link either through
 * Intents.IntentInternet or an external ACTION_VIEW intent.
 */
package com.daldenor.almeria.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldenor.almeria.R;
import com.daldenor.almeria.clases.ParrillaDetalle;
import com.daldenor.almeria.constantes.Intents;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.geolocalizacion.Localizacion;
import com.daldenor.almeria.imagenes.AsyncDrawable;
import com.daldenor.almeria.imagenes.BitmapWorkerTask;
import com.daldenor.almeria.imagenes.TratamientoImagenes;
import com.daldenor.almeria.otros.FuncionesVarias;
import com.daldenor.almeria.otros.MemoryCache;

import java.util.ArrayList;

public class AdapterNeutroHorizontal extends BaseAdapter {

    private LayoutInflater inflater = null;
    private ArrayList<ParrillaDetalle> mDetalle;
    private Context mContext;

    public AdapterNeutroHorizontal(Context c) {
        mDetalle = new ArrayList<ParrillaDetalle>();
        mContext=c;
        inflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        return mDetalle.size();
    }

    @Override
    public Object getItem(int position) {
        return mDetalle.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {


        // Declared final so the click listener created below can capture the banner bound to this
        // row.
        final ParrillaDetalle detalle =  mDetalle.get(position);

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_neutro_horizontal, null);
            holder.ivNeutro = (ImageView) convertView.findViewById(R.id.ivNeutro);
            holder.rNeutro = (RelativeLayout) convertView.findViewById(R.id.rNeutro);
            holder.tvKMS = (TextView) convertView.findViewById(R.id.tvKMS);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        // Visibility is set on every bind so a recycled row does not keep the previous banner's
        // state. The distance is only written when geolocation is enabled and a last location
        // exists; otherwise the text is cleared.
        holder.tvKMS.setVisibility(detalle.getEspecificoBannerDistanciaVis() == 1 ? View.VISIBLE : View.GONE);
        if (detalle.getEspecificoBannerDistanciaVis() == 1) {

            // The location is read before the preference check, and a distance is shown only when
            // geolocation is enabled and a location exists.
            Location loc = Localizacion.getLastBestLocation(mContext);
            if (Preferences.getGeolocalizacion(mContext) && loc!=null) {

                double latComercio = detalle.getEspecificoBannerDirMapsCoorLatitud();
                double lonComercio = detalle.getEspecificoBannerDirMapsCoorLongitud();
                double latUsuario = loc.getLatitude();
                double lonUsuario = loc.getLongitude();

                double meters = FuncionesVarias.calculoDistanciaDosPuntos(latComercio, lonComercio,
                        latUsuario, lonUsuario);
                // The cast truncates toward zero, so 1234.9 is shown as "1234"; no unit is added
                // to the text.
                int distancia = (int) meters;
                holder.tvKMS.setText(String.valueOf(distancia));
            } else {
                holder.tvKMS.setText("");
            }
        }

        try {

            // A new image load is set up only when this call returns true; otherwise the view is
            // left as it is.
            if (TratamientoImagenes.cancelPotentialWork(detalle.getEspecificoBannerImg(), holder.ivNeutro)) {

                // The task is created even when the image is cached, because the cache lookup goes
                // through it.
                BitmapWorkerTask task = new BitmapWorkerTask(mContext, holder.ivNeutro, MemoryCache.getMemoryCacheAgenda(),true );
                Bitmap b = task.getBitmapFromMemCache(detalle.getEspecificoBannerImg());
                if (b != null) {
                    holder.ivNeutro.setImageBitmap(b);
                } else {
                    // In this branch b is always null, so the drawable starts with no bitmap and
                    // only carries the task.
                    final AsyncDrawable asyncDrawable = new AsyncDrawable(mContext.getResources(), b, task);
                    holder.ivNeutro.setImageDrawable(asyncDrawable);
                    // From Honeycomb on, AsyncTask.execute runs tasks one at a time; the thread
                    // pool executor lets several banner images load in parallel.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(detalle.getEspecificoBannerImg()),"Neutro");
                    } else {
                        task.execute(String.valueOf(detalle.getEspecificoBannerImg()),"Neutro");
                    }
                }
            }

        } catch(Exception e){


        }catch(OutOfMemoryError om){

            System.gc();
        }

        // The listener is replaced on each bind so that a recycled row opens the current banner's
        // link.
        holder.rNeutro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(FuncionesVarias.comprobarConexionInternet(mContext)) {

                    // A navegador value of 1 opens the link through Intents.IntentInternet with
                    // the banner's text; any other value hands the link to an external ACTION_VIEW
                    // intent.
                    if (detalle.getEspecificoBannerNavegador()==1) {

                        Intents.IntentInternet(mContext, detalle.getEspecificoBannerEnlace(), detalle.getEspecificoBannerNavegadorTexto());

                    } else {

                        // An empty or null link does nothing, since Uri.parse would otherwise
                        // receive it.
                        if(!TextUtils.isEmpty(detalle.getEspecificoBannerEnlace())) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(detalle.getEspecificoBannerEnlace()));
                            mContext.startActivity(browserIntent);
                        }

                    }

                } else {
                    // Without a connection only the long toast is shown and no navigation happens.
                    Toast.makeText(mContext, "Es necesario una conexión de datos", Toast.LENGTH_LONG).show();
                }

            }
        });

        return convertView;
    }

    private class ViewHolder {
        private ImageView ivNeutro;
        private RelativeLayout rNeutro;
        private TextView tvKMS;

    }

    /**
     * The caller must call notifyDataSetChanged after adding for the new banner to show.
     */
    public void addItem(ParrillaDetalle item) {
        this.mDetalle.add(item);
    }

    /**
     * The caller must call notifyDataSetChanged after clearing for the rows to disappear.
     */
    public void clear(){
        this. mDetalle.clear();
    }

}
