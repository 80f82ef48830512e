package app.articledetails;

import app.issue.Article;
import app.list2.ListItem;

/**
 * Popup list selection handler. For any selected position, it dismisses the popup and then passes
 * the captured article to the popup's action handler. The index argument is never read.
 */
public final class DialogDismissListener implements ListItem.OnItemSelectedListener {

    public final SmartPopupWindow presenter;
    public final Article article;

    public DialogDismissListener(SmartPopupWindow displayOptionsPopupWindow, Article article) {
        this.presenter = displayOptionsPopupWindow;
        this.article = article;
    }

    @Override
    public final void onItemSelected(int i) {
        this.presenter.dismiss();
        this.presenter.actionHandler.onArticleSelected(this.article);
    }
}
