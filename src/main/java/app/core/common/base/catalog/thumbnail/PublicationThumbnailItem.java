package app.core.common.base.catalog.thumbnail;

import app.core.common.base.catalog.model.PublicationItem;
import app.core.shared.common.platform.images.ThumbnailItem;

import java.util.Date;

/**
 * A store cell's cover: the title it belongs to and the date of the issue it shows (null for a
 * title without one).
 */
public class PublicationThumbnailItem extends ThumbnailItem {

    public final PublicationItem publication;
    public final Date issueDate;

    public PublicationThumbnailItem(PublicationItem publication, Date issueDate) {
        this.publication = publication;
        this.issueDate = issueDate;
        this.date = issueDate;
    }
}
