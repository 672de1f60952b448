/*
 * Shows the page from the "url" extra in a portrait, screen-on window that closes when the user
 * touches outside it. The initial zoom is derived from the display width. On screen types 2 and 3
 * the container and the web view get fixed pixel sizes. Drag gestures are consumed so the page
 * does not scroll, and a loading dialog stays up until the page finishes or fails.
 */
package com.daldenor.almeria;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.daldenor.almeria.otros.FuncionesVarias;

public class ActividadMeteo extends AppCompatActivity {

	private WebView webview;
	private ProgressDialog progressDialog;

	@SuppressLint({ "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actividad_meteo);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// setFinishOnTouchOutside exists only from API level 11, hence the version check.
		if (Build.VERSION.SDK_INT >= 11)
			setFinishOnTouchOutside(true);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		webview = (WebView) findViewById(R.id.webView);
		webview.setInitialScale(getScale());
		webview.setVerticalScrollBarEnabled(false);
		webview.setHorizontalScrollBarEnabled(false);

		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBuiltInZoomControls(false);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(false);
		// For tipoPantalla results 2 and 3, the container height is set to 300 pixels and the web
		// view width to 400 or 600 pixels; any other result keeps the layout's sizes.
		if (FuncionesVarias.tipoPantalla(this) == 2) {
			((RelativeLayout) findViewById(R.id.relativeLayout))
					.getLayoutParams().height = 300;
			webview.getLayoutParams().width = 400;
		} else if (FuncionesVarias.tipoPantalla(this) == 3) {
			((RelativeLayout) findViewById(R.id.relativeLayout))
					.getLayoutParams().height = 300;
			webview.getLayoutParams().width = 600;
		}
		// Returning true only for ACTION_MOVE consumes drags so the page cannot scroll, while taps
		// and other actions still reach the WebView.
		webview.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return (event.getAction() == MotionEvent.ACTION_MOVE);
			}
		});

		webview.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
				}
			}

			public void onPageFinished(WebView view, String url) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
				}
			}
		});
		progressDialog = ProgressDialog.show(this, null, "Cargando");
		webview.loadUrl(getIntent().getStringExtra("url"));
	}

	/**
	 * Percentage for setInitialScale that makes 650 pixels of content span the display width.
	 * Example: a width of 1080 gives 1080/650 = 1.6615, then 166.15, truncated by intValue to 166.
	 */
	private int getScale() {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		Double val = new Double(width) / new Double(650);
		val = val * 100d;
		return val.intValue();
	}

	/**
	 * Home finishes the activity, and the item is still passed on to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Respond to the action bar's Up/Home button
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}

}
