/*
 * Reports whether the device has an active network that is connected or connecting, and returns
 * false when there is no connectivity service or no active network.
 */
package app.contacts.callbacks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityHelper {

    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = null;
        if (cm != null) {
            nInfo = cm.getActiveNetworkInfo();
        }
        return nInfo != null && nInfo.isConnectedOrConnecting();
    }
}
