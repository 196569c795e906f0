// Stand-in for the Sunmi POS device's service: no printer or drawer here, it keeps what it is told.
package woyou.aidlservice.jiuiv5;

import android.os.Binder;

import com.sunmi.peripheral.printer.SunmiPrinterService;

/**
 * Answers both the printer and the drawer. The paper is plain text: a marker such as "[center 48]"
 * stands before text whose alignment or font size differs from the text before it.
 */
public class SunmiDevice extends Binder implements SunmiPrinterService, IWoyouService {

    private static final String[] ALIGNMENTS = {"left", "center", "right"};

    public final StringBuilder paper = new StringBuilder();
    public int drawerOpened;
    private int alignment;
    private int fontSize = 24;
    private String style = "";

    @Override
    public void openDrawer(Object callback) {
        drawerOpened++;
    }

    @Override
    public void setAlignment(int alignment, Object callback) {
        this.alignment = alignment;
    }

    @Override
    public void setFontSize(int size, Object callback) {
        fontSize = size;
    }

    @Override
    public void printText(String text, Object callback) {
        if (!text.isBlank()) {
            mark();
        }
        paper.append(text);
    }

    @Override
    public void lineWrap(int lines, Object callback) {
        paper.append("\n".repeat(lines));
    }

    @Override
    public void printQRCode(String data, int moduleSize, int errorLevel, Object callback) {
        mark();
        paper.append("[QR ").append(data).append(']');
    }

    @Override
    public void printBarCode(String data, int symbology, int height, int width, int textPosition, Object callback) {
        mark();
        paper.append("[barcode ").append(data).append(']');
    }

    @Override
    public void cutPaper(Object callback) {
        paper.append("[cut]\n");
    }

    private void mark() {
        String now = "[" + ALIGNMENTS[alignment] + " " + fontSize + "]";
        if (!now.equals(style)) {
            paper.append(style = now);
        }
    }
}
