/*
 * Builds a tappable banner for an offer. It inflates the shared banner layout, fills the image
 * from the agenda memory cache or by a background load, and on tap routes to the offers screen, an
 * offer link or the banner link. Everything runs from the constructor, so the fields are assigned
 * before initView uses them. mOferta may be null, because the click handler checks for it.
 */
package com.daldenor.almeria.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daldenor.almeria.ActividadHome;
import com.daldenor.almeria.R;
import com.daldenor.almeria.clases.Oferta;
import com.daldenor.almeria.clases.Parrilla;
import com.daldenor.almeria.clases.ParrillaDetalle;
import com.daldenor.almeria.constantes.Intents;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.imagenes.AsyncDrawable;
import com.daldenor.almeria.imagenes.BitmapWorkerTask;
import com.daldenor.almeria.imagenes.TratamientoImagenes;
import com.daldenor.almeria.otros.MemoryCache;

public class BannerOferta extends RelativeLayout {
	
	private Context			mContext;
	private Oferta			mOferta;
	private Parrilla 		mParrilla;
	private ParrillaDetalle mParrillaDetalle;

	public BannerOferta(Context context, Oferta oferta, Parrilla parrilla, ParrillaDetalle parrillaDetalle) {
		super(context);
		mContext = context;
		mOferta = oferta;
		mParrilla = parrilla;
		mParrillaDetalle = parrillaDetalle;
		initView();
	}

	private void initView() {
		inflate(mContext, R.layout.banner, this);
		
		final ImageView ivBanner = (ImageView) findViewById(R.id.ivBanner);
		
	    // Failures are swallowed, and an OutOfMemoryError only requests garbage collection,
	    // leaving the banner without an image.
	    try {
		      // Same load path as the other banners: a cache hit is shown at once, and a miss sets
		      // an AsyncDrawable and runs the task, on the parallel pool from API 11.
		      if (TratamientoImagenes.cancelPotentialWork(mParrillaDetalle.getEspecificoBannerImg(), ivBanner)) {
			      	final BitmapWorkerTask task = new BitmapWorkerTask(mContext, ivBanner, MemoryCache.getMemoryCacheAgenda(), true);
			      	
					Bitmap mBitmap = task.getBitmapFromMemCache(mParrillaDetalle.getEspecificoBannerImg());
					
					if(mBitmap != null){
						ivBanner.setImageBitmap(mBitmap);
					} else {
						final AsyncDrawable downloadedDrawable = new AsyncDrawable(mContext.getResources(), mBitmap, task);
				        ivBanner.setImageDrawable(downloadedDrawable);
				        
				        if (Build.VERSION.SDK_INT >= 11)
				        	task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { String.valueOf(mParrillaDetalle.getEspecificoBannerImg()), "Neutro"});
				        else
				        	task.execute(new String[] { String.valueOf(mParrillaDetalle.getEspecificoBannerImg()), "Neutro"});
					}	
				}
			} catch (Exception e){

			} catch (OutOfMemoryError e) {System.gc();}
		
		setOnClickListener(new OnClickListener() {			
			public void onClick(View view) {	
				// The branches are checked in order: isTodas() of 1 opens the offers screen.
				// Otherwise a present offer opens its own link with its id. Otherwise a non-empty
				// banner link is opened. Anything else falls back to the offers screen.
				if(mParrilla.isTodas() == 1)
					ActividadHome.openFragmentOfertas();
				else if (mOferta!=null)
					Intents.IntentInternetOferta(mContext, mOferta.getEnlace(),
							"ocioapp.example", mOferta.getIdOferta());
				else if(!TextUtils.isEmpty(mParrillaDetalle.getEspecificoBannerEnlace())) {
					String mUrl = "";
					
					// A session user of 0 keeps the link as it is. Otherwise the user, unico and
					// identifier are appended, each after a slash: link L, user 42, unico u and
					// identifier x give L/42/u/x.
					if(Preferences.getSesionEmociomUsuario(mContext) == 0)
						mUrl = mParrillaDetalle.getEspecificoBannerEnlace();
					else
						mUrl = mParrillaDetalle.getEspecificoBannerEnlace() + "/"+ Preferences.getSesionEmociomUsuario(mContext) + "/" +
						   Preferences.getUnico(mContext) + "/" + Preferences.getSesionEmociomIdentificador(mContext);
					
  	            	Intents.IntentInternet(mContext, mUrl, "ocioapp.example");
				}else{
					ActividadHome.openFragmentOfertas();
				}
			}
		});		
	}
}
