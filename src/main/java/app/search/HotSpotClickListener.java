/*
 * Click listener attached to hot-spot rows; it keeps the row item it was built for, and the
 * hot-spot argument is not stored.
 */
package app.search;

import android.view.View;

import com.evsanor.pressreader.android.core.mirovik.HotSpotInfo;

public final class HotSpotClickListener implements View.OnClickListener {
    public final HotSpotItem item;

    public HotSpotClickListener(HotSpotItem item, HotSpotInfo hotSpotInfo) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Hot spot clicks trigger no action.
    }
}
