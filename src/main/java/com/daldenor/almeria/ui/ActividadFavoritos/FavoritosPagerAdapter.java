/*
 * Supplies the three tabs of the favourites screen, creating a new fragment for each position and
 * labelling it from TAB_TITLES.
 */
package com.daldenor.almeria.ui.ActividadFavoritos;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class FavoritosPagerAdapter extends FragmentPagerAdapter {

    private static final String TAB_TITLES[] = new String[]{"Playas", "Planes", "Agenda"};
    private final Context mContext;

    public FavoritosPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
       // Position 0 maps to turistico (type 1), 1 to offers (type 2) and anything else to agenda
       // (type 3). This order must match TAB_TITLES and getCount.
       if (position == 0)
           return FavoritosTuristicoFragment.newInstance();
       else if (position == 1)
           return FavoritosOfertasFragment.newInstance();
       else
           return FavoritosAgendaFragment.newInstance();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0 to 2 would throw ArrayIndexOutOfBoundsException; getCount keeps the
        // pager within that range.
        return TAB_TITLES[position];
    }

    @Override
    public int getCount() {
        return 3;
    }
}
