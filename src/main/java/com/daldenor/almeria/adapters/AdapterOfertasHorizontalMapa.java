/*
 * Binds offers into horizontally laid out cards for a map screen, showing title, location,
 * discount percentage, price and a struck-through former price, with end cards padded differently
 * from middle ones. It sets no click listener and logs no analytics. Images load through
 * BitmapWorkerTask against an LruCache passed in by the caller rather than the shared offers
 * cache. getItem returns a typed Oferta, and getItems exposes the backing list itself.
 */
package com.daldenor.almeria.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.daldenor.almeria.R;
import com.daldenor.almeria.clases.Oferta;
import com.daldenor.almeria.imagenes.AsyncDrawable;
import com.daldenor.almeria.imagenes.BitmapWorkerTask;
import com.daldenor.almeria.imagenes.TratamientoImagenes;
import com.daldenor.almeria.otros.FuncionesVarias;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AdapterOfertasHorizontalMapa extends BaseAdapter {

    private ArrayList<Oferta> ofertas = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater = null;;
    /**
     * Bitmap cache keyed by integer image id. It is passed in by the caller and handed to every
     * BitmapWorkerTask this adapter creates.
     */
    private LruCache<Integer, Bitmap> mMemoryCache;

    public AdapterOfertasHorizontalMapa(Context context, LruCache<Integer, Bitmap> mMemoryCache){
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.mMemoryCache = mMemoryCache;

    }

    @Override
    public int getCount() {
        return ofertas.size();
    }

    @Override
    public Oferta getItem(int i) {
        // Returns Oferta instead of Object, so callers need no cast.
        return ofertas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // All items share id 0.
        return 0;
    }

    public void clear() {
       ofertas.clear();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The context must be an Activity, or this cast throws ClassCastException.
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        display.getMetrics(displaymetrics);

        View vi = convertView;
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            vi = inflater.inflate(R.layout.adapter_ofertas_horizontal, null);

            viewHolder.ivOferta = (ImageView) vi.findViewById(R.id.ivOferta);
            viewHolder.rlOferta = (CardView) vi.findViewById(R.id.rlOferta);
            viewHolder.tvTexto = (TextView) vi.findViewById(R.id.tvTexto);
            viewHolder.tvTitulo = (TextView) vi.findViewById(R.id.tvTitulo);
            viewHolder.tvDescuento = (TextView) vi.findViewById(R.id.tvDescuento);
            viewHolder.tvPrecioAnterior = (TextView) vi.findViewById(R.id.tvPrecioAnterior);
            viewHolder.tvPrecio = (TextView) vi.findViewById(R.id.tvPrecio);
            // Padding is captured after inflation and before any setPadding on this card, so it
            // holds the layout's values for middle positions.
            viewHolder.paddingLeftOriginal = viewHolder.rlOferta.getPaddingLeft();
            viewHolder.paddingTopOriginal = viewHolder.rlOferta.getPaddingTop();
            viewHolder.paddingRightOriginal = viewHolder.rlOferta.getPaddingRight();
            viewHolder.paddingBottomOriginal = viewHolder.rlOferta.getPaddingBottom();

            vi.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }


        DecimalFormat df = new DecimalFormat("#.00");

        final Oferta oferta = ofertas.get(position);


        double precio = oferta.getPrecioVisualizado();
        double descuento = oferta.getDescuentoVisualizado();
        double precioAnterior = precio+descuento;
        // Example: a price of 45 with a discount of 5 gives a former price of 50 and 4500/50 = 90,
        // so descuentoFin is 10.
        int porcentaje = (int) Math.round((100*precio)/precioAnterior);

        String localizacion = "";
        // Name and town are shown only when their flags equal 1; with both set they are joined as
        // "Name(Town)".
        if (oferta.isDirNombreComercialVis()==1 && oferta.isDirLocalidadVis()==1){
            localizacion = oferta.getDirNombreComercial()+"("+oferta.getDirLocalidad()+")";
        }else if (oferta.isDirNombreComercialVis()==1){
            localizacion = oferta.getDirNombreComercial();
        }else if (oferta.isDirLocalidadVis()==1){
            localizacion = oferta.getDirLocalidad();
        }

        viewHolder.tvTitulo.setText(oferta.getTitulo());
        viewHolder.tvTexto.setText(localizacion);
        int descuentoFin = 100-porcentaje;
        viewHolder.tvDescuento.setText("-"+ FuncionesVarias.NumberToEuros(descuentoFin)+"%");
        viewHolder.tvPrecio.setText( FuncionesVarias.NumberToEuros(precio)+"€");
        viewHolder.tvPrecioAnterior.setText(FuncionesVarias.NumberToEuros(precioAnterior)+"€");
        // OR-ing keeps any existing paint flags and makes reapplying the flag on a recycled card
        // harmless.
        viewHolder.tvPrecioAnterior.setPaintFlags(viewHolder.tvPrecioAnterior.getPaintFlags() |
                Paint.STRIKE_THRU_TEXT_FLAG);


        try {
            // Same load path as the other offer adapters, except that the cache is the injected
            // mMemoryCache.
            if (TratamientoImagenes.cancelPotentialWork(oferta.getIdImagenApp(), viewHolder.ivOferta)) {

                final BitmapWorkerTask task = new BitmapWorkerTask(mContext,viewHolder.ivOferta, mMemoryCache, true);
                Bitmap img_default = task.getBitmapFromMemCache(oferta.getIdImagenApp());
                if ( img_default != null )
                    viewHolder.ivOferta.setImageBitmap(img_default);
                else {
                    // img_default is null in this branch, so the AsyncDrawable holds the task and
                    // no bitmap.
                    final AsyncDrawable asyncDrawable = new AsyncDrawable(mContext.getResources(), img_default, task);
                    viewHolder.ivOferta.setImageDrawable(asyncDrawable);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(oferta.getIdImagenApp()), "Ofertas");
                    } else {
                        task.execute(String.valueOf(oferta.getIdImagenApp()), "Ofertas");
                    }
                }
            }
        }catch (Exception e){}
        catch (OutOfMemoryError err){
            // An OutOfMemoryError is caught and a collection is requested; padding is still
            // applied below.
            System.gc();
        }


        // The first card gets 16dp on the left and 8dp on the right, with zero vertical padding. A
        // one-item list uses only this branch.
        if (position == 0){

            int paddingLeftInDp = 16;  // 16dp
            int paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            paddingLeftInDp, mContext.getResources().getDisplayMetrics());
            int paddingRightInDp = 4*2;  // 8dp
            int paddingRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    paddingRightInDp, mContext.getResources().getDisplayMetrics());
            viewHolder.rlOferta.setPadding(paddingLeft,0,paddingRight, 0);
        }else if (position == ofertas.size()-1){
            // The last card gets 8dp on the left and 16dp on the right, the mirror of the first.
            int paddingLeftInDp = 4*2;  // 8dp
            int paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    paddingLeftInDp, mContext.getResources().getDisplayMetrics());
            int paddingRightInDp = 16;  // 16dp
            int paddingRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    paddingRightInDp, mContext.getResources().getDisplayMetrics());
            viewHolder.rlOferta.setPadding(paddingLeft,0,paddingRight, 0);
        }else{
            // Restores the recorded padding, since a recycled view may carry an end card's values.
            viewHolder.rlOferta.setPadding(viewHolder.paddingLeftOriginal, viewHolder.paddingTopOriginal,
                    viewHolder.paddingRightOriginal, viewHolder.paddingBottomOriginal);
        }

        return vi;
    }

    public void addItem(Oferta oferta){
        ofertas.add(oferta);
    }
    /**
     * Appends every given offer after the current ones.
     */
    public void addItems(ArrayList<Oferta> ofertas){
        this.ofertas.addAll(ofertas);
    }
    /**
     * Returns the backing list itself, so changes made through it alter what the adapter shows,
     * and the adapter does not notify the list view of them.
     */
    public List<Oferta> getItems(){
        return  ofertas;
    }

    /**
     * Row views plus the card padding recorded at inflation.
     */
    private class ViewHolder
    {
        private ImageView ivOferta;
        private CardView rlOferta;
        private TextView tvTexto;
        private TextView tvTitulo;
        private TextView tvDescuento;
        private TextView tvPrecio;
        private TextView tvPrecioAnterior;
        private int paddingLeftOriginal;
        private int paddingTopOriginal;
        private int paddingRightOriginal;
        private int paddingBottomOriginal;
    }
}
