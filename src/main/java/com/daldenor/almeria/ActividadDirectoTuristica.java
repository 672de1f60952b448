/*
 * Presents a tourist site's live stream in portrait with a share-to-unlock gate, a sponsor banner
 * and a row of nearby offers. onCreate loads the Turistico from BaseDatos using ids from the
 * intent, decides from a locally stored unlock record or the content's lock value whether the
 * stream or the locked panel is shown, and loads the live link into the WebView. Nearby offers are
 * gathered on a plain background thread and handed to the grid on the UI thread, while the banner
 * image is fetched by an ObtenerBanner task. Screen views, shares and banner clicks are sent to
 * Firebase Analytics and, when online, to the audit endpoint through registrarFirebaseYAuditoria.
 */
package com.daldenor.almeria;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daldenor.almeria.adapters.AdapterOfertasHorizontal;
import com.daldenor.almeria.cad.BaseDatos;
import com.daldenor.almeria.cad.Http;
import com.daldenor.almeria.clases.Oferta;
import com.daldenor.almeria.clases.Turistico;
import com.daldenor.almeria.constantes.Intents;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.gui.GifImageView;
import com.daldenor.almeria.otros.FuncionesVarias;
import com.daldenor.almeria.otros.MemoryCache;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActividadDirectoTuristica extends AppCompatActivity implements View.OnClickListener{
	 private Context mContext;
	
	 private BaseDatos mBD;
	 private int idAppContenidosTurismo;
	 private int idAppLocalizacionesOpciones;
	 /**
	  * Set in onCreate before any view setup; the title, lock decision, offer distance filter,
	  * banner and share text all read it.
	  */
	 private Turistico turistico;

	 // ===== Adaptador Ofertas
	 private AdapterOfertasHorizontal adapterOfertas;

    // ========================================================================
    // ===== Firebase
    // ========================================================================

    private FirebaseAnalytics mFirebaseAnalytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actividad_directo_turistico);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	    getSupportActionBar().hide();

		// Loading GIF setup is best effort: any failure is ignored, and the animated resource is
		// only set from API 23.
		try {
			GifImageView ivLoading = findViewById(R.id.ivLoading);
			ivLoading.isFullWidth(true);

			if(Build.VERSION.SDK_INT>=23) {
				ivLoading.setGifImageResource(R.drawable.loading_parrilla_horizontal2);
			}
		} catch (Exception ignored) { }

		mContext = this;
		mBD = new BaseDatos(mContext);
		
		idAppContenidosTurismo = getIntent().getIntExtra("idAppContenidosTurismo", -1);
		idAppLocalizacionesOpciones = getIntent().getIntExtra("idAppLocalizacionesOpciones", -1);

		// Missing extras arrive here as -1.
		turistico = mBD.obtenerContenidoTuristico(idAppContenidosTurismo, Preferences.getLocalizacion(mContext), idAppLocalizacionesOpciones, true);

		// obtenerOfertas builds a fresh adapter and assigns it to this field from its background
		// thread, so the grid ends up bound to that later instance.
		adapterOfertas = new AdapterOfertasHorizontal(this, "ActividadDirectoTuristica");

		// Must run after turistico is loaded, since it sets the toolbar title from its name.
		inicializarBarraNavegacion();

        // A stored unlock record for this content, written when the user shares, shows the stream
        // whatever lock value the server sent.
        if(mBD.existeAppContenidosTurismoDetalleDinamicoAccesoBloqueado(turistico.getIdAppContenidosTurismo())){
           findViewById(R.id.rlBloqueada).setVisibility(View.INVISIBLE);
           findViewById(R.id.svDesbloqueada).setVisibility(View.VISIBLE);

           registrarFirebaseYAuditoria("DirectoPlaya - " + turistico.getNombre(), "DirectoPlaya_" + turistico.getIdAppContenidosTurismo());

       }else {
            // -1, 0 - No bloqueada
           if (turistico.getTuristicoDetalleDinamico().getAccesoBloqueado() == -1 || turistico.getTuristicoDetalleDinamico().getAccesoBloqueado() == 0) {
               findViewById(R.id.rlBloqueada).setVisibility(View.INVISIBLE);
               findViewById(R.id.svDesbloqueada).setVisibility(View.VISIBLE);

               registrarFirebaseYAuditoria("DirectoPlaya - " + turistico.getNombre(), "DirectoPlaya_" + turistico.getIdAppContenidosTurismo());
               // 1 - Bloqueada
           } else if (turistico.getTuristicoDetalleDinamico().getAccesoBloqueado() == 1) {
               // A lock value of 1 shows the locked panel and the analytics label marks the view
               // as blocked; any value other than -1, 0 or 1 changes neither panel and logs
               // nothing.
               findViewById(R.id.rlBloqueada).setVisibility(View.VISIBLE);
               findViewById(R.id.svDesbloqueada).setVisibility(View.INVISIBLE);

               registrarFirebaseYAuditoria("DirectoPlaya - " + turistico.getNombre() + " - [Playa bloqueada - Usuario bloqueado]", "DirectoPlaya_" + turistico.getIdAppContenidosTurismo() + "_[Playa_bloqueada__Usuario_bloqueado]");
           }
       }

        // bCompartir shares with a result request so a completed share unlocks the stream; the
        // toolbar share icon and back icon are wired in inicializarBarraNavegacion.
        findViewById(R.id.bConocePlaya).setOnClickListener(this);
        findViewById(R.id.ivFullScreen).setOnClickListener(this);
        findViewById(R.id.ivLiveBanner).setOnClickListener(this);
        findViewById(R.id.bCompartir).setOnClickListener(this);
		WebView webView = findViewById(R.id.wvDirecto);
        webView.getSettings().setJavaScriptEnabled(true);  // enable javascript

        // Replacing the default video poster with a small transparent bitmap keeps the WebView
        // from drawing its own placeholder before the stream starts.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            }
        });
        
        // With a nonzero session user the link gets user, unique id and session identifier as path
        // segments, for example user 5, unique id 12 and identifier abc give link/5/12/abc.
        if(Preferences.getSesionEmociomUsuario(mContext)==0){
        	webView.loadUrl(turistico.getTuristicoDetalleDinamico().getLiveEnlace());	
        }else{
            webView.loadUrl(turistico.getTuristicoDetalleDinamico().getLiveEnlace()+"/"+Preferences.getSesionEmociomUsuario(mContext)+"/"+Preferences.getUnico(mContext)+"/"+Preferences.getSesionEmociomIdentificador(mContext));
        }

        // The banner image id is kept as text because ObtenerBanner sends it as a request
        // parameter and parses it back to an Integer for the cache key.
        String LiveBannerImg = String.valueOf(turistico.getTuristicoDetalleDinamico().getLiveBannerImg());

        // obtenerOfertas runs on a background thread. Its view updates are posted to the UI
        // thread.
        new Thread(new Runnable() {
            public void run() {
                obtenerOfertas();
            }
        }).start();

        // Only a banner flag of exactly 1 fetches and shows the banner.
        if (turistico.getTuristicoDetalleDinamico().getLiveBanner() == 1) {
            new ObtenerBanner().execute(LiveBannerImg);
        }
	}

    // ========================================================================
    // ===== Firebase y auditoría
    // ========================================================================

    protected void registrarFirebaseYAuditoria(String screen_name, String accion){
        // ------------------------------------------------------------------------
        // ----- Firebase
        // ------------------------------------------------------------------------

        // Obtener el objeto FirebaseAnalytics.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The event is a standard screen_view with the given name and this class name as screen
        // class.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screen_name);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "ActividadDirectoTuristica");

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        // ------------------------------------------------------------------------
        // ----- Auditoría
        // ------------------------------------------------------------------------

        if (FuncionesVarias.comprobarConexionInternet(mContext)) {
            // The audit post sends the shared query key, the user's unique id, the current
            // location and the action label; any failure is printed and otherwise ignored, so a
            // failed post does not interrupt the caller.
            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                nameValuePairs.add(new BasicNameValuePair("idUsuario", String.valueOf(Preferences.getUnico(mContext))));
                nameValuePairs.add(new BasicNameValuePair("idAppLocalizaciones", String.valueOf(Preferences.getLocalizacion(mContext))));
                nameValuePairs.add(new BasicNameValuePair("Accion", accion));

                Http.post("https://gest.servidor.example/app/auditoria/set_appAccion", nameValuePairs, mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
            // Both share buttons go to fnCompartir; only bCompartir asks for a result, which
            // onActivityResult uses to unlock the stream.
            case R.id.ibCompatir:
                fnCompartir(false);
                break;
            case R.id.bCompartir:
                fnCompartir(true);
                break;

            case R.id.bConocePlaya:
                // Finishing after opening the detail screen keeps this one out of the back stack.
                Intents.IntentDetalleTuristica(mContext, idAppContenidosTurismo, idAppLocalizacionesOpciones);
                finish();
                break;

            case R.id.ibBack:
                onBackPressed();
                break;

            case R.id.ivFullScreen:
                // The full-screen activity receives the same two ids and loads the same content by
                // itself.
                Intent intent = new Intent(ActividadDirectoTuristica.this, ActividadDirecto.class);
                intent.putExtra("idAppContenidosTurismo", idAppContenidosTurismo);
                intent.putExtra("idAppLocalizacionesOpciones", idAppLocalizacionesOpciones);
                startActivity(intent);
                break;
            case R.id.ivLiveBanner:
                // The banner link needs a connection and a non-empty value; a browser flag of 1
                // opens it through Intents.IntentInternet with its link text and logs the click,
                // any other value hands it to whatever app handles ACTION_VIEW, and having no such
                // app is ignored.
                if (FuncionesVarias.comprobarConexionInternet(mContext)) {
                    if(turistico.getTuristicoDetalleDinamico().getLiveBannerEnlace().length() != 0) {
                        if (turistico.getTuristicoDetalleDinamico().getLiveBannerEnlaceNavegador() == 1) {
                            Intents.IntentInternet(mContext, turistico.getTuristicoDetalleDinamico().getLiveBannerEnlace(), turistico.getTuristicoDetalleDinamico().getLiveBannerEnlaceTexto());

                            registrarFirebaseYAuditoria("Banner directo " + turistico.getNombre() + "[Click compartir]", "BannerDirecto_" + turistico.getIdAppContenidosTurismo() + "_Click_compartir");

                        } else {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(turistico.getTuristicoDetalleDinamico().getLiveBannerEnlace())));
                            } catch (ActivityNotFoundException ignored) {}
                        }
                    }
                } else {
                    Toast.makeText(mContext, "Es necesario una conexión de datos", Toast.LENGTH_LONG).show();
                }
                break;
		}
	}

	// ========================================================================
	// ===== Botón compartir
	// ========================================================================

    private void fnCompartir(boolean resultado) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "Descubre la " + turistico.getNombre() + " en directo en Daldenor Almería!!! https://bit.ly/DaldenorApp");
        intent.setType("text/plain");

        // The unlock record is written here, before the chooser opens and regardless of its
        // outcome.
        mBD.insertarAppContenidosTurismoDetalleDinamicoAccesoBloqueado(turistico.getIdAppContenidosTurismo(), 0);

        registrarFirebaseYAuditoria("DirectoPlaya - " + turistico.getNombre()+ "[Click compartir]", "DirectoPlaya_" + turistico.getIdAppContenidosTurismo() + "_Click_compartir");

        // Request code 1 is the one onActivityResult checks; the toolbar share uses a plain start
        // and gets no callback.
        if (resultado) {
            startActivityForResult(Intent.createChooser(intent,"Compartir con:"), 1);
        } else {
            startActivity(Intent.createChooser(intent,"Compartir con"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request 1 reveals the stream now, stores the unlock record and
        // thanks the user; other results leave the panels as they are.
        if (resultCode==RESULT_OK){
            if (requestCode==1) {

                mBD.insertarAppContenidosTurismoDetalleDinamicoAccesoBloqueado(turistico.getIdAppContenidosTurismo(), 0);

                findViewById(R.id.rlBloqueada).setVisibility(View.INVISIBLE);
                findViewById(R.id.svDesbloqueada).setVisibility(View.VISIBLE);

                registrarFirebaseYAuditoria("DirectoPlaya - " + turistico.getNombre() + "[Compartido Fin]", "DirectoPlaya_" + turistico.getIdAppContenidosTurismo()+ "_Compartido_Fin");

                Toast.makeText(mContext, "Gracias por compartir!!", Toast.LENGTH_LONG).show();
            }
        }
    }

	// ========================================================================
	// ===== Cuando se pulsa el botón de atrás
	// ========================================================================
	@Override
	public void onBackPressed() {
		if(getIntent().getBooleanExtra("notificacion", false)){
			Intents.IntentPrincipal(mContext);
		}
		super.onBackPressed();
	}

    private void inicializarBarraNavegacion(){
        RelativeLayout.LayoutParams layoutParams;

        // ===== Margen superior toolbar
        layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.rlToolBarWhite).getLayoutParams();
        // The toolbar is pushed down by the status bar height because onCreate makes the status
        // bar translucent, letting content draw under it.
        layoutParams.topMargin = FuncionesVarias.getSizeStatusBar(this);

        // ===== Botón atrás
        findViewById(R.id.ibBack).setOnClickListener(this);

        // ===== Título
        ((TextView) findViewById(R.id.tvTitulo)).setText(turistico.getNombre());

        // ===== Botón compartir
        findViewById(R.id.ibCompatir).setOnClickListener(this);
    }

    private  void obtenerOfertas (){
        // A new adapter is created here and assigned to the field, replacing the one made in
        // onCreate.
        adapterOfertas = new AdapterOfertasHorizontal(mContext, "ActividadDirectoTuristica");

        ArrayList<Oferta> ofertas = mBD.obtenerOfertas(Preferences.getLocalizacion(mContext), null);

        // First pass: for each offer closer to the site than the site's distance value, the image
        // is taken from local storage or, when absent, downloaded, and put in the offers memory
        // cache. Errors are caught per offer, so one failure skips only that image.
        for (Oferta oferta : ofertas){
            try {
                if (FuncionesVarias.calculoDistanciaDosPuntos(oferta.getDirMapsCoorLatitud(), oferta.getDirMapsCoorLongitud(), turistico.getDirMapsCoorLatitud(), turistico.getDirMapsCoorLongitud()) < turistico.getDistancia()) {

                    Bitmap bitmap = FuncionesVarias.obtenerImagen(mContext, String.valueOf(oferta.getIdImagenApp()), "png", "Ofertas");

                    if (bitmap == null) {
                        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                        nameValuePairs.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                        nameValuePairs.add(new BasicNameValuePair("idAppImagenes", String.valueOf(oferta.getIdImagenApp())));
                        nameValuePairs.add(new BasicNameValuePair("Pantalla", String.valueOf(Preferences.getPantalla(mContext))));

                        bitmap = Http.getBitmap("https://gest.servidor.example/appV2/consultas/get_appImagen", nameValuePairs, mContext);

                        if (bitmap != null) {
                            MemoryCache.getMemoryCacheOfertas().put(oferta.getIdImagenApp(), bitmap);
                        }
                    } else {
                        MemoryCache.getMemoryCacheOfertas().put(oferta.getIdImagenApp(), bitmap);
                    }
                }
            } catch (Exception ignored) {}
        }

		// Second pass applies the same distance test and adds the matching offers to the adapter,
		// whether or not their image was found.
		for (Oferta oferta : ofertas) {
			if (FuncionesVarias.calculoDistanciaDosPuntos(oferta.getDirMapsCoorLatitud(), oferta.getDirMapsCoorLongitud(), turistico.getDirMapsCoorLatitud(), turistico.getDirMapsCoorLongitud()) < turistico.getDistancia()) {
				adapterOfertas.addItem(oferta);
				adapterOfertas.notifyDataSetChanged();
			}
		}

        runOnUiThread(new Runnable() {
            public void run() {

        // The grid is laid out as a single row, with one column per offer.
        final GridView gridOfertas = findViewById(R.id.grPlanes);
        gridOfertas.setAdapter(adapterOfertas);
        gridOfertas.setNumColumns(adapterOfertas.getCount());

        final float tamDenifinios = 140;
        // 140 dp is converted once to pixels. At density 2.0 this gives 280.
        float medidas = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tamDenifinios, getResources().getDisplayMetrics());

        DisplayMetrics dm    = new DisplayMetrics();
        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        d.getMetrics(dm);

        // Width in pixels divided by density gives dp, which is converted back to pixels and
        // divided by 1.5. At 1080 px and density 2.0 that is 540 dp, 1080 px, then 720, so a 280
        // column stays; at 360 px it is 180 dp, 360 px, then 240, which replaces 280.
        final float scale =    getResources().getDisplayMetrics().density;
        // El ancho de columna no supera dos tercios del ancho de pantalla
        float tamanioReal = (float) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dm.widthPixels / scale, getResources().getDisplayMetrics()) / 1.5);

        if (medidas > tamanioReal){
            medidas = tamanioReal;
        }

        // The cast truncates, so a computed 240.7 becomes a 240 pixel column.
        gridOfertas.setColumnWidth((int) medidas);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridOfertas.getLayoutParams();

        // Grid width is the offer count times the truncated width. For example, 3 offers at 280
        // give 840.
        layoutParams.width = adapterOfertas.getCount() * (int) medidas;
            }
        });

        // Posted after the layout runnable, so the loading GIF is hidden and the section label set
        // once the offers are in the adapter; the label shows only when at least one offer passed
        // the distance test.
        runOnUiThread(new Runnable() {
            public void run() {
                ((GifImageView) findViewById(R.id.ivLoading)).setVisibility(View.GONE);

                if (adapterOfertas.getCount()>0){
                    ((TextView) findViewById(R.id.tvPlanesZona)).setVisibility(View.VISIBLE);
                } else {
                    ((TextView) findViewById(R.id.tvPlanesZona)).setVisibility(View.GONE);
                }

                adapterOfertas.notifyDataSetChanged();
            }
        });
    }

    /**
     * Loads the banner image off the UI thread and shows it afterwards. doInBackground tries local
     * storage first, otherwise downloads the image, saves it to local storage and caches it in
     * memory, swallowing any error. onPostExecute reads the image back from the live banner cache
     * by its numeric id, then makes the banner visible.
     */
    private class ObtenerBanner extends AsyncTask<String, Void, Void>{
        private String LiveBannerImg= "";

        @Override
        protected Void doInBackground(String... params) {
            // The id is kept in a field so onPostExecute can look up the same cache entry.
            LiveBannerImg = params[0];
            try {
                Bitmap bitmap = FuncionesVarias.obtenerImagen(mContext, LiveBannerImg, "png", "Turistico");

                if (bitmap == null) {
                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                    nameValuePairs.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                    nameValuePairs.add(new BasicNameValuePair("idAppImagenes", LiveBannerImg));
                    nameValuePairs.add(new BasicNameValuePair("Pantalla", String.valueOf(Preferences.getPantalla(mContext))));

                    bitmap = Http.getBitmap("https://gest.servidor.example/appV2/consultas/get_appImagen", nameValuePairs, mContext);

                    FuncionesVarias.guardarImagen(mContext, bitmap, LiveBannerImg, "png", "Turistico");

                    if (bitmap != null) {
                        MemoryCache.getMemoryCacheLiveBanner().put(Integer.valueOf(LiveBannerImg), bitmap);
                    }
                } else {
                    MemoryCache.getMemoryCacheLiveBanner().put(Integer.valueOf(LiveBannerImg), bitmap);
                }
            }catch (Exception ignored){}
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            ImageView ivLiveBanner = findViewById(R.id.ivLiveBanner);
                        ivLiveBanner.setImageBitmap(MemoryCache.getMemoryCacheLiveBanner().get(Integer.valueOf(LiveBannerImg)));
            ivLiveBanner.setVisibility(View.VISIBLE);
        }
    }
}
