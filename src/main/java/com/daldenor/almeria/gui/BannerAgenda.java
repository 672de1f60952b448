/*
 * Builds a tappable banner for an agenda item. It inflates the shared banner layout, which must
 * contain ivBanner, and fills the image from the agenda memory cache or from a background task. A
 * tap opens either the whole agenda or one entry's detail. Everything runs from the constructor,
 * so the fields are assigned before initView reads them, and the click handler reads them again at
 * tap time.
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
import com.daldenor.almeria.clases.Agenda;
import com.daldenor.almeria.clases.Parrilla;
import com.daldenor.almeria.clases.ParrillaDetalle;
import com.daldenor.almeria.constantes.Intents;
import com.daldenor.almeria.imagenes.AsyncDrawable;
import com.daldenor.almeria.imagenes.BitmapWorkerTask;
import com.daldenor.almeria.imagenes.TratamientoImagenes;
import com.daldenor.almeria.otros.MemoryCache;

public class BannerAgenda extends RelativeLayout {
	
	private Context			mContext;
	private Agenda			mAgenda;
	private Parrilla 		mParrilla;
	private ParrillaDetalle mParrillaDetalle;
	
	public BannerAgenda(Context context, Agenda agenda, Parrilla parrilla, ParrillaDetalle parrillaDetalle) {
		super(context);
		mContext = context;
		mAgenda = agenda;
		mParrilla = parrilla;
		mParrillaDetalle = parrillaDetalle;
		initView();
	}

	private void initView() {
		inflate(mContext, R.layout.banner, this);
		
		final ImageView ivBanner = (ImageView) findViewById(R.id.ivBanner);
		
	    // Any exception leaves the banner without an image, and an OutOfMemoryError only requests
	    // garbage collection, so construction always finishes.
	    try {
		      // A load is set up only when cancelPotentialWork returns true. A cache hit is shown
		      // at once.
		      if (TratamientoImagenes.cancelPotentialWork(mParrillaDetalle.getEspecificoBannerImg(), ivBanner)) {
			      	final BitmapWorkerTask task = new BitmapWorkerTask(mContext, ivBanner, MemoryCache.getMemoryCacheAgenda(), true);
			      	
					Bitmap mBitmap = task.getBitmapFromMemCache(mParrillaDetalle.getEspecificoBannerImg());
					
					if(mBitmap != null){
						ivBanner.setImageBitmap(mBitmap);
					} else {
						// On a miss the view gets an AsyncDrawable with no bitmap that links it to
						// the task. On API 11 and later the task runs on the parallel pool,
						// because plain execute there runs tasks one at a time.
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
				// When isTodas() is not 1, mAgenda must be non-null, since its ids are read here.
				if(mParrilla.isTodas() == 1)
	    			ActividadHome.openFragmentAgenda();
				else
					Intents.IntentDetalleAgenda(mContext, mAgenda.getIdAppContenidosAgenda(), mAgenda.getIdAppLocalizacionesOpciones());
			}
		});		
	}
}
