/*
 * Shows a live stream for one tourist content item in a full-screen WebView, with the screen kept
 * on and the action bar hidden. onCreate reads the content and location-option ids from the
 * launching intent, loads the matching Turistico from BaseDatos, and loads its live link, extended
 * with session values when a session user is set. The back icon and system back both go through
 * onBackPressed, which first opens the main screen when the activity was started from a
 * notification.
 */
package com.daldenor.almeria;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.daldenor.almeria.cad.BaseDatos;
import com.daldenor.almeria.clases.Turistico;
import com.daldenor.almeria.constantes.Intents;
import com.daldenor.almeria.constantes.Preferences;

public class ActividadDirecto extends AppCompatActivity implements View.OnClickListener{
	 private Context mContext;
	
	 private BaseDatos mBD;
	 private int idAppContenidosTurismo;
	 private int idAppLocalizacionesOpciones;
	 private Turistico turistico;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actividad_directo);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getSupportActionBar().hide();
	    
		mContext = this;
		mBD = new BaseDatos(mContext);
		
		// A missing extra gives -1, which is passed unchanged to obtenerContenidoTuristico.
		idAppContenidosTurismo = getIntent().getIntExtra("idAppContenidosTurismo", -1);
		idAppLocalizacionesOpciones = getIntent().getIntExtra("idAppLocalizacionesOpciones", -1);

		turistico = mBD.obtenerContenidoTuristico(idAppContenidosTurismo, Preferences.getLocalizacion(mContext), idAppLocalizacionesOpciones, true);

		findViewById(R.id.ibBack).setOnClickListener(this);
		
		WebView webView = (WebView)findViewById(R.id.wvDirecto);
        webView.getSettings().setJavaScriptEnabled(true);  // enable javascript

        // Replacing the default video poster with a small transparent bitmap keeps the WebView
        // from drawing its own placeholder before the stream starts.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            }
        });
        
        // A session user of 0 means no session, so the plain link is used; otherwise user, unique
        // id and session identifier are appended as path segments, so user 5, unique id 12 and
        // identifier abc give link/5/12/abc.
        if(Preferences.getSesionEmociomUsuario(mContext)==0){
        	webView.loadUrl(turistico.getTuristicoDetalleDinamico().getLiveEnlace());	
        }else{
            webView.loadUrl(turistico.getTuristicoDetalleDinamico().getLiveEnlace()+"/"+Preferences.getSesionEmociomUsuario(mContext)+"/"+Preferences.getUnico(mContext)+"/"+Preferences.getSesionEmociomIdentificador(mContext));
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			onBackPressed();
			break;
		}
	}
	
	// ========================================================================
	// ===== Cuando se pulsa el botón de atrás
	// ========================================================================
	
	@Override
	public void onBackPressed() {
		// Opening the main screen before finishing gives a notification launch somewhere to return
		// to instead of leaving the app.
		if(getIntent().getBooleanExtra("notificacion", false)){
			Intents.IntentPrincipal(mContext);
		}
		super.onBackPressed();
	}
}
