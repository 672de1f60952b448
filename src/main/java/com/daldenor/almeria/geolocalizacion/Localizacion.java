/*
 * Tells whether any location provider is switched on, and returns the newer of the last fixes
 * stored by the GPS and network providers. Each provider is read only when the matching Permisos
 * check allows it.
 */
package com.daldenor.almeria.geolocalizacion;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.daldenor.almeria.otros.Permisos;

public class Localizacion {

	/**
	 * Checks provider settings only, not permissions or whether a fix exists.
	 */
	public static boolean isGelocalizacionDisponible(Context mContext){
		boolean gps_habilitado =((LocationManager) mContext.getSystemService(mContext.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean net_habilitado =((LocationManager) mContext.getSystemService(mContext.LOCATION_SERVICE)).isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		
		if (gps_habilitado || net_habilitado)
			return true;
		return false;
	}
	
	public static Location getLastBestLocation(Context mContext){
		LocationManager locationGPS=(LocationManager) mContext.getSystemService(mContext.LOCATION_SERVICE);
		LocationManager locationNET=(LocationManager) mContext.getSystemService(mContext.LOCATION_SERVICE);	
		 
		Location locationNetwork = null;
		if(Permisos.canAccessNetworkProvider(mContext))
			locationNetwork=locationNET.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		Location locationGPSl=null;
		if(Permisos.canAccessLocation(mContext))
			locationGPSl = locationGPS.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		long GPSLocationTime = 0;
		if (null != locationGPSl) { GPSLocationTime = locationGPSl.getTime(); }

		long NetLocationTime = 0;
		if (null != locationNetwork ) {NetLocationTime = locationNetwork.getTime(); }

		// A missing fix counts as time 0, so GPS wins only when strictly newer. With GPS at 5000
		// ms and network at 4000, the difference is 1000 > 0, so GPS is returned. Equal times or
		// no GPS fix return the network fix, which is null when both are absent.
		if ( 0 < GPSLocationTime - NetLocationTime ) {
			return locationGPSl;
		}else{
			return locationNetwork;
		}
	}
}
