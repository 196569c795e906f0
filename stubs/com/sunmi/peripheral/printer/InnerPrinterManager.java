// Stand-in for Sunmi's printer SDK, which no registry serves: only what the project calls.
package com.sunmi.peripheral.printer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/** Binds the device's printer service and hands it to an InnerPrinterCallback. */
public class InnerPrinterManager {

    private static final InnerPrinterManager INSTANCE = new InnerPrinterManager();

    private ServiceConnection lastConnection;

    public static InnerPrinterManager getInstance() {
        return INSTANCE;
    }

    /** Returns whether the binding started; the callback hears of the service once it is bound. */
    public boolean bindService(Context context, final InnerPrinterCallback callback) throws InnerPrinterException {
        Intent intent = new Intent();
        intent.setPackage("woyou.aidlservice.jiuiv5");
        intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                callback.onConnected((SunmiPrinterService) service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                callback.onDisconnected();
            }
        };
        lastConnection = connection;
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /** Unbinds the connection bound last; the project passes a null callback. */
    public void unBindService(Context context, InnerPrinterCallback callback) {
        if (lastConnection != null) {
            context.unbindService(lastConnection);
        }
    }
}
