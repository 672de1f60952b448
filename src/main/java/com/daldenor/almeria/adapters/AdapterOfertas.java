/*
 * Fills list rows with offers: each row shows a title and a location line, plus either price
 * details (discount percentage, price and a struck-through former price) or, when the offer wraps
 * a Favorito, only that favourite's title and location. getView reuses inflated rows through a
 * ViewHolder stored as the view tag, so each branch must undo what the other branch may have
 * changed on a recycled row. Images go through BitmapWorkerTask with the shared offers memory
 * cache: a cached bitmap is shown at once, otherwise a background task starts behind an
 * AsyncDrawable. Tapping a card opens the link when a connection exists and logs a Firebase
 * Analytics event that includes descripcion.
 */
package com.daldenor.almeria.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.daldenor.almeria.R;
import com.daldenor.almeria.clases.Favorito;
import com.daldenor.almeria.clases.Oferta;
import com.daldenor.almeria.constantes.Intents;
import com.daldenor.almeria.imagenes.AsyncDrawable;
import com.daldenor.almeria.imagenes.BitmapWorkerTask;
import com.daldenor.almeria.imagenes.TratamientoImagenes;
import com.daldenor.almeria.otros.FuncionesVarias;
import com.daldenor.almeria.otros.MemoryCache;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdapterOfertas extends BaseAdapter {

    /**
     * Backing list in display order. It is filled only by addItem and addItems and emptied by
     * clear, and none of these call notifyDataSetChanged, so the caller must do that after
     * changing the list.
     */
    private ArrayList<Oferta> ofertas = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater = null;;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Prefix for the analytics titulo parameter, joined to the title as descripcion + ", " +
     * title.
     */
    private String descripcion;

    public AdapterOfertas(Context context, String descripcion){
        this.descripcion = descripcion;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return ofertas.size();
    }

    @Override
    public Object getItem(int i) {
        return ofertas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart; getItem returns the offer itself.
        return 0;
    }

    public void clear() {
       ofertas.clear();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final ViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // child views are cached in a ViewHolder tag so later binds skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            vi = inflater.inflate(R.layout.adapter_ofertas, null);

            viewHolder.rOferta = (RelativeLayout) vi.findViewById(R.id.rOFerta);
            viewHolder.ivOferta = (ImageView) vi.findViewById(R.id.ivOferta);
            viewHolder.rlOferta = (CardView) vi.findViewById(R.id.rlOferta);
            viewHolder.tvTexto = (TextView) vi.findViewById(R.id.tvTexto);
            viewHolder.tvTitulo = (TextView) vi.findViewById(R.id.tvTitulo);
            viewHolder.tvDescuento = (TextView) vi.findViewById(R.id.tvDescuento);
            viewHolder.tvPrecioAnterior = (TextView) vi.findViewById(R.id.tvPrecioAnterior);
            viewHolder.tvPrecio = (TextView) vi.findViewById(R.id.tvPrecio);

            vi.setTag(viewHolder);
        }else{
            // Recycled row: the tag set at inflation holds its views, which still show another
            // offer's data until they are overwritten below.
            viewHolder = (ViewHolder) convertView.getTag();
        }


        DecimalFormat df = new DecimalFormat("#.00");

        final Oferta oferta = ofertas.get(position);
        // A non-null Favorito selects the reduced favourite display without prices; otherwise the
        // offer's own price and location fields are used.
        Favorito favorito = oferta.getFavorito();
        if (favorito==null){

            double precio = oferta.getPrecioVisualizado();
            double descuento = oferta.getDescuentoVisualizado();
            // The former price is rebuilt by adding the shown discount amount back onto the shown
            // price.
            double precioAnterior = precio+descuento;
            // Worked example: precio 20 and descuento 10 give precioAnterior 30 and porcentaje
            // 2000/30 = 66.7, rounded to 67, so the label shows -33%.
            int porcentaje = (int) Math.round((100*precio)/precioAnterior);

            String localizacion = "";
            // Location uses two flags that must equal 1. With both set the result is "Name(Town)"
            // with no space, e.g. Bar Sol and Almería give Bar Sol(Almería). With one flag set
            // only that part is shown, and with neither the text stays empty.
            if (oferta.isDirNombreComercialVis()==1 && oferta.isDirLocalidadVis()==1){
                localizacion = oferta.getDirNombreComercial()+"("+oferta.getDirLocalidad()+")";
            }else if (oferta.isDirNombreComercialVis()==1){
                localizacion = oferta.getDirNombreComercial();
            }else if (oferta.isDirLocalidadVis()==1){
                localizacion = oferta.getDirLocalidad();
            }

            viewHolder.tvTitulo.setText(oferta.getTitulo());
            viewHolder.tvTexto.setText(localizacion);
            // These views are made visible again because a recycled view may come from a favourite
            // row, where the other branch hides them.
            viewHolder.tvDescuento.setVisibility(View.VISIBLE);
            viewHolder.tvPrecio.setVisibility(View.VISIBLE);
            viewHolder.tvPrecioAnterior.setVisibility(View.VISIBLE);
            // porcentaje is the price as a share of the former price, so the discount shown is 100
            // minus it.
            int descuentoFin = 100-porcentaje;
            viewHolder.tvDescuento.setText("-"+ FuncionesVarias.NumberToEuros(descuentoFin)+"%");
            viewHolder.tvPrecio.setText( FuncionesVarias.NumberToEuros(precio)+"€");
            viewHolder.tvPrecioAnterior.setText(FuncionesVarias.NumberToEuros(precioAnterior)+"€");
            // The strike-through flag is OR-ed into the existing paint flags, so applying it again
            // on a recycled row changes nothing.
            viewHolder.tvPrecioAnterior.setPaintFlags(viewHolder.tvPrecioAnterior.getPaintFlags() |
                    Paint.STRIKE_THRU_TEXT_FLAG);


            try {
                // A new load starts only when cancelPotentialWork returns true for this image id
                // and ImageView; otherwise no task is created and the view keeps its current
                // drawable.
                if (TratamientoImagenes.cancelPotentialWork(oferta.getIdImagenApp(), viewHolder.ivOferta)) {

                    final BitmapWorkerTask task = new BitmapWorkerTask(mContext,viewHolder.ivOferta, MemoryCache.getMemoryCacheOfertas(), true);
                    // The cache is checked first so that a cached image is set synchronously and
                    // the task is never run.
                    Bitmap img_default = task.getBitmapFromMemCache(oferta.getIdImagenApp());
                    if ( img_default != null )
                        viewHolder.ivOferta.setImageBitmap(img_default);
                    else {
                        // img_default is always null in this branch, so the AsyncDrawable is built
                        // with no bitmap and with this task, which ties the view to this load.
                        final AsyncDrawable asyncDrawable = new AsyncDrawable(mContext.getResources(), img_default, task);
                        viewHolder.ivOferta.setImageDrawable(asyncDrawable);
                        // From Honeycomb on, the thread pool lets several rows' images load in
                        // parallel; older APIs use plain execute.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(oferta.getIdImagenApp()), "Ofertas");
                        } else {
                            task.execute(String.valueOf(oferta.getIdImagenApp()), "Ofertas");
                        }
                    }
                }
            }catch (Exception e){}
            catch (OutOfMemoryError err){
                // An OutOfMemoryError from the image steps is caught here and only a garbage
                // collection is requested; the row still gets its text and click listener below.
                System.gc();
            }

            // The listener is replaced on every bind, so a recycled card never opens the offer it
            // showed before. The click reads the final oferta captured here.
            viewHolder.rlOferta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no connection nothing opens and no event is logged; a long Toast is
                    // shown instead.
                    boolean conexion = FuncionesVarias.comprobarConexionInternet(mContext);
                    if (conexion) {

                        Intents.IntentInternetOferta(mContext, oferta.getEnlace(),"emociom.com",oferta.getIdOferta());

                        Bundle bundle = new Bundle();
                        bundle.putString("enlace", oferta.getEnlace());
                        bundle.putString("titulo", descripcion+", "+oferta.getTitulo());
                        // The event records the link and descripcion joined to the title, e.g.
                        // "Ofertas, Menú del día".
                        mFirebaseAnalytics.logEvent("btn_mostrar_oferta", bundle);

                    }
                    else
                        Toast.makeText(mContext, "Es necesario una conexión de datos",Toast.LENGTH_LONG).show();
                }
            });



        }else{
            // Favourite fields that hold the literal text "null" are shown as empty.
            viewHolder.tvTitulo.setText(oferta.getFavorito().getTitulo().equals("null")? "": oferta.getFavorito().getTitulo());
            viewHolder.tvTexto.setText(!oferta.getFavorito().getLocalizacion().equals("null")? oferta.getFavorito().getLocalizacion():"");
            // The price views are hidden for favourites; the offer branch above makes them visible
            // again on reuse.
            viewHolder.tvDescuento.setVisibility(View.GONE);
            viewHolder.tvPrecio.setVisibility(View.GONE);
            viewHolder.tvPrecioAnterior.setVisibility(View.GONE);
            // The image id falls back to -1 when the favourite's id is 0 or negative, e.g. an id
            // of 0 gives -1. That -1 is then used as the key for both the cache lookup and the
            // task.
            int idImagen = -1;
            if (oferta.getFavorito().getIdImagen()>0)
                idImagen = oferta.getFavorito().getIdImagen();
            try {
                if (TratamientoImagenes.cancelPotentialWork(idImagen, viewHolder.ivOferta)) {

                    final BitmapWorkerTask task = new BitmapWorkerTask(mContext,viewHolder.ivOferta, MemoryCache.getMemoryCacheOfertas(), true);
                    Bitmap img_default = task.getBitmapFromMemCache(idImagen);
                    if ( img_default != null )
                        viewHolder.ivOferta.setImageBitmap(img_default);
                    else {
                        final AsyncDrawable asyncDrawable = new AsyncDrawable(mContext.getResources(), img_default, task);
                        viewHolder.ivOferta.setImageDrawable(asyncDrawable);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(idImagen), "Ofertas");
                        } else {
                            task.execute(String.valueOf(idImagen), "Ofertas");
                        }
                    }
                }
            }catch (Exception e){}
            catch (OutOfMemoryError err){
                System.gc();
            }

            viewHolder.rlOferta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean conexion = FuncionesVarias.comprobarConexionInternet(mContext);
                    if (conexion) {

                        // Opens the favourite's own link and id rather than the offer's, and logs
                        // the same event name as the offer branch.
                        Intents.IntentInternetOferta(mContext, oferta.getFavorito().getEnlace(),"emociom.com",oferta.getFavorito().getIdInformacion());

                        Bundle bundle = new Bundle();
                        bundle.putString("enlace", oferta.getFavorito().getEnlace());
                        bundle.putString("titulo", descripcion+", "+oferta.getFavorito().getTitulo());
                        mFirebaseAnalytics.logEvent("btn_mostrar_oferta", bundle);

                    }
                    else
                        Toast.makeText(mContext, "Es necesario una conexión de datos",Toast.LENGTH_LONG).show();
                }
            });
        }



        return vi;
    }

    public void addItem(Oferta oferta){
        ofertas.add(oferta);
    }
    /**
     * Appends to the current list rather than replacing it.
     */
    public void addItems(ArrayList<Oferta> ofertas){
        this.ofertas.addAll(ofertas);
    }

    /**
     * Holds one row's child views, stored as the row's tag at inflation and read back on each
     * recycle.
     */
    private class ViewHolder
    {
        private RelativeLayout rOferta;
        private ImageView ivOferta;
        private CardView rlOferta;
        private TextView tvTexto;
        private TextView tvTitulo;
        private TextView tvDescuento;
        private TextView tvPrecio;
        private TextView tvPrecioAnterior;
    }
}
