/*
 * Shows the first argument of a "start" call as a short toast and returns it through the success
 * callback; an empty string gets an error, and other actions return false so Cordova treats them
 * as unhandled.
 */
package org.apache.cordova.mytoast;

import android.widget.Toast;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class mytoast extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        if (action.equals("start")) {
            // getString(0) throws JSONException on an empty array, so execute exits without
            // answering the callback.
            String param1 = data.getString(0);
            this.opentoast(param1, callbackContext);
            return true;
        }
        return false;
    }

    private void opentoast(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            Toast.makeText(this.cordova.getContext(), message, Toast.LENGTH_SHORT).show();
            callbackContext.success(message);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }
}
