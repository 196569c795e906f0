/*
 * Sets up, inside a Robolectric test, the path a page's plugin call takes on the device. The
 * constructor tells Robolectric to answer bindService for the Sunmi service with the shared
 * device. It then reads config.xml into plugin entries and builds a PluginManager over a proxy web
 * view that records each sendPluginResult. exec passes one call to PluginManager.exec, runs the
 * main looper and picks out that call's result. The results list and the device's state both carry
 * over from one exec to the next.
 */
package com.quabelix.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Xml;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import woyou.aidlservice.jiuiv5.SunmiDevice;

/**
 * What a Cordova app does between its page and the plugins: config.xml registers them with a
 * PluginManager, and each call goes through PluginManager.exec as cordova.exec makes it. The Sunmi
 * device stand-in is the service that bindService reaches.
 */
public class CordovaHost {

    public final SunmiDevice device = new SunmiDevice();
    /** Every result sent to the page, in order. */
    public final List<PluginResult> results = new ArrayList<>();
    public final PluginManager pluginManager;

    public CordovaHost() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.IWoyouService"), device);
        ConfigXmlParser config = new ConfigXmlParser();
        XmlPullParser xml = Xml.newPullParser();
        // The relative path resolves against the working directory, so tests must run from the
        // project root.
        xml.setInput(new FileReader("src/main/res/xml/config.xml"));
        config.parse(xml);
        // All proxy methods return null and only sendPluginResult is recorded; a method with a
        // primitive return type would get no usable value.
        CordovaWebView webView = (CordovaWebView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CordovaWebView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendPluginResult")) {
                        results.add((PluginResult) args[0]);
                    }
                    return null;
                });
        // These entries map service names such as "mytoast" to the plugin classes that config.xml
        // declares.
        pluginManager = new PluginManager(webView, new Host(), config.getPluginEntries());
    }

    /** Makes one call, lets the main looper run, and returns the result it sent, or null. */
    public PluginResult exec(String service, String action, String rawArgs) {
        // The count before the call serves as the callback id and as the index of this call's
        // first result; with two earlier results the id is "callback2" and results.get(2) is
        // returned.
        int sent = results.size();
        pluginManager.exec(service, action, "callback" + sent, rawArgs);
        // Runs the tasks posted to the main looper, so results sent from there arrive before exec
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        // Any later results from the same call stay in results and are not returned.
        return results.size() > sent ? results.get(sent) : null;
    }

    /**
     * Gives the plugins a context, which is the Robolectric application, and nothing else: there
     * is no activity and no thread pool, and every permission counts as granted.
     */
    private static class Host implements CordovaInterface {
        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public AppCompatActivity getActivity() {
            return null;
        }

        @Override
        public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        }

        @Override
        public void setActivityResultCallback(CordovaPlugin plugin) {
        }

        @Override
        public Object onMessage(String id, Object data) {
            return null;
        }

        @Override
        public ExecutorService getThreadPool() {
            return null;
        }

        @Override
        public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {
        }

        @Override
        public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
        }

        @Override
        public boolean hasPermission(String permission) {
            // Permission checks pass, so no code path reaches requestPermission.
            return true;
        }
    }
}
