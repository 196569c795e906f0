/*
 * Turns a tagged receipt string into calls on the device's inner printer service. print first
 * rewrites line breaks to <BR> and each <CB>, <C>, <B>, <RIGHT>, <QR> and <BC128> pair into a
 * bracketed prefix. It then binds the printer, and the callback passed to bindService walks the
 * receipt one <BR>-terminated line at a time, choosing a layout for each line from its prefix. The
 * Cordova callback is answered from that printer callback after the paper is cut, or at once with
 * an error when binding cannot start.
 */
package org.apache.cordova.shangmiprint;

import android.os.RemoteException;
import android.widget.Toast;

import com.sunmi.peripheral.printer.InnerPrinterCallback;
import com.sunmi.peripheral.printer.InnerPrinterException;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.SunmiPrinterService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class shangmiprint extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        // Only "print" is handled; getString(0) throws JSONException on an empty array, so no
        // callback is answered in that case.
        if (action.equals("print")) {
            String param1 = data.getString(0);
            this.print(param1, callbackContext);
            return true;
        }
        return false;
    }

    private void print(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {

            // The appended <BR> terminates the last line so the line regex below also matches it:
            // "A\nB" becomes "A<BR>B<BR>" and yields "A" then "B".
            String receipt = message.replaceAll("\n", "<BR>") + "<BR>";

            // Each tag pair becomes a prefix and its closing tag is dropped, e.g. "<CB>Shop</CB>"
            // becomes "[cb]Shop". The lazy .+? stops at the first closing tag, and String.replace
            // rewrites every copy of the matched text at once. Nesting is resolved by pass order:
            // in "<RIGHT><B>9</B></RIGHT>", the B pass gives "<RIGHT>[b]9</RIGHT>" and the RIGHT
            // pass then gives "[right][b]9", which the right-bold branch prints.
            Matcher elecMatcher_CB = Pattern.compile("<CB>(.+?)</CB>").matcher(receipt);
            while (elecMatcher_CB.find()) {
                receipt = receipt.replace(elecMatcher_CB.group(0), "[cb]" + elecMatcher_CB.group(1));
            }

            Matcher elecMatcher_C = Pattern.compile("<C>(.+?)</C>").matcher(receipt);
            while (elecMatcher_C.find()) {
                receipt = receipt.replace(elecMatcher_C.group(0), "[c]" + elecMatcher_C.group(1));
            }

            Matcher elecMatcher_B = Pattern.compile("<B>(.+?)</B>").matcher(receipt);
            while (elecMatcher_B.find()) {
                receipt = receipt.replace(elecMatcher_B.group(0), "[b]" + elecMatcher_B.group(1));
            }
            
            Matcher elecMatcher_RIGHT = Pattern.compile("<RIGHT>(.+?)</RIGHT>").matcher(receipt);
            while (elecMatcher_RIGHT.find()) {
                receipt = receipt.replace(elecMatcher_RIGHT.group(0), "[right]" + elecMatcher_RIGHT.group(1));
            }
            
            Matcher elecMatcher_QR = Pattern.compile("<QR>(.+?)</QR>").matcher(receipt);
            while (elecMatcher_QR.find()) {
                receipt = receipt.replace(elecMatcher_QR.group(0), "[qr]" + elecMatcher_QR.group(1));
            }
            
            Matcher elecMatcher_BC128 = Pattern.compile("<BC128>(.+?)</BC128>").matcher(receipt);
            while (elecMatcher_BC128.find()) {
                receipt = receipt.replace(elecMatcher_BC128.group(0), "[bc128]" + elecMatcher_BC128.group(1));
            }
            
            
            // A blank line yields a match that starts with "<BR>": "a<BR><BR>b<BR>" gives "a", then
            // "<BR>b".
            final Matcher lineMatcher = Pattern.compile("([\\s\\S]+?)<BR>").matcher(receipt);
            
            // Stays false when bindService throws InnerPrinterException, so that case also ends in
            // the "not found" toast and error below.
            boolean isConnected = false;
            try {
                // bindService only reports whether binding started. Printing happens later in
                // onConnected, and a false result shows the "not found" toast and answers an error.
                isConnected = InnerPrinterManager.getInstance().bindService(this.cordova.getContext(),
                        new InnerPrinterCallback() {
                            // Runs once the printer is bound, after print has returned, and
                            // consumes the shared lineMatcher with find, so the receipt lines are
                            // sent in order.
                            @Override
                            protected void onConnected(SunmiPrinterService service) {
                                Toast.makeText(shangmiprint.this.cordova.getContext(), "已经找到打印机", Toast.LENGTH_SHORT).show();
                                try {
                                  // 打印机已连接
                                while (lineMatcher.find()) {
                                // group(1) excludes the terminating <BR>, so lineText holds only
                                // the text of one line plus any leading <BR> left by a blank line.
                                String lineText = lineMatcher.group(1);

                                // 以<BR>开头换行
                                Matcher lineMatcher1_start_BR = Pattern.compile("^(<BR>)").matcher(lineText);
                                // A line that begins with <BR> follows an empty line; the marker
                                // is removed and lineWrap(1) feeds that blank line before the rest
                                // is laid out.
                                if(lineMatcher1_start_BR.find()) {
                                lineText  = lineText.replace(lineMatcher1_start_BR.group(1), "");
                                service.lineWrap(1, null);
                                }
                                
                            // 正则解析排版样式 RIGHT加粗
                            Matcher lineMatcher1_RIGHT_B = Pattern.compile("^(.*?)(\\[right\\]\\[b\\])(.+?)$").matcher(lineText);
                            // This check comes before the plain [right] case because "[right][b]x"
                            // also matches that pattern, with "[b]x" as its tail.
                            if (lineMatcher1_RIGHT_B.find()) {
                            // RIGHT加粗
                            String aFront = lineMatcher1_RIGHT_B.group(1);
                            String aEnd = lineMatcher1_RIGHT_B.group(3);
                            String spaceText = "";
                            // Pads between the left text and the tail toward 48 columns, counting
                            // each tail character as three. Example: "Total" and "12.00" give 5 +
                            // 15 = 20, so 28 spaces; when the sum reaches 48, no spaces are added.
                            if ((aFront.length() + (aEnd.length() * 3)) < 48) {
                            int spaceCount = 48- (aFront.length() + (aEnd.length() * 3));
                            for (int aI = 0; aI < spaceCount; aI++) {
                            spaceText += " ";
                            }
                        }
                            // The left part and the padding print at size 24 and the tail at 48,
                            // all on one line with alignment 0.
                            service.setFontSize(24, null);
                            service.setAlignment(0, null);
                            service.printText(aFront, null);
                            service.printText(spaceText, null);
                            service.setFontSize(48, null);
                            service.printText(aEnd, null);
                            service.printText("\n", null);
                            // This branch has already written its own newline, so continue skips
                            // the shared printText("\n") at the end of the loop.
                            continue;
                            }
                            
                            // 正则解析排版样式 RIGHT
                            Matcher lineMatcher1_RIGHT = Pattern.compile("^(.*?)(\\[right\\])(.+?)$").matcher(lineText);
                            if (lineMatcher1_RIGHT.find()) {
                            String aFront = lineMatcher1_RIGHT.group(1);
                            String aEnd = lineMatcher1_RIGHT.group(3);
                            String spaceText = "";
                            // Same padding, with both parts counted one column per character:
                            // "Qty" and "2" give 4, so 44 spaces.
                            if ((aFront.length() + aEnd.length()) < 48) {
                            int spaceCount = 48- (aFront.length() + aEnd.length());
                            for (int aI = 0; aI < spaceCount; aI++) {
                            spaceText += " ";
                            }
                            }
                            service.setFontSize(24, null);
                            service.setAlignment(0, null);
                            service.printText(aFront, null);
                            service.printText(spaceText, null);
                            service.printText(aEnd, null);
                            service.printText("\n", null);
                            continue;
                            }
                            
                            
                            // 正则解析排版样式 cb c b qr bc128
                                Matcher lineMatcher1 = Pattern.compile("^(\\[.+?\\])+?").matcher(lineText);
                                // The lazy group captures only the first bracketed token, e.g.
                                // "[c]Thanks" gives "[c]", and every copy of that token is then
                                // removed to form the message. A line that starts with a token not
                                // listed below prints nothing but the newline.
                                if (lineMatcher1.find()) {
                                String lineMatcher1_TYPE = lineMatcher1.group(1);
                                String lineMatcher1_MESSAGE = lineText.replace(lineMatcher1_TYPE, "");

                                // [cb] and [b] both use size 48 and differ only in alignment; [c]
                                // uses size 24 with the same alignment as [cb].
                                if (lineMatcher1_TYPE.equals("[cb]")) {
                                    service.setAlignment(1, null);
                                    service.setFontSize(48, null);
                                    service.printText(lineMatcher1_MESSAGE, null);
                                }
                                
                                else if (lineMatcher1_TYPE.equals("[c]")) {
                                    service.setAlignment(1, null);
                                    service.setFontSize(24, null);
                                    service.printText(lineMatcher1_MESSAGE, null);
                                }
                                
                                else if (lineMatcher1_TYPE.equals("[b]")) {
                                    service.setAlignment(0, null);
                                    service.setFontSize(48, null);
                                    service.printText(lineMatcher1_MESSAGE, null);
                                }
                                
                                else if (lineMatcher1_TYPE.equals("[qr]")) {
                                    service.setFontSize(24, null);
                                    service.setAlignment(1, null);
                                    // QR codes and barcodes get an extra lineWrap(1), so each is
                                    // followed by a feed and then the shared newline.
                                    service.printQRCode(lineMatcher1_MESSAGE, 4, 3, null);
                                    service.lineWrap(1, null);
                                }
                                
                                else if (lineMatcher1_TYPE.equals("[bc128]")) {
                                    service.setFontSize(24, null);
                                    service.setAlignment(1, null);
                                    service.printBarCode(lineMatcher1_MESSAGE , 8, 162, 2, 2, null);
                                    service.lineWrap(1, null);
                                }
                                } 
                                
                                // 默认的样式
                                else {
                                // Untagged lines print as they are at size 24 with alignment 0,
                                // including lines whose leading <BR> was just removed.
                                service.setAlignment(0, null);
                                service.setFontSize(24, null);
                                service.printText(lineText, null);
                                }
                                
                                // Every line that reaches here ends with this newline, including
                                // tagged lines whose token was not recognised.
                                service.printText("\n", null);
                                
                                }
                                  // Cutting, unbinding and success happen only after all lines are
                                  // sent. A RemoteException partway through skips the remaining
                                  // lines and the cut, then unbinds and answers an error.
                                  service.cutPaper(null);
                                  
                                  // Unbinding happens on both the success path and the
                                  // RemoteException path, so the service is released before the
                                  // Cordova callback is answered.
                                  InnerPrinterManager.getInstance().unBindService(shangmiprint.this.cordova.getContext(), null);
                                  callbackContext.success(message);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                    InnerPrinterManager.getInstance().unBindService(shangmiprint.this.cordova.getContext(), null);
                                    callbackContext.error("Printing failed.");
                                }
                            }

                            @Override
                            protected void onDisconnected() {
                            }
                        });
            } catch (InnerPrinterException e) {
                e.printStackTrace();
            }
            
            // isConnected only tells whether binding began; when it is true, this method answers
            // nothing and leaves the reply to onConnected.
            if (!isConnected) {
                Toast.makeText(this.cordova.getContext(), "未找到打印机", Toast.LENGTH_SHORT).show();
                callbackContext.error("Printer not found.");
            }
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }
}
