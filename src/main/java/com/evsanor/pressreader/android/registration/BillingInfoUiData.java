/*
 * Holds billing form values keyed by integer id so they can cross a Parcel. The one map is the
 * whole state: writeToParcel writes it, and readFromParcel rebuilds it, with CREATOR delegating
 * there. BillingInfoView reads and rewrites entries of this map in place.
 */
package com.evsanor.pressreader.android.registration;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class BillingInfoUiData implements Parcelable {

    public Map<Integer, String> fieldValues;

    public BillingInfoUiData(Map<Integer, String> fieldValues) {
        this.fieldValues = fieldValues;
    }

    public static final Parcelable.Creator<BillingInfoUiData> CREATOR = new Creator<BillingInfoUiData>() {
        @Override
        public BillingInfoUiData createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public BillingInfoUiData[] newArray(int size) {
            return new BillingInfoUiData[size];
        }
    };

    /**
     * Always reads into a fresh HashMap, so the restored object has its own map instance.
     */
    public static BillingInfoUiData readFromParcel(Parcel in) {
        HashMap<Integer, String> map = new HashMap<>();
        in.readMap(map, HashMap.class.getClassLoader());
        return new BillingInfoUiData(map);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(fieldValues);
    }
}
