// Stand-in for the EasyNDK bridge to the native game. The native game is not here, so each
// message meant for it (the method's name and its JSON parameters) goes to the Android log.
package com.easyndk.classes;

import android.util.Log;

import org.json.JSONObject;

public class AndroidNDKHelper {
	public static final String TAG = "AndroidNDKHelper";

	public static void SendMessageWithParameters(String methodToCall, JSONObject paramList) {
		Log.i(TAG, methodToCall + " " + paramList);
	}
}
