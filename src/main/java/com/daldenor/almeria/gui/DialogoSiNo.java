package com.daldenor.almeria.gui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldenor.almeria.R;

/**
 * Dialogo con mensaje + si + no
 * 
 */
public abstract class DialogoSiNo extends Dialog
{

	/**
	 * These view fields stay null until onCreate runs.
	 */
	private TextView	mText;

	private Button		mBtnSi;
	private Button		mBtnNo;

	private String		mMensaje;
	private String		mTextSi;
	private String		mTextNo;

	/**
	 * Crear el diálogo
	 * 
	 * @param context
	 *            El contexto actual de la actividad
	 * @param mensaje
	 *            El mensaje a mostrar
	 * @param textSi
	 *            El texto del botón si
	 * @param textNo
	 *            El texto del botón no
	 */
	public DialogoSiNo(Context context, String mensaje, String textSi, String textNo)
	{
		super(context);
		mMensaje = mensaje;
		mTextSi = textSi;
		mTextNo = textNo;

	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView.
		requestWindowFeature(1);

		setContentView(R.layout.dialogo_si_no);

		mText = (TextView) findViewById(R.id.mensaje);
		mText.setText(mMensaje);

		mBtnSi = (Button) findViewById(R.id.btnSi);
		mBtnSi.setText(mTextSi);
		mBtnSi.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each button dismisses first and then calls its callback, so neither callback
				// needs to close the dialog.
				dismiss();
				onBtnSi();
			}
		});

		mBtnNo = (Button) findViewById(R.id.btnNo);
		mBtnNo.setText(mTextNo);
		mBtnNo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
				onBtnNo();
			}
		});

		setCancelable(false);
		// The second call re-enables cancelling. Back and outside touches then close the dialog
		// without calling onBtnSi or onBtnNo.
		setCanceledOnTouchOutside(true);
	}

	public abstract void onBtnSi();

	public abstract void onBtnNo();
}
