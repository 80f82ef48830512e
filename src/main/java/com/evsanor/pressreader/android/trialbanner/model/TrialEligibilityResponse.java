/*
 * Models a trial eligibility answer filled by Gson from the JSON keys isEligible, promoCode,
 * notEligibleReason and trialDuration, and lets it travel in a Parcel. writeToParcel and the
 * Parcel constructor must handle the four fields in the same order, because the stream carries no
 * field names.
 */
package com.evsanor.pressreader.android.trialbanner.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TrialEligibilityResponse implements Parcelable {

    @SerializedName("isEligible")
    public boolean eligible;
    @SerializedName("promoCode")
    public String promoCode;

    /**
     * Equality looks at the eligible flag alone, so two responses with different promo codes,
     * reasons or durations compare equal.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TrialEligibilityResponse)) {
            return false;
        }
        TrialEligibilityResponse that = (TrialEligibilityResponse) object;
        return eligible == that.eligible;
    }

    /**
     * Returns 1 or 0 from the same flag, so equal objects get equal hash codes.
     */
    @Override
    public int hashCode() {
        int result = (eligible ? 1 : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eligible as one byte, then promoCode, reason and duration; the Parcel constructor
     * reads them back in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(eligible ? (byte) 1 : (byte) 0);
        dest.writeString(promoCode);
        dest.writeInt(reason);
        dest.writeInt(duration);
    }

    @SerializedName("notEligibleReason")
    public int reason;

    /** Days of the trial the promo code starts (0 without one). */
    @SerializedName("trialDuration")
    public int duration;

    /**
     * Leaves every field at its default: false, null, 0 and 0.
     */
    public TrialEligibilityResponse() {
    }

    public TrialEligibilityResponse(Parcel in) {
        // Any nonzero byte reads as eligible.
        eligible = in.readByte() != 0;
        promoCode = in.readString();
        reason = in.readInt();
        duration = in.readInt();
    }

    public static final Parcelable.Creator<TrialEligibilityResponse> CREATOR = new Parcelable.Creator<TrialEligibilityResponse>() {
        @Override
        public TrialEligibilityResponse createFromParcel(Parcel source) {
            return new TrialEligibilityResponse(source);
        }

        @Override
        public TrialEligibilityResponse[] newArray(int size) {
            return new TrialEligibilityResponse[size];
        }
    };
}
