/*
 * Stand-in for the legacy in-app billing AIDL interface (com.android.vending.billing, version 3),
 * not served here and long retired by the store; it has only what the app calls. Whatever binder
 * it is given, it answers BILLING_UNAVAILABLE to every call: no products, no purchases, no buy
 * intent, nothing consumed.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        /** The version 3 code for "billing unavailable". */
        static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

        public static IInAppBillingService asInterface(IBinder binder) {
            return binder == null ? null : new Unavailable();
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    final class Unavailable extends Stub {

        private static Bundle unavailable() {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
            return bundle;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            return unavailable();
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            return unavailable();
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            return unavailable();
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
        }
    }
}
