/*
 * Lists the saved favourites of information type 2 as offers, with an empty-state layout when
 * there are none. onCreate loads all favourites from BaseDatos and fills the adapter before
 * onCreateView runs. onCreateView inflates the layout and shows either the list or the
 * placeholder, depending on the adapter count.
 */
package com.daldenor.almeria.ui.ActividadFavoritos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.daldenor.almeria.R;
import com.daldenor.almeria.adapters.AdapterOfertas;
import com.daldenor.almeria.cad.BaseDatos;
import com.daldenor.almeria.clases.Favorito;
import com.daldenor.almeria.clases.Oferta;

import java.util.ArrayList;

public class FavoritosOfertasFragment extends Fragment {

    private AdapterOfertas adapterOfertas;

    public static FavoritosOfertasFragment newInstance() {
        return new FavoritosOfertasFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapterOfertas = new AdapterOfertas(getContext(),"ActividadFavoritos");
        BaseDatos bD = new BaseDatos(getContext());
        ArrayList<Favorito> favoritos = bD.obtenerFavoritos();
        for (int i = 0 ; i < favoritos.size(); i++) {
            // Type 2 marks offer favourites; the other types are handled by the turistico and
            // agenda tabs.
            if (favoritos.get(i).getTipoInformacion() == 2) {
                Oferta oferta = bD.obtenerOferta(favoritos.get(i).getIdInformacion());
                if (oferta != null) {
                    adapterOfertas.addItem(oferta);
                }
                else {
                    // Unlike the other two tabs, a favourite whose offer can no longer be found is
                    // still listed, as an empty Oferta carrying only its Favorito record, so every
                    // type-2 favourite yields exactly one row.
                    Oferta ofertaFavorita = new Oferta();
                    ofertaFavorita.setFavorito(favoritos.get(i));
                    adapterOfertas.addItem(ofertaFavorita);
                }
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View vista = inflater.inflate(R.layout.favoritos_ofertas_fragment, container, false);
        ListView lvFavoritos = (ListView) vista.findViewById(R.id.lvFavoritos);
        LinearLayout llVacio = (LinearLayout) vista.findViewById(R.id.llVacio);
        // With zero items the list is hidden and llVacio is shown; this is decided only once, when
        // the view is created.
        lvFavoritos.setVisibility(adapterOfertas.getCount() > 0 ?  View.VISIBLE : View.GONE);
        llVacio.setVisibility(adapterOfertas.getCount() > 0 ?  View.GONE : View.VISIBLE);
        lvFavoritos.setDividerHeight(40);
        lvFavoritos.setAdapter(adapterOfertas);
        adapterOfertas.notifyDataSetChanged();
        return vista;
    }
}
