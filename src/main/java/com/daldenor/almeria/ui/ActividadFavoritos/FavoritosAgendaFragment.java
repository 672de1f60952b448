/*
 * Lists the saved favourites whose information type is 3 as agenda items, or shows an empty-state
 * layout when none resolve. onCreate reads all favourites from BaseDatos, looks up each one by its
 * information id and fills the adapter. onCreateView then inflates the layout and reads the
 * adapter count, so the adapter must already be filled by onCreate.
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
import com.daldenor.almeria.adapters.AdapterAgenda;
import com.daldenor.almeria.cad.BaseDatos;
import com.daldenor.almeria.clases.Agenda;
import com.daldenor.almeria.clases.Favorito;

import java.util.ArrayList;

public class FavoritosAgendaFragment extends Fragment {

    private AdapterAgenda adapterAgenda;

    public static FavoritosAgendaFragment newInstance() {
        return new FavoritosAgendaFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

      adapterAgenda = new AdapterAgenda(getContext(), "ActividadFavoritos");
      BaseDatos bD = new BaseDatos(getContext());
      ArrayList<Favorito> favoritos = bD.obtenerFavoritos();
      for (int i = 0; i < favoritos.size(); i++) {
           // Only type 3 belongs to this tab; types 1 and 2 are listed by the sibling tabs of the
           // same pager.
           if (favoritos.get(i).getTipoInformacion() == 3) {
                Agenda agenda = bD.obtenerAgendaIndividual(favoritos.get(i).getIdInformacion());
                // A favourite whose id no longer yields an agenda row is dropped, so the list can
                // be shorter than the number of type-3 favourites.
                if (agenda != null)
                    adapterAgenda.addItem(agenda);
           }
      }
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View vista = inflater.inflate(R.layout.favoritos_agenda_fragment, container, false);
        ListView lvFavoritos = (ListView) vista.findViewById(R.id.lvFavoritos);
        LinearLayout llVacio = (LinearLayout) vista.findViewById(R.id.llVacio);
        // Visibility is decided once, from the count loaded in onCreate: with zero items the list
        // is hidden and llVacio is shown.
        lvFavoritos.setVisibility(adapterAgenda.getCount() > 0 ? View.VISIBLE: View.GONE);
        llVacio.setVisibility(adapterAgenda.getCount() > 0 ? View.GONE : View.VISIBLE);
        lvFavoritos.setDividerHeight(40);
        lvFavoritos.setAdapter(adapterAgenda);
        adapterAgenda.notifyDataSetChanged();
        return vista;

    }
}
