/*
 * Runs each plugin that config.xml declares through a CordovaHost, the way the page calls it. Each
 * test checks the result's status and message and the toast left on the Robolectric shadow. Where
 * a plugin uses the device, it also checks the SunmiDevice drawer count or the text on its paper.
 * Every plugin must answer a single empty string with the same error. Steps run in order on one
 * host, so drawer counts and paper add up from call to call. Two tests then make the Sunmi service
 * unbindable to reach the not-found error.
 */
package com.quabelix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.apache.cordova.PluginResult;
import org.apache.cordova.qianxiang.qianxiang;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** Each plugin's job through config.xml and Cordova's PluginManager, as the page calls it. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {

    private static void assertResult(PluginResult.Status status, String message, PluginResult result) {
        // getStatus returns an int, so the expected enum is compared by its ordinal.
        assertEquals(status.ordinal(), result.getStatus());
        assertEquals(message, result.getStrMessage());
    }

    /**
     * "[\"\"]" is a JSON array holding one empty string.
     */
    private static void assertRefusesEmpty(CordovaHost host, String service, String action) {
        assertResult(PluginResult.Status.ERROR, "Expected one non-empty string argument.",
                host.exec(service, action, "[\"\"]"));
    }

    @Test
    public void mytoastShowsTheMessage() throws Exception {
        CordovaHost host = new CordovaHost();
        assertResult(PluginResult.Status.OK, "Saved", host.exec("mytoast", "start", "[\"Saved\"]"));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertRefusesEmpty(host, "mytoast", "start");
        // PluginManager answers INVALID_ACTION when the plugin does not handle the action.
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(),
                host.exec("mytoast", "stop", "[\"Saved\"]").getStatus());
    }

    @Test
    public void shangmisnAnswersTheSerial() throws Exception {
        // The serial is set before the host exists, and the plugin answers it whatever non-empty
        // argument is passed.
        ShadowBuild.setSerial("V2P0123456");
        CordovaHost host = new CordovaHost();
        assertResult(PluginResult.Status.OK, "V2P0123456", host.exec("shangmisn", "getsn", "[\"sn\"]"));
        assertRefusesEmpty(host, "shangmisn", "getsn");
    }

    @Test
    public void qianxiangOpensTheDrawerOnTheFirstCall() throws Exception {
        CordovaHost host = new CordovaHost();
        assertResult(PluginResult.Status.OK, "open", host.exec("qianxiang", "start", "[\"open\"]"));
        // Each start call opens the drawer exactly once, so the count goes from 1 to 2.
        assertEquals(1, host.device.drawerOpened);
        assertEquals("已经打开", ShadowToast.getTextOfLatestToast());
        host.exec("qianxiang", "start", "[\"open\"]");
        assertEquals(2, host.device.drawerOpened);
        // A reconnect that no call asked for opens nothing.
        ((qianxiang) host.pluginManager.getPlugin("qianxiang")).connService.onServiceConnected(null, host.device);
        // Calling connService directly acts as a reconnect with no pending call, and the count
        // stays at 2.
        assertEquals(2, host.device.drawerOpened);
        assertRefusesEmpty(host, "qianxiang", "start");

        // Without the device's service the drawer can't open, so the call answers an error.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("woyou.aidlservice.jiuiv5.IWoyouService");
        // The call runs on a new host, so no plugin instance from the earlier calls takes part.
        assertResult(PluginResult.Status.ERROR, "Cash drawer service not found.",
                new CordovaHost().exec("qianxiang", "start", "[\"open\"]"));
    }

    @Test
    public void shangmiprintPrintsTheReceiptLayout() throws Exception {
        CordovaHost host = new CordovaHost();
        // The receipt layout puts a line at 48 columns at size 24, so "Qty" plus 44 spaces plus
        // "2" fills one line.
        String receipt = "<CB>Shop</CB>\n<C>Welcome</C>\n<B>Big</B>\nQty<RIGHT>2</RIGHT>\n"
                + "Total<RIGHT><B>9.00</B></RIGHT>\n\nplain\n<QR>https://q</QR>\n<BC128>12345</BC128>";
        assertResult(PluginResult.Status.OK, receipt,
                host.exec("shangmiprint", "print", new JSONArray().put(receipt).toString()));
        // A marker appears only when alignment or size changes, and the blank padding carries
        // none, so "Total" follows "Qty" unmarked and the barcode follows the QR at center 24.
        assertEquals("[center 48]Shop\n[center 24]Welcome\n[left 48]Big\n"
                + "[left 24]Qty" + " ".repeat(44) + "2\n"
                + "Total" + " ".repeat(31) + "[left 48]9.00\n"
                + "\n[left 24]plain\n"
                + "[center 24][QR https://q]\n\n[barcode 12345]\n\n[cut]\n", host.device.paper.toString());
        assertEquals("已经找到打印机", ShadowToast.getTextOfLatestToast());

        // Unlike the drawer case this keeps the same host, and the next print still fails with
        // "Printer not found." and its own toast.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("woyou.aidlservice.jiuiv5.IWoyouService");
        assertResult(PluginResult.Status.ERROR, "Printer not found.", host.exec("shangmiprint", "print", "[\"plain\"]"));
        assertEquals("未找到打印机", ShadowToast.getTextOfLatestToast());
        assertRefusesEmpty(host, "shangmiprint", "print");
    }
}
