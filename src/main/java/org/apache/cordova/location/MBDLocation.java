/*
 * Cordova plugin that answers the "getCurrentPosition" action with coordinates read from the
 * shared AppContext instance, sent back to JavaScript as a JSON object. Each getter checks
 * isLocationed first, returns 0 when there is no fix, and otherwise copies the stored value into
 * its field and returns it.
 */
package org.apache.cordova.location;

import com.zalneno.smw.app.AppContext;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MBDLocation extends CordovaPlugin {
	

	public static final String TAG = "MBDLocation";

	/**
	 * Each field holds the last value copied in by its getter and is not reset when isLocationed
	 * turns false.
	 */
	public double longitude;//经度
	public double latitude;//纬度
	
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {

		super.initialize(cordova, webView);
	}

	@Override
	public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {

		if (action.equals("getCurrentPosition")) {
			JSONObject jsobj = new JSONObject();
			jsobj.put("longitude", getLongtitude());
			jsobj.put("latitude", getLatitude());
			
			// Passing a JSONObject gives the JavaScript side an object with longitude and latitude
			// keys, both 0 before a fix.
			callbackContext.success(jsobj);
			
			return true;
		}else {
			// Returning false tells Cordova the action is not handled by this plugin.
			return false;
		}
		
	}
	
	public double getLongtitude(){
		if (AppContext.appContext.isLocationed) {
			longitude =  AppContext.appContext.Longitude;
		}else {
			// With no fix the field keeps its old value and is bypassed.
			return 0d;
		}
		return longitude;
	}
	
	public double getLatitude(){
		if (AppContext.appContext.isLocationed) {
			latitude =  AppContext.appContext.Latitude;
		}else {
			return 0d;
		}
		return latitude;
	}


}
