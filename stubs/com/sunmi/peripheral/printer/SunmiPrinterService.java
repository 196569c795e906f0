// Stand-in for Sunmi's printer SDK, which no registry serves: only what the project calls.
package com.sunmi.peripheral.printer;

import android.os.RemoteException;

/** The device's printer; each callback may be null. */
public interface SunmiPrinterService {

    void setAlignment(int alignment, Object callback) throws RemoteException;

    void setFontSize(int size, Object callback) throws RemoteException;

    void printText(String text, Object callback) throws RemoteException;

    void lineWrap(int lines, Object callback) throws RemoteException;

    void printQRCode(String data, int moduleSize, int errorLevel, Object callback) throws RemoteException;

    void printBarCode(String data, int symbology, int height, int width, int textPosition, Object callback)
            throws RemoteException;

    void cutPaper(Object callback) throws RemoteException;
}
