/*
 * Shows a dialog with an email field and two buttons. The Aceptar action is left to subclasses
 * through onBtnAceptar, which can read the typed address with getCorreoElectronico.
 */
package com.daldenor.almeria.gui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.daldenor.almeria.R;

public abstract class DialogoRecordarContrasena extends Dialog
{
	public DialogoRecordarContrasena(Context context)
	{
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(1);

		setContentView(R.layout.dialogo_recordar_contrasena);

		Button btnAceptar = (Button) findViewById(R.id.btnAceptar);
		btnAceptar.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The dialog is not dismissed here, so the subclass decides whether and when to
				// close it.
				onBtnAceptar();

			}
		});
		Button btnCancelar = (Button) findViewById(R.id.btnCancelar);
		btnCancelar.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});

		setCancelable(false);
		setCanceledOnTouchOutside(true);
	}

	public abstract void onBtnAceptar();

	public String getCorreoElectronico()
	{
		// Reads the field's current text on each call. It depends on the layout set in onCreate,
		// so call it only after the dialog has been created.
		return ((EditText) findViewById(R.id.etCorreo)).getText().toString();
	}
}
