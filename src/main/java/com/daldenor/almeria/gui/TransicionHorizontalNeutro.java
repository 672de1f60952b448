/*
 * Inflates the shared horizontal layout into this LinearLayout, sets the title and hides the "see
 * all" link. It then lays out every adapter item as a single row of a GridView. Each column is 140
 * dp, capped at two thirds of the screen width, and the grid is sized to hold all the columns. All
 * the work happens once, in the constructor.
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

import com.daldenor.almeria.R;
import com.daldenor.almeria.adapters.AdapterNeutroHorizontal;

public class TransicionHorizontalNeutro extends LinearLayout {

    /**
     * These fields are read only during construction. The adapter count is taken once, so items
     * added later change neither the column count nor the grid width.
     */
    private Context mContext;
    private AdapterNeutroHorizontal mDetalle;
    private String mTitulo;

    public TransicionHorizontalNeutro(Context context, AdapterNeutroHorizontal detalle, String titulo) {
        super(context);
        mContext = context;
        mTitulo = titulo;
        mDetalle = detalle;
        initView();
    }

    private void initView() {
        View.inflate(mContext, R.layout.transicion_horizontal, this);

                GridView grHorizontal = (GridView) findViewById(R.id.grHorizontal);
                TextView tvTitulo = (TextView) findViewById(R.id.tvTitulo);
                TextView tvVerTodas = (TextView) findViewById(R.id.tvVerTodas);

                /* Información referente a Neutro (detalle)*/
                tvTitulo.setText(mTitulo);
                tvVerTodas.setVisibility(View.GONE);

                // 140 dp converted to px once. At density 2: 140 * 2 = 280.
                float columnWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
                columnWidth = 140 * columnWidth;

                // The context must be an Activity, because any other context makes this cast throw
                // ClassCastException.
                Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics ();
                display.getMetrics(outMetrics);
                float density  = getResources().getDisplayMetrics().density;
                // Dividing by density and converting back cancel out, so maxWidth is just
                // widthPixels / 1.5. For example, 720 px gives 480. The cap therefore only bites
                // on screens narrower than 210 dp.
                float dpWidth  = outMetrics.widthPixels / density;
                float maxWidth = (float) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpWidth, getResources().getDisplayMetrics());
                maxWidth = (float) (maxWidth / 1.5);

                if (columnWidth > maxWidth) {
                    columnWidth = maxWidth;
                }

                grHorizontal.setAdapter(mDetalle);
                // Using one column per item keeps every item on the same row.
                grHorizontal.setNumColumns(mDetalle.getCount());
                // The cast truncates, so 367.5 px becomes 367. The grid width below uses the same
                // truncated value.
                grHorizontal.setColumnWidth((int) columnWidth);

                // The cast assumes the grid's parent in the layout is a LinearLayout.
                LayoutParams params = (LayoutParams) grHorizontal.getLayoutParams();
                // Changed in place with no setLayoutParams call, e.g. 4 items * 280 = 1120.
                params.width = mDetalle.getCount() * (int)columnWidth;
    }
}
