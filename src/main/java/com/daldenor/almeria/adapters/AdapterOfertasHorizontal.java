/*
 * Binds offers into cards of a horizontally laid out list, with the same price, location, image
 * and click handling as the vertical offer rows but no favourite variant. Each card shows title,
 * location, discount percentage, price and a struck-through former price. Its image loads through
 * BitmapWorkerTask and the shared offers memory cache, and a tap with a connection opens the offer
 * link and logs a Firebase Analytics event. Card padding depends on position: the first and last
 * cards get a wider outer edge, and every other card gets back the padding recorded when its view
 * was inflated.
 */
package com.daldenor.almeria.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.daldenor.almeria.R;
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

public class AdapterOfertasHorizontal extends BaseAdapter {

    /**
     * Backing list in display order. Changes made through addItem or clear are not announced to
     * the list view, so the caller must call notifyDataSetChanged.
     */
    private ArrayList<Oferta> ofertas = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater = null;;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Joined to the offer title as the analytics titulo value.
     */
    private String descripcion;

    public AdapterOfertasHorizontal(Context context, String descripcion){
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
        // Every card reports id 0.
        return 0;
    }

    public void clear() {
       ofertas.clear();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // mContext is cast to Activity, so the adapter must be built with an Activity context, or
        // this throws ClassCastException.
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
            // The card's padding is read right after inflation, before any setPadding on this
            // view, so it records the layout's own values for middle cards to restore.
            viewHolder.paddingLeftOriginal = viewHolder.rlOferta.getPaddingLeft();
            viewHolder.paddingTopOriginal = viewHolder.rlOferta.getPaddingTop();
            viewHolder.paddingRightOriginal = viewHolder.rlOferta.getPaddingRight();
            viewHolder.paddingBottomOriginal = viewHolder.rlOferta.getPaddingBottom();
            viewHolder.tvTexto = (TextView) vi.findViewById(R.id.tvTexto);
            viewHolder.tvTitulo = (TextView) vi.findViewById(R.id.tvTitulo);
            viewHolder.tvDescuento = (TextView) vi.findViewById(R.id.tvDescuento);
            viewHolder.tvPrecioAnterior = (TextView) vi.findViewById(R.id.tvPrecioAnterior);
            viewHolder.tvPrecio = (TextView) vi.findViewById(R.id.tvPrecio);

            vi.setTag(viewHolder);
        }else{
            // A recycled card may have been an end card with changed padding; the position check
            // below resets it.
            viewHolder = (ViewHolder) convertView.getTag();
        }


        DecimalFormat df = new DecimalFormat("#.00");

        final Oferta oferta = ofertas.get(position);


        double precio = oferta.getPrecioVisualizado();
        double descuento = oferta.getDescuentoVisualizado();
        // Former price = shown price + shown discount, e.g. 8 + 2 gives 10, so porcentaje is 80
        // and descuentoFin is 20.
        double precioAnterior = precio+descuento;
        // If precio and descuento are both 0, the division is 0.0/0.0, which is NaN. Rounding NaN
        // gives 0, so descuentoFin becomes 100.
        int porcentaje = (int) Math.round((100*precio)/precioAnterior);

        String localizacion = "";
        // Both visibility flags at 1 give "Name(Town)". One flag gives that part alone, and
        // neither gives an empty string.
        if (oferta.isDirNombreComercialVis()==1 && oferta.isDirLocalidadVis()==1){
            localizacion = oferta.getDirNombreComercial()+"("+oferta.getDirLocalidad()+")";
        }else if (oferta.isDirNombreComercialVis()==1){
            localizacion = oferta.getDirNombreComercial();
        }else if (oferta.isDirLocalidadVis()==1){
            localizacion = oferta.getDirLocalidad();
        }

        // This adapter never hides the price views, so no visibility needs resetting on reuse.
        viewHolder.tvTitulo.setText(oferta.getTitulo());
        viewHolder.tvTexto.setText(localizacion);
        int descuentoFin = 100-porcentaje;
        viewHolder.tvDescuento.setText("-"+ FuncionesVarias.NumberToEuros(descuentoFin)+"%");
        viewHolder.tvPrecio.setText( FuncionesVarias.NumberToEuros(precio)+"€");
        viewHolder.tvPrecioAnterior.setText(FuncionesVarias.NumberToEuros(precioAnterior)+"€");
        // The flag is OR-ed into the existing flags, so repeating it on reuse has no further
        // effect.
        viewHolder.tvPrecioAnterior.setPaintFlags(viewHolder.tvPrecioAnterior.getPaintFlags() |
                Paint.STRIKE_THRU_TEXT_FLAG);


        try {
            // A task is created only when cancelPotentialWork returns true for this image id and
            // view.
            if (TratamientoImagenes.cancelPotentialWork(oferta.getIdImagenApp(), viewHolder.ivOferta)) {

                final BitmapWorkerTask task = new BitmapWorkerTask(mContext,viewHolder.ivOferta, MemoryCache.getMemoryCacheOfertas(), true);
                Bitmap img_default = task.getBitmapFromMemCache(oferta.getIdImagenApp());
                if ( img_default != null )
                    viewHolder.ivOferta.setImageBitmap(img_default);
                else {
                    // The bitmap is necessarily null here, so the placeholder drawable is built
                    // from the task alone.
                    final AsyncDrawable asyncDrawable = new AsyncDrawable(mContext.getResources(), img_default, task);
                    viewHolder.ivOferta.setImageDrawable(asyncDrawable);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // The thread pool lets several cards load in parallel from Honeycomb on.
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(oferta.getIdImagenApp()), "Ofertas");
                    } else {
                        task.execute(String.valueOf(oferta.getIdImagenApp()), "Ofertas");
                    }
                }
            }
        }catch (Exception e){}
        catch (OutOfMemoryError err){
            // An OutOfMemoryError only triggers a garbage-collection request; binding then
            // continues.
            System.gc();
        }

        // The listener is replaced on each bind so that a recycled card opens its current offer,
        // not the one it showed before.
        viewHolder.rlOferta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean conexion = FuncionesVarias.comprobarConexionInternet(mContext);
                if (conexion) {

                    Intents.IntentInternetOferta(mContext, oferta.getEnlace(),"emociom.com",oferta.getIdOferta());

                    Bundle bundle = new Bundle();
                    bundle.putString("enlace", oferta.getEnlace());
                    bundle.putString("titulo", descripcion+", "+oferta.getTitulo());
                    mFirebaseAnalytics.logEvent("btn_mostrar_oferta", bundle);

                }
                else
                    Toast.makeText(mContext, "Es necesario una conexión de datos",Toast.LENGTH_LONG).show();
            }
        });

        // First card: 16dp on the left, 8dp on the right, and 0 at top and bottom. applyDimension
        // converts to pixels and the cast truncates, so at density 2.0 this gives 32 px and 16 px.
        // In a one-item list the single card takes this branch, not the last-card one.
        if (position == 0){

            int paddingLeftInDp = 16;  // 16dp
            int paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            paddingLeftInDp, mContext.getResources().getDisplayMetrics());
            int paddingRightInDp = 4*2;  // 8dp
            int paddingRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    paddingRightInDp, mContext.getResources().getDisplayMetrics());
            viewHolder.rlOferta.setPadding(paddingLeft,0,paddingRight, 0);
        }else if (position == ofertas.size()-1){
            // The last card mirrors the first: 8dp on the left and 16dp on the right, with zero
            // vertical padding.
            int paddingLeftInDp = 4*2;  // 8dp
            int paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    paddingLeftInDp, mContext.getResources().getDisplayMetrics());
            int paddingRightInDp = 16;  // 16dp
            int paddingRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    paddingRightInDp, mContext.getResources().getDisplayMetrics());
            viewHolder.rlOferta.setPadding(paddingLeft,0,paddingRight, 0);
        }else{
            // Middle cards must get their recorded padding back, because a recycled view may have
            // been a first or last card.
            viewHolder.rlOferta.setPadding(viewHolder.paddingLeftOriginal, viewHolder.paddingTopOriginal,
                    viewHolder.paddingRightOriginal, viewHolder.paddingBottomOriginal);
        }

        return vi;
    }

    public void addItem(Oferta oferta){
        ofertas.add(oferta);
    }

    /**
     * Caches a card's views and its padding as inflated, so later binds can restore that padding.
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
