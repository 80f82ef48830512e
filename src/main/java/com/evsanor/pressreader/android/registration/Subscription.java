package com.evsanor.pressreader.android.registration;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * One subscription plan offered for a service. Parcelable: the payment screens hand the plan list
 * and the chosen plan to each other in intents.
 */
public class Subscription implements Parcelable {
    /** The product id the plan is bought under (purchase-bundle's product-id). */
    public String id;
    /** The id the plans screen selects a plan by (a caller may pass it to preselect). */
    public String offerId;
    public String title;
    /** Display price, already formatted for the user (shown as text). */
    public String price;
    /** How far back the plan's issues reach, as shown on the plan's card. */
    public String backIssues;
    /** How many issues the plan downloads by itself, as shown on the plan's card. */
    public String autoDownloads;
    /** Marked as the popular choice on its card. */
    public boolean popular;
    /** Whether the plan is the user's current one. */
    public boolean active;
    /** The plan's promotion (e.g. a free trial), or null when it has none. */
    public PromoCampaign promoCampaign;

    public Subscription() {
    }

    /**
     * Fills a text template for this plan: %1$d the trial's days (0 without one), %2$s the price,
     * %3$s the title. A template without placeholders comes back as it is.
     */
    public String format(String template) {
        int days = promoCampaign == null ? 0 : promoCampaign.duration;
        return String.format(Locale.getDefault(), template, days, price, title);
    }

    protected Subscription(Parcel in) {
        id = in.readString();
        offerId = in.readString();
        title = in.readString();
        price = in.readString();
        backIssues = in.readString();
        autoDownloads = in.readString();
        popular = in.readInt() != 0;
        active = in.readInt() != 0;
        // A trial's days, or -1 for a plan without a promotion.
        int duration = in.readInt();
        if (duration >= 0) {
            promoCampaign = new PromoCampaign();
            promoCampaign.duration = duration;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(offerId);
        dest.writeString(title);
        dest.writeString(price);
        dest.writeString(backIssues);
        dest.writeString(autoDownloads);
        dest.writeInt(popular ? 1 : 0);
        dest.writeInt(active ? 1 : 0);
        dest.writeInt(promoCampaign == null ? -1 : promoCampaign.duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Subscription> CREATOR = new Creator<Subscription>() {
        @Override
        public Subscription createFromParcel(Parcel in) {
            return new Subscription(in);
        }

        @Override
        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }
    };
}
