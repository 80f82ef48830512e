package app.shared.core.base.mylibrary;

import app.core.shared.common.ui.GroupItemHost;
import app.shared.core.base.platform.thumbnails.GroupItemBinding;

/** A My library page's cell: bound to a group at the page's cover size, under the page's settings and filter. */
public interface MyLibraryCell extends GroupItemHost {

    void bindGroupItem(int width, int height, GroupItemBinding binding, DataSource displaySettings, ItemFilter filter);
}
