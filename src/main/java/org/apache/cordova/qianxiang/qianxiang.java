package org.apache.cordova.qianxiang;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import woyou.aidlservice.jiuiv5.IWoyouService;

public class qianxiang extends CordovaPlugin {

    public IWoyouService woyouService;
    /** Start calls made before the service was bound; each opens the drawer once it is. */
    private int drawersPending;
    /**
     * Keeps woyouService in step with the binding: it is set once bound and cleared when the
     * service goes away, so null means "not bound yet".
     */
    public ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            woyouService = IWoyouService.Stub.asInterface(service);
            for (; drawersPending > 0; drawersPending--) {
                openDrawer();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            woyouService = null;
        }
    };

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        if (action.equals("start")) {
            String param1 = data.getString(0);
            this.open(param1, callbackContext);
            return true;
        }
        return false;
    }

    private void open(String message, CallbackContext callbackContext) {
        // The message text is only echoed back in the success result; it never changes what
        // happens to the drawer.
        if (message != null && message.length() > 0) {

 // Binding completes asynchronously, so the call that starts it leaves the drawer to
 // onServiceConnected.
 if (woyouService == null) {
            drawersPending++;
            Context context = this.cordova.getContext();
            Intent intent = new Intent();
            intent.setPackage("woyou.aidlservice.jiuiv5");
            intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
            context.startService(intent);
            context.bindService(intent, connService, Context.BIND_AUTO_CREATE);
        }

// The toast and success callback follow at once, even while the drawer waits for the binding. A
// RemoteException is only logged.
if (woyouService != null) {
        openDrawer();
        }
        Toast.makeText(this.cordova.getContext(), "已经打开", Toast.LENGTH_SHORT).show();
            callbackContext.success(message);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    private void openDrawer() {
        try {
            woyouService.openDrawer(null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
