/*
 * Shows a dialog listing providers from a caller-supplied AdapterProveedor, and reports the chosen
 * provider's validation value through the abstract onSelected. The adapter is kept from
 * construction and attached to the list only in onCreate.
 */
package com.daldenor.almeria.gui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daldenor.almeria.R;
import com.daldenor.almeria.adapters.AdapterProveedor;
import com.daldenor.almeria.clases.Proveedor;

/**
 * Dialogo con la lista de proveedores
 * 
 */
public abstract class DialogoProveedores extends Dialog
{
	/**
	 * Kept until onCreate and read again by the item click handler, whose own parameter of the
	 * same name shadows it; that is why the handler uses DialogoProveedores.this.adapter.
	 */
	private AdapterProveedor	adapter;

	/**
	 * Crear el diálogo
	 * 
	 * @param context
	 *            El contexto actual de la actividad
	 * @param adapter
	 *            El adaptador con los proveedores a mostrar
	 */
	public DialogoProveedores(Context context, AdapterProveedor adapter)
	{
		super(context);
		this.adapter = adapter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(1);

		setContentView(R.layout.dialogo_proveedores);

		((ListView) findViewById(R.id.lvProveedor)).setAdapter(adapter);

		((ListView) findViewById(R.id.lvProveedor)).setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(final AdapterView<?> adapter, final View v, final int position, final long id)
			{
				// The dialog is dismissed before the callback runs. The value passed is
				// getValidarDaldenorMovil of the item at the tapped position.
				dismiss();
				onSelected(((Proveedor) DialogoProveedores.this.adapter.getItem(position)).getValidarDaldenorMovil());
			}
		});

		adapter.notifyDataSetChanged();

		setCancelable(false);
		setCanceledOnTouchOutside(true);
	}

	public abstract void onSelected(int idValidacion);
}
