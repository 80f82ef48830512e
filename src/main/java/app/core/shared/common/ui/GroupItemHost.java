package app.core.shared.common.ui;

import android.graphics.Bitmap;

import app.shared.core.base.mylibrary.MyLibraryGroup;

/**
 * A cell that shows a library group's cover: it is handed the group and, when loaded, the cover.
 */
public interface GroupItemHost {

    MyLibraryGroup getMyLibraryGroupItem();

    void setMylibraryGroup(MyLibraryGroup group);

    // fromCache: the bitmap came from the image cache and need not be stored again.
    void setImageBitmap(Bitmap bitmap, boolean fromCache, Object tag);
}
