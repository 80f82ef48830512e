package requests;

import android.content.Context;

import popup.AppPopupWindow;

/**
 * The page reader's options menu (zoom, highlight and article-view toggles, radio sections). Each
 * item's listener closes it before its choice applies, which is all the listeners ask of it.
 */
public class ArticleRequest extends AppPopupWindow {

    public ArticleRequest(Context context) {
        super(context);
    }
}
