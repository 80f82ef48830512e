package com.evsanor.pressreader.android.iap;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * An issue sold through the store's in-app billing: its store id (sku), and the price and text the
 * store gives for it. A subscribe offer also lists a title's bundles as such products: the bundle,
 * its product (the sku), its name and terms. Parcelable: the offer reaches the payment options in
 * the intent.
 */
public class IapProduct implements Parcelable {
    public String sku;
    public String price;
    public String description;
    public String bundleId;
    public String title;
    public boolean autoRenew;
    public boolean nonConsumable;
    public boolean trial;
    public Date expirationDate;

    public IapProduct(String sku) {
        this.sku = sku;
    }

    public IapProduct(String bundleId, String productId, String title, boolean autoRenew, boolean nonConsumable,
                      boolean trial, Date expirationDate) {
        this(productId);
        this.bundleId = bundleId;
        this.title = title;
        this.autoRenew = autoRenew;
        this.nonConsumable = nonConsumable;
        this.trial = trial;
        this.expirationDate = expirationDate;
    }

    protected IapProduct(Parcel in) {
        sku = in.readString();
        price = in.readString();
        description = in.readString();
        bundleId = in.readString();
        title = in.readString();
        autoRenew = in.readInt() != 0;
        nonConsumable = in.readInt() != 0;
        trial = in.readInt() != 0;
        long date = in.readLong();
        expirationDate = date == Long.MIN_VALUE ? null : new Date(date);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sku);
        dest.writeString(price);
        dest.writeString(description);
        dest.writeString(bundleId);
        dest.writeString(title);
        dest.writeInt(autoRenew ? 1 : 0);
        dest.writeInt(nonConsumable ? 1 : 0);
        dest.writeInt(trial ? 1 : 0);
        dest.writeLong(expirationDate == null ? Long.MIN_VALUE : expirationDate.getTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IapProduct> CREATOR = new Creator<IapProduct>() {
        @Override
        public IapProduct createFromParcel(Parcel in) {
            return new IapProduct(in);
        }

        @Override
        public IapProduct[] newArray(int size) {
            return new IapProduct[size];
        }
    };
}
