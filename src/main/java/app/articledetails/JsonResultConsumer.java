package app.articledetails;

import com.google.gson.JsonElement;

import app.catalog.IssueSource;

import java.util.Set;

/**
 * RxJava consumer for a collection list loaded without an article. It stores the JSON on the
 * popup, then opens the page set dialog with no article, using the ids and issue source captured
 * at construction.
 */
public final class JsonResultConsumer implements io.reactivex.functions.Consumer {

    public final SmartPopupWindow presenter;
    public final Set ids;
    public final IssueSource dataLoader;

	public JsonResultConsumer(SmartPopupWindow displayOptionsPopupWindow, Set set,
           IssueSource dataLoader) {
        this.presenter = displayOptionsPopupWindow;
		this.ids = set;
        this.dataLoader = dataLoader;
    }

    @Override
    public final void accept(Object obj) {
        this.presenter.jsonData = (JsonElement) obj;
        // The JSON field is assigned first, so the dialog opened here can read it.
        this.presenter.showPageSetDialog(null, this.ids, this.dataLoader, false);
    }
}
