package thumbnails;

import android.net.Uri;

import com.evsanor.pressreader.android.core.catalog.CatalogEntry;

/**
 * What a publication's cover is requested with from the thumbnail server: the publication and the
 * width in pixels. build() gives the query added to the server's thumbnail address.
 */
public final class ImageOptions implements Cloneable {
    public final String cid;
    public int width;

    public ImageOptions(CatalogEntry entry) {
        this.cid = entry.cid;
    }

    public String build() {
        return "?cid=" + Uri.encode(cid != null ? cid : "") + "&width=" + width;
    }

    @Override
    public ImageOptions clone() {
        try {
            return (ImageOptions) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
