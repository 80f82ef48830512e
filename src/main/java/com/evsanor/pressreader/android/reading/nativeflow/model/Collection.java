package com.evsanor.pressreader.android.reading.nativeflow.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bookmark collection: the reader's labels, the read-later list, or all bookmarks at once.
 * Passed between screens as a Parcelable.
 */
public class Collection implements Parcelable {

    // Type 1 is the read-later list and type 2 a label the reader made; only a label can be
    // deleted.
    public String id;
    public String name;
    public int type;
    public String cid;
    // Whether other readers may see the collection; sent as "isPublic" when one is created.
    public boolean isPublic;

    public Collection() {
    }

    /**
     * Must mirror writeToParcel: id, name, type, cid, then isPublic.
     */
    public Collection(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readInt();
        cid = in.readString();
        isPublic = in.readInt() != 0;
    }

    /**
     * Every bookmark, whatever collection holds it. The id "all" is what the collection lists
     * leave out, since it is no collection a bookmark can be moved to.
     */
    public static Collection ALL() {
        Collection collection = new Collection();
        collection.id = "all";
        collection.name = "All";
        return collection;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(cid);
        dest.writeInt(isPublic ? 1 : 0);
    }

    public static final Parcelable.Creator<Collection> CREATOR = new Parcelable.Creator<Collection>() {
        @Override
        public Collection createFromParcel(Parcel source) {
            return new Collection(source);
        }

        @Override
        public Collection[] newArray(int size) {
            return new Collection[size];
        }
    };
}
