package com.daldenor.almeria;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daldenor.almeria.adapters.AdapterRuta;
import com.daldenor.almeria.clases.ItemRuta;
import com.daldenor.almeria.clases.Ruta;

/**
 * Pasos de la ruta hasta un contenido turístico: la duración, la distancia y una fila por paso con
 * el icono de su maniobra. La ruta llega en el extra "ruta" (Intents.IntentRuta).
 */
public class ActividadRuta extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actividad_ruta);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.btn_volver);

		Ruta ruta = (Ruta) getIntent().getSerializableExtra("ruta");

		AdapterRuta adapterRuta = new AdapterRuta(this);
		// Sin duración no se leyó ninguna ruta de la respuesta: solo se muestra el aviso.
		if (ruta != null && ruta.getDuration() != null) {
			((TextView) findViewById(R.id.tvDuracion)).setText(ruta.getDuration());
			((TextView) findViewById(R.id.tvDistancia)).setText(ruta.getDistance());
			for (ItemRuta itemRuta : ruta.getRutas()) {
				adapterRuta.addItem(itemRuta);
			}
		} else {
			findViewById(R.id.llResumen).setVisibility(View.GONE);
		}

		ListView lvRuta = findViewById(R.id.lvRuta);
		lvRuta.setEmptyView(findViewById(R.id.tvRutaVacia));
		lvRuta.setAdapter(adapterRuta);
		adapterRuta.notifyDataSetChanged();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
