/*
 * Builds the rows of a horizontal list of saved favourites, filling each row from the database
 * according to the favourite's information type: 2 for offers, 3 for agenda events, and any other
 * value for tourist content. getView hands each favourite to one of three builders. Each builder
 * inflates a fresh layout, looks up the full record through BaseDatos, and fills the title, text
 * and price views. It then shows the thumbnail from an in-memory cache or loads it with a
 * background BitmapWorkerTask, and attaches a click that opens the matching detail screen or link.
 * convertView is never reused, and the caller fills the list through clear, addItem and addItems.
 */
package com.daldenor.almeria.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.daldenor.almeria.cad.BaseDatos;
import com.daldenor.almeria.clases.Agenda;
import com.daldenor.almeria.clases.Favorito;
import com.daldenor.almeria.clases.Oferta;
import com.daldenor.almeria.clases.Turistico;
import com.daldenor.almeria.constantes.Intents;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.imagenes.AsyncDrawable;
import com.daldenor.almeria.imagenes.BitmapWorkerTask;
import com.daldenor.almeria.imagenes.TratamientoImagenes;
import com.daldenor.almeria.otros.FuncionesVarias;
import com.daldenor.almeria.otros.MemoryCache;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AdapterFavoritosHorizontal extends BaseAdapter {

    private Context mContext;
    private BaseDatos mBD;
    private LayoutInflater inflater = null;

    /**
     * Backing list for the rows, in display order; getItems hands out this same list object.
     */
    private ArrayList<Favorito> favoritos = new ArrayList<>();

    /**
     * The context must be an Activity, because every row builder casts it to read the display
     * metrics; the BaseDatos opened here serves every row lookup.
     */
    public AdapterFavoritosHorizontal(Context c) {
        mContext = c;
        mBD = new BaseDatos(mContext);
        inflater = LayoutInflater.from(c);
    }

    public int getCount() {
        return favoritos.size();
    }

    public Favorito getItem(int position) {
        return favoritos.get(position);
    }


    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    private class ViewHolderTuristico {
        private RelativeLayout rlTuristico;
        private ImageView ivTuristico;
        private ImageView ivBandera;
        private TextView tvTitulo;
        private TextView tvTexto;
    }

    private class ViewHolderAgenda {
        private CardView rlAgenda;

        private ImageView ivAgenda;

        private TextView tvDescuento;
        private TextView tvPrecio;
        private TextView tvPrecioAnterior;
        private TextView tvTitulo;
        private TextView tvTexto;
    }

    private class ViewHolderOferta {
        private CardView rlOferta;

        private ImageView ivOferta;

        private TextView tvDescuento;
        private TextView tvPrecio;
        private TextView tvPrecioAnterior;
        private TextView tvTitulo;
        private TextView tvTexto;
    }

    public void clear() {
        favoritos.clear();
    }

    /**
     * Returns the live list, not a copy, so edits by the caller change the rows directly; none of
     * the mutators here call notifyDataSetChanged, so the caller has to after changing the data.
     */
    public List<Favorito> getItems() {
        return favoritos;
    }

    public void addItems(List<Favorito> lista) {
        favoritos.addAll(lista);
    }

    // Each favourite is shown with the view matching its type of information
    public View getView(int position, View convertView, ViewGroup parent) {
        Favorito favorito = favoritos.get(position);
        if (favorito.getTipoInformacion() == 2) {
            return prepararViewHolderOferta(favorito);
        } else {
            if (favorito.getTipoInformacion() == 3) {
                return prepararViewHolderAgenda(favorito);
            } else {
                return prepararViewHolderTuristico(favorito);
            }
        }
    }

    public void addItem(Favorito item) {
        favoritos.add(item);
    }

    private View prepararViewHolderAgenda(Favorito fav) {
        //Cogemos el tamaño de la pantalla
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().
                getMetrics(dm);

        // Inflated with no parent, so a new view is built on every call to getView.
        final View item = inflater.inflate(R.layout.adapter_agenda_horizontal, null);

        ViewHolderAgenda holder = new ViewHolderAgenda();

        holder.ivAgenda = (ImageView) item.findViewById(R.id.ivAgenda);
        holder.rlAgenda = (CardView) item.findViewById(R.id.rlAgenda);
        holder.tvTexto = (TextView) item.findViewById(R.id.tvTexto);
        holder.tvTitulo = (TextView) item.findViewById(R.id.tvTitulo);

        holder.tvDescuento = (TextView) item.findViewById(R.id.tvDescuento);
        holder.tvPrecioAnterior = (TextView) item.findViewById(R.id.tvPrecioAnterior);
        holder.tvPrecio = (TextView) item.findViewById(R.id.tvPrecio);

        // Looks up the full agenda entry by the favourite's information id; all later fields come
        // from this record.
        final Agenda agenda = mBD.obtenerAgendaIndividual(fav.getIdInformacion());

        // Any exception or OutOfMemoryError while filling the row is swallowed, leaving the row
        // with whatever was set before the failure.
        try {
            DecimalFormat df = new DecimalFormat("###,###,##0.00");
            // Rebuilds the pre-discount price from the current price and a percentage discount,
            // e.g. precio 30 with descuento 25 gives 3000 / 75 = 40.
            double precioAnterior = (((agenda.getPrecio() * 100) / (100 - agenda.getDescuento())));

            // Shows the trade name only when its visibility flag is 1, and adds " | " before the
            // locality only if that name is non-blank after trimming. E.g. "Bar Sol" and "Almería"
            // give "Bar Sol | Almería", and a hidden name gives just "Almería".
            final String texto = ((agenda.getDirNombreComercialVis() == 1) ? agenda.getDirNombreComercial() : "") + ((TextUtils.isEmpty((agenda.getDirNombreComercialVis() == 1) ? agenda.getDirNombreComercial().trim() : "")) ? agenda.getDirLocalidad() : " | " + agenda.getDirLocalidad());

            holder.tvTitulo.setText(agenda.getTitulo());
            holder.tvTexto.setText(texto);

            holder.tvDescuento.setText("-" + FuncionesVarias.NumberToEuros(agenda.getDescuento()) + "%");
            holder.tvPrecio.setText(FuncionesVarias.NumberToEuros(agenda.getPrecio()) + "€");
            holder.tvPrecioAnterior.setText(FuncionesVarias.NumberToEuros(precioAnterior) + "€");

            // ORs in the strike-through flag so the old price is crossed out while the view's
            // other paint flags are kept.
            holder.tvPrecioAnterior.setPaintFlags(holder.tvPrecioAnterior.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // A zero discount hides the discount badge, and a zero price hides both price labels.
            holder.tvDescuento.setVisibility((agenda.getDescuento() > 0) ? View.VISIBLE : View.GONE);
            holder.tvPrecio.setVisibility((agenda.getPrecio() > 0) ? View.VISIBLE : View.GONE);
            holder.tvPrecioAnterior.setVisibility((agenda.getPrecio() > 0) ? View.VISIBLE : View.GONE);

            // Si la imagen está en caché la mostramos directamente;
            // si no, se carga en segundo plano
            try {
                // The image is touched only when TratamientoImagenes.cancelPotentialWork returns
                // true for this image id and view; otherwise the ImageView is left as it is.
                if (TratamientoImagenes.cancelPotentialWork(agenda.getIdImagen(), holder.ivAgenda)) {
                    final BitmapWorkerTask task = new BitmapWorkerTask(mContext, holder.ivAgenda, MemoryCache.getMemoryCacheAgenda(), true);
                    final Bitmap bm = task.getBitmapFromMemCache(agenda.getIdImagen());
                    if (bm != null) {
                        holder.ivAgenda.setImageBitmap(bm);
                    } else {
                        // Here bm is null, so the AsyncDrawable carries only the task as a
                        // placeholder until the background load sets the bitmap.
                        AsyncDrawable ad = new AsyncDrawable(mContext.getResources(), bm, task);
                        holder.ivAgenda.setImageDrawable(ad);

                        // From API 11, executeOnExecutor with THREAD_POOL_EXECUTOR lets several
                        // thumbnails load in parallel rather than one after another; the second
                        // argument names the image category.
                        if (Build.VERSION.SDK_INT >= 11)
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(agenda.getIdImagen()), "Agenda");
                        else
                            task.execute(String.valueOf(agenda.getIdImagen()), "Agenda");
                    }
                }
            } catch (Exception ex) {

            } catch (OutOfMemoryError e) {
                // Running out of memory only requests a garbage collection; the image stays as the
                // placeholder or as the layout default.
                System.gc();
            }

        } catch (Exception ex) {

        } catch (OutOfMemoryError e) {
            System.gc();
        }

        // The click listener is set outside the try blocks, so it is attached even when filling
        // the row failed.
        holder.rlAgenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intents.IntentDetalleAgenda(mContext, agenda.getIdAppContenidosAgenda(), agenda.getIdAppLocalizacionesOpciones());
            }
        });

        return item;
    }

    private View prepararViewHolderOferta(Favorito fav) {
        //Cogemos el tamaño de la pantalla
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().
                getMetrics(dm);

        final View item = inflater.inflate(R.layout.adapter_ofertas_horizontal, null);

        final ViewHolderOferta holder = new ViewHolderOferta();

        holder.ivOferta = (ImageView) item.findViewById(R.id.ivOferta);
        holder.rlOferta = (CardView) item.findViewById(R.id.rlOferta);
        holder.tvTexto = (TextView) item.findViewById(R.id.tvTexto);
        holder.tvTitulo = (TextView) item.findViewById(R.id.tvTitulo);

        holder.tvDescuento = (TextView) item.findViewById(R.id.tvDescuento);
        holder.tvPrecioAnterior = (TextView) item.findViewById(R.id.tvPrecioAnterior);
        holder.tvPrecio = (TextView) item.findViewById(R.id.tvPrecio);

        // Fetches the live offer for this favourite; when it is missing or has no positive id, the
        // else branch falls back to the data saved in the favourite itself.
        final Oferta oferta = mBD.obtenerOferta(fav.getIdInformacion());

        if (oferta != null && oferta.getIdOferta() > 0) {
            // Here the discount is an amount, not a percentage, so the old price is the sum, e.g.
            // 30 + 10 = 40.
            double precioAnterior = oferta.getPrecioVisualizado() + oferta.getDescuentoVisualizado();

            // This is the share of the old price that is still paid, rounded to an int. For
            // example, 30*100/40 = 75, shown as "-25%". Likewise 20*100/30 = 66.6 becomes 67,
            // shown as "-33%".
            int porcentaje = (int) Math.round((oferta.getPrecioVisualizado() * 100) / precioAnterior);

            String texto = "";

            // The text combines only the fields flagged visible, e.g. "Tienda(Almería)" with no
            // space when both are shown; with neither flag set it stays empty.
            if (oferta.isDirNombreComercialVis() == 1 && oferta.isDirLocalidadVis() == 1) {
                texto = oferta.getDirNombreComercial() + "(" + oferta.getDirLocalidad() + ")";
            } else if (oferta.isDirNombreComercialVis() == 1) {
                texto = oferta.getDirNombreComercial();
            } else if (oferta.isDirLocalidadVis() == 1) {
                texto = oferta.getDirLocalidad();
            }

            holder.tvTitulo.setText(oferta.getTitulo());
            holder.tvTexto.setText(texto);

            // The badge shows the share taken off, 100 minus the rounded share still paid, so 75
            // gives "-25%".
            holder.tvDescuento.setText("-" + FuncionesVarias.NumberToEuros((100 - porcentaje)) + "%");
            holder.tvPrecio.setText(FuncionesVarias.NumberToEuros(oferta.getPrecioVisualizado()) + "€");
            holder.tvPrecioAnterior.setText(FuncionesVarias.NumberToEuros(precioAnterior) + "€");

            holder.tvPrecioAnterior.setPaintFlags(holder.tvPrecioAnterior.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            try {
                if (TratamientoImagenes.cancelPotentialWork(oferta.getIdImagenApp(), holder.ivOferta)) {
                    final BitmapWorkerTask task = new BitmapWorkerTask(mContext, holder.ivOferta, MemoryCache.getMemoryCacheOfertas(), true);
                    final Bitmap bm = task.getBitmapFromMemCache(oferta.getIdImagenApp());
                    if (bm != null) {
                        holder.ivOferta.setImageBitmap(bm);
                    } else {
                        AsyncDrawable ad = new AsyncDrawable(mContext.getResources(), bm, task);
                        holder.ivOferta.setImageDrawable(ad);

                        if (Build.VERSION.SDK_INT >= 11)
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(oferta.getIdImagenApp()), "Ofertas");
                        else
                            task.execute(String.valueOf(oferta.getIdImagenApp()), "Ofertas");
                    }
                }
            } catch (Exception ex) {

            } catch (OutOfMemoryError e) {
                System.gc();
            }

            holder.rlOferta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The offer link is opened only when there is an internet connection;
                    // otherwise a long toast asks for a data connection.
                    if (FuncionesVarias.comprobarConexionInternet(mContext)) {
                        Intents.IntentInternetOferta(mContext, oferta.getEnlace(), "tienda-ofertas.example", oferta.getIdOferta());
                    } else
                        Toast.makeText(mContext, "Es necesario una conexión de datos", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // A stored title or location equal to the text "null" is shown as empty.
            holder.tvTitulo.setText(fav.getTitulo().equals("null") ? "" : fav.getTitulo());
            holder.tvTexto.setText(fav.getLocalizacion().equals("null") ? "" : fav.getLocalizacion());

            holder.tvDescuento.setVisibility(View.GONE);
            holder.tvPrecio.setVisibility(View.GONE);
            holder.tvPrecioAnterior.setVisibility(View.GONE);

            // Any non-positive saved image id is replaced with -1 before it is used for the cache
            // lookup and the load.
            final int id = (fav.getIdImagen() > 0) ? fav.getIdImagen() : -1;
            try {
                //**** IMAGEN *****///
                if (TratamientoImagenes.cancelPotentialWork(id, holder.ivOferta)) {
                    final BitmapWorkerTask task = new BitmapWorkerTask(mContext, holder.ivOferta, MemoryCache.getMemoryCacheOfertas(), true);
                    final Bitmap bm = task.getBitmapFromMemCache(id);
                    if (bm != null) {
                        holder.ivOferta.setImageBitmap(bm);
                    } else {
                        AsyncDrawable ad = new AsyncDrawable(mContext.getResources(), bm, task);
                        holder.ivOferta.setImageDrawable(ad);

                        if (Build.VERSION.SDK_INT >= 11)
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(id), "Ofertas");
                        else
                            task.execute(String.valueOf(id), "Ofertas");
                    }
                }
            } catch (Exception ex) {

            } catch (OutOfMemoryError e) {
                System.gc();
            }

            holder.rlOferta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FuncionesVarias.comprobarConexionInternet(mContext)) {
                        // The fallback click uses the link and information id saved in the
                        // favourite rather than the missing offer.
                        Intents.IntentInternetOferta(mContext, fav.getEnlace(), "tienda-ofertas.example", fav.getIdInformacion());
                    } else
                        Toast.makeText(mContext, "Es necesario una conexión de datos", Toast.LENGTH_LONG).show();
                }
            });
        }

        return item;
    }

    private View prepararViewHolderTuristico(Favorito fav) {
        //Cogemos el tamaño de la pantalla
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().
                getMetrics(dm);

        // Looks up the tourist record by the favourite's information id, using the location stored
        // in preferences.
        final Turistico turistico = mBD.obtenerContenidoTuristico(fav.getIdInformacion(), Preferences.getLocalizacion(mContext), -1, true);

        // A row counts as live only when it has dynamic detail with getLive() equal to 1; this
        // flag chooses both the layout and the screen the click opens.
        final boolean esDirecto = (turistico.getTuristicoDetalleDinamico() != null && turistico.getTuristicoDetalleDinamico().getLive() == 1);

        View item;

        if (esDirecto)
            item = inflater.inflate(R.layout.adapter_turistico_horizontal_directo, null);
        else
            item = inflater.inflate(R.layout.adapter_turistico_horizontal, null);

        ViewHolderTuristico holder = new ViewHolderTuristico();

        holder.ivTuristico = (ImageView) item.findViewById(R.id.ivTuristico);
        holder.rlTuristico = (RelativeLayout) item.findViewById(R.id.rlTuristico);
        holder.tvTexto = (TextView) item.findViewById(R.id.tvTexto);
        holder.tvTitulo = (TextView) item.findViewById(R.id.tvTitulo);
        holder.ivBandera = (ImageView) item.findViewById(R.id.ivBandera);

        // The address and ", " come before the zone only when getDirVis() is 1; otherwise only the
        // zone is shown.
        String texto = ((turistico.getDirVis() == 1) ? turistico.getDirDireccion() + ", " : "") + turistico.getZona();

        // The distance is appended only when geolocation is enabled in preferences, the distance
        // is positive and getDirMapsVis() is positive. The value is printed unchanged by
        // String.valueOf, labelled "m" when below 1 and "Km" otherwise.
        if (Preferences.getGeolocalizacion(mContext) && turistico.getDistancia() > 0 && turistico.getDirMapsVis() > 0) {
            if (turistico.getDistancia() < 1)
                texto += " | " + String.valueOf(turistico.getDistancia()) + " m";
            else
                texto += " | " + String.valueOf(turistico.getDistancia()) + " Km";
        }

        holder.tvTitulo.setText(turistico.getNombre());
        holder.tvTexto.setText(texto);

        if (turistico.getTuristicoDetalleDinamico() != null) {
            // Flag codes 20, 21 and 22 pick the green, yellow and red images; any other code
            // leaves the layout's default image.
            switch (turistico.getTuristicoDetalleDinamico().getTiempoBandera()) {
                case 20:
                    holder.ivBandera.setImageResource(R.drawable.fl_green_parrilla);
                    break;
                case 21:
                    holder.ivBandera.setImageResource(R.drawable.fl_yellow_parrilla);
                    break;
                case 22:
                    holder.ivBandera.setImageResource(R.drawable.fl_red_parrilla);
                    break;
            }
        }

        try {
            if (TratamientoImagenes.cancelPotentialWork(turistico.getIdImagen(), holder.ivTuristico)) {
                final BitmapWorkerTask task = new BitmapWorkerTask(mContext, holder.ivTuristico, MemoryCache.getMemoryCacheTuristico(), true);
                final Bitmap bm = task.getBitmapFromMemCache(turistico.getIdImagen());
                if (bm != null) {
                    holder.ivTuristico.setImageBitmap(bm);
                } else {
                    AsyncDrawable ad = new AsyncDrawable(mContext.getResources(), bm, task);
                    holder.ivTuristico.setImageDrawable(ad);

                    if (Build.VERSION.SDK_INT >= 11)
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(turistico.getIdImagen()), "Turistico");
                    else
                        task.execute(String.valueOf(turistico.getIdImagen()), "Turistico");
                }
            }
        } catch (Exception ex) {

        } catch (OutOfMemoryError e) {
            System.gc();
        }

        holder.rlTuristico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Live rows open the live screen, and all other rows open the regular tourist
                // detail.
                if (esDirecto) {
                    Intents.IntentDirectoTuristica(mContext, turistico.getIdAppContenidosTurismo(), turistico.getIdAppLocalizacionesOpciones());
                } else
                    Intents.IntentDetalleTuristica(mContext, turistico.getIdAppContenidosTurismo(), turistico.getIdAppLocalizacionesOpciones());
            }
        });

        return item;
    }
}
