/*
 * Answers a "getsn" call with the device serial number, provided the first argument is a non-empty
 * string; other actions return false.
 */
package org.apache.cordova.shangmisn;

import android.os.Build;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class shangmisn extends CordovaPlugin {



    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        if (action.equals("getsn")) {
            String param1 = data.getString(0);
            this.getsn(param1, callbackContext);
            return true;
        }
        return false;
    }

    private void getsn(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            callbackContext.success(getSN());
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }


    // 判断安卓版本获取设备SN
    public static String getSN() {
        String sn;
        // Build.getSerial is used from API 26 (O) onward and the Build.SERIAL field before that;
        // getSerial throws SecurityException when the app lacks the permission to read it, and
        // that exception is not caught here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sn = Build.getSerial();
        } else {
            sn = Build.SERIAL;
        }
        return sn;
    }

}
