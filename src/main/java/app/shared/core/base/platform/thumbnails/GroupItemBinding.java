package app.shared.core.base.platform.thumbnails;

import app.core.shared.common.platform.images.ThumbnailItem;
import app.shared.core.base.mylibrary.MyLibraryGroup;

/** A My library cell's data: the group it shows, whose newest issue gives the cover and the date. */
public class GroupItemBinding extends ThumbnailItem {

    public final MyLibraryGroup group;

    public GroupItemBinding(MyLibraryGroup group) {
        this.group = group;
        this.date = group.item != null ? group.item.getIssueDate() : null;
    }
}
