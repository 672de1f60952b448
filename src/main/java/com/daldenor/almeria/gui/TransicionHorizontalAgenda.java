package com.daldenor.almeria.gui;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldenor.almeria.ActividadHome;
import com.daldenor.almeria.R;
import com.daldenor.almeria.adapters.AdapterAgendaHorizontal;

/**
 * Titled row of agenda items laid out as a single-row grid, with one column per adapter item and
 * an optional "see all" link.
 */
public class TransicionHorizontalAgenda extends LinearLayout  {

    // Argumentos
    private Context mContext;
    private AdapterAgendaHorizontal mAgendas;
    private String mTitulo;
    private Boolean mVerTodas;

    public TransicionHorizontalAgenda(Context context, AdapterAgendaHorizontal agendas, String titulo, Boolean verTodas) {
        super(context);
        mContext = context;
        mTitulo = titulo;
        mVerTodas = verTodas;
        mAgendas = agendas;
        initView();
    }

    /**
    * Inicia los componentes de la interface
    */
    private void initView() {
        View.inflate(mContext, R.layout.transicion_horizontal, this);

        GridView grHorizontal = (GridView) findViewById(R.id.grHorizontal);
        TextView tvTitulo = (TextView) findViewById(R.id.tvTitulo);
        TextView tvVerTodas = (TextView) findViewById(R.id.tvVerTodas);

        /* Información referentes a cada una de las Agendas */
        tvTitulo.setText(mTitulo);
        tvVerTodas.setVisibility(mVerTodas ? View.VISIBLE : View.GONE);

        // 140 dp converted to pixels once. At density 2: 1 dp = 2 px, 140 * 2 = 280.
        float columnWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        columnWidth = 140 * columnWidth;

        // The context must be an Activity, otherwise this cast throws ClassCastException.
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
        float density  = getResources().getDisplayMetrics().density;
        // Screen width in dp, converted back to px and divided by 1.5. At 1080 px and density 2:
        // 540 dp, then 1080, then 720. So a 280 column is not capped.
        float dpWidth  = outMetrics.widthPixels / density;
        float maxWidth = (float) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpWidth, getResources().getDisplayMetrics());
        maxWidth = (float) (maxWidth / 1.5);

        if (columnWidth > maxWidth) {
            columnWidth = maxWidth;
        }

        grHorizontal.setAdapter(mAgendas);
        // One column per item keeps every item on one row. An empty adapter gives zero columns and
        // a width of 0.
        grHorizontal.setNumColumns(mAgendas.getCount());
        grHorizontal.setColumnWidth((int) columnWidth);

        LinearLayout.LayoutParams params = (LayoutParams) grHorizontal.getLayoutParams();
        // Changed in place with no setLayoutParams call, e.g. 3 items * 280 = 840.
        params.width = mAgendas.getCount() * (int)columnWidth;

        tvVerTodas.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full agenda list through ActividadHome.
                ActividadHome.openFragmentAgenda();
            }
        });
    }
}
