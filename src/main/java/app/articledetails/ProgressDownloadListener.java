package app.articledetails;

import android.app.ProgressDialog;
import android.content.Context;

import app.api.ArticleApi;
import app.di2.AppContainer;
import app.issue.Article;
import com.evsanor.arkansas.android.R;
import app.list2.ListItem;

/**
 * Popup list selection handler that processes the captured article through ArticleApi while a
 * progress dialog is shown. It first records the action with the ads framework. On main-thread
 * completion, DismissDialogTask closes both the popup and the dialog. The observer is kept in the
 * popup's disposables so the request can be cancelled with them.
 */
public final class ProgressDownloadListener implements ListItem.OnItemSelectedListener {

    public final SmartPopupWindow presenter;
    public final Article article;

	public ProgressDownloadListener(SmartPopupWindow displayOptionsPopupWindow, Article article) {
		this.presenter = displayOptionsPopupWindow;
		this.article = article;
	}

	@Override
	public final void onItemSelected(int i) {
        Context context = this.presenter.context;
        // The dialog is indeterminate, with a processing message and no title.
        ProgressDialog dialog = ProgressDialog.show(context, null, context.getString(R.string.dlg_processing), true);
        dialog.show();
		AppContainer.getInstance().adsFramework.trackArticleAction(this.article);
        io.reactivex.internal.observers.CallbackCompletableObserver observer = new io.reactivex.internal.observers.CallbackCompletableObserver(new DismissDialogTask(this.presenter, dialog));
        // The selected index is never read, so any item starts the same request.
        ArticleApi.process(this.presenter.service, this.article.getId())
		.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
		.subscribe(observer);
        this.presenter.disposables.add(observer);
    }
}
