/*
 * Builds a tappable banner with no linked content item. It inflates the shared banner layout,
 * shows the image from the agenda memory cache or loads it in the background, and on tap opens the
 * banner's link. Everything runs from the constructor, so mParrillaDetalle is set before initView
 * reads it, and it is read again at each tap.
 */
package com.daldenor.almeria.gui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daldenor.almeria.R;
import com.daldenor.almeria.clases.ParrillaDetalle;
import com.daldenor.almeria.constantes.Intents;
import com.daldenor.almeria.imagenes.AsyncDrawable;
import com.daldenor.almeria.imagenes.BitmapWorkerTask;
import com.daldenor.almeria.imagenes.TratamientoImagenes;
import com.daldenor.almeria.otros.FuncionesVarias;
import com.daldenor.almeria.otros.MemoryCache;

public class BannerNeutro extends RelativeLayout {
	
	private Context			mContext;
	private ParrillaDetalle mParrillaDetalle;

	public BannerNeutro(Context context, ParrillaDetalle parrillaDetalle) {
		super(context);
		mContext = context;
		mParrillaDetalle = parrillaDetalle;
		initView();
	}

	private void initView() {
		inflate(mContext, R.layout.banner, this);
		
		final ImageView ivBanner = (ImageView) findViewById(R.id.ivBanner);
		
	    // Exceptions are swallowed and an OutOfMemoryError only requests garbage collection, so a
	    // failed image leaves the banner blank but still clickable.
	    try {
		      // A load starts only when cancelPotentialWork returns true. The cache is checked
		      // first, keyed by the banner image, and a hit is shown directly.
		      if (TratamientoImagenes.cancelPotentialWork(mParrillaDetalle.getEspecificoBannerImg(), ivBanner)) {
			      	final BitmapWorkerTask task = new BitmapWorkerTask(mContext, ivBanner, MemoryCache.getMemoryCacheAgenda(), true);
			      	
					Bitmap mBitmap = task.getBitmapFromMemCache(mParrillaDetalle.getEspecificoBannerImg());
					
					if(mBitmap != null){
						ivBanner.setImageBitmap(mBitmap);
					} else {
						// On a miss, a placeholder AsyncDrawable holding the task is set before
						// the task starts. On API 11+ the task goes to the parallel pool, with the
						// image as a string plus the "Neutro" argument.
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
				// Without a data connection only a long toast is shown and no link is opened.
				if (FuncionesVarias.comprobarConexionInternet(mContext)) {
					// A flag of 1 sends the link and the browser text to IntentInternet. Any other
					// value falls back to a system view intent, skipped when the link is empty.
					if(mParrillaDetalle.getEspecificoBannerNavegador() == 1) {
						Intents.IntentInternet(mContext,
								mParrillaDetalle.getEspecificoBannerEnlace(),
								mParrillaDetalle.getEspecificoBannerNavegadorTexto());
					}
					else if(!TextUtils.isEmpty(mParrillaDetalle.getEspecificoBannerEnlace())) {
						// A link that no installed app can view does nothing.
						Intent mIntent = new Intent(Intent.ACTION_VIEW);
						mIntent.setData(Uri.parse(mParrillaDetalle.getEspecificoBannerEnlace()));
						try {
							mContext.startActivity(mIntent);
						} catch (ActivityNotFoundException e) {
						}
					}
				} else
					Toast.makeText(mContext, "Es necesario una conexi\u00f3n de datos", Toast.LENGTH_LONG).show();				
			}
		});		
	}
}
