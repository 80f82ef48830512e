/*
 * Static network helpers built on the platform ConnectivityManager and WifiManager; appContext and
 * connectivitySubject must be set before any of them is used. isNetworkConnected answers whether
 * the active network is connected. When the active network's state differs from the last one seen,
 * it also publishes a fresh result on the subject. subscribeConnectivity delivers those results on
 * the main thread. The wifi and cellular checks build on these answers, and parseMacAddress turns
 * a colon-separated MAC string into a number.
 */
package app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import app.di2.AppContainer;
import app.issues.ThrowableLogConsumer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.subjects.PublishSubject;
import logging.Logger2;

import java.math.BigInteger;

public class NetworkUtils {
    public static Context appContext;
    /**
     * Null until isNetworkConnected first sees an active network, so that first call never
     * publishes.
     */
    public static NetworkInfo lastNetworkInfo = null;
    public static PublishSubject<Boolean> connectivitySubject;
    public static boolean checking;

    public static BigInteger parseMacAddress(String macAddress) {
        if (!TextUtils.isEmpty(macAddress)) {
            // A 17-character string is taken as the full "aa:bb:cc:dd:ee:ff" form. Any other
            // string has single-digit groups padded, so "a:b:c:d:e:f" becomes "0a0b0c0d0e0f"
            // before the hex parse.
            macAddress = macAddress.length() != 17 ? TextUtils.join("", split(macAddress)) : macAddress;
            try {
                return new BigInteger(macAddress.replace(":", ""), 16);
            } catch (Throwable ex) {
                Logger2.log(ex);
            }
        }
        return null;
    }

    // Pads single-digit groups with a leading zero.
    private static String[] split(String macAddress) {
        String[] bytes = macAddress.split(":");
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i].length() == 1) {
                bytes[i] = "0" + bytes[i];
            }
        }
        return bytes;
    }

    public static String getWifiSsid() {
        if (isOnWifi()) {
            WifiManager wifiManager = (WifiManager) appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getSSID())) {
                    return wifiInfo.getSSID();
                }
            }
        }

        return null;
    }

    public static boolean isNetworkConnected() {
        if (checking) return false;

        NetworkInfo.State state = NetworkInfo.State.UNKNOWN;
        NetworkInfo.State connected = NetworkInfo.State.CONNECTED;
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        try {

            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                if (networkInfo != null) {
                    // Publishes only on a state change between two non-null infos. lastNetworkInfo
                    // is updated first, so the nested isNetworkConnected call sees the same state
                    // and does not publish again.
                    boolean fire = lastNetworkInfo != null && lastNetworkInfo.getState() != networkInfo.getState();
                    lastNetworkInfo = networkInfo;

                    if (fire) {
                        connectivitySubject.onNext(isNetworkConnected());
                    }

                    state = networkInfo.getState();
                }
            }
        } catch (SecurityException ex) {
            Logger2.log(ex);
        }

        return connected == state;
    }

    public static boolean isOnWifi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        }

        try {
            NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();

            return activeInfo != null
                    && activeInfo.getType() == ConnectivityManager.TYPE_WIFI
                    && activeInfo.isConnected();
        } catch (Throwable e) {
            Logger2.log(e);
            return false;
        }
    }

    public static boolean isCellularDownloadAllowed() {
        // True only when the subscription setting allows cellular downloads, the device is not on
        // wifi and some network is connected.
        return AppContainer.getInstance().getSubscriptionProvider().isCellularDownloadEnabled() && !NetworkUtils.isOnWifi() && NetworkUtils.isNetworkConnected();
    }

    public static LambdaObserver<Boolean> subscribeConnectivity(Consumer<? super Boolean> onNext) {
        final LambdaObserver<Boolean> subscriber = new LambdaObserver<>(onNext, new ThrowableLogConsumer(),
                Functions.EMPTY_ACTION, Functions.emptyConsumer());
        // observeOn moves delivery to the main thread whatever thread called onNext, such as the
        // broadcast receiver's. Disposing the returned observer stops the updates.
        connectivitySubject.observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        return subscriber;
    }
}
