package com.quabelix.app;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/**
 * One plugin call as the page makes it; surefire's default includes leave it out. Run as
 * mvn test -Dtest=Example -Dservice=FEATURE -Daction=ACTION -Dargs='JSON array' [-Dserial=SERIAL]
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void call() throws Exception {
        if (System.getProperty("serial") != null) {
            ShadowBuild.setSerial(System.getProperty("serial"));
        }
        CordovaHost host = new CordovaHost();
        host.exec(System.getProperty("service"), System.getProperty("action"), System.getProperty("args"));
        for (PluginResult result : host.results) {
            System.out.println("result: " + PluginResult.Status.values()[result.getStatus()] + " " + result.getMessage());
        }
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("printed:\n" + host.device.paper);
        System.out.println("drawer opened: " + host.device.drawerOpened);
    }
}
