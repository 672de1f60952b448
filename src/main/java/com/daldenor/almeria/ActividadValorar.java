/*
 * Screen where the user rates a tourism content item with stars, a name and a comment, and sends
 * the rating to a server. onCreate reads the content id and any earlier Valoracion from the
 * launching Intent and fills the form from it. When no name is known, it starts
 * ObtenerNombreValoracion to fetch one in the background. Tapping the comment image checks that a
 * star was chosen, then runs Valorar, which posts the form. On success Valorar updates or creates
 * the Valoracion, returns it as the result extra "valoracion" with RESULT_OK, and closes the
 * screen. Both tasks use the activity's views and mContext, and each shows a progress dialog while
 * it runs.
 */
package com.daldenor.almeria;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daldenor.almeria.cad.Http;
import com.daldenor.almeria.clases.Valoracion;
import com.daldenor.almeria.constantes.Preferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActividadValorar extends AppCompatActivity implements View.OnClickListener
{
	/**
	 * Id of the content being rated, taken from the Intent; it is -1 when the extra is absent and
	 * is posted as is.
	 */
	private int idAppContenidosTurismo;
	private RatingBar ratingBar;
	private EditText etNombre, etComentario;
	private Context mContext;
	/**
	 * The user's earlier rating if the caller passed one. Null means a new rating, and Valorar
	 * creates the object only after a successful post.
	 */
	private Valoracion valoracion;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actividad_valorar);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		mContext=this;
		idAppContenidosTurismo=getIntent().getIntExtra("idAppContenidosTurismo", -1);
		valoracion=(Valoracion)getIntent().getSerializableExtra("valoracion");
		
		//ActionBar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.btn_volver);
		
		((ImageView) findViewById(R.id.ivComentar)).setOnClickListener(this);
		
		ratingBar=(RatingBar)findViewById(R.id.ratingBar1);
		etNombre=(EditText)findViewById(R.id.etNombre);
		etComentario=(EditText)findViewById(R.id.etComentario);
		
		//Si ya existe valoración del usuario actual
		if(valoracion!=null)
		{
			ratingBar.setRating(valoracion.getValoracion());
			etNombre.setText(valoracion.getNombre());
			etComentario.setText(valoracion.getTexto());
			
			// Focus goes to the first field the user still has to fill: the name if it is empty,
			// otherwise the comment.
			if(TextUtils.isEmpty(valoracion.getNombre())) 	etNombre.requestFocus();
			else 											etComentario.requestFocus();
		}
		
		// The name is fetched both when there is no earlier rating and when the earlier one has no
		// name. The task fills etNombre when it finishes.
		if(valoracion==null || TextUtils.isEmpty(valoracion.getNombre()))
			new ObtenerNombreValoracion().execute();
	}
	
	@Override public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
	      {
	      	case android.R.id.home:
	      		// Closing here sets no result, so the caller gets the default cancelled result.
	      		finish();
	      		break;
	      }
	    return super.onOptionsItemSelected(item);
	}

	@Override public void onClick(View v)
	{
		if(v.getId()==R.id.ivComentar)
		{
			// Any rating under 1, including 0 when no star was tapped, shows a warning instead of
			// posting.
			if(ratingBar.getRating()<1)
			{
				AlertDialog.Builder dialogo=new AlertDialog.Builder(mContext);
	 			dialogo.setTitle("Aviso");
	 			dialogo.setMessage("Debe indicar una valoración entre 1 y 5 pulsando sobre las estrellas");
	 			dialogo.setNeutralButton("No", new DialogInterface.OnClickListener() 
	 	        {
	 	    		// The only button just closes the dialog and leaves the form as it was.
	 	    		@Override public void onClick(DialogInterface dialog, int which) {dialog.cancel();}
	 	    	});
	 			dialogo.create().show();
			} 
			else new Valorar().execute();
		}
	}
	
	//Valorar un contenido asíncrono
	private class Valorar extends AsyncTask<Void, Void, Boolean>
	{
		private ProgressDialog	progressDialog;

		@Override protected void onPreExecute()
		{
			// Shown on the UI thread before the post starts and dismissed in onPostExecute.
			progressDialog=ProgressDialog.show(mContext, null, "Guardando");
		}
		
		@Override protected Boolean doInBackground(Void... datas)
		{
			try
			{
				ArrayList<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("keyconsulta",Preferences.keyconsulta));
				nameValuePairs.add(new BasicNameValuePair("idAppContenidosTurismo",String.valueOf(idAppContenidosTurismo)));
				nameValuePairs.add(new BasicNameValuePair("idAppUsuarios",String.valueOf(Preferences.getUnico(mContext))));
				// The rating is truncated to an int, so 3.5 is sent as 3.
				nameValuePairs.add(new BasicNameValuePair("Valoracion",String.valueOf((int)ratingBar.getRating())));
				nameValuePairs.add(new BasicNameValuePair("Nombre",etNombre.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("Texto",etComentario.getText().toString()));
				
				// The response body is ignored. Any exception counts as a failure, and reaching
				// the next line counts as a success.
				Http.post("https://gestion.app.example/appV2/consultas/AppContenidosTurismoValoracionValorar", nameValuePairs, mContext);
				
				return true;
			}
			catch(Exception e)
			{
				return false;
			}
		}
		
		@Override protected void onPostExecute(Boolean resultado)
		{
			if(resultado)
			{
				//Actualizamos la valoración anterior o comentario (por si es otra o una nueva)
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
				Date date=new Date(); 
				// The local object is made to match what was just sent, so the caller gets the new
				// values without reloading.
				if(valoracion==null) valoracion=new Valoracion();
				valoracion.setFechaActualizacion(sdf.format(date));
				valoracion.setIdAppContenidosTurismo(idAppContenidosTurismo);
				valoracion.setIdAppUsuarios(Preferences.getUnico(mContext));
				valoracion.setNombre(etNombre.getText().toString());
				valoracion.setTexto(etComentario.getText().toString());
				valoracion.setValoracion((int)ratingBar.getRating());
				
				Intent i=new Intent();
				i.putExtra("valoracion", valoracion);
	    		// The caller reads the updated Valoracion from the extra "valoracion".
	    		setResult(RESULT_OK,i);
	    		finish();
			}
			else
			{
				// On failure the screen stays open with the form intact, so the user can try
				// again.
				Toast.makeText(mContext, "No se pudo valorar. Intentelo de nuevo más tarde", Toast.LENGTH_LONG).show();
			}
			
			try
			{
				// Any exception while dismissing the dialog is ignored.
				if(progressDialog.isShowing()&&progressDialog!=null)
				{
					progressDialog.dismiss();
					progressDialog=null;
				}
			}
			catch(Exception e){}
		}
	}

	//Obtener el nombre para la valoración asíncrono
	private class ObtenerNombreValoracion extends AsyncTask<Void, Void, String>
	{
		private ProgressDialog	progressDialog;

		@Override protected void onPreExecute()
		{
			progressDialog=ProgressDialog.show(mContext, null, "Cargando");
		}
		
		@Override protected String doInBackground(Void... datas)
		{
			try
			{
				ArrayList<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("keyconsulta",Preferences.keyconsulta));
				nameValuePairs.add(new BasicNameValuePair("idAppUsuarios",String.valueOf(Preferences.getUnico(mContext))));
				
				// The response is read as a JSON array whose first object carries "Nombre".
				String resultado = Http.post("https://gestion.app.example/appV2/consultas/get_vappContenidosTurismoValoracionesNombre", nameValuePairs, mContext);
				
				return resultado;
			}
			catch(Exception e)
			{
				return null;
			}
		}
		
		@Override protected void onPostExecute(String resultado)
		{
			if(resultado!=null)
			{
				try
				{
					// If the array is empty, jo is null and the resulting exception is caught,
					// leaving the name field unchanged. A missing "Nombre" key gives an empty
					// string.
					JSONArray ja=new JSONArray(resultado);
					JSONObject jo=ja.optJSONObject(0);
					
					etNombre.setText(jo.optString("Nombre"));
					etComentario.requestFocus();
				}
				catch(Exception e) {}
			}
			// The dialog is dismissed whether or not the fetch and parse succeeded.
			progressDialog.dismiss();
		}
	}
}
