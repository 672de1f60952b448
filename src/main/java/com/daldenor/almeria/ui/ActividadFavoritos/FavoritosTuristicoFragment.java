/*
 * Lists the saved favourites of information type 1 as tourist content in the first pager tab, or
 * shows an empty-state layout when none resolve. onCreate builds the adapter from BaseDatos before
 * onCreateView inflates the layout and sets visibility from the adapter count.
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
import com.daldenor.almeria.adapters.AdapterTuristico;
import com.daldenor.almeria.cad.BaseDatos;
import com.daldenor.almeria.clases.Favorito;
import com.daldenor.almeria.clases.Turistico;
import com.daldenor.almeria.constantes.Preferences;

import java.util.ArrayList;

public class FavoritosTuristicoFragment extends Fragment {

    private AdapterTuristico adapterTuristico;

    public static FavoritosTuristicoFragment newInstance() {
        return new FavoritosTuristicoFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapterTuristico = new AdapterTuristico(getContext(),"ActividadFavoritos");
        BaseDatos bD = new BaseDatos(getContext());
        ArrayList<Favorito> favoritos = bD.obtenerFavoritos();
        for (int i = 0 ; i < favoritos.size(); i++) {
            if (favoritos.get(i).getTipoInformacion() == 1) {
                // Each favourite costs a separate database query, which also passes the current
                // location from Preferences; n type-1 favourites mean n lookups on the UI thread
                // during onCreate.
                Turistico turistico = bD.obtenerContenidoTuristico(favoritos.get(i).getIdInformacion(), Preferences.getLocalizacion(getContext()), -1, true);
                // A null result is dropped, so a favourite whose content is gone does not appear.
                if (turistico!= null)
                     adapterTuristico.addItem(turistico);
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View vista = inflater.inflate(R.layout.favoritos_turistico_fragment, container, false);
        ListView lvFavoritos = (ListView) vista.findViewById(R.id.lvFavoritos);
        LinearLayout llVacio = (LinearLayout) vista.findViewById(R.id.llVacio);
        // With an empty adapter the list is hidden and llVacio is shown; the count reflects only
        // what onCreate loaded.
        lvFavoritos.setVisibility( adapterTuristico.getCount() > 0 ? View.VISIBLE : View.GONE);
        llVacio.setVisibility( adapterTuristico.getCount() > 0 ? View.GONE : View.VISIBLE);
        lvFavoritos.setDividerHeight(40);
        lvFavoritos.setAdapter(adapterTuristico);
        adapterTuristico.notifyDataSetChanged();
        return vista;
    }
}
