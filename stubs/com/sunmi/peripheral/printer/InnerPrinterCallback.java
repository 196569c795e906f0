// Stand-in for Sunmi's printer SDK, which no registry serves: only what the project calls.
package com.sunmi.peripheral.printer;

public abstract class InnerPrinterCallback {

    protected abstract void onConnected(SunmiPrinterService service);

    protected abstract void onDisconnected();
}
