/*
 * Cordova plugin for the "jumptonative" action that opens a native screen from the web view. The
 * first argument is parsed as a JSON object, and its "address" value is looked up in addressMap to
 * get a class name. That class is started as an activity and the current activity is finished.
 * Only the key "load" is registered.
 */
package org.apache.cordova.nativejump;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Jump extends CordovaPlugin {
	
	//地址组装
	public static final Map addressMap = new HashMap();
	
	static{
		addressMap.put("load", "com.zalneno.hce.ui.load.LoadActivity");
	}
	
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if ("jumptonative".equals(action)) {
        	
        	String macssage = args.get(0).toString();
        	Gson gson = new Gson();
            // Values come back as Object, so only a JSON string "load" matches a map key; a number
            // parses to a Double and finds nothing.
            Map messageMap = gson.fromJson(macssage, new TypeToken<Map<String,Object>>(){}.getType());
            String fullAddress = (String) addressMap.get(messageMap.get("address"));
            // An unknown address is still a handled action, so the result is an error and true is
            // returned.
            if (fullAddress == null) {
            	callbackContext.error("地址不正确!");
            	return true;
            }
        	try {
        		 // The class is resolved by name at run time, so a name that no longer exists
        		 // surfaces only as ClassNotFoundException.
        		 Intent intent =  new Intent(this.cordova.getActivity().getApplicationContext(), Class.forName(fullAddress));
     	         this.cordova.getActivity().startActivity(intent);
     	         // Finishing the hosting activity after the launch leaves the new screen in its
     	         // place.
     	         this.cordova.getActivity().finish();
				
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				callbackContext.error("地址不正确!");
			}
        	
        	callbackContext.success();
              
            return true;
        }
        return false;
    }

}
