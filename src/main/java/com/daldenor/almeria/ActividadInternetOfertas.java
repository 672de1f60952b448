/*
 * Shows an offer's web page with a toolbar that changes as pages load, plus a favourite toggle.
 * onCreate takes the title, link and image id from the local database: first the offer with the
 * "idOferta" extra, then the saved favourite with that id, and otherwise only the "enlace" extra.
 * Session values are appended to the loaded URL as path segments. On the first page the toolbar is
 * transparent, has white icons and fades with scrolling. After more pages finish it is solid white
 * with gold icons. The like button adds or changes the favourite in the background and then
 * redraws itself.
 */
package com.daldenor.almeria;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daldenor.almeria.asynctasks.AnadirModificarFavorito;
import com.daldenor.almeria.cad.BaseDatos;
import com.daldenor.almeria.clases.Favorito;
import com.daldenor.almeria.clases.Oferta;
import com.daldenor.almeria.constantes.Intents;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.otros.FuncionesVarias;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ActividadInternetOfertas extends AppCompatActivity implements View.OnClickListener {

	private WebView webview;
	private Context mContext;
	private ProgressDialog progressDialog;
	private BaseDatos mBD;
	/**
	 * Read from the "idOferta" extra, or -1 when that extra is absent; the offer lookup, both
	 * favourite lookups and the like task all use it.
	 */
	private int idOferta;
	private FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Null when no stored offer has this id; in that case onResume logs no analytics event and the
	 * like button sends an empty address.
	 */
	private Oferta oferta;

	private String oferta_titulo = "";
	private String oferta_enlace = "";
	private int oferta_imagen_id = 0;
	/**
	 * Counts every onPageFinished call since onCreate and never goes down, so once it passes 1 the
	 * solid toolbar stays for the rest of the session.
	 */
	private int paginasCargadas = 0;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actividad_internet_ofertas);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getSupportActionBar().hide();

		mContext = this;
		mBD = new BaseDatos(this);

		idOferta = getIntent().getIntExtra("idOferta", -1);
		oferta = mBD.obtenerOferta(idOferta);
		if (oferta == null) {
			// Uses the same type value 2 that configurarIBLike and the like task use, so all three
			// refer to the same favourite record.
			Favorito favorito = mBD.obtenerFavorito(idOferta, 2);
			if (favorito != null){
				oferta_titulo = favorito.getTitulo();
				oferta_enlace = favorito.getEnlace();
				oferta_imagen_id = favorito.getIdImagen();
			}else{
				// When neither record exists, the title stays empty and the image id stays 0; only
				// the link comes from the intent.
				oferta_enlace = getIntent().getStringExtra("enlace");
			}
		} else {
			oferta_titulo = oferta.getTitulo();
			oferta_enlace = oferta.getEnlace();
			oferta_imagen_id = oferta.getIdImagenApp();
		}

		paginasCargadas = 0;
		webview = (WebView) findViewById(R.id.webView);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBuiltInZoomControls(false);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
				}
			}

			public void onPageFinished(WebView view, String url) {
				try {
					progressDialog.dismiss();
					paginasCargadas++;

					RelativeLayout rlFondoToolbar = (RelativeLayout) ((Activity) mContext).findViewById(R.id.rlFondoToolbar);
					TextView tvTitleToolBar = (TextView) ((Activity) mContext).findViewById(R.id.tvTitleToolBar);
					ImageView ibBack = (ImageView) ((Activity) mContext).findViewById(R.id.ibBack);
					ImageView ibShared = (ImageView) ((Activity) mContext).findViewById(R.id.ibShared);
					ImageView ibLike = (ImageView) ((Activity) mContext).findViewById(R.id.ibLike);


					// Example: the first page finishes, the count becomes 1 and the transparent
					// branch runs; the user follows a link, the count becomes 2 and the solid
					// branch applies from then on.
					if (paginasCargadas > 1) {
						rlFondoToolbar.setBackgroundColor(Color.WHITE);
						rlFondoToolbar.setAlpha(1);
						ibBack.setColorFilter(mContext.getResources().getColor(R.color.gold));
						ibLike.setColorFilter(mContext.getResources().getColor(R.color.gold));
						if (ibShared != null) ibShared.setColorFilter(mContext.getResources().getColor(R.color.gold));
						if (tvTitleToolBar != null) tvTitleToolBar.setText(oferta_titulo);

						ViewGroup.MarginLayoutParams mlp = ((ViewGroup.MarginLayoutParams)webview.getLayoutParams());
						// Converts 50dp to pixels (150 at density 3.0) so the page content starts
						// below the now opaque toolbar.
						int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
						mlp.topMargin = topMargin;

					} else {
						rlFondoToolbar.setAlpha(0);
						ibBack.setColorFilter(mContext.getResources().getColor(R.color.blanco));
						ibLike.setColorFilter(mContext.getResources().getColor(R.color.blanco));
						if (ibShared != null) ibShared.setColorFilter(mContext.getResources().getColor(R.color.blanco));
						if (tvTitleToolBar != null) tvTitleToolBar.setText("");
					}


				} catch (Exception e) {
				}
			}
		});
		progressDialog = ProgressDialog.show(mContext, null, "Cargando");

		String url = "";
		// A session user of 0 puts 0 in both the user and identifier segments; for example, link L
		// and unique value U give "L/0/U/0".
		if (Preferences.getSesionEmociomUsuario(mContext) == 0){
			url = getIntent().getStringExtra("enlace") + "/" + 0 + "/" +
					Preferences.getUnico(mContext) + "/" + "0";
		}else{
			url = getIntent().getStringExtra("enlace") + "/" + Preferences.getSesionEmociomUsuario(mContext) + "/" +
					Preferences.getUnico(mContext) + "/" + Preferences.getSesionEmociomIdentificador(mContext);
		}

		webview.loadUrl(url);

		// Esto es por si en 3 segundos no ha cargado ocultar progresdialog
		Thread thread = new Thread(new Runnable() {

			// Dismisses the dialog after three seconds whether or not the page has finished, so a
			// slow page is never hidden behind it.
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
		findViewById(R.id.ibLike).setOnClickListener(this);
		findViewById(R.id.ibShared).setOnClickListener(this);

		configurarIBLike();
		configurarScrollView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logs a screen view on every resume, but only for offers found in the database, using the
		// offer title in the screen name.
		if (oferta != null) {
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "DetalleOferta - " + oferta.getTitulo());
			bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "ActividadInternetOferta");
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibBack:
				// Pulsamos boton Back
				onBackPressed();
				break;
			case R.id.ibLike:
				String direccion = "";
				if (oferta != null) {
					// Both visibility flags equal to 1 give "Name(Town)", one flag gives just that
					// part, and neither gives an empty address.
					if (oferta.isDirNombreComercialVis() == 1 && oferta.isDirLocalidadVis() == 1) {
						direccion = oferta.getDirNombreComercial() + "(" + oferta.getDirLocalidad() + ")";
					} else if (oferta.isDirNombreComercialVis() == 1) {
						direccion = oferta.getDirNombreComercial();
					} else if (oferta.isDirLocalidadVis() == 1) {
						direccion = oferta.getDirLocalidad();
					}
				}

				// The override calls configurarIBLike after the add or change, so the heart icon
				// re-reads the stored favourite and matches the new state.
				AnadirModificarFavorito anadirModificarFavorito = new AnadirModificarFavorito(mContext, idOferta, 2, oferta_imagen_id, oferta_titulo, direccion) {
					@Override
					public void onPostExecute() {
						configurarIBLike();
					}
				};
				// The link is not a constructor argument, so it is set separately and must be set
				// before execute.
				anadirModificarFavorito.setEnlace(oferta_enlace);
				anadirModificarFavorito.execute();
				break;
			case R.id.ibShared:
				try {
					FuncionesVarias.shareSocialNetwork(this, getIntent().getStringExtra("titulo"), getIntent().getStringExtra("enlace"));
				} catch (Exception e) {
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		if (getIntent().getBooleanExtra("notificacion", false)){
			Intents.IntentPrincipal(mContext);
		}

		super.onBackPressed();
	}

	/**
	 * Opens its own BaseDatos instead of using mBD. Without an active session whose user id is
	 * above 0, the button is hidden. Otherwise it shows a filled or outlined heart depending on
	 * whether a favourite exists. Any exception leaves the button as it was.
	 */
	private void configurarIBLike(){
		try {
			BaseDatos db = new BaseDatos (mContext);
			ImageView ibLike = (ImageView) ((Activity) mContext).findViewById(R.id.ibLike);

			if (ibLike != null) {
				if (Preferences.isSesionEmociomActiva(mContext) && Preferences.getSesionEmociomUsuario(mContext) > 0) {
					ibLike.setVisibility(View.VISIBLE);
					Favorito favorito = db.obtenerFavorito(idOferta, 2);
					if (favorito != null){
						ibLike.setImageDrawable(getResources().getDrawable(R.drawable.like_fill));
					}else{
						ibLike.setImageDrawable(getResources().getDrawable(R.drawable.like_stroke));
					}

				} else {
					ibLike.setVisibility(View.GONE);
				}
			}
		}catch(Exception e){}
	}

	/**
	 * Scroll changes drive the toolbar fade only while the count is at most 1, passing the scroll
	 * Y and a 175dp threshold; after navigation, scrolling leaves the solid toolbar from
	 * onPageFinished unchanged.
	 */
	private void configurarScrollView(){
		final WebView scrollView = (WebView) findViewById(R.id.webView);

		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

			@Override
			public void onScrollChanged() {
				if (paginasCargadas <= 1) {
					FuncionesVarias.menuTransparente(mContext, scrollView.getScrollY(),
							(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 175, getResources().getDisplayMetrics()), "", oferta_titulo);
				}
			}
		});
	}

}
