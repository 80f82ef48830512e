package app.main.shared.core.reading.flow.control;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowBlockListView;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import com.reader.app.core.data.article.ArticleBlock;
import com.reader.app.core.flow.smart.model.ArticleRef;
import com.reader.app.core.flow.smart.model.ArticleUpdate;
import com.reader.app.core.flow.smart.model.BookmarkFilter;
import com.reader.app.core.navigation.NavigationRequest;

import java.util.List;

import app.client.core.main.opinions.OpinionResponse;
import app.issue.Article;

/**
 * What the native flow lists ask of the flow that hosts them: NativeSmartFlow implements it and
 * hands the same instance to every list and card adapter it creates, so a tap in any list opens
 * the next screen on the host's stack.
 */
public interface FlowController {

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
}
