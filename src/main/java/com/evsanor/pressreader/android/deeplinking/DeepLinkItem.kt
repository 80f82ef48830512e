package com.evsanor.pressreader.android.deeplinking

import android.os.Parcel
import android.os.Parcelable

/**
 * A place in the app a link, a notification or the start page opens. It travels in intents
 * ("openDeeplink" extra), so every kind is Parcelable with its own CREATOR.
 */
sealed class DeepLinkItem : Parcelable {

    override fun describeContents(): Int = 0

    class PublicationsCatalog : DeepLinkItem() {
        override fun writeToParcel(dest: Parcel, flags: Int) {}

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<PublicationsCatalog> {
                override fun createFromParcel(source: Parcel) = PublicationsCatalog()
                override fun newArray(size: Int) = arrayOfNulls<PublicationsCatalog>(size)
            }
        }
    }

    /** option: the flag the start page passes (false there); its callers give it no name. */
    class MyPublications(val option: Boolean) : DeepLinkItem() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(if (option) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<MyPublications> {
                override fun createFromParcel(source: Parcel) = MyPublications(source.readInt() != 0)
                override fun newArray(size: Int) = arrayOfNulls<MyPublications>(size)
            }
        }
    }

    /** cid: the publication whose issues to show, or null for the whole library. */
    class MyLibrary(val cid: String? = null) : DeepLinkItem() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(cid)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<MyLibrary> {
                override fun createFromParcel(source: Parcel) = MyLibrary(source.readString())
                override fun newArray(size: Int) = arrayOfNulls<MyLibrary>(size)
            }
        }
    }

    class Newsfeed : DeepLinkItem() {
        override fun writeToParcel(dest: Parcel, flags: Int) {}

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Newsfeed> {
                override fun createFromParcel(source: Parcel) = Newsfeed()
                override fun newArray(size: Int) = arrayOfNulls<Newsfeed>(size)
            }
        }
    }

    /** cid: a title of the catalogue; date (yyyyMMdd): its issue to open on, or null for the title. */
    class Publication(val cid: String, val date: String? = null) : DeepLinkItem() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(cid)
            dest.writeString(date)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Publication> {
                override fun createFromParcel(source: Parcel) = Publication(source.readString()!!, source.readString())
                override fun newArray(size: Int) = arrayOfNulls<Publication>(size)
            }
        }
    }

    /** articleId: an article the service gives by id (articles/GetItems). */
    class Article(val articleId: String) : DeepLinkItem() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(articleId)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Article> {
                override fun createFromParcel(source: Parcel) = Article(source.readString()!!)
                override fun newArray(size: Int) = arrayOfNulls<Article>(size)
            }
        }
    }

    /** The hot spot the device stands in, as the hot-spot button's popup shows it. */
    class HotSpot : DeepLinkItem() {
        override fun writeToParcel(dest: Parcel, flags: Int) {}

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<HotSpot> {
                override fun createFromParcel(source: Parcel) = HotSpot()
                override fun newArray(size: Int) = arrayOfNulls<HotSpot>(size)
            }
        }
    }
}
