/*
 * Static information screen in portrait with an up arrow; its only behaviour is closing when that
 * arrow is tapped.
 */
package com.daldenor.almeria;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/**
 * "Sobre nosotros": who makes the app, with a back button.
 */
public class ActividadNosotros extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.actividad_nosotros);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.btn_volver);
        // A flat action bar with no shadow.
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle("Sobre nosotros");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing returns to the screen that opened this one.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
