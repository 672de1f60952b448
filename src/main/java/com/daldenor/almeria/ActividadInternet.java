/*
 * Shows a web page whose address and title come from the "enlace" and "titulo" intent extras, in a
 * portrait, screen-on WebView under a custom toolbar. A loading dialog is shown before the load
 * starts. It is dismissed by whichever comes first: the page finishing, a load error, or a
 * background thread after three seconds. Addresses containing "/pdf/" go to an external viewer
 * through ACTION_VIEW instead of loading here. The toolbar back button and the system back both
 * pass through onBackPressed.
 */
package com.daldenor.almeria;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daldenor.almeria.constantes.Intents;
import com.daldenor.almeria.otros.FuncionesVarias;

public class ActividadInternet extends AppCompatActivity implements View.OnClickListener {

	private WebView webview;
	private Context mContext;
	/**
	 * Shown in onCreate and shared by the WebViewClient callbacks and the timer thread; any of
	 * them may be the one that dismisses it.
	 */
	private ProgressDialog progressDialog;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actividad_internet);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getSupportActionBar().hide();
		TextView tvTitleToolBar = (TextView) findViewById(R.id.tvTitleToolBar);
		if (tvTitleToolBar != null) {
			tvTitleToolBar.setText(getIntent().getStringExtra("titulo"));
		}

		mContext = this;
		webview = (WebView) findViewById(R.id.webView);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBuiltInZoomControls(false);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				try{
					progressDialog.dismiss();
				}catch(Exception e){}
			}

			public void onPageFinished(WebView view, String url) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Returning true stops the WebView from loading the address itself, so a link such
				// as ".../pdf/x" opens only in another app; false lets the WebView load it
				// normally.
				if (url.contains("/pdf/")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					return true;
				}else {

					return false;
				}
			}
		});
		// Shown before loadUrl so that the first onPageFinished or onReceivedError always finds a
		// dialog to dismiss.
		progressDialog = ProgressDialog.show(mContext, null, "Cargando");
		webview.loadUrl(getIntent().getStringExtra("enlace"));

		// Esto es por si en 3 segundos no ha cargado ocultar progresdialog
		Thread thread = new Thread(new Runnable() {

			public void run() {
				try {
					Thread.sleep(3000);
					if (progressDialog != null)
						progressDialog.dismiss();
				} catch (Exception e) {
				}
			}
		});

		thread.start();

		// Añadir el listener para los botones de la toolbar
		findViewById(R.id.ibBack).setOnClickListener(this);
		findViewById(R.id.ibShared).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			// Pulsamos boton Back
			onBackPressed();
			break;
		case R.id.ibShared:
			try {
				FuncionesVarias.shareSocialNetwork(this,
						getIntent().getStringExtra("titulo"), getIntent()
								.getStringExtra("enlace"));
			} catch (Exception e) {}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The extra defaults to false, so normal launches simply go back; when it is set, the main
		// screen is started before this activity finishes.
		if (getIntent().getBooleanExtra("notificacion", false)){
			Intents.IntentPrincipal(mContext);
		}

		super.onBackPressed();
	}

}
