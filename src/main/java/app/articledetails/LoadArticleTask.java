package app.articledetails;

import com.evsanor.pressreader.android.core.Service;

import app.catalog.hub.JsonCollectionsConsumer;
import app.issue.Article;
import collections.CollectionsRepository;
import comments.IssueSource;

import java.util.Set;

/**
 * Starts loading collections for the page-set dialog. A null article changes which data is
 * fetched.
 */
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
        uv.a_2 disposables = this.presenter.disposables;
        Article article = this.article;
        Set ids = this.ids;
        IssueSource issueSource = this.dataLoader;
        if (article != null) {
            // Load the article's collections together with the full collection list
            CollectionsRepository repository = this.presenter.collectionsRepo;
            Service service = this.presenter.service;
            String articleId = article.getId();
            // Throws NullPointerException here when collectionsRepo is null, before the static
            // call runs.
            repository.getClass();
            // JsonCollectionsConsumer receives both results. SetMediaTask below runs afterwards
            // with the same article, ids and source.
            aw.k_2 zipped = new aw.k_2(sv.s_2.v(CollectionsRepository.getArticleCollections(service, articleId), this.presenter.collectionsRepo.getCollections(this.presenter.service), new JsonCollectionsConsumer(this.presenter)));
            SetMediaTask task = new SetMediaTask(article, this.presenter, issueSource, ids);
            zv.f_2 observer = new zv.f_2(task);
            zipped.f(tv.a_2.a()).a(observer);
            disposables.a(observer);
        } else {
            // Without an article only the collection list is loaded
            zv.g_2 observer = new zv.g_2(new JsonResultConsumer(this.presenter, ids, issueSource), xv.a_2.e);
            this.presenter.collectionsRepo.getCollections(this.presenter.service).k(tv.a_2.a()).c(observer);
            disposables.a(observer);
        }
    }
}
