/*
 * Runnable that starts loading collection data for the popup and opens the page set dialog once
 * the data arrives. It picks one of two RxJava chains depending on whether an article was given.
 * Both chains observe on the Android main thread and add their observer to the popup's composite
 * disposable, so disposing that container cancels a pending load.
 */
package app.articledetails;

import com.evsanor.pressreader.android.core.Service;

import app.catalog.hub.JsonCollectionsConsumer;
import app.issue.Article;
import collections.CollectionsRepository;
import app.catalog.IssueSource;

import java.util.Set;

public final class LoadArticleTask implements Runnable {

    public final SmartPopupWindow presenter;
    public final Article article;
    public final Set ids;
    public final IssueSource dataLoader;

    public LoadArticleTask(Article article, SmartPopupWindow displayOptionsPopupWindow,
            IssueSource dataLoader, Set set) {
        this.presenter = displayOptionsPopupWindow;
        this.article = article;
        this.ids = set;
        this.dataLoader = dataLoader;
    }

    @Override
    public final void run() {
        io.reactivex.disposables.CompositeDisposable disposables = this.presenter.disposables;
        Article article = this.article;
        Set ids = this.ids;
        IssueSource issueSource = this.dataLoader;
        // With an article, the article's own collections and the full collection list are combined
        // by JsonCollectionsConsumer. The zip emits only after both singles succeed.
        if (article != null) {
            // Load the article's collections together with the full collection list
            CollectionsRepository repository = this.presenter.collectionsRepo;
            Service service = this.presenter.service;
            String articleId = article.getId();
            repository.getClass();
            // Wrapping the zipped single as a completable drops its emitted value, so only
            // completion reaches the observer.
            io.reactivex.internal.operators.completable.CompletableFromSingle zipped = new io.reactivex.internal.operators.completable.CompletableFromSingle(io.reactivex.Single.zip(CollectionsRepository.getArticleCollections(service, articleId), this.presenter.collectionsRepo.getCollections(this.presenter.service), new JsonCollectionsConsumer(this.presenter)));
            SetMediaTask task = new SetMediaTask(article, this.presenter, issueSource, ids);
            // SetMediaTask runs on the main thread after both loads complete.
            io.reactivex.internal.observers.CallbackCompletableObserver observer = new io.reactivex.internal.observers.CallbackCompletableObserver(task);
            zipped.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(observer);
            // Adding the observer lets the popup cancel this load by disposing its container.
            disposables.add(observer);
        } else {
            // Without an article only the collection list is loaded
            io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver(new JsonResultConsumer(this.presenter, ids, issueSource), io.reactivex.internal.functions.Functions.ERROR_CONSUMER);
            this.presenter.collectionsRepo.getCollections(this.presenter.service).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(observer);
            disposables.add(observer);
        }
    }
}
