package app.shared.core.base.mylibrary;

import app.core.shared.common.ui.GroupItemHost;
import app.shared.core.base.platform.thumbnails.GroupItemBinding;

/** A My library page's cell: bound to a group at a list position, under the page's settings and filter. */
public interface MyLibraryCell extends GroupItemHost {

    void bindGroupItem(int position, int estimatedItemHeight, GroupItemBinding binding, DataSource displaySettings, ItemFilter filter);
}
