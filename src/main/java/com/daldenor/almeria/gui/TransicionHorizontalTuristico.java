/*
 * Inflates the shared horizontal layout, titles it, and shows or hides the "see all" link. It lays
 * out every adapter item as one GridView row. Each column is 140 dp wide, capped at two thirds of
 * the screen width, and the grid width is the item count times the column width. Tapping the link
 * opens the beaches screen through a static call on the home activity.
 */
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
import com.daldenor.almeria.adapters.AdapterTuristicoHorizontal;

public class TransicionHorizontalTuristico extends LinearLayout {

    private Context mContext;
    /**
     * The adapter count is read only once in initView, so items added later leave the layout as it
     * was.
     */
    private AdapterTuristicoHorizontal mTuristico;
    private String mTitulo;
    /**
     * This must be non-null, because unboxing null when setting visibility throws
     * NullPointerException.
     */
    private Boolean mVerTodas;

    public TransicionHorizontalTuristico(Context context, AdapterTuristicoHorizontal turisticos, String titulo, Boolean verTodas) {
        super(context);
        mContext = context;
        mTitulo = titulo;
        mVerTodas = verTodas;
        mTuristico = turisticos;
        initView();
    }

    private void initView() {
        View.inflate(mContext, R.layout.transicion_horizontal, this);

        GridView grHorizontal = (GridView) findViewById(R.id.grHorizontal);
        TextView tvTitulo = (TextView) findViewById(R.id.tvTitulo);
        TextView tvVerTodas = (TextView) findViewById(R.id.tvVerTodas);

        /* Información sobre los turisticos (Playa)*/
        tvTitulo.setText(mTitulo);
        tvVerTodas.setVisibility(mVerTodas ? View.VISIBLE : View.GONE);

        // 140 dp converted to pixels once. At density 2: 140 * 2 = 280.
        float columnWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        columnWidth = 140 * columnWidth;

        // The context must be an Activity, because other contexts fail this cast.
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = getResources().getDisplayMetrics().density;
        // The px-to-dp-to-px round trip cancels out, so maxWidth is widthPixels / 1.5. For
        // example, 1440 px gives 960. The cap only applies below 210 dp of screen width.
        float dpWidth = outMetrics.widthPixels / density;
        float maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpWidth, getResources().getDisplayMetrics());
        maxWidth = (float) (maxWidth / 1.5);

        if (columnWidth > maxWidth) {
            columnWidth = maxWidth;
        }

        grHorizontal.setAdapter(mTuristico);
        // Setting as many columns as items keeps everything on one row.
        grHorizontal.setNumColumns(mTuristico.getCount());
        // The width is truncated to an int, so 262.5 becomes 262, and the same value sizes the
        // grid.
        grHorizontal.setColumnWidth((int) columnWidth);

        LayoutParams params = (LayoutParams) grHorizontal.getLayoutParams();
        // Changed in place with no setLayoutParams call, e.g. 5 items * 280 = 1400.
        params.width = mTuristico.getCount() * (int) columnWidth;

        tvVerTodas.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is static, so the click goes straight to the home activity without using
                // this view's state.
                ActividadHome.openFragmentPlayas();
            }
        });
    }
}
