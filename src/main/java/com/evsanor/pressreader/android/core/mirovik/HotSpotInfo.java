/*
 * A hot-spot record (position, title, description, link, thumbnail URL and timestamp) that can
 * travel between Android components inside a Parcel. writeToParcel and CREATOR must handle the
 * fields in the same order, since a Parcel carries no field names. Equality and hashing look only
 * at the two coordinates and the title, so records that differ only in description, link,
 * thumbnail or timestamp count as equal.
 */
package com.evsanor.pressreader.android.core.mirovik;

import android.os.Parcel;
import android.os.Parcelable;

public class HotSpotInfo implements Parcelable {

    public static final Parcelable.Creator<HotSpotInfo> CREATOR = new Parcelable.Creator<HotSpotInfo>() {

        // Reads the fields in exactly the order writeToParcel writes them; changing one side alone
        // would shift every later read.
        public HotSpotInfo createFromParcel(Parcel source) {
            HotSpotInfo info = new HotSpotInfo();
            info.positionX = source.readDouble();
            info.positionY = source.readDouble();
            info.title = source.readString();
            info.description = source.readString();
            info.link = source.readString();
            info.thumbnailUrl = source.readString();
            info.timestamp = source.readLong();
            return info;
        }

        public HotSpotInfo[] newArray(int size) {
            return new HotSpotInfo[size];
        }
    };

    public double positionX;
    public double positionY;
    public String title;
    public String description;
    public String link;
    public String thumbnailUrl;
    /**
     * Stays zero unless a caller sets it, and crosses the parcel as a long.
     */
    public long timestamp = 0;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(positionX);
        dest.writeDouble(positionY);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(link);
        dest.writeString(thumbnailUrl);
        dest.writeLong(timestamp);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        // Compares exact classes, so a subclass instance is never equal to a plain HotSpotInfo.
        if (other == null || HotSpotInfo.class != other.getClass())
            return false;

        HotSpotInfo that = (HotSpotInfo) other;

        // Double.compare treats NaN as equal to NaN and tells 0.0 from -0.0, which matches the bit
        // patterns hashCode uses.
        if (Double.compare(that.positionX, positionX) != 0)
            return false;
        if (Double.compare(that.positionY, positionY) != 0)
            return false;
        if (title != null ? !title.equals(that.title) : that.title != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds each 64-bit pattern to 32 bits by XOR of its halves, over the same fields equals
        // checks, so equal records hash alike.
        long bits = Double.doubleToLongBits(positionX);
        int result = (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(positionY);
        result = 31 * result + (int) (bits ^ (bits >>> 32));
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }

}
