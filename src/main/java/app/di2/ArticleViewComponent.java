/*
 * Extends the app-wide AppComponent with member-injection methods, one per view or helper type
 * filled from the graph, plus access to the view-model factory. ComponentHolder keeps the live
 * instance, and both child graph builders accept it as their parent component.
 */
package app.di2;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock;

import app.articledetails.SmartPopupWindow;

import com.evsanor.pressreader.android.reading.simple.ArticleLayoutBase;
import app.homefeed2.CategoryFeedProvider;
import app.homefeed2.CollectionFeedDataSource;
import app.homefeed2.HomeFeedProvider;
import app.homefeed2.ProfileFeed;

import app.common.AppInstallTracker;

import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView;

import com.evsanor.pressreader.android.reading.nativeflow.views.RelatedStoriesView;

import app.trial.TrialPresenter;

import app.account.ops.AuthorizationManager;

public interface ArticleViewComponent extends AppComponent {

	/**
	 * Each inject method fills the argument's injectable members from this graph. Method names do
	 * not always match the parameter type (injectPageView takes an AppInstallTracker), so pick by
	 * type.
	 */
	void injectArticleBody(ArticleLayoutBase articleBody);

	void injectPageView(AppInstallTracker articleVisitTracker);

	void injectAdView(TrialPresenter articleAdInjector);

	void injectCommentSection(RawCommentsThreadView commentSection);

	void injectAddCommentView(AddCommentView addCommentView);

	void injectArticleToolsBlock(ArticleToolsBlock articleToolsBlock);

	/**
	 * This method and injectArticleToolsBlock above both accept an ArticleToolsBlock.
	 */
	void injectSharePanel(ArticleToolsBlock sharePanelView);

	void injectArticleHeader(HomeFeedProvider articleHeader);

	void injectCommentThread(CommentsThreadView commentThreadView);

	void injectRecommendations(RelatedStoriesView recommendationView);

	void injectArticleDetails(ArticleDetailsView articleDetailsView);

	void injectArticleMedia(CollectionFeedDataSource collectionFeedDataSource);

	void injectReaderToolbar(AppContainer appContainer);

	void injectCommentsThread(BaseCommentsThreadView baseCommentsThreadView);

	void injectArticleFooter(CategoryFeedProvider articleFooter);

	void injectArticleLayout(ProfileFeed profileFeed);

	void injectNavigation(AuthorizationManager navigator);

	void injectNotes(SmartPopupWindow popupNotes);

	/**
	 * The one overload named plain inject; it takes a presenters.ListMapperImpl.
	 */
	void inject(presenters.ListMapperImpl mapper);

	/** The flow screens' view models (FlowRouterFragment asks for FlowViewModel here). */
	ViewModelFactory getViewModelFactory();

}
