package com.daldenor.almeria;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daldenor.almeria.TutorialInicio.ScreenSlidePageFragment;
import com.daldenor.almeria.constantes.Intents;

/**
 * Three-page intro. Starting or skipping opens the welcome screen and finishes this activity.
 */
public class ActividadTutorial extends FragmentActivity implements View.OnClickListener {
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    /**
     * Must agree with cases 0-2 in configButton, which draws one indicator dot per page.
     */
    private static final int NUM_PAGES = 3;
    /**
     * Holds the most recently created instance so that finalizar() can reach it. It is null
     * before onCreate has run and after that instance is destroyed.
     */
    private static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Guardamos el contexto para poder finalizar la actividad desde fuera
        context = this;

        setContentView(R.layout.actividad_tutorial);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Evitamos que se apague la pantalla
        this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Barra de estado translucida
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        mPager = (ViewPager) findViewById(R.id.pager);

        // Instantiate a ViewPager and a PagerAdapter.
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        // Botones de navegación.
        findViewById(R.id.tvSaltarIntro).setOnClickListener(this);
        findViewById(R.id.bEmpezar).setOnClickListener(this);
        findViewById(R.id.ivNext).setOnClickListener(this);

        setTab();
        // The page listener does not fire for the initial page, so page 0 is configured by hand.
        configButton(0);
    }

    @Override
    protected void onDestroy() {
        if (context == this) {
            context = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back moves one page toward the first page and leaves the screen only from page 0.
        if (mPager.getCurrentItem() == 0) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            super.onBackPressed();
        } else {
            // Otherwise, select the previous step.
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bEmpezar || id == R.id.tvSaltarIntro) {
            // Ocultamos la pantalla
            Intents.IntentBienvenida(this);
            finish();

        } else if (id == R.id.ivNext) {
            // ivNext is visible only on pages 0 and 1, so this moves at most to the last page.
            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
        }
    }

    /**
     * Configuramos los tab
     */
    private void setTab() {
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                configButton(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Programamos la parte de los boton que avanza el indicador del slid
     */
    private void configButton(int posicionSelecion) {
        // Eliminamos los botones del tutorial
        ((LinearLayout) findViewById(R.id.iFooter)).removeAllViews();

        // Texto explicativo
        TextView tvTitulo = (TextView) findViewById(R.id.tvTitulo),
                tvDescripcion = (TextView) findViewById(R.id.tvDescripcion);

        // Only the last page shows bEmpezar. The other pages show ivNext instead.
        switch (posicionSelecion) {
            case 2:
                tvTitulo.setText("Los mejores planes con hasta un 70% de descuento");
                tvDescripcion.setText("Descubre una selección de planes en gastronomía, escapadas, aventura y muchos más");

                findViewById(R.id.bEmpezar).setVisibility(View.VISIBLE);
                findViewById(R.id.ivNext).setVisibility(View.GONE);
                break;

            case 1:
                tvTitulo.setText("Estado de las banderas de playa en tiempo real");
                tvDescripcion.setText("Conoce qué bandera hay en cada momento con nuestra herramienta colaborativa");

                findViewById(R.id.bEmpezar).setVisibility(View.GONE);
                findViewById(R.id.ivNext).setVisibility(View.VISIBLE);
                break;

            case 0:
                tvTitulo.setText("Cámaras en directo en las playas más destacadas");
                tvDescripcion.setText("Vive la playa desde tu móvil conectando con la emisión en directo");

                findViewById(R.id.bEmpezar).setVisibility(View.GONE);
                findViewById(R.id.ivNext).setVisibility(View.VISIBLE);
                break;
        }

        // The footer was emptied above, so all three dots are rebuilt on each page change. The dot
        // for the current page gets the _b drawable.
        for (int i = 0; i < NUM_PAGES; i++) {
            // 8dp converted to pixels; at a density of 2.0 this gives 16 px. The margins below are
            // raw pixels, and the first dot has no left margin.
            int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pixel, pixel);
            params.setMargins(i == 0 ? 0 : 10, 10, 10, 10);

            // Añadimos los buleados
            Button bLimitDay = new Button(context);
            bLimitDay.setBackgroundResource(i == posicionSelecion ? R.drawable.ftutorial_rounded_cell_b : R.drawable.ftutorial_rounded_cell);
            bLimitDay.setLayoutParams(params);
            ((LinearLayout) findViewById(R.id.iFooter)).addView(bLimitDay);
        }
    }

    /**
     * Finishes the stored instance from outside the activity. It needs onCreate to have run first.
     */
    public static void finalizar() {
        if (context != null) {
            ((Activity) context).finish();
        }
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The page index is passed to the fragment, which uses it to choose its content.
            return new ScreenSlidePageFragment(position);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }
}
