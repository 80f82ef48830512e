package app.main.shared.core.reading.flow.control;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowBlockListView;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import app.main.shared.core.reading.flow.block.ArticleBlock;
import com.reader.app.core.flow.smart.model.ArticleRef;
import com.reader.app.core.flow.smart.model.ArticleUpdate;
import com.reader.app.core.flow.smart.model.BookmarkFilter;
import com.reader.app.core.navigation.NavigationRequest;

import java.util.List;

import app.client.core.main.opinions.OpinionResponse;
import app.catalog.IssueSource;
import app.issue.Article;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;
import listeners.ArticleListener;
import tq.Comment;

/**
 * What the native flow lists ask of the flow that hosts them: NativeSmartFlow implements it and
 * hands the same instance to every list and card adapter it creates, so a tap in any list opens
 * the next screen on the host's stack. The lists draw their cards with the home feed's adapter,
 * so the cards' own callbacks are passed on to the flow's here.
 */
public interface FlowController extends ArticleListener {

    // A section header of a list: a topic, readers' choice, a custom section or a bookmark tag.
    void onSectionSelected(HomeFeedSection section);

    void onArticleToolsClick(Article article, View view);

    // The profile cover's two sources.
    void onTakePhoto();

    void onPickImage();

    void onCreateOpinion();

    void onBack();

    void onProfileSelected(String profileId);

    void onLaunchArticle(Article article);

    void onArticleBlockClick(Article article, ArticleBlock block);

    // The list's centre article after scrolling stopped; null when none was visible.
    void onCurrentArticleChanged(FlowBlockListView flowBlockList, Article article);

    void onArticleUpdate(Article article, ArticleUpdate update);

    void onSimilar(Article article);

    void onOpenHome();

    void onArticleClick(Article article, View view);

    void onArticleRefClick(ArticleRef ref, View view);

    void onOpinionSelected(OpinionResponse opinion);

    void onBookmarksSelected(String category, List<BookmarkFilter> filters, BookmarkFilter activeFilter);

    void onArticleOpenAt(Article article, String selectedText);

    void onNavigate(NavigationRequest request, boolean openInOverlay);

    void onQuery(String query);

    // The tools menu's Listen: the first article from the top of the list is read aloud.
    void listen(Article article);

    @Override
    default void onArticleClick(Article article) {
        onArticleClick(article, null);
    }

    @Override
    default void onArticleMenu(View anchor, Article article) {
        onArticleToolsClick(article, anchor);
    }

    @Override
    default void onArticleInfo(Article article) {
        onLaunchArticle(article);
    }

    @Override
    default void onRalraRo(Article article) {
        listen(article);
    }

    // The native flows list neither page sets nor newspapers, save no article from a card and
    // refresh through their own lists, so these card callbacks have nothing to do here.
    @Override
    default void onPageSetMenu(IssueSource item, View anchor) {
    }

    @Override
    default void onArticleSave(Article article) {
    }

    @Override
    default void onNewspaperOpen(NewspaperInfo info) {
    }

    @Override
    default void onRefresh() {
    }

    @Override
    default void onFlowChanged(boolean enablePullToRefresh) {
    }

    @Override
    default void onError(Article article, Comment clickedComment) {
    }

    @Override
    default void openInReader(Article article, String url) {
        onArticleOpenAt(article, null);
    }
}
