package com.daldenor.almeria;

import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;

import com.daldenor.almeria.clases.Compra;

// SKELETON by the lead so the tree compiles: the purchases helper writes the real screen.
public class ActividadCompras extends AppCompatActivity {

	public static class InicioValidarTicket extends AsyncTask<Compra, Void, String> {
		@Override
		protected String doInBackground(Compra... compras) {
			return null;
		}
	}

	public static class InicioValidacionMultiplesTickets extends AsyncTask<Compra, Void, String> {
		@Override
		protected String doInBackground(Compra... compras) {
			return null;
		}
	}
}
