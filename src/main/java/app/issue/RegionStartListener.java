/*
 * As each picture element starts, puts a fresh Picture into the builder, with the region guid and
 * numeric id taken from the attributes and the builder's issueRef.
 */
package app.issue;

import android.sax.StartElementListener;

import java.util.UUID;

import org.xml.sax.Attributes;

public final class RegionStartListener implements StartElementListener {
    public final Picture.PictureBuilder builder;

    public RegionStartListener(Picture.PictureBuilder builder2) {
        builder = builder2;
    }

    @Override // android.sax.StartElementListener
    public final void start(Attributes attributes) {
        Picture.PictureBuilder builder2 = this.builder;
        builder2.picture = new Picture();
        // A missing or malformed regionguid or id attribute throws here, from UUID.fromString or
        // Long.parseLong.
        builder2.picture.regionGuid = UUID.fromString(attributes.getValue("regionguid"));
        builder2.picture.numericId = Long.parseLong(attributes.getValue("id"));
        builder2.picture.issueRef = builder2.issueRef;
    }
}
