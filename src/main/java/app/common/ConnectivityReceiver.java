/*
 * For each broadcast it receives, pushes the current result of NetworkUtils.isNetworkConnected to
 * the shared connectivity subject.
 */
package app.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkUtils.connectivitySubject.onNext(NetworkUtils.isNetworkConnected());
    }
}
