package com.evsanor.pressreader.android.core.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A product of the service the payment screens sell: a bundle of issues or a subscription, bought
 * on the app's own server by its id (purchase-bundle). Parcelable: the payment options hand the
 * chosen one to the confirmation.
 */
public class BundleProduct implements Parcelable {
    public int id;
    public String title;
    public boolean subscription;
    public boolean nonConsumable;
    /** Renews by itself each period (shown as "auto-renewed"). */
    public boolean autoRenewed;
    public String price;
    public IssueDateLimit issueDateLimit;

    public BundleProduct(int id, String title, boolean subscription, boolean nonConsumable, boolean autoRenewed,
                         String price, IssueDateLimit issueDateLimit) {
        this.id = id;
        this.title = title;
        this.subscription = subscription;
        this.nonConsumable = nonConsumable;
        this.autoRenewed = autoRenewed;
        this.price = price;
        this.issueDateLimit = issueDateLimit;
    }

    protected BundleProduct(Parcel in) {
        id = in.readInt();
        title = in.readString();
        subscription = in.readInt() != 0;
        nonConsumable = in.readInt() != 0;
        autoRenewed = in.readInt() != 0;
        price = in.readString();
        long date = in.readLong();
        String type = in.readString();
        if (date != Long.MIN_VALUE || type != null) {
            issueDateLimit = new IssueDateLimit(date == Long.MIN_VALUE ? null : new Date(date), type);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(subscription ? 1 : 0);
        dest.writeInt(nonConsumable ? 1 : 0);
        dest.writeInt(autoRenewed ? 1 : 0);
        dest.writeString(price);
        dest.writeLong(issueDateLimit == null || issueDateLimit.date == null ? Long.MIN_VALUE : issueDateLimit.date.getTime());
        dest.writeString(issueDateLimit == null ? null : issueDateLimit.type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BundleProduct> CREATOR = new Creator<BundleProduct>() {
        @Override
        public BundleProduct createFromParcel(Parcel in) {
            return new BundleProduct(in);
        }

        @Override
        public BundleProduct[] newArray(int size) {
            return new BundleProduct[size];
        }
    };

    /** The latest issue date the product covers, and the unit it counts in (day, month ...). */
    public static class IssueDateLimit {
        public final Date date;
        public final String type;
        public int count;

        public IssueDateLimit(Date date, String type) {
            this.date = date;
            this.type = type;
        }

        /** As get-bundles gives it: how many units (type) back the product reaches; no date. */
        public IssueDateLimit(int count, String type) {
            this(null, type);
            this.count = count;
        }
    }
}
