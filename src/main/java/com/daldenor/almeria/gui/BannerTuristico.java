/*
 * Builds a tappable banner for a tourism item. It inflates the shared banner layout, fills the
 * image from the agenda memory cache or by a background load, and on tap opens either the beaches
 * screen or the item's detail. Everything runs from the constructor, so the fields are assigned
 * before initView, and the click handler reads them again at tap time.
 */
package com.daldenor.almeria.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daldenor.almeria.ActividadHome;
import com.daldenor.almeria.R;
import com.daldenor.almeria.clases.Parrilla;
import com.daldenor.almeria.clases.ParrillaDetalle;
import com.daldenor.almeria.clases.Turistico;
import com.daldenor.almeria.constantes.Intents;
import com.daldenor.almeria.imagenes.AsyncDrawable;
import com.daldenor.almeria.imagenes.BitmapWorkerTask;
import com.daldenor.almeria.imagenes.TratamientoImagenes;
import com.daldenor.almeria.otros.MemoryCache;

public class BannerTuristico extends RelativeLayout {
	
	private Context			mContext;
	private Turistico		mTuristico;
	private Parrilla 		mParrilla;
	private ParrillaDetalle mParrillaDetalle;
	
	public BannerTuristico(Context context, Turistico turistico, Parrilla parrilla, ParrillaDetalle parrillaDetalle) {
		super(context);
		mContext = context;
		mTuristico = turistico;
		mParrilla = parrilla;
		mParrillaDetalle = parrillaDetalle;
		initView();
	}

	private void initView() {
		inflate(mContext, R.layout.banner, this);
		
		final ImageView ivBanner = (ImageView) findViewById(R.id.ivBanner);
		
	    // Any exception leaves the banner imageless, and an OutOfMemoryError only requests garbage
	    // collection.
	    try {
		      // A load is set up only when cancelPotentialWork returns true. A cached bitmap is
		      // shown directly. A miss sets an AsyncDrawable and starts the task, on the parallel
		      // pool from API 11.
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
				// When isTodas() is not 1, mTuristico must be non-null, as both of its ids are
				// passed to the detail intent.
				if(mParrilla.isTodas() == 1)
	    			ActividadHome.openFragmentPlayas();
				else
					Intents.IntentDetalleTuristica(mContext, mTuristico.getIdAppContenidosTurismo(), mTuristico.getIdAppLocalizacionesOpciones());
			}
		});		
	}
}
