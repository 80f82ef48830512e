package app.navigation;

import app.issue.Page;

/** Page pickers of the page reader (the page strip and slider). */
public interface PageSelector {

    /** Told which page the user picked. */
    interface ArticleSelectListener {
        void onSelected(Page page);
    }
}
