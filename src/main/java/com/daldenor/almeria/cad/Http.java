/*
 * Sends blocking HTTP requests to the server and returns the body either as text or as a decoded
 * image. Each request method first checks the device's active network, then builds a fresh client
 * with createHttpClient. It accepts only a 200 status whose reason phrase is OK, and shuts the
 * client's connection manager down in a finally block so no connection outlives the call. get and
 * post report every failure by throwing, while getBitmap turns failures into a null return. Text
 * bodies are read through inputStreamToString and sent to the debug log together with the URL.
 */
package com.daldenor.almeria.cad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daldenor.almeria.otros.Debug;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/*
 * Conexión con el servidor
 */
public class Http {
	
	/**
	 * Milliseconds, applied by createHttpClient both to opening the connection and to waiting for
	 * data on the socket, so each phase may take up to ten seconds.
	 */
	private static final int TIMEOUT = 10000;
		
	/**
	 * Blocks the calling thread until the response arrives or times out. It throws before any
	 * request when there is no active network, or when that network is neither connected nor
	 * connecting; a malformed url throws from the URI constructor.
	 */
	public static String get(String url, Context context) throws Exception {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo == null || !netInfo.isConnectedOrConnecting())
	    	throw new Exception();
				    
	    URI uri = new URI(url);
	    HttpGet get = new HttpGet(uri);
		HttpClient client = createHttpClient();
		try {
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() != 200)
				throw new Exception();
			
			// The comparison is case-sensitive, so a 200 response whose status line carries a
			// different or empty reason phrase is still treated as a failure.
			if (response.getStatusLine().getReasonPhrase().compareTo("OK") != 0)
				throw new Exception();
			
			HttpEntity entity = response.getEntity();
			InputStream content = entity.getContent();
			String respuesta = inputStreamToString(content);
			Debug.guardarLog(url, respuesta);
			return respuesta;
		} finally {
			// Runs on both success and failure, releasing the connections of this one-off client.
			client.getConnectionManager().shutdown();
		}
	}
	/**
	 * Same flow as get, but sends nameValuePair URL-encoded as the form body. For example, the
	 * pairs a=1 and b=x y travel as a=1&b=x+y.
	 */
	public static String post(String url, ArrayList<NameValuePair> nameValuePair, Context context) throws Exception {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo == null || !netInfo.isConnectedOrConnecting())
	    	throw new Exception();
				    
	    URI uri = new URI(url);
	    HttpPost post = new HttpPost(uri);
	    post.setEntity( new UrlEncodedFormEntity(nameValuePair) );
		HttpClient client = createHttpClient();
		try {
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() != 200)
				throw new Exception();
			
			if (response.getStatusLine().getReasonPhrase().compareTo("OK") != 0)
				throw new Exception();
			
			HttpEntity entity = response.getEntity();
			InputStream content = entity.getContent();
			String respuesta = inputStreamToString(content);
			// Los parámetros incluyen claves y sesiones, no se registran
			Debug.guardarLog(url, respuesta);
			return respuesta;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
	/**
	 * Exceptions and OutOfMemoryError, including one raised while decoding a large image, are
	 * caught by the outer handlers and become null. Callers must therefore test the result for
	 * null rather than rely on an exception.
	 */
	public static Bitmap getBitmap(String url, ArrayList<NameValuePair> nameValuePair, Context context) throws Exception {
		try{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo == null || !netInfo.isConnectedOrConnecting())
		    	throw new Exception();
					    
		    URI uri = new URI(url);
		    HttpPost post = new HttpPost(uri);
			post.setEntity(new UrlEncodedFormEntity(nameValuePair));
			HttpClient client = createHttpClient();
			try {
				HttpResponse response = client.execute(post);
				if (response.getStatusLine().getStatusCode() != 200)
					throw new Exception();
				
				if (response.getStatusLine().getReasonPhrase().compareTo("OK") != 0)
					throw new Exception();
				
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				try {
					// decodeStream returns null when the bytes are not a decodable image, so null
					// can also come back from a request that succeeded.
					Bitmap bm = BitmapFactory.decodeStream(content);
					return bm;
				} finally {
					// Closed before the outer finally shuts the connection manager down.
					content.close();
				}
			} finally {
				client.getConnectionManager().shutdown();
			}
		} catch (java.lang.OutOfMemoryError e) {
			return null;
		} catch (Exception e){
			return null;
		}
	}
	
	/**
	 * Each call builds a new client with its own thread-safe connection manager. The caller owns
	 * it and must shut that manager down, as every request method here does in its finally block.
	 */
	public static HttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();

		// Connection and socket timeout of 10 seconds.
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);

		// Register standard protocols.
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		// Default charset for content that declares none.
		HttpProtocolParams.setContentCharset(params, HTTP.ISO_8859_1);
		// Adds an Expect: 100-continue header to requests with a body, so post and getBitmap wait
		// for the server's go-ahead before sending the form.
		HttpProtocolParams.setUseExpectContinue(params, true);
		// Only the http and https schemes are registered, so a URL with any other scheme cannot be
		// executed by this client.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(
				new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(
				new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
		return new DefaultHttpClient(manager, params);
	}
	
	/**
	 * readLine strips line terminators and the lines are appended with no separator, so a body
	 * made of the two lines a and b comes back as ab. The reader uses the platform default
	 * charset, and closing it also closes the stream.
	 */
	private static String inputStreamToString(InputStream is) throws Exception {
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		StringBuffer sb = new StringBuffer();
		String line = null;
		while ((line = br.readLine()) != null)
			sb.append(line);
		br.close();
		return sb.toString();
	}
}
