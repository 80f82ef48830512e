package app.sharing;

import android.view.View;

import app.articlepreview.GiftHolder;

/** Share button of a claimed gift (kind 1): fetches the gift's link and offers it to share. */
public final class ShareButtonListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ShareButtonListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        ((GiftHolder) target).openGiftLink();
    }
}
