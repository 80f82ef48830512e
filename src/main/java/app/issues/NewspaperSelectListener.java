/*
 * Moves the newspaper to the selected page and then shows it, so the model's current page is set
 * before the view changes.
 */
package app.issues;

import app.issue.Page;
import app.navigation.PageSelector;
import com.evsanor.pressreader.android.NewspaperView;

public final class NewspaperSelectListener implements PageSelector.ArticleSelectListener {

    public final NewspaperView view;

    public NewspaperSelectListener(NewspaperView view) {
        this.view = view;
    }

    @Override
    public final void onSelected(Page page) {
        NewspaperView host = view;
        host.newspaper.setCurrentPage(page.number, true);
        host.showPage(page.number);
    }
}
