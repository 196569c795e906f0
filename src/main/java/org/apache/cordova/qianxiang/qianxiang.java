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

import java.util.ArrayList;
import java.util.List;

import woyou.aidlservice.jiuiv5.IWoyouService;

public class qianxiang extends CordovaPlugin {

    public IWoyouService woyouService;
    /** Start calls made before the service was bound; each opens the drawer and answers once it is. */
    private final List<Runnable> drawersPending = new ArrayList<>();
    /**
     * Keeps woyouService in step with the binding: it is set once bound and cleared when the
     * service goes away, so null means "not bound yet".
     */
    public ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            woyouService = IWoyouService.Stub.asInterface(service);
            for (Runnable drawer : drawersPending) {
                drawer.run();
            }
            drawersPending.clear();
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

 // Binding completes asynchronously, so the call that starts it leaves the drawer, the toast and
 // the answer to onServiceConnected, or answers an error when the service can't be bound.
 if (woyouService == null) {
            Context context = this.cordova.getContext();
            Intent intent = new Intent();
            intent.setPackage("woyou.aidlservice.jiuiv5");
            intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
            context.startService(intent);
            if (context.bindService(intent, connService, Context.BIND_AUTO_CREATE)) {
                drawersPending.add(() -> openDrawer(message, callbackContext));
            } else {
                callbackContext.error("Cash drawer service not found.");
            }
        }

// The toast and success callback follow only once the drawer opened. A RemoteException answers an
// error.
if (woyouService != null) {
        openDrawer(message, callbackContext);
        }
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    private void openDrawer(String message, CallbackContext callbackContext) {
        try {
            woyouService.openDrawer(null);
            Toast.makeText(this.cordova.getContext(), "已经打开", Toast.LENGTH_SHORT).show();
            callbackContext.success(message);
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackContext.error("Opening the cash drawer failed.");
        }
    }

    @Override
    public void onDestroy() {
        if (woyouService != null) {
            this.cordova.getContext().unbindService(connService);
        }
    }
}
