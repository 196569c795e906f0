// Stand-in for the Sunmi device service's interface, which no registry serves: only what the project calls.
package woyou.aidlservice.jiuiv5;

import android.os.IBinder;
import android.os.RemoteException;

public interface IWoyouService {

    void openDrawer(Object callback) throws RemoteException;

    final class Stub {
        private Stub() {}

        /** The service bound in this process is the binder itself. */
        public static IWoyouService asInterface(IBinder binder) {
            return (IWoyouService) binder;
        }
    }
}
