/*
 * A dialog that cannot be cancelled, with one message and one button. Subclasses decide what the
 * button does in onBtn, which runs after the dialog has already been dismissed.
 */
package com.daldenor.almeria.gui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldenor.almeria.R;

/**
 * Dialogo con mensaje + un botón
 */
public abstract class DialogoSimple extends Dialog
{
	/**
	 * Kept until onCreate, which runs only when the dialog is first shown.
	 */
	private String mMensaje;

	public DialogoSimple(Context context, String mensaje)
	{
		super(context);
		mMensaje = mensaje;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(1);
		setContentView(R.layout.dialogo_simple);

		((TextView) findViewById(R.id.mensaje)).setText(mMensaje);
		((Button) findViewById(R.id.btnAceptar)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
				onBtn();
			}
		});
		setCancelable(false);
	}

	public abstract void onBtn();
}
