/*
 * Shows the detail screen for one agenda event, identified by the "idAppContenidosAgenda" extra.
 * CargaDatosInicial posts an audit action in the background, then on the UI thread loads the event
 * from the local BaseDatos and either closes the screen or fills the layout. Once filled, it hands
 * off to obtenerOfertas, which filters nearby offers and warms their image cache on a worker
 * thread before building a horizontal grid. Most methods read the shared agenda field, so they
 * depend on CargaDatosInicial having set it first. The static mContext is set in onCreate and
 * cleared in onDestroy, and the offers thread checks it to detect a closed screen.
 */
package com.daldenor.almeria;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daldenor.almeria.adapters.AdapterOfertasHorizontal;
import com.daldenor.almeria.asynctasks.AnadirModificarFavorito;
import com.daldenor.almeria.cad.BaseDatos;
import com.daldenor.almeria.cad.Http;
import com.daldenor.almeria.clases.Agenda;
import com.daldenor.almeria.clases.Oferta;
import com.daldenor.almeria.constantes.Intents;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.gui.GifImageView;
import com.daldenor.almeria.imagenes.AsyncDrawable;
import com.daldenor.almeria.imagenes.BitmapWorkerTask;
import com.daldenor.almeria.otros.FuncionesVarias;
import com.daldenor.almeria.otros.MemoryCache;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActividadDetalleAgenda extends AppCompatActivity implements View.OnClickListener
{
	/**
	 * Static so that static helpers and the nested ImageLayout fragment can reach the live
	 * activity; it is null once that activity is destroyed.
	 */
	private static Context		    mContext;
	private AdapterOfertasHorizontal    adapterOfertas;
	private BaseDatos		                mBD;
	/**
	 * Both ids default to -1 when the launching intent omits the extra.
	 */
	private int				                idAppContenidosAgenda, idAppLocalizacionesOpciones;
	/**
	 * Image ids for the pager, one page and one footer dot per entry; its size decides whether the
	 * pager header or the single image is shown.
	 */
	private ArrayList<Integer>		      bitmaps1 = new ArrayList<>();
	private ViewPager			                viewPager;
	/**
	 * Null until CargaDatosInicial.onPostExecute loads it from the database; click handlers and
	 * the scroll listener dereference it without a check.
	 */
	private Agenda			  agenda;

	/**
	 * Assigned in onResume, so the buy-button handler relies on onResume having run before any
	 * click.
	 */
	private FirebaseAnalytics		mFirebaseAnalytics;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.actividad_detalle_agenda);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		
		getSupportActionBar().hide();
		
		ActividadDetalleAgenda.mContext = this;
		mBD = new BaseDatos(this);
		idAppContenidosAgenda = getIntent().getIntExtra("idAppContenidosAgenda", -1);
		idAppLocalizacionesOpciones = getIntent().getIntExtra("idAppLocalizacionesOpciones", -1);
		
		findViewById(R.id.ibBack).setOnClickListener(this);
		findViewById(R.id.ibLike).setOnClickListener(this);
		
		try
			{
				GifImageView ivLoading = findViewById(R.id.ivLoading);
				ivLoading.isFullWidth(true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						// The animated loader is only assigned on API 23 and above; failures here
						// are swallowed so the screen still opens.
						ivLoading.setGifImageResource(R.drawable.loading_parrilla_horizontal2);
					}
			}
		catch (Exception ignored){}

		// Sets the like icon before the event is loaded; it only needs the id and the session
		// state.
		configurarIBLike();
		
		// Starts the load chain: audit post, database read, layout, then offers.
		new CargaDatosInicial().execute();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Logs a screen_view whose name carries the event id, e.g. "DetalleAgenda - 57", each time
		// the screen returns to the foreground.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "DetalleAgenda - " + idAppContenidosAgenda);
		bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "ActividadDetalleAgenda");
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
	}
	
	@Override
	protected void onDestroy()
	{
		// Clears the static context only if it still points to this instance, so a newer instance
		// that already replaced it keeps its reference.
		if (ActividadDetalleAgenda.mContext == this)
			ActividadDetalleAgenda.mContext = null;
		super.onDestroy();
	}
	
	// Clicks en botones
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
			{
				case R.id.ibBack : {onBackPressed(); break;}
				case R.id.ibLike :
					{
						// Type 3 marks the favorite as an agenda item; the same type is used by
						// configurarIBLike when reading the favorite back. Requires agenda to be
						// loaded already.
						new AnadirModificarFavorito(mContext, idAppContenidosAgenda, 3, (agenda.getIdImagen()), (agenda.getTitulo()), (agenda.getTexto()))
							{
								@Override
								public void onPostExecute()
									{
										// Re-reads the favorite after the add/modify task ends so
										// the filled or outlined icon matches the new state.
										ActividadDetalleAgenda.this.configurarIBLike();
									}
							}.execute();
						break;
					}
			}
	}
	
	@Override
	public void onBackPressed()
	{
		// Volver al inicio cuando se abre a traves de una notificacion
		if (getIntent().getBooleanExtra("notificacion", false))
			Intents.IntentPrincipal(mContext);
		
		// Runs after the main screen intent, so the main screen opens and this one is also closed.
		super.onBackPressed();
	}
	
	// Configurar el Scroll de las paginas
	private void configurarScrollView()
	{
		final ScrollView scrollView = findViewById(R.id.list);
		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener()
			{
				@Override
				public void onScrollChanged()
					{
						// Passes the current scroll offset and the header frame height so the
						// helper can fade the top bar against how far the header has scrolled
						// away.
						FuncionesVarias.menuTransparente(mContext, scrollView.getScrollY(), findViewById(R.id.flAgenda).getHeight(), "", (agenda.getTitulo()));
					}
			});
	}
	
	// Configurar los botones Like
	private void configurarIBLike()
	{
		try
		  {
			final ImageView ibLike = ((Activity)ActividadDetalleAgenda.mContext).findViewById(R.id.ibLike);
						
			if (ibLike != null)
				{
					// The like button is hidden unless a session is active and the stored user id
					// is positive.
					if (!Preferences.isSesionEmociomActiva(mContext) || (Preferences.getSesionEmociomUsuario(mContext) <= 0))
					  ibLike.setVisibility(View.GONE);
					else
					  {
					  	ibLike.setVisibility(View.VISIBLE);
					  	// A stored favorite of type 3 for this id means the event is liked, so the
					  	// filled icon is used.
					  	if (mBD.obtenerFavorito(idAppContenidosAgenda, 3) != null)
						  ibLike.setImageDrawable(getResources().getDrawable(R.drawable.like_fill));
						else
						  ibLike.setImageDrawable(getResources().getDrawable(R.drawable.like_stroke));
					  }
				}
		  }
		catch (Exception ignored){}
	}
	
	// Mostrar datos en el Layout
	private void mostrarDatos()
	{
		TextView tvTitulo = findViewById(R.id.tvTitulo);
		TextView tvCategoria = findViewById(R.id.tvTexto);
		TextView tvFecha = findViewById(R.id.tvFecha);
		TextView tvHoraInicioFin = findViewById(R.id.tvHoraInicioFin);
		TextView tvDescripcion = findViewById(R.id.tvDescripcion);
		ImageView ivDireccion = findViewById(R.id.ivDireccion);
		TextView tvDireccion = findViewById(R.id.tvDireccion);
		
		tvTitulo.setText(agenda.getTitulo());

		String nombreComercial = "";
		if (agenda.getDirNombreComercialVis() == 1)
			nombreComercial = agenda.getDirNombreComercial();
		// Builds "Name | Town" when the trade name is visible and not blank, otherwise just the
		// town.
		tvCategoria.setText(nombreComercial + (TextUtils.isEmpty(nombreComercial.trim())?agenda.getDirLocalidad():" | " + agenda.getDirLocalidad()));
		
		try
		  {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Both dates must come as "yyyy-MM-dd HH:mm:ss"; if either fails to parse, the date
			// and time views keep their layout text.
			Date fechaInicio = simpleDateFormat.parse(agenda.getFechaInicio());
			Date fechaFin = simpleDateFormat.parse(agenda.getFechaFin());
			
			simpleDateFormat = new SimpleDateFormat("EEEE, dd MMM yyyy");
			final SimpleDateFormat formatoHora = new SimpleDateFormat("HH:mm");
			
			// The date line uses the end date, and the time line spans start to end, e.g. "18:00 -
			// 21:30".
			tvFecha.setText(simpleDateFormat.format(fechaFin));
			tvHoraInicioFin.setText(formatoHora.format(fechaInicio) + " - " + formatoHora.format(fechaFin));
		  }
		catch (Exception ignored){}
		
		// The address row and its icon are shown only when the visibility flag is exactly 1.
		if (agenda.getDirVis() == 1)
			{
				tvDireccion.setText(agenda.getDirDirecciones() + ", " + agenda.getDirLocalidad());
				ivDireccion.setVisibility(View.VISIBLE);
				tvDireccion.setVisibility(View.VISIBLE);
			}
		else
			{
				ivDireccion.setVisibility(View.GONE);
				tvDireccion.setVisibility(View.GONE);
			}
		
		tvDescripcion.setText(agenda.getTexto());
		
		if (agenda.getDirEnlaceVis() == 1)
			{
				Button btnCompra = findViewById(R.id.btnCompra);
				btnCompra.setText(agenda.getEnlaceTexto().toUpperCase());
				findViewById(R.id.rlCompra).setVisibility(View.VISIBLE);
				
				btnCompra.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
							{
								if (FuncionesVarias.comprobarConexionInternet(mContext))
									{
										String enlace = (agenda.getEnlace());
										// For backend links ending in "/102", a logged-in user id,
										// the device value from getUnico and the session
										// identifier are appended as extra path segments; with
										// user id 0 the link is left unchanged.
										if (agenda.getEnlace().contains("backend.example") && agenda.getEnlace().endsWith("/102"))
											{
												enlace = (Preferences.getSesionEmociomUsuario(mContext) == 0?
																       agenda.getEnlace():
																       (agenda.getEnlace() + "/" + Preferences.getSesionEmociomUsuario(mContext) + "/" + (Preferences.getUnico(mContext)) + "/" + (Preferences.getSesionEmociomIdentificador(mContext))));
											}
										
										Intents.IntentInternet(mContext, enlace, (agenda.getTitulo()));
										
										// Registrar el click en el boton
										Bundle bundle = new Bundle();
										// The analytics event records the link as stored, not the
										// extended one opened above.
										bundle.putString("enlace", agenda.getEnlace());
										bundle.putString("titulo", agenda.getTitulo());
										mFirebaseAnalytics.logEvent("btn_compra_detalle_agenda", bundle);
									}
								else
									{
										Toast t = Toast.makeText(mContext, "Es necesario una conexión de datos", Toast.LENGTH_LONG);
										t.show();
									}
							}
					});
			}

		// Two decimals with grouping in the default locale, e.g. 1234.5 formats as 1,234.50 with
		// English separators.
		DecimalFormat df = new DecimalFormat("###,###,##0.00");
		// Reverses the discount to get the pre-discount price: 30 at 25% off gives 30*100/75 =
		// 40.00.
		double precioAnterior = agenda.getPrecio()*100/(100-agenda.getDescuento());

		((TextView)findViewById(R.id.tvDescuento)).setText("-" + (int)agenda.getDescuento() + "%");
		((TextView)findViewById(R.id.tvPrecio)).setText(df.format(agenda.getPrecio()) + "€");
		((TextView)findViewById(R.id.tvPrecioAnterior)).setText(df.format(precioAnterior) + "€");
		((TextView)findViewById(R.id.tvPrecioAnterior)).setPaintFlags(((TextView)findViewById(R.id.tvPrecioAnterior)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		((TextView)findViewById(R.id.tvDescuento)).setVisibility(agenda.getDescuento()>0?View.VISIBLE:View.GONE);
		((TextView)findViewById(R.id.tvPrecio)).setVisibility(agenda.getPrecio()>0?View.VISIBLE:View.GONE);
		((TextView)findViewById(R.id.tvPrecioAnterior)).setVisibility(agenda.getPrecio()>0?View.VISIBLE:View.GONE);
	}
	
	// Obtener las ofertas
	private void obtenerOfertas()
	{
		// A new adapter on each call; only offers that pass the distance filter on the UI thread
		// are added to it.
		adapterOfertas = new AdapterOfertasHorizontal(mContext, "ActividadDetalleAgenda");
		// Reads the offers for the saved location on the calling thread, before the worker starts.
		final ArrayList<Oferta> ofertas = mBD.obtenerOfertas((Preferences.getLocalizacion(mContext)), null);
		
		new Thread(new Runnable()
			{
				@Override
				public void run()
					{
		for (Oferta of : ofertas)
			{
		  	try
			  {
			    // Offers closer to the event than its own distance limit qualify; the same test is
			    // repeated on the UI thread, so both loops select the same offers.
			    double distance = FuncionesVarias.calculoDistanciaDosPuntos((of.getDirMapsCoorLatitud()), (of.getDirMapsCoorLongitud()), (agenda.getDirMaspCoorLatitud()), (agenda.getDirMapsCoorLongitud()));
			    if (distance < agenda.getDistancia())
				  {
					// Tries a stored PNG first and only goes to the server on a miss; either way
					// the bitmap is put into the offers memory cache so the adapter can find it by
					// image id.
					Bitmap bitmap = FuncionesVarias.obtenerImagen(mContext, String.valueOf(of.getIdImagenApp()), "png", "Ofertas");
				  	if (bitmap == null)
						{
							// Obtenemos la imagen de la oferta desde el servidor
							ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
							nameValuePairs.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
							nameValuePairs.add(new BasicNameValuePair("idAppImagenes", String.valueOf(of.getIdImagenApp())));
							nameValuePairs.add(new BasicNameValuePair("Pantalla", String.valueOf(Preferences.getPantalla(mContext))));
			
							// A null result leaves the cache untouched; any exception skips only
							// this offer.
							bitmap = Http.getBitmap("https://gest.backend.example/appV2/consultas/get_appImagen", nameValuePairs, mContext);
				  			if (bitmap != null)
					  		MemoryCache.getMemoryCacheOfertas().put(of.getIdImagenApp(), bitmap);
						}
				  else
					MemoryCache.getMemoryCacheOfertas().put(of.getIdImagenApp(), bitmap);
				  }
			  }
		  	catch(Exception ignored){}
			}
		
		runOnUiThread(new Runnable()
			{
				@Override
				public void run()
					{
		// The activity may have been destroyed while images were downloading; then nothing is
		// bound.
		if (mContext == null)
			return;
		
		for (Oferta of : ofertas)
			{
			  double distance = FuncionesVarias.calculoDistanciaDosPuntos((of.getDirMapsCoorLatitud()), (of.getDirMapsCoorLongitud()), (agenda.getDirMaspCoorLatitud()), (agenda.getDirMapsCoorLongitud()));
			  if (distance < agenda.getDistancia())
				  {
				  	adapterOfertas.addItem(of);
				  	adapterOfertas.notifyDataSetChanged();
				  }
			}
		
		if (adapterOfertas.getCount() > 0)
			findViewById(R.id.llPlanesZona).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.llPlanesZona).setVisibility(View.GONE);
		
		// Parrilla Horizontal
		GridView grPlanes = findViewById(R.id.grPlanes);
		grPlanes.setAdapter(adapterOfertas);
		// One column per offer lays all items out in a single row.
		grPlanes.setNumColumns(adapterOfertas.getCount());// In order to fill the whole GridView
		
		// Converts 140dp to pixels as the target column width.
		float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		
		dp = dp * 140;
		
		Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		final float density  = getResources().getDisplayMetrics().density;
		// Screen width in dp; converting it back through applyDimension below yields about the
		// pixel width.
		float dpWidth = (outMetrics.widthPixels / density);
		
		float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpWidth, getResources().getDisplayMetrics());
		
		// Caps a column at two thirds of the screen width. With density 1 and a 180px wide screen,
		// 140 is capped to 120; with density 3 and 1080px, 420 stays under 720.
		if (dp > width/1.5)
			dp = (float) (width/1.5);
		
		grPlanes.setColumnWidth((int)dp);
		
		// Parrilla Horizontal
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) grPlanes.getLayoutParams();
		// The grid is made exactly wide enough for all columns, e.g. 4 offers at 420px give
		// 1680px.
		params.width = adapterOfertas.getCount() * (int)dp;
		
		// Already on the UI thread here, so runOnUiThread runs this at once: hide the loader and
		// refresh the grid.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((GifImageView)findViewById(R.id.ivLoading)).setVisibility(View.GONE);	
				adapterOfertas.notifyDataSetChanged();
			}
		});
					}
			});
					}
			}).start();
	}

	private void setUpView()
	{
		ViewPagerAdapter adapter = new ViewPagerAdapter(getApplicationContext(), getSupportFragmentManager());

		viewPager  = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);

		// Draws the footer dots with the first page highlighted.
		configButton(0);
	}

	private void setTab()
	{
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
			{
				@Override
				public void onPageScrollStateChanged(int state) {}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

				@Override
				public void onPageSelected(int pos)
				{
					// Moves the highlight to the newly selected page.
					configButton(pos);
				}
			});
	}

	private void configButton(int j)
	{
		((LinearLayout)findViewById(R.id.iFooter)).removeAllViews();
		for (int i=0;i<bitmaps1.size(); i++)
			{
				// Each dot is 5dp square; the 5 margins are raw pixels, not dp.
				float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

				LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((int)dp, (int)dp);
				buttonParams.setMargins(5, 0, 5, 0);

				Button btnTag = new Button(mContext);

				// Only the dot at index j gets the highlighted background; an out-of-range j
				// leaves all dots plain.
				if (i == j)
					btnTag.setBackgroundResource(R.drawable.rounded_cell_b);
				else
					btnTag.setBackgroundResource(R.drawable.rounded_cell);

				btnTag.setLayoutParams(buttonParams);
				((LinearLayout)findViewById(R.id.iFooter)).addView(btnTag);
			}
	}
	
	// Carga datos de la actividad
	private class CargaDatosInicial extends AsyncTask<Void, Void, Void>
	{
		private ProgressDialog	progressDialog;
		
		@Override
		protected void onPreExecute()
		{
			// The dialog needs the live activity context set in onCreate, so the task must start
			// after that assignment.
			progressDialog = ProgressDialog.show(mContext, null, "Cargando");
		}
		
		@Override
		protected Void doInBackground(Void... voids)
		{
			try
			  {
			  	ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
			  	nameValuePairs.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
			  	nameValuePairs.add(new BasicNameValuePair("idUsuario", String.valueOf((Preferences.getUnico(mContext)))));
			  	nameValuePairs.add(new BasicNameValuePair("idAppLocalizaciones", String.valueOf(Preferences.getLocalizacion(mContext))));
			  	nameValuePairs.add(new BasicNameValuePair("Accion", "DetalleContenidoAgenda" + idAppContenidosAgenda));
			  	// Records the viewing action on the server; a failure is only printed and does not
			  	// stop the screen from loading.
			  	Http.post("https://gest.backend.example/app/auditoria/set_appAccion", nameValuePairs, mContext);
				}
			catch (Exception e)
			  {
			    e.printStackTrace();
			  }
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void unused)
		{
			try
			  {
			  	// Reads the event from the local database on the UI thread, after the background
			  	// post has finished.
			  	agenda = mBD.obtenerAgendaIndividual(idAppContenidosAgenda);
			  	
			  	if (agenda != null)
				  {
					// With more than one image id the pager frame is used, and the single image
					// and its overlay are hidden.
					if (bitmaps1.size() > 1)
					  {
					  	((FrameLayout) findViewById(R.id.flAgenda)).setVisibility(View.VISIBLE);
					  	((ImageView) findViewById(R.id.ivAgenda)).setVisibility(View.INVISIBLE);
					  	findViewById(R.id.vbAgenda).setVisibility(View.GONE);
					  }
					else
					  {
						// A missing stored image leaves the ImageView's default drawable in place.
						Bitmap mIcon = FuncionesVarias.obtenerImagen(mContext, String.valueOf(agenda.getIdImagen()), "png", "Agenda");
						
					  	((ImageView) findViewById(R.id.ivAgenda)).setVisibility(View.VISIBLE);
					  	findViewById(R.id.vbAgenda).setVisibility(View.VISIBLE);
					  	if (mIcon != null)
					  	  ((ImageView)findViewById(R.id.ivAgenda)).setImageBitmap(mIcon);
					  }
					
					// The scroll listener reads agenda, so it is attached only after agenda is
					// known to be non-null.
					configurarScrollView();
					
					mostrarDatos();
					
					final Handler handler = new Handler();
					// Queues the offer loading behind the current UI message, so it runs after
					// onPostExecute has returned.
					handler.post(new Runnable()
						{
							@Override
							public void run()
								{
									obtenerOfertas();
								}
						});

					try {
						if (progressDialog.isShowing()) {
							if (progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}
						}
					} catch (Exception ignored) {}
					
					// The database is closed once the event is read; the offer query afterwards
					// depends on BaseDatos reopening on its own.
					mBD.close();
				  }
			  	else
				  {
					mBD.close();
					// An unknown id closes the screen instead of showing empty fields.
					finish();
				  }
			  }
			catch (Exception ignored){}
			finally
			  {
				try
				  {
					// Dismisses the dialog on every path, including the finish path and swallowed
					// exceptions.
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
				  }
				catch (Exception ignored){}
			  }
		}
	}
	
	
	/**
	 * Feeds the pager one ImageLayout page per entry in bitmaps1.
	 */
	public class ViewPagerAdapter extends FragmentPagerAdapter {

		private Context context;

		public ViewPagerAdapter(Context context, FragmentManager fm) {
			super(fm);
			this.context = context;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new Fragment();

			// creating a Fragment and pass the image id at this position
			fragment = ImageLayout.newInstance(context, bitmaps1.get(position));
			return fragment;
		}

		@Override
		public int getCount() {
			// Zero ids give an empty pager.
			return bitmaps1.size();
		}
	}

	/**
	 * One pager page: a center-cropped image with a gradient view on top.
	 */
	public static class ImageLayout extends Fragment
	{

		/**
		 * Plain fields set by newInstance rather than by arguments, so they are null on a fragment
		 * recreated by the system.
		 */
		public Context context;
		public Integer bmp;

		public static Fragment newInstance(Context context, Integer bmp) {
			ImageLayout fragment = new ImageLayout();
			fragment.context = context;
			fragment.bmp = bmp;
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater,
								 ViewGroup container, Bundle savedInstanceState)
		{
			// Creando el Layout Raiz
			RelativeLayout root = new RelativeLayout(context);
			root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			ImageView iVCFPImagen = new ImageView(context);
			iVCFPImagen.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			iVCFPImagen.setScaleType(ImageView.ScaleType.CENTER_CROP);

			// Uses the outer activity's static context and the agenda memory cache; the false flag
			// is passed through unchanged.
			BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask(mContext, iVCFPImagen, MemoryCache.getMemoryCacheAgenda(), false);
			Bitmap bitmapCache = bitmapWorkerTask.getBitmapFromMemCache(bmp);
			// A cache hit is shown at once; on a miss, an AsyncDrawable tied to the task is set as
			// a placeholder and the task loads the image by id.
			if (bitmapCache != null)
			  iVCFPImagen.setImageBitmap(bitmapCache);
			else
			  {
				AsyncDrawable asyncDrawable = new AsyncDrawable(mContext.getResources(), bitmapCache, bitmapWorkerTask);
				iVCFPImagen.setImageDrawable(asyncDrawable);
				bitmapWorkerTask.execute(String.valueOf(bmp), "");
			  }

			View fondo = new View(context);
			fondo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			fondo.setBackgroundResource(R.drawable.gradient_image_detail);

			root.addView(iVCFPImagen);
			// Added after the image, so the gradient draws over it.
			root.addView(fondo);

			return root;
		}
	}
}
