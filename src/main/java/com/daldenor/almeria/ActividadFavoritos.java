/*
 * Sets up the favourites screen: portrait only, screen kept on, an up arrow in the action bar, and
 * a pager whose pages come from FavoritosPagerAdapter with the tab strip bound to it.
 */
package com.daldenor.almeria;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.daldenor.almeria.ui.ActividadFavoritos.FavoritosPagerAdapter;
import com.google.android.material.tabs.TabLayout;

/**
 * Favourites of the user, from the local table: tabs "Playas", "Planes" and "Agenda".
 */
public class ActividadFavoritos extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.actividad_favoritos);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.btn_volver);
        // No elevation, so there is no shadow under the action bar.
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle("Mis favoritos");

        FavoritosPagerAdapter favoritosPagerAdapter = new FavoritosPagerAdapter(this, getSupportFragmentManager());
        ViewPager vpFavoritos = (ViewPager) findViewById(R.id.vpFavoritos);
        // setupWithViewPager is called after the adapter is set; it builds one tab per page from
        // the adapter's titles and keeps the tab and page selection in step.
        vpFavoritos.setAdapter(favoritosPagerAdapter);
        ((TabLayout) findViewById(R.id.tlFavoritos)).setupWithViewPager(vpFavoritos);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow finishes this screen and returns to whatever opened it.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
