package app.shared.common.base.localstore;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.client.android.base.core.DeviceUtils;
import com.evsanor.pressreader.android.localstore.LocalStoreMainPhone;

/**
 * Spacing of the store's horizontal category strip: the first card lines up with the page's left
 * margin, the others keep a small gap from the card before them.
 */
public class CategoryDecoration extends RecyclerView.ItemDecoration {
    public final LocalStoreMainPhone phone;

    public CategoryDecoration(LocalStoreMainPhone phone) {
        this.phone = phone;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, 0, 0, 0);
        outRect.left = position == 0 ? phone.config.leftMargin : DeviceUtils.dpToPx(8);
    }
}
