/*
 * A wakeful broadcast receiver whose onReceive is empty, so every broadcast it receives is
 * ignored.
 */
package com.daldenor.almeria.servicios;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class FirebaseBackgroundService extends WakefulBroadcastReceiver {
	private static final String TAG = "LUCAS-FBS";

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
