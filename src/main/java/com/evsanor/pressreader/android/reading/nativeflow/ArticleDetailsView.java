package com.evsanor.pressreader.android.reading.nativeflow;


import app.articledetails.DisplayMode;
import articleview.TranslatableView;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import ads.AdProvider;
import ads.AdTracker;

import adslots.AdLayout;
import adslots.AdPlacementType;
import adslots.AdSlots;

import adviews.AdViewFactory;

import articlesapi.ArticleLoader;

import articleui.ArticleTextStyles;
import articleui.HeaderImagePicker;
import articleui.VoteController;

import events.EventBus;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle;
import com.evsanor.pressreader.android.core.layout.ArticleSource;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.newspaperview.CommentsClickListener;
import com.evsanor.pressreader.android.newspaperview.TranslationBadgeClickListener;
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import com.evsanor.pressreader.android.reading.nativeflow.views.RelatedStoriesView;
import com.evsanor.pressreader.android.reading.nativeflow.views.TagsPanel;
import com.evsanor.pressreader.android.reading.simple.ArticleGallery;
import com.evsanor.pressreader.android.reading.simple.ArticleImages;
import com.evsanor.pressreader.android.reading.simple.ArticleLayoutBase;
import com.evsanor.pressreader.android.view.ArticleText;
import com.evsanor.pressreader.android.view.AvatarView;
import com.evsanor.pressreader.android.view.ParallaxOverScrollView;
import com.evsanor.pressreader.android.view.ParallaxScrollView;

import common.Features;
import common.PurchaseDialog;
import app.common.Resource;
import app.common.SubscriptionState;
import app.accounts.authorization.AuthorizationFragment.UserNotification;
import common.UserSession;

import app.di.providers.AppConfiguration;

import di.Components;

import events.ArticleUpdated;
import events.UserStateChanged;

import feeds.SubscriptionsLoader;

import gestures.DoubleTapDetector;
import gestures.ScrollCoordinator;

import app.issue.Issue;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import language.LanguageModel;

import model.ActionType;
import app.issue.Article;
import model.ArticleAction;
import app.issue.Picture;
import app.issue.LayoutRect;
import app.issue.IssueInfo;
import model.LinkedImage;
import app.issue.TextBlock;
import model.VideoImage;

import navigation.ActivityHelper;

import profile.FollowState;
import profile.UserProfile;

import profiles.SubscriptionStatusLoader;

import articles.ArticleViewMode;
import settings.TranslationSettings;

import app.common.ResourceUtils;

import subscriptions.Subscription;

import tuples.Quadruple;

import app.profile.UserProfileRepository;

import utils.AccountUtils;

/**
 * The article field read throughout comes from the base layout, while issue is declared further
 * down this class; most methods expect article to be set, so they belong after showArticle or
 * bind.
 */
public class ArticleDetailsView extends ArticleLayoutBase implements TranslatableView {
    /** Drawn where an image has not loaded yet. */
    public static final ColorDrawable placeholderDrawable;

    static {
        // Created once in a static initializer, so every instance shares the same drawable object.
        placeholderDrawable = new ColorDrawable(Integer.MIN_VALUE);
    }

    /**
     * updateHashtag reads only this drawable's color and lays it over the header picture as an
     * SRC_OVER color filter.
     */
    public static final ColorDrawable overlayDrawable = new ColorDrawable(0x1A000000);
    /**
     * Caps the width of inline pictures and related-story images, computed once at class load from
     * the density: 630 px at density 1, or 1890 px at density 3.
     */
    public static final int maxImageWidth = (int) (630 * AccountUtils.density);

    /**
     * Either the toolbar handed to the constructor or, when that was null, the one inflated into
     * this layout; the hashtag and article-title views are looked up in the same place.
     */
    public final Toolbar toolbar;

    /**
     * Variant that inflates the popup layout and decides popup mode from the config and the screen
     * width rather than from the type of the scroll container.
     */
    public static class PopupArticleDetailsView extends ArticleDetailsView {
        public PopupArticleDetailsView(Context context, AttributeSet attrs, Toolbar toolbar, View scrimView, LifecycleOwner lifecycleOwner) {
            super(context, attrs, toolbar, scrimView, lifecycleOwner);
        }

        @Override
        public final boolean isPopupLayout() {
            // Both conditions must hold: popup articles enabled and a screen at least 900 dp wide.
            // A 600 dp phone gets the full-page arrangement even with popups on.
            return Components.get().config().reading.popupArticles &&
                    AccountUtils.screenWidthDp >= 900;
        }

        @Override
        public int getLayoutId() {
            // The base constructor reads this before the subclass's own fields exist, so it must
            // return a value that needs no instance state.
            return R.layout.popup_article_flow_layout;
        }
    }

    /**
     * Links toolbar behaviour to scrolling: the coordinator learns whether a header picture with
     * dimensions exists and the current scroll offset, and the scroll container's listener then
     * drives it.
     */
    public void setupCoordinator(Toolbar toolbar) {
        Picture image;
        // The header test matches loadHeaderImage, which only shows the header picture when that
        // picture has a rect.
        ScrollCoordinator coordinator = new coordinators.ArticleToolbarCoordinator(toolbar,
                (image = baseImage) != null && image.rect != null, scrollContainer.getScrollY(),
                new coordinators.ArticleToolbarCoordinator.Callback() {}) {
        };

        View container = scrollContainer;
        // Only the ParallaxScrollView branch hands the coordinator to its listener; the
        // over-scroll container gets a listener built without it.
        if (container instanceof ParallaxOverScrollView) {
            ParallaxOverScrollView scrollView = (ParallaxOverScrollView) container;
            scrollView.setListener(new ParallaxOverScrollView.OverScrollListener() {});
        } else if (container instanceof ParallaxScrollView) {
            ParallaxScrollView scrollView = (ParallaxScrollView) container;
            scrollView.setListener(new articleview.ParallaxScrollHandler(this, scrollView, coordinator));
        }
    }

    /**
     * The scrolling root of the page. showArticle scrolls it back to the top, and
     * getReadingMapMaxScroll measures its first child.
     */
    public View scrollContainer;
    /**
     * Source of the stored language preference that showArticle looks up for the article's
     * language in article-details mode to choose an automatic translation.
     */
    public TranslationSettings dataSource;
    /**
     * The service that article, translation, comments and access requests go through; set on every
     * showArticle.
     */
    public Service service;
    public ImageView headerImage;
    public final View tintView;
    public final ImageView toolbarTint;
    public TextView titleView;
    public TextView titleOnImageView;
    public TagsPanel tagsPanel;
    public final TextView hashtagView;
    public final TextView hashtagOnImageView;
    public final TextView copyrightView;

    /**
     * Returned by getReadingMapMaxScroll while the content has no measured height.
     */
    public int fallbackScroll;

    public ArticleText textContainer;
    public final View progressView;

    public final View signInButton;
    public final View paywallButton;
    public final View tryAgainButton;
    public final Button readMoreButton;

    /**
     * The picture strip under the text. It receives only the pictures left over after buildContent
     * has taken out the header picture and the inline ones.
     */
    public ArticleImages imagesView;

    public final View postAuthorView;
    public final AvatarView postAuthorAvatar;
    public final TextView postAuthorTitle;
    public final TextView postAuthorDate;
    public View sourceView;
    public TextView subTitleView;
    public TextView sourceByline;
    public final TextView sourceTitleView;
    public final TextView followButton;

    public final View statsContainer;
    public final TextView statsMoreView;
    public final View statsMoreParent;
    public final TextView statsCommentsView;
    public final View statsCommentsParent;
    public final View statsSeparator;
    public final TranslationBadgeView translationBadge;

    public final TextView articleTitleView, articleTitleImageView;

    /**
     * Built from profile by updateFollowState; when it is null, the follow button stays hidden.
     */
    public FollowState followState;

    /**
     * SmartFlow relaxes several rules: the paywall depends only on article availability, sign-in
     * is never required, and the source row hides when there is no byline.
     */
    public DisplayMode viewMode;

    public RawCommentsThreadView commentsView;
    public LinearLayout contentLayout;

    public View translationDisclaimer;

    public final View scrimView;
    // The picture the header shows; pinnedBase keeps the one picked for the article across translations.
    public Picture baseImage;
    public Picture pinnedBase;
    /**
     * Pictures placed between paragraphs. Null means none has been chosen yet, so buildContent
     * picks them once and reuses the choice on rebuilds until showArticle or restoreArticle resets
     * it to null.
     */
    public ArrayList flowImages;
    /**
     * Working copy of the article's pictures. The header picture and the inline pictures are
     * removed from it, and what remains goes to the strip.
     */
    public ArrayList images;
    /**
     * Inline and linked image views rebuilt by buildContent; a double tap that begins on one of
     * them does not close the article.
     */
    public ArrayList tappableImages;
    /**
     * Linked image views whose Glide loads releaseResources clears.
     */
    public LinkedList overlayImages;

    public SubscriptionStatusLoader relatedLoader;
    public final RelatedStoriesView relatedStories;
    public Dialog galleryDialog;

    public AdProvider imageLoader;
    public AdSlots adSlots;
    public SubscriptionsLoader feedLoader;

    public PurchaseDialog shareDialog;
    public Article currentArticle;
    public String explicitHashtag;
    /**
     * Set once loadComments starts. While neither sign-in nor a paywall is needed, it makes
     * updateActionButtons show the progress view.
     */
    public boolean loadingStarted = false;
    // The outcome of the last article load ViewActionConsumer handed over.
    public app.session3.ArticleResult.Result loadedResult;
    // The reading map of the article shown, when its screen keeps one; the older pager restarts
    // it at each article.
    public evlenix.ReadingMapHelper evleNix;
    /**
     * Four separate groups so each kind of work can be cancelled alone: main for the full reload,
     * article for translations, lifecycle for bus events and the author profile, follow for the
     * combined access stream.
     */
    public final io.reactivex.disposables.CompositeDisposable mainSubscriptions = new io.reactivex.disposables.CompositeDisposable();
    public final io.reactivex.disposables.CompositeDisposable articleSubscriptions = new io.reactivex.disposables.CompositeDisposable();
    public final io.reactivex.disposables.CompositeDisposable lifecycleSubscriptions = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Kept one by one so onAttachedToWindow can see whether each bus subscription is still live
     * and re-create only the ones that were disposed.
     */
    private io.reactivex.disposables.Disposable userStateEvents, articleEvents, textStyleEvents;
    public final io.reactivex.disposables.CompositeDisposable followSubscriptions = new io.reactivex.disposables.CompositeDisposable();
    public ArticleListener listener;
    /**
     * Lets updateHashtag show a hashtag when hashtagInNewspaper is set, even if hashtagEnabled is
     * off.
     */
    public boolean newspaperMode = false;

    /**
     * Translation states keyed by a pair of article id and language code. loadTranslation reports
     * a cached true state at once instead of a loading state.
     */
    public final HashMap cachedStates = new HashMap<>();

    /**
     * Closes the article on a double tap when the resource flag allows it, unless the gesture's
     * down event landed on the header picture, an inline or linked image, or the voting area.
     */
    public final DoubleTapDetector doubleTapDetector = new DoubleTapDetector() {
        public boolean touchedExcluded;
        public final Rect rect = new Rect();

        @Override
        public final void onDoubleTap() {
            if (ArticleDetailsView.this.getContext().getResources().getBoolean(R.bool.article_close_on_double_tap)) {
                if (!touchedExcluded)
                    ArticleDetailsView.this.onCloseRequested();
            }
        }

        @Override
        public final void onSingleTap() {
        }

        @Override
        public final void onDown(MotionEvent ev) {
            // Reset on every down event, so one excluded touch does not block later double taps.
            touchedExcluded = false;
            ImageView image = ArticleDetailsView.this.headerImage;
            if (image != null && isTouched(image, ev)) {
                return;
            }

            ArrayList imageViews = ArticleDetailsView.this.tappableImages;
            if (imageViews != null) {
                for (ImageView v : (ArrayList<ImageView>) imageViews) {
                    if (isTouched(v, ev))
                        return;
                }
            }

            // The voting area is tested last. isTouched sets touchedExcluded itself, so the return
            // value is not needed here.
            View votingView = ArticleDetailsView.this.findViewById(R.id.vote_root_view);
            if (votingView != null) {
                isTouched(votingView, ev);
            }
        }

        // Tests the event's raw coordinates against the view's global visible rectangle, reusing
        // one Rect, and marks the touch as excluded on a hit.
        public final boolean isTouched(View v, MotionEvent ev) {
            v.getGlobalVisibleRect(rect);
            if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                touchedExcluded = true;
                return true;
            }
            return false;
        }
    };

    public final AppConfiguration config;
    public final UserSession userSession;
    public UserProfileRepository userRepository;
    public final ActivityHelper pageController;
    public final UserNotification userNotifications;
    public final AdTracker adTracker;
    public AdViewFactory adController;
    /**
     * The language of the translation in force or being loaded. It is null while the original is
     * shown, and getTranslatedLanguageIso reports its code.
     */
    public LanguageModel.ArticleItem translationRequest;
    // The language the article was asked for in showArticle.
    public String currentLanguage;
    /**
     * True when the article carries a Continuation action. It gates the read-more button and
     * showFullText.
     */
    public boolean hasContinuation = false;
    public VoteController voteController;
    /**
     * Fed from the event bus on the main thread and observed with the lifecycle owner, so user
     * changes reach the view only while that owner is active.
     */
    public final MutableLiveData<UserStateChanged> userState = new MutableLiveData<>();
    // The shown article after each reload (ArticleDetailsUpdater): the view's own instance, refilled.
    public final MutableLiveData<Article> articleLiveData = new MutableLiveData<>();
    /**
     * Carries text-style change events from the bus to the TextStyleObserver registered in the
     * constructor.
     */
    public final MutableLiveData<ArticleTextStyles.Changed> popupState = new MutableLiveData<>();
    /**
     * Receives the combined profile, subscriptions, bundles and subscription state that
     * loadFollowState builds; the constructor observes it with a ProfileStateObserver.
     */
    public final MutableLiveData<Resource<Quadruple<UserProfile, List<Subscription>, List<Bundle>, SubscriptionState>>> translationState = new MutableLiveData<>();
    /**
     * Access data read by the paywall checks. It starts out Empty, so until data arrives,
     * hasFullAccess, isAccessible and isPurchased all return false.
     */
    public Resource<Quadruple<UserProfile, List<Subscription>, List<Bundle>, SubscriptionState>> contentState;

    // The article pager's and the simple view's form: the page follows the activity's lifecycle.
    public ArticleDetailsView(Context context, AttributeSet attrs, Toolbar toolbar, View scrimView) {
        // The activity found from the context must be a LifecycleOwner, or this cast throws.
        this(context, attrs, toolbar, scrimView, (LifecycleOwner) ActivityHelper.getActivity(context));
    }

    public ArticleDetailsView(
            Context context,
            AttributeSet attrs,
            Toolbar toolbar,
            View scrimView,
            LifecycleOwner lifecycleOwner) {

        super(context, attrs);

        Objects.requireNonNull(Components.get());
        // Injection runs before any other step so that the injected members are in place by the
        // time the constructor reads them.
        Components.get().inject(this);
        // Must be non-null before anything runs the access checks, because they all call getData
        // on it.
        contentState = new Resource.Empty<>();
        config = Components.get().config();
        userSession = Components.get().userSession();
        userNotifications = Components.get().userNotification();
        pageController = Components.get().pageController();
        adTracker = new AdTracker(new adevents.AdPlacement("Articles", 1), imageLoader);

        // Inflates into this view through a light-theme wrapper. getLayoutId is overridable, so
        // subclasses choose the layout here.
        LayoutInflater inflater = LayoutInflater.from(wrapThemedContext(context));
        inflater.inflate(getLayoutId(), this);

        tintView = findViewById(R.id.details_tint);
        scrollContainer = findViewById(R.id.scroll_container);
        headerImage = (ImageView) findViewById(R.id.image);
        toolbarTint = (ImageView) findViewById(R.id.image_toolbar_tint);
        titleView = (TextView) findViewById(R.id.title);
        titleOnImageView = (TextView) findViewById(R.id.title_onimage);
        tagsPanel = (TagsPanel) findViewById(R.id.tags_panel);

        // The hashtag and article-title views belong to the shared toolbar when one is passed in,
        // and to this layout otherwise.
        hashtagView = (TextView) (toolbar == null ? findViewById(R.id.hashtag) : toolbar.findViewById(R.id.hashtag));
        hashtagOnImageView = (TextView) findViewById(R.id.hashtag_onimage);
        copyrightView = (TextView) findViewById(R.id.copyright);
        textContainer = (ArticleText) findViewById(R.id.text);
        progressView = findViewById(R.id.progress);
        signInButton = findViewById(R.id.sign_in_button);
        paywallButton = findViewById(R.id.paywall_button);
        tryAgainButton = findViewById(R.id.try_again_button);
        readMoreButton = (Button) findViewById(R.id.read_more_button);
        imagesView = (ArticleImages) findViewById(R.id.articleImages);
        postAuthorView = findViewById(R.id.post_author);
        postAuthorAvatar = (AvatarView) findViewById(R.id.post_author_avatar);
        postAuthorTitle = (TextView) findViewById(R.id.post_author_title);
        postAuthorDate = (TextView) findViewById(R.id.post_author_date);
        sourceView = findViewById(R.id.source);
        sourceByline = (TextView) findViewById(R.id.source_byline);
        sourceTitleView = (TextView) findViewById(R.id.source_title);
        followButton = (TextView) findViewById(R.id.post_author_follow);
        subTitleView = (TextView) findViewById(R.id.subTitle);

        articleTitleView = (TextView) (toolbar == null ? findViewById(R.id.article_title) : toolbar.findViewById(R.id.article_title));
        articleTitleImageView = (TextView) (toolbar == null ? findViewById(R.id.article_title_img) : toolbar.findViewById(R.id.article_title_img));
        statsMoreView = (TextView) findViewById(R.id.stats_more);
        statsMoreParent = findViewById(R.id.stats_more_parent);
        statsCommentsView = (TextView) findViewById(R.id.stats_comments);
        statsCommentsParent = findViewById(R.id.stats_comments_parent);
        statsSeparator = findViewById(R.id.stats_separ);
        statsContainer = findViewById(R.id.stats_container);

        translationBadge = (TranslationBadgeView) findViewById(R.id.article_translation_badge_view);

        // Styles are applied here once and again by applyTextStyle, which also restyles body
        // blocks that were already built.
        ArticleTextStyles.INSTANCE.applyTitleStyles(titleView, subTitleView, null);
        if (titleOnImageView != null)
            ArticleTextStyles.INSTANCE.applyOnImageTitleStyle(titleOnImageView);
        if (sourceByline != null)
            ArticleTextStyles.INSTANCE.applySecondaryStyle(sourceByline);
        if (sourceTitleView != null)
            ArticleTextStyles.INSTANCE.applyAccentStyle(sourceTitleView);
        if (copyrightView != null)
            ArticleTextStyles.INSTANCE.applySecondaryStyle(copyrightView);

        contentLayout = (LinearLayout) findViewById(R.id.article_content);

        imagesView.setListener(new images.ArticleImagesHandler(this));

        applyTextStyle();

        // Assigned after the views are found; from here on, only the navigation icon and the click
        // listener read it.
        this.toolbar = toolbar == null ? (Toolbar) findViewById(R.id.toolbar) : toolbar;
        this.scrimView = scrimView;

        // Popup mode gets a close icon; the full page gets a back arrow tinted white with
        // SRC_ATOP.
        if (isPopupLayout()) {
            this.toolbar.setNavigationIcon(R.drawable.ic_close);
        } else {
            Drawable arrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
            arrow.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
            this.toolbar.setNavigationIcon(arrow);
        }

        this.toolbar.setNavigationOnClickListener(new navigation.NavigationClickListener(this, 5));
        translationDisclaimer = findViewById(R.id.translation_disclaimer);
        relatedStories = (RelatedStoriesView) findViewById(R.id.related_stories);
        // The layout must contain the translation disclaimer and its two children, because they
        // are dereferenced here without null checks.
        TextView showOriginal = (TextView) translationDisclaimer.findViewById(R.id.tv_show_original);
        showOriginal.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        showOriginal.setOnClickListener(new clicks.ShowOriginalClickListener(this, 5));
        signInButton.setOnClickListener(new clicks.SignInClickListener(this, 6));
        tryAgainButton.setOnClickListener(new retry.RetryClickListener(this, 5));
        paywallButton.setOnClickListener(new paywall.PaywallClickListener(this, 2));
        translationDisclaimer.findViewById(R.id.iv_translated_info)
                .setOnClickListener(new navigation.TranslationInfoClickListener(this, 7));

        // Bound to lifecycleOwner, so user-state changes reach the view only while that owner is
        // active.
        userState.observe(lifecycleOwner, new observers.UserStateObserver(this, 5));
        // The simple view's layout also has a source header and a bottom bar (none in the others).
        defaultHeader = findViewById(R.id.default_header);
        sourceHeader = findViewById(R.id.source_header);
        sourceName = (TextView) findViewById(R.id.source_name);
        sourceDescription = (TextView) findViewById(R.id.source_description);
        sourceLogo = (AvatarView) findViewById(R.id.source_logo);
        bottomBar = findViewById(R.id.bottom_bar);
        // The simple view refers to the same scroll container by this name.
        scrollView = scrollContainer;
        popupState.observe(lifecycleOwner, new observers.TextStyleObserver(this, 3));
        translationState.observe(lifecycleOwner, new stateobservers.ProfileStateObserver(this, 3));

        if (Components.get().config().community.disableHyphenation) {
            articleTitleView.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
            subTitleView.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
            titleView.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
        }

        // The bus subscriptions are made here and again on attach only when disposed, so each one
        // exists once even if the view is attached after construction.
        lifecycleSubscriptions.add(userStateEvents = EventBus.INSTANCE.listen(UserStateChanged.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(userState::setValue));

        // Filters ArticleUpdated events through ArticleEventFilter before moving to the main
        // thread; onAttachedToWindow builds the same chain with filter().
        lifecycleSubscriptions.add(articleEvents = new io.reactivex.internal.operators.observable.ObservableFilter<>(EventBus.INSTANCE.listen(ArticleUpdated.class), articleview.ArticleEventFilter.INSTANCE)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new handlers.ArticleUpdateHandler(this, 5)));
    }

    /** Opens the issue of an order placed from the view once the order is answered. */
    public static navigation.IssueNavigator getNavigator(ArticleDetailsView view) {
        return app.di2.AppContainer.getInstance().issueNavigator();
    }

    /** The router the view's screen shows pages over, or null outside one. */
    public static RouterFragment getRouter(ArticleDetailsView view) {
        return ActivityHelper.ActivityLauncher.getRouter(view.getContext());
    }

    /**
     * Three routes. A subscription-gated article with voting, or one that needs login, opens the
     * purchase page with the profile's cids. An external paywall opens sign-in. Otherwise a
     * purchase dialog is built for the issue.
     */
    public static void openPaywall(ArticleDetailsView view) {
        if (view.requiresSubscription() && view.canShowVoting() ||
                view.requiresLogin()) {
            // Reads the UserProfile, the first part of contentState, so this route expects loaded
            // access data.
            ArrayList<String> cids = new ArrayList<String>(((UserProfile) view.contentState.getData().first).cids);
            android.os.Bundle arguments = new android.os.Bundle();
            arguments.putStringArrayList("cids", cids);
            view.getPageController().openPurchasePage(view.getDialogRouter(), arguments);
        } else if (view.config.paywall.external) {
            ActivityHelper.showSignIn(view.getPageController(), view.getContext());
        } else {
            (view.shareDialog = Components.get().createPurchaseDialog(ActivityHelper.getActivity(view.getContext())))
                    .setup(view.article.issue.getReference(), view.service);
            PurchaseDialog dialog = view.shareDialog;
            dialog.options.fromArticle = true;
            dialog.onComplete = new articleview.PurchaseCompleteCallback(view);
            dialog.allowSignIn = true;
            dialog.onSignIn = new sharing.PurchaseSignInCallback(view);
            dialog.onCancel = new articleview.PurchaseCancelCallback(view);
            dialog.show();
        }
    }

    /**
     * Formats the issue date when the article has an issue, and the source date otherwise, with
     * the date_format_2 pattern in the default locale.
     */
    private String getDate() {
        String datePattern = getResources().getString(R.string.date_format_2);
        Article current = article;
        Issue issueInfo = current.issue;
        if (issueInfo != null) {
            return issueInfo.formatDate(datePattern, Locale.getDefault());
        }
        return current.source.formatDate(datePattern, Locale.getDefault());
    }

    /**
     * Visible window height in pixels, for example 2200 for a frame running from 80 to 2280. It
     * falls back to the display height while the frame is still empty, as it is before the first
     * layout.
     */
    private int getImageMaxHeight() {
        Rect rect = new Rect();
        Window window = ActivityHelper.getActivity(getContext()).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        int result = rect.height();
        if (result == 0) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            result = displayMetrics.heightPixels;
        }
        return result;
    }

    /**
     * Expects the source title to sit in a LinearLayout, because its layout params are cast to
     * that type.
     */
    private void setSourceTitleMargin(int margin) {
        if (sourceTitleView != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sourceTitleView.getLayoutParams();
            layoutParams.topMargin = margin;
            sourceTitleView.setLayoutParams(layoutParams);
        }
    }

    public void setListener(ArticleListener listener) {
        this.listener = listener;
    }

    /** Whether the text is there to be built (the article's load consumer asks before building it). */
    public final boolean isReady() {
        return article != null && textContainer != null;
    }

    /** The sign-in, paywall, progress and read-more buttons, under the name the load consumers use. */
    public final void updateControls() {
        updateActionButtons();
    }

    /** Any change of the preview's loading state (LoadingObserver) redraws the action buttons. */
    public final void onPreviewStateChanged() {
        updateActionButtons();
    }

    /**
     * True for a source-backed article when the config requires login. Unlike requiresLogin, it
     * does not look at access.
     */
    public final boolean hasArticle() {
        return isUserPost() && config.content.loginRequired;
    }

    public final boolean requiresLogin() {
        return isUserPost() && config.content.loginRequired &&
                !hasFullAccess();
    }

    public final boolean requiresSubscription() {
        return isUserPost() && config.content.accessMode == AppConfiguration.AccessMode.RequiresSubscription;
    }

    /**
     * Reads the subscription state, the fourth part of contentState; false while no data is
     * loaded.
     */
    public final boolean hasFullAccess() {
        if (contentState.getData() == null) {
            return false;
        }

        return contentState.getData().fourth.isActive();
    }

    /**
     * Decides whether the body shows only a preview behind the paywall. It is read by
     * buildContent, updateActionButtons, bindContent and showArticle's strip check.
     */
    public final boolean shouldShowPaywall() {
        // SmartFlow ignores subscriptions and follows only the article's own availability.
        if (viewMode == DisplayMode.SmartFlow) {
            return !article.isAvailable();
        }

        // Bookmarks reading mode applies stricter gating to source-backed articles when they need
        // a subscription.
        if (config.reading.mode == AppConfiguration.ReadingMode.Bookmarks) {
            if (requiresSubscription() && (canShowVoting() ||
                    hasArticle())) {
                // Access data that is still loading or has failed keeps the paywall up, so content
                // never shows before access is confirmed.
                if (!ResourceUtils.isSuccess(contentState)) {
                    return true;
                }
                // A login-gated article with full access, or a pending subscription, lifts the
                // paywall.
                if (hasArticle() && hasFullAccess() || requiresSubscription() && (contentState.getData() == null ? false : contentState.getData().fourth.isPending())) {
                    return false;
                }

                // Otherwise only a purchase or subscription access lifts it, and only while voting
                // is shown. With voting off this returns true.
                return !(canShowVoting() && (isPurchased() || isAccessible()));
            } else {
                return !article.isAvailable();
            }
        }

        // Outside bookmarks mode, a gated article needs loaded access data plus a purchase, access
        // or an active subscription; an ungated one depends on the article's own availability.
        if (requiresSubscription() && canShowVoting() || hasArticle()) {
            return !(ResourceUtils.isSuccess(contentState) && (isPurchased() || isAccessible() || hasFullAccess()));
        }

        return !article.isAvailable();
    }

    public final boolean hasSourceName() {
        return article.getByline() != null && !TextUtils.isEmpty(article.getByline().text);
    }

    /**
     * Opens a full-screen gallery of all the article's pictures at the tapped picture's index. A
     * null picture, or a gallery that is already showing, makes the call do nothing.
     */
    public final void showImageGallery(final Picture image) {
        if (image != null &&
                (galleryDialog == null || !galleryDialog.isShowing())) {
            galleryDialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar);
            ArticleGallery articleGallery = new ArticleGallery(getContext(), null);
            galleryDialog.setContentView(articleGallery);
            galleryDialog.setOnDismissListener(new app.articledetails.GalleryDismissListener(articleGallery));

            final List<Picture> galleryImages = article.images;
            Issue currentIssue = this.issue;
            galleries.GalleryAdapter galleryAdapter = new galleries.GalleryAdapter(articleGallery, galleryImages, currentIssue);
            articleGallery.setAdapter(galleryAdapter);
            int index = galleryImages.indexOf(image);
            articleGallery.setCurrentItem(index);

            galleryDialog.show();
        }
    }

    /**
     * Asking for the original language restores the loaded article without any request. Any other
     * language first reports a cached or loading state to the listener, then takes the article
     * from ArticleLoader's translation cache or fetches it, parsing on a computation thread, and
     * delivers the result on the main thread.
     */
    @Override
    public final void loadTranslation(LanguageModel.ArticleItem language) {
        // Needs the full original: a partial currentArticle is translated even when the language
        // matches.
        if (currentArticle != null &&
                !currentArticle.isPartial &&
                currentArticle.originalLanguage.equals(language.code)) {
            restoreArticle();
            // An Empty state tells the listener that no translation is in effect; the listener
            // method is the one named for bookmarks.
            listener.onBookmarkToggled(new Resource.Empty<>(), article);
            return;
        }

        // The cache key is the pair of article id and language code; only a cached state whose
        // value is true is passed on unchanged.
        Resource cachedState = (Resource) cachedStates.get(new kotlin.Pair<>(article.getId(), language.code));
        if (cachedState != null && (Boolean) cachedState.getData()) {
            listener.onBookmarkToggled(cachedState, article);
        } else {
            listener.onBookmarkToggled(new Resource.Loading<>(), article);
        }

        // Recorded before the request so getTranslatedLanguageIso already reports the target
        // language while it loads.
        translationRequest = language;
        // Clearing drops any translation still in flight, so only the latest language's result
        // arrives.
        articleSubscriptions.clear();
        io.reactivex.disposables.CompositeDisposable subscriptions = articleSubscriptions;
        Service service = this.service;
        String articleId = String.valueOf(article.getId());
        String targetLanguage = language.code;
        io.reactivex.Single request = null;

        // A cache entry is reused only when both the language and the article id match.
        for (ArticleLoader.CachedTranslation cached : (List<ArticleLoader.CachedTranslation>) ArticleLoader.translationCache) {
            if (cached.language.equals(targetLanguage) && cached.article.getId().equals(articleId)) {
                request = io.reactivex.Single.just(cached.article);
                break;
            }
        }

        if (request == null) {
            // Fetches the article again with the target language and the content proxy turned on.
            ApiRequest articleRequest = new ApiRequest(service, "articles/GetArticle");
            articleRequest.addParam("key", articleId);
            articleRequest.addParam("options", "1");
            articleRequest.addParam("lng", targetLanguage);
            articleRequest.addParam("useContentProxy", "true");
            request = articleRequest.execute()
                    .observeOn(io.reactivex.schedulers.Schedulers.computation());

            // Parses the response into an article, then runs a success hook that is given the
            // target language.
            request = new io.reactivex.internal.operators.single.SingleMap<>(request, articlesapi.ArticleLoader.parser(articleId));
            request = new io.reactivex.internal.operators.single.SingleDoOnSuccess<>(request, new callbacks.ArticleCallbacks(targetLanguage, 4));
        }

        io.reactivex.Single observed = request.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        final callbacks.TranslationLoadedConsumer onSuccess = new callbacks.TranslationLoadedConsumer(this, language, 2);
        final translation.TranslationErrorConsumer onError = new translation.TranslationErrorConsumer(this, language, 4);

        // The observer goes into articleSubscriptions, so a later call or releaseResources
        // disposes it.
        io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(onSuccess, onError);
        observed.subscribe(observer);
        subscriptions.add(observer);
    }

    /**
     * Opens the link in whatever app handles it. NEW_TASK is set because the view's context need
     * not be an activity.
     */
    public final void openLink(LinkedImage imagePair) {
        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(imagePair.link)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Undoes a translation: puts currentArticle back, rebuilds the picture list, restores the
     * header picture pinned in setCurrentImage, and redraws the header and body.
     */
    public final void restoreArticle() {
        translationDisclaimer.setVisibility(View.GONE);
        article = currentArticle;
        images = new ArrayList<Picture>(article.images);
        // Null makes buildContent choose the inline pictures again from the restored list.
        flowImages = null;
        baseImage = pinnedBase;
        translationRequest = null;

        loadHeaderImage(getImageMaxWidth());
        updateHeader();
        buildContent();
    }

    public final void updateHeader() {
        if (article.getTitle(true) != null && article.getTitle(true).text != null &&
                !TextUtils.isEmpty(article.getTitle(true).text)) {
            updateTitle();
        } else {
            titleView.setVisibility(View.GONE);
            titleOnImageView.setVisibility(View.GONE);
        }
        if (article.subtitle != null && article.subtitle.text != null &&
                !TextUtils.isEmpty(article.subtitle.text)) {
            Spannable s = formatText(article.subtitle.text);
            subTitleView.setText(s);
            subTitleView.setVisibility(View.VISIBLE);
        } else {
            subTitleView.setVisibility(View.GONE);
        }

        // Default gap above the source title, 66 px at density 3. It drops to 0 when a logo
        // replaces the title text.
        setSourceTitleMargin((int) (22 * AccountUtils.density));

        // The source row hides when there is neither a post source to show nor an issue.
        if (!(config.content.showPostSource && article.source != null) && article.issue == null) {
            sourceView.setVisibility(View.GONE);
        } else {
            // SmartFlow shows the source row only when the article has a byline.
            if (!hasSourceName() && viewMode == DisplayMode.SmartFlow) {
                sourceView.setVisibility(View.GONE);
            }
            else {
                if (sourceView != null)
                    sourceView.setVisibility(View.VISIBLE);
                if (sourceByline != null) {
                    if (hasSourceName()) {
                        // Byline and date are joined by a middle dot, and links in the result are
                        // made clickable.
                        sourceByline.setText(article.getByline().text + " \u00b7 " + getDate());
                        textutils.Linkifier.apply(sourceByline);
                    } else {
                        sourceByline.setText(getDate());
                    }
                }

                if (!isSourceTitleVisible() &&
                        (sourceTitleView != null && sourceTitleView.getVisibility() == View.VISIBLE)) {
                    // Clears any drawable left by a previous article before the title text is set.
                    sourceTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    sourceTitleView.setText(article.issue != null ? article.issue.getTitle() : article.source.getName());

                    // When source logos are not shown and the article has an issue, the issue's
                    // own logo replaces the title text. In every other case the app logo tinted
                    // with colorPrimary does.
                    if (!isSourceLogoVisible() && article.issue != null) {
                        if (article.issue.getLogo() != null && article.issue.getLogo().getFile().exists()) {
                            // Any exception is logged, and the text title set above stays.
                            try {
                                Bitmap bitmap = BitmapFactory.decodeFile(article.issue.getLogo().getFile().getAbsolutePath());
                                sourceTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, new BitmapDrawable(articleTitleView.getResources(), bitmap));
                                sourceTitleView.setText(null);
                                setSourceTitleMargin(0);
                            } catch (Throwable t) {
                                timber.log.Timber.e(t);
                            }
                        } else if (article.issue.hasOnlineLogo()) {
                            // Asks for a 24 dp logo, 72 px at density 3; the SourceLogoTarget on
                            // this view receives the bitmap.
                            final int sizeWithMargin = (int) (24 * AccountUtils.density);
                            String articleIconUrl = article.issue.getLogoUrl(sizeWithMargin);
                            com.bumptech.glide.RequestBuilder request = com.bumptech.glide.Glide.with(articleTitleView.getContext())
                                    .asBitmap().load(articleIconUrl);
                            request.into(new articleview.SourceLogoTarget(this));
                        }
                    } else {
                        Drawable drawable = getResources().getDrawable(R.drawable.logo_toolbar);
                        // mutate keeps the tint from spreading to other users of the same logo
                        // drawable.
                        drawable = drawable.mutate();

                        TypedValue typedValue = new TypedValue();
                        getContext().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                        int color = typedValue.data;

                        androidx.core.graphics.drawable.DrawableCompat.setTint(drawable, color);

                        sourceTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                        sourceTitleView.setText(null);
                        setSourceTitleMargin(0);
                    }
                }
            }
        }

        if (tagsPanel != null) {
            // An empty tag list hides the panel, but the listener and tags are still set.
            int tagsPanelVisibility = article.tags.size() == 0 ? View.GONE : View.VISIBLE;
            tagsPanel.setClickable(true);
            tagsPanel.setListener(new listeners.TagClickListener(this));
            tagsPanel.setTags(article.tags);
            tagsPanel.setVisibility(tagsPanelVisibility);
        }

        if (article.copyright != null && !TextUtils.isEmpty(article.copyright.text)) {
            copyrightView.setText(article.copyright.text);
            copyrightView.setVisibility(View.VISIBLE);
            textutils.Linkifier.apply(copyrightView);
        } else {
            copyrightView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the body from scratch. A preview shows one paragraph, possibly line-limited. The
     * full text shows each block in order, with ad slots after their positions and inline pictures
     * spread evenly, followed by linked images.
     */
    public final void buildContent() {
        // Inline width is the smaller of the fixed cap and the screen or popup width: min(1890,
        // 1440) = 1440 on a 1440 px screen at density 3.
        final int width = Math.min(maxImageWidth, getImageMaxWidth());

        try {
            textContainer.removeAllViews();

            // Either gate reduces the body to a preview and places no pictures.
            final boolean skipParagraphVisibility =
                    requiresSignIn() || shouldShowPaywall();

            List<TextBlock> paragraphs;
            if (skipParagraphVisibility) {
                // Preview shows one paragraph, preferably one without formatting spans
                List<TextBlock> allParagraphs = article.textBlocks;
                paragraphs = new ArrayList<>(1);
                if (!allParagraphs.isEmpty()) {
                    TextBlock plainParagraph = null;
                    for (TextBlock p : allParagraphs) {
                        if (p.markups.isEmpty()) {
                            plainParagraph = p;
                            break;
                        }
                    }
                    if (plainParagraph != null) {
                        paragraphs.add(plainParagraph);
                    } else {
                        // When no paragraph is plain, the first one is used with its formatting.
                        paragraphs = allParagraphs.subList(0, 1);
                    }
                }
            } else {
                paragraphs = article.textBlocks;
            }

            // The header picture must not appear again inline or in the strip.
            if (baseImage != null) {
                removeFromImages(baseImage);
            }

            textContainer.setListener(new articleview.SelectionClearedListener(this));
            textContainer.setArticleViews(titleView, subTitleView, sourceByline, copyrightView);

            if (skipParagraphVisibility) {
                // An article with no text blocks shows nothing in preview.
                if (paragraphs.isEmpty())
                    return;
                TextView paragraphView = createParagraphView(paragraphs.get(0));
                // A negative previewLines leaves the height free; 3 sets the paragraph to exactly
                // three lines.
                final int maxLines = config.reading.previewLines;
                if (maxLines >= 0)
                    paragraphView.setLines(maxLines);
                textContainer.addView(paragraphView);
                return;
            }

            tappableImages = new ArrayList<>();

            // Chosen once for full articles, then kept across rebuilds while flowImages stays set.
            if (flowImages == null && !article.isPartial
                    && skipParagraphVisibility == false) {
                flowImages = new ArrayList<>(images.size());
                int maxHeight = getImageMaxHeight();
                for (Picture img : (ArrayList<Picture>) images) {
                    LayoutRect dimensions = img.rect;
                    // Keeps a picture whose scaled height is under 90% of the window and whose
                    // height exceeds a quarter of its width. At width 1440, an 800×600 picture
                    // scales to 1080 px, under 0.9×2200 = 1980, and 600 > 200, so it qualifies.
                    if (dimensions != null && width * 1f / dimensions.width * dimensions.height < maxHeight * 0.9 &&
                            dimensions.height > dimensions.width * 0.25) {
                        flowImages.add(img);
                    }
                    // Stops once the count reaches one less than the number of paragraphs, the
                    // number of gaps between them.
                    if (flowImages.size() == paragraphs.size() - 1)
                        break;
                }
                // Chosen inline pictures leave the working list so the strip does not repeat them.
                for (Picture img : (ArrayList<Picture>) flowImages) {
                    images.remove(img);
                }
            }

            if (article.getPullQuote() != null && !TextUtils.isEmpty(article.getPullQuote().text)) {
                TextView tv = createTextView(article.getPullQuote());
                textContainer.addView(tv);
            }

            // Paragraphs per picture slot. With 10 paragraphs and 4 pictures, 10/5 = 2.0, so a
            // picture follows paragraphs 2, 4, 6 and 8.
            float paragraphIncrement = 0;
            if (flowImages != null && flowImages.size() > 0)
                paragraphIncrement = paragraphs.size() * 1f / (flowImages.size() + 1);
            float insertedParagraph = 0;
            int insertedImage = 0;

            for (int i = 0; i < paragraphs.size(); i++) {
                TextBlock p = paragraphs.get(i);
                // The block type picks the builder; a type-3 block without HTML markup gets a null
                // WebView and is left out.
                switch (p.type) {
                    case 1:
                        textContainer.addView(createTextView(p));
                        break;
                    case 2:
                        textContainer.addView(createQuoteView(p));
                        break;
                    case 3: {
                        WebView webView = createWebView(p);
                        if (webView != null)
                            textContainer.addView(webView);
                        break;
                    }
                    default:
                        textContainer.addView(createParagraphView(p));
                        break;
                }

                // Slot positions count from 1: a slot at position 3 goes right after the third
                // block, where i == 2.
                List<AdLayout.Slot> containers = adSlots.getSlots(AdPlacementType.ARTICLE);
                for (AdLayout.Slot container : containers) {
                    if (container != null && i == container.position - 1) {
                        Context themedContext = getContext();
                        FrameLayout adContainer = new FrameLayout(themedContext);
                        View adView = adController.createView(getContext(), container, articleview.AdClickCallback.INSTANCE,
                                articleview.AdStateCallback.INSTANCE, articleview.AdStateCallback.INSTANCE,
                                articleview.AdStateCallback.INSTANCE);
                        adContainer.addView(adView);
                        // 15 dp of space above and below each ad.
                        int verticalMargin = (int) (15 * AccountUtils.density);
                        adContainer.setPadding(0, verticalMargin, 0, verticalMargin);
                        textContainer.addView(adContainer);
                    }
                }
                insertedParagraph++;
                // A picture goes in whenever the paragraphs placed so far, divided by the
                // increment, pass the number of pictures already inserted.
                if (flowImages != null && flowImages.size() > 0 &&
                        paragraphIncrement != 0 &&
                        (int) (insertedParagraph / paragraphIncrement) > insertedImage &&
                        insertedImage < flowImages.size()) {
                    Picture img = (Picture) flowImages.get(insertedImage);
                    insertedImage++;
                    ViewGroup textImageLayout = (ViewGroup) LayoutInflater.from(wrapThemedContext(textContainer.getContext()))
                            .inflate(R.layout.article_flow_layout_text_image, textContainer, false);
                    ImageView imageView = (ImageView) textImageLayout.findViewById(R.id.image);

                    // With a known width the image box takes the picture's ratio, so the layout
                    // does not jump on load: 1440 wide for an 800×600 picture gives 1080 high.
                    if (width > 0) {
                        LayoutRect dimensions = img.rect;
                        final int height = (int) (1.f * width / dimensions.width * dimensions.height);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                        imageView.setLayoutParams(layoutParams);
                    } else {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        imageView.setLayoutParams(layoutParams);
                    }

                    textImageLayout.setOnClickListener(new imageclicks.FlowImageClickListener(this, img, 1));

                    final TextView imageTitleView = (TextView) textImageLayout.findViewById(R.id.image_title);
                    if (imageTitleView != null) {
                        if (img.caption != null && !TextUtils.isEmpty(img.caption.text)) {
                            imageTitleView.setText(img.caption.text);
                            imageTitleView.setVisibility(VISIBLE);
                        }
                    }

                    if (Components.get().config().community.disableHyphenation)
                        imageTitleView.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);

                    com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(imageView);
                    final String onlineUrl = img.getUrl();
                    timber.log.Timber.d("Creating online url %s", onlineUrl);
                    requestManager.load(onlineUrl).into(imageView);
                    tappableImages.add(imageView);

                    textContainer.addView(textImageLayout);
                }
            }

            if (article.linkedImages != null) {
                for (final LinkedImage pair : (ArrayList<LinkedImage>) article.linkedImages) {
                    // Skips the linked image that serves as the header video's preview.
                    if (baseImage instanceof VideoImage && ((VideoImage) baseImage).preview.equals(pair))
                        continue;

                    overlayImages = new LinkedList<>();

                    ViewGroup textImageLayout = (ViewGroup) LayoutInflater.from(getContext())
                            .inflate(R.layout.article_flow_layout_text_image, textContainer, false);
                    final ImageView imageView = (ImageView) textImageLayout.findViewById(R.id.image);

                    // Sizes by the linked image's own dimensions only when the width and both
                    // sides are positive.
                    if (width > 0 && pair.height > 0 && pair.width > 0) {
                        int height = (int) (1.f * width / pair.width * pair.height);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                        imageView.setLayoutParams(layoutParams);
                    } else {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        imageView.setLayoutParams(layoutParams);
                    }

                    overlayImages.add(imageView);
                    tappableImages.add(imageView);
                    textImageLayout.setOnClickListener(new imageclicks.LinkedImageClickListener(this, pair, 1));

                    com.bumptech.glide.RequestBuilder request = com.bumptech.glide.Glide.with(getContext())
                            .asBitmap().load(pair.url);
                    request.into(new com.bumptech.glide.request.target.CustomTarget() {
                        @Override
                        public final void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
                            Bitmap bitmap = (Bitmap) resource;
                            final Point screenDim = AccountUtils.getScreenSize(ArticleDetailsView.this.getContext());
                            // The resize bound is the linked image's larger side. When that is
                            // unknown, it falls back to the inline width, or to the larger screen
                            // side when the width is 0.
                            int resizeDimension = Math.max(pair.width, pair.height);
                            if (resizeDimension == 0) {
                                resizeDimension = Math.max(width == 0 ? screenDim.x : width,
                                        width == 0 ? screenDim.y : width);
                            }
                            Bitmap resizedImage = bitmaps.BitmapUtils.resize(bitmap, resizeDimension, resizeDimension);
                            resizedImage.prepareToDraw();

                            imageView.setImageBitmap(resizedImage);
                        }

                        @Override
                        public final void onLoadCleared(Drawable errorDrawable) {
                        }
                    });

                    textContainer.addView(textImageLayout);
                }
            }

        } catch (IOException e) {
            // createWebView declares IOException; such a failure is logged and ends the build with
            // the blocks added so far.
            timber.log.Timber.e(e);
        }
    }

    /**
     * Both title views get the same formatted title; updateHashtag then decides which one is
     * visible.
     */
    public final void updateTitle() {
        String title = article.getTitle(true) != null ? article.getTitle(true).text : "";
        Spannable spanTitle = formatText(title);
        titleView.setText(spanTitle);
        titleOnImageView.setText(spanTitle);
        updateHashtag();
    }

    /**
     * Drops the header picture from the working list: by equality first; failing that, a lone
     * remaining picture is removed; otherwise the first picture with the same numericId or
     * regionGuid is removed.
     */
    public final void removeFromImages(Picture img) {
        if (images.contains(img))
            images.remove(img);
        else if (images.size() == 1)
            images.clear();
        else {
            for (Picture image : (ArrayList<Picture>) images) {
                if (image.numericId == img.numericId || image.regionGuid != null && image.regionGuid.equals(img.regionGuid)) {
                    images.remove(image);
                    break;
                }
            }
        }
    }

    /**
     * Resets all per-article state and draws the article, then chooses between translating,
     * showing the strip and recording history, or reloading in full.
     */
    public final void showArticle(Article article, Service service, String isoLang, Picture img, DisplayMode mode,
                                  LanguageModel.ArticleItem translationRequest) {

        // Logs an article view with the article's analytics id, languages and source type.
        adevents.ArticleViewEvent startupEvent = new adevents.ArticleViewEvent();
        startupEvent.set(article.getAnalyticsId(), 1f, 1f, true, article.originalLanguage, article.language, article.sourceType);
        adTracker.track(startupEvent);

        // Read once and reused for the header, the strip and related stories.
        final int width = getImageMaxWidth();
        viewMode = mode;
        currentLanguage = isoLang;
        // Both fields point to the given article; restoreArticle later copies currentArticle back
        // into article.
        this.article = article;
        currentArticle = article;

        this.translationRequest = translationRequest;
        this.service = service;

        scrollContainer.scrollTo(0, 0);

        // The previous article's comments are removed and released before new ones may be added.
        if (commentsView != null) {
            contentLayout.removeView(commentsView);
            commentsView.release();
            commentsView = null;
        }

        // Per-article reset: a fresh picture copy, no inline choice, and no read-more action until
        // one is found.
        images = new ArrayList<Picture>(this.article.images);
        flowImages = null;
        hasContinuation = false;

        // Must run before loadHeaderImage, which reads baseImage.
        setCurrentImage(article, img);
        loadHeaderImage(width);

        if (isUserPost()) {
            if (!config.content.showPostSource) {
                sourceView.setVisibility(View.GONE);

                postAuthorView.setVisibility(View.VISIBLE);
                postAuthorTitle.setText(article.source.getName());
                postAuthorDate.setText(article.source.getDateText());

                postAuthorAvatar.setUser(article.source.getName(), article.source.getAvatarUrl());

                final String userId = article.source.getUserId();
                io.reactivex.Single profileRequest = new ApiRequest(app.di2.AppContainer.getInstance().getAppProvider().getCurrent(),
                        "social/profiles/" + URLEncoder.encode(userId) + "/full")
                        .execute();
                io.reactivex.Single profile = new io.reactivex.internal.operators.single.SingleMap<>(profileRequest, articlesapi.ProfileResponseMapper.INSTANCE)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
                // The profile lands through ProfileLoadedConsumer; errors go to RxJava's global
                // error handler.
                io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(new handlers.ProfileLoadedConsumer(this, 11), io.reactivex.internal.functions.Functions.ERROR_CONSUMER);
                profile.subscribe(observer);
                lifecycleSubscriptions.add(observer);

                followButton.setOnClickListener(new follow.FollowClickListener(this, userId, 1));
            }

            // Access data loads only when the app is not free; in free mode contentState keeps its
            // previous value.
            if (config.content.accessMode != AppConfiguration.AccessMode.Free) {
                loadFollowState(
                        article.source);
            }
        }

        // Only the first Continuation action is used.
        for (ArticleAction action : this.article.actions) {
            if (action.type == ActionType.Continuation) {
                hasContinuation = true;
                readMoreButton.setText(action.text);
                readMoreButton.setOnClickListener(new imageclicks.ContinuationClickListener(this, action, 2));
                break;
            }
        }

        // Without an issue there is no voting. A signed-in user with voting enabled gets voting,
        // plus comments when the comments feature is on and the article allows them. Everyone else
        // gets neither.
        if (article.issue == null) {
            findViewById(R.id.vote_root_view).setVisibility(View.GONE);
        } else if (Features.commentsEnabled() && !userSession.isAnonymous() && config.community.votingEnabled) {
            if (this.article.allowsComments()) {
                commentsView = new RawCommentsThreadView(getContext(), null, new CommentsCallbacks(this), service);
                final int horizontalMargin = (int) getContext().getResources().getDimension(R.dimen.comments_margin_horizontal);
                commentsView.setPadding(horizontalMargin, 0, horizontalMargin, 0);
                contentLayout.addView(commentsView);
                commentsView.load(service, article, null);
            }

            findViewById(R.id.vote_root_view).setVisibility(View.VISIBLE);
            initVoting();
        } else if (!userSession.isAnonymous() && config.community.votingEnabled) {
            findViewById(R.id.vote_root_view).setVisibility(View.VISIBLE);
            initVoting();
        } else {
            findViewById(R.id.vote_root_view).setVisibility(View.GONE);
        }

        scrollContainer.requestLayout();

        // Header, body and buttons are drawn before any translation starts, so the original shows
        // while the translation loads.
        updateHeader();
        buildContent();
        updateActionButtons();

        // Priority: an explicit translation request; then the stored preference in TextView mode;
        // then the original language in TextView mode when it differs. Otherwise a full article is
        // shown as it is, and a partial one, or one needing sign-in, is reloaded.
        LanguageModel.ArticleItem languageSetting = dataSource.preferences.getLanguage(article.language, ArticleViewMode.ARTICLE_DETAILS);
        final boolean hasOriginalLanguage = !Objects.equals(article.language, article.originalLanguage);
        if (translationRequest != null) {
            loadTranslation(translationRequest);
        } else if (languageSetting != null &&
                mode == DisplayMode.TextView) {
            loadTranslation(languageSetting);
        } else if (hasOriginalLanguage &&
                mode == DisplayMode.TextView) {
            // The display name uses the default locale: "fr" gives "French" on an English device.
            loadTranslation(new LanguageModel.ArticleItem(article.originalLanguage, new Locale(article.originalLanguage).getDisplayName(), null));
        } else if (!article.isPartial && !requiresSignIn()) {
            // The strip shows only without a paywall; the article goes into reading history either
            // way.
            if (!shouldShowPaywall())
                imagesView.show(images, baseImage, issue, width);
            Components.get().readingHistory().add(article);
        } else {
            // Reloads the full article through loadComments.
            loadComments(false);
        }

        relatedStories.bind(article.relatedStories, Math.min(width, maxImageWidth), new RelatedStoriesView.Listener() {
            @Override
            public final void onArticleClick(Article relatedArticle) {
                ArticleDetailsView.this.listener.onArticleSelected(relatedArticle);
            }

            @Override
            public final void onArticleMenuClick(Article relatedArticle, View view) {
                ArticleDetailsView.this.listener.onArticleMenu(relatedArticle, 0, 0, view);
            }
        });
        // The stats row shows when either count is enabled and non-zero; each half and the
        // separator then hide on their own. Five comments and no more-articles leave only the
        // comment count.
        if (config.community.commentsCountEnabled && this.article.commentCount != 0 ||
                config.content.moreArticlesEnabled && this.article.moreArticlesCount != 0) {
            statsContainer.setVisibility(View.VISIBLE);
            statsSeparator.setVisibility(View.VISIBLE);
            statsMoreParent.setVisibility(View.VISIBLE);
            statsMoreView.setVisibility(View.VISIBLE);
            statsCommentsParent.setVisibility(View.VISIBLE);

            if (this.article.moreArticlesCount > 0 && config.content.moreArticlesEnabled) {
                statsMoreView.setText(getResources().getString(R.string.more_articles, Integer.valueOf(this.article.moreArticlesCount)));
                statsMoreParent.setOnClickListener(new stats.MoreArticlesClickListener(this, 3));
            } else {
                statsMoreView.setVisibility(View.GONE);
                statsMoreParent.setVisibility(View.GONE);
                statsSeparator.setVisibility(View.GONE);
            }

            final int cc = this.article.commentCount;
            if (cc > 0 && config.community.commentsCountEnabled) {
                statsCommentsView.setText(String.valueOf(cc));
                statsCommentsParent.setOnClickListener(new CommentsClickListener(this, 4));
            } else {
                statsCommentsParent.setVisibility(View.GONE);
                statsSeparator.setVisibility(View.GONE);
            }
        } else {
            statsContainer.setVisibility(View.GONE);
        }

        // The badge starts Empty for each article, and its mode follows the display mode.
        setTranslationBadge(new Resource.Empty<>());
        if (getMode() == DisplayMode.TextView) {
            translationBadge.setMode(TranslationBadgeView.BadgeMode.AUTO_TRANSLATION);
        } else {
            translationBadge.setMode(TranslationBadgeView.BadgeMode.DEFAULT);
        }

        translationBadge.setOnClickListener(new TranslationBadgeClickListener(this, 4));
    }

    /**
     * Sizes and loads the header picture, or hides the header when there is no picture or no
     * dimensions.
     */
    public final void loadHeaderImage(final int width) {
        // Width 0 means the view has not been measured yet; a posted task tries again later.
        if (width == 0) {
            post(new articleview.DeferredHeaderImageLoad(this, 0));
            return;
        }

        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        final Picture image = baseImage;
        if (image != null) {
            LayoutRect headerImageDimension = image.rect;
            if (headerImageDimension != null) {
                // Height follows the picture's ratio, capped at two thirds of the display. A
                // 1440-wide view with a 1000×1500 picture gives 2160, capped at 0.67×3000 = 2010.
                int calculatedHeight = (int) (width * 1.f
                        * headerImageDimension.height / headerImageDimension.width);
                int height = (int) Math.min(calculatedHeight, metrics.heightPixels * 0.67f);
                headerImage.setVisibility(View.VISIBLE);
                headerImage.getLayoutParams().height = height;
                headerImage.requestLayout();

                headerImage.setOnClickListener(new articleview.HeaderImageClickListener(this, image));

                if (image instanceof VideoImage) {
                    // A zero height lets the video preview size itself.
                    if (height == 0)
                        headerImage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    com.bumptech.glide.RequestBuilder request = com.bumptech.glide.Glide.with(getContext()).asBitmap()
                            .load(image.getUrl());
                    request.into(new com.bumptech.glide.request.target.CustomTarget() {
                        @Override
                        public final void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
                            Bitmap bitmap = (Bitmap) resource;
                            final LinkedImage preview = ((VideoImage) image).preview;
                            // Resized to the preview's larger side, or to the view width when the
                            // preview has no size.
                            int resizeDimension = Math.max(preview.width, preview.height);
                            if (resizeDimension == 0) {
                                resizeDimension = width;
                            }
                            Bitmap resizedImage = bitmaps.BitmapUtils.resize(bitmap, resizeDimension, resizeDimension);

                            resizedImage.prepareToDraw();
                            ArticleDetailsView.this.headerImage.setImageBitmap(resizedImage);
                        }

                        @Override
                        public final void onLoadCleared(Drawable errorDrawable) {
                        }
                    });
                    // Replaces the click listener set above, so a tap on a video goes to the video
                    // listener.
                    headerImage.setOnClickListener(new articleview.VideoClickListener(this, image));
                } else {
                    timber.log.Timber.d(width + " / "
                            + image.rect.width + " > 1 && " + issue + " == null", new Object[0]);
                    // Integer division: this branch runs when the view is at least twice the
                    // picture's width and there is no issue (1440/700 = 2), and it adds a
                    // thumbnail request; the other branch cross-fades.
                    if (width / image.rect.width > 1 && issue == null) {
                        ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(headerImage)
                                .load(image.getUrl())
                                .priority(com.bumptech.glide.Priority.IMMEDIATE))
                                .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new transforms.TopCropTransformation()))
                                .thumbnail(com.bumptech.glide.Glide.with(headerImage)
                                        .load(image.getUrl())
                                        .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new transforms.TopCropTransformation()))).into(headerImage);
                    } else {
                        ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(headerImage)
                                .load(image.getUrl())
                                .priority(com.bumptech.glide.Priority.IMMEDIATE))
                                .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new transforms.TopCropTransformation()))
                                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(headerImage);
                    }
                }

                // The caption follows the picture, and the method returns before the hide path.
                setImageCaption(image);
                return;
            }
        }

        // With no usable picture the header hides, and updateHashtag puts the title back below it.
        headerImage.setVisibility(View.GONE);
        updateHashtag();
        setImageCaption(baseImage);
    }

    /**
     * When no picture is given, HeaderImagePicker chooses one for the screen size minus the status
     * bar and stores it on the article. The chosen or given picture becomes both baseImage and
     * pinnedBase.
     */
    public final void setCurrentImage(final Article article, final Picture img) {
        if (img == null) {
            final Context themedContext = getContext();
            final Point screenDim = AccountUtils.getScreenSize(themedContext);
            // Lowers screenDim.y in place: 2400 − 80 = 2320.
            final int heightFromStatusBar = screenDim.y -= AccountUtils.getStatusBarHeight(themedContext);
            article.headerImage = new HeaderImagePicker(themedContext, screenDim.x, heightFromStatusBar).pick(article);
        }

        if (img != null) {
            baseImage = img;
            pinnedBase = img;
        } else {
            pinnedBase = baseImage = article.headerImage;
        }
    }

    /**
     * Reapplies the text styles to the fixed views and to every body block already built, so a
     * style change needs no rebuild.
     */
    public final void applyTextStyle() {
        ArticleTextStyles.INSTANCE.applyTitleStyles(titleView, subTitleView, null);
        ArticleTextStyles.INSTANCE.applyOnImageTitleStyle(titleOnImageView);
        ArticleTextStyles.INSTANCE.applySecondaryStyle(copyrightView);
        ArticleTextStyles.INSTANCE.applySecondaryStyle(postAuthorTitle);
        ArticleTextStyles.INSTANCE.applySecondaryStyle(postAuthorDate);
        if (sourceByline != null)
            ArticleTextStyles.INSTANCE.applySecondaryStyle(sourceByline);

        for (int i = 0; i < textContainer.getChildCount(); i++) {
            View view = textContainer.getChildAt(i);
            if (view instanceof TextView) {
                ArticleTextStyles.INSTANCE.applyTitleStyles(null, null, (TextView) view);
            } else if (view instanceof WebView) {
                WebSettings settings = ((WebView) view).getSettings();
                int size = ArticleTextStyles.INSTANCE.getFontSizeOffset();
                // WebViews get the base size plus the user's offset; an offset of 2 adds 2 to the
                // base.
                settings.setDefaultFontSize(ArticleTextStyles.baseFontSize + size);
            }
        }
    }

    /**
     * Restarts the access stream: loads the author profile if needed, then combines the author's
     * profile subject with the feed loader's subscriptions and bundles and with the subscription
     * state.
     */
    public final void loadFollowState(ArticleSource source) {
        // Clears the previous stream so two articles' access data never mix.
        followSubscriptions.clear();
        loadAuthor();
        final io.reactivex.subjects.BehaviorSubject followSource = userRepository.getProfile(source.getUserId());
        final io.reactivex.subjects.BehaviorSubject<Resource<List<Subscription>>> informationSource = feedLoader.subscriptions;
        final io.reactivex.subjects.BehaviorSubject<Resource<List<Bundle>>> bundlesSource = feedLoader.bundles;
        final io.reactivex.subjects.BehaviorSubject<Resource<SubscriptionState>> relatedStoriesSource = relatedLoader.load(service);

        Objects.requireNonNull(informationSource, "source2 is null");
        Objects.requireNonNull(bundlesSource, "source3 is null");
        // combineLatest emits only once all four subjects hold a value, then again on every
        // change, always on the main thread.
        io.reactivex.Observable combined = io.reactivex.Observable.combineLatest(io.reactivex.internal.functions.Functions.toFunction(functions.QuadrupleCombiner.INSTANCE),
                io.reactivex.Flowable.bufferSize(),
                followSource, informationSource, bundlesSource, relatedStoriesSource)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        followSubscriptions.add(combined.subscribe(value -> translationState.setValue((Resource) value)));
    }

    /** The author's follow state changed (StateChangeObserver): the button follows it. */
    public final void updateFollowState() {
        followState = new FollowState(profile);
        updateFollowButton();
    }

    /**
     * Hidden when there is no state, the profile is the reader's own or the author is blocked;
     * otherwise the button shows following or follow with its matching style.
     */
    public final void updateFollowButton() {
        if (followState == null || followState.isSelf || followState.isBlocked) {
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);

            if (followState.isFollowing) {
                followButton.setText(R.string.following);
                followButton.setTextAppearance(followButton.getContext(), R.style.TextAppearance_AppCompat_Widget_Button);

            } else {
                followButton.setText(R.string.follow);
                followButton.setTextAppearance(followButton.getContext(), R.style.TextAppearance_AppCompat_Widget_Button_Borderless_Colored);
            }
        }
    }

    /**
     * A popup uses its fixed dimension; the full page uses the screen width in pixels.
     */
    public int getImageMaxWidth() {
        if (isPopupLayout()) {
            return (int) getContext().getResources().getDimension(R.dimen.article_popup_width);
        }

        return AccountUtils.getScreenSize(getContext()).x;
    }

    /**
     * Content height of the scroll container's first child, for example 5400 px, or fallbackScroll
     * while it has none or is unmeasured. The container must be a ViewGroup.
     */
    public int getReadingMapMaxScroll() {
        int result = fallbackScroll;
        final ViewGroup view = (ViewGroup) scrollContainer;
        View contentContainer = view.getChildCount() > 0 ? view.getChildAt(0) : null;
        if (contentContainer != null &&
                contentContainer.getHeight() > 0) {
            result = contentContainer.getHeight();
        }

        return result;
    }

    /**
     * Embeds a block's HTML: returns null without HTML markup. Otherwise it sets the width and
     * height attributes to fit the content width minus 20 dp on each side, keeps the ratio, and
     * loads the page with JavaScript and DOM storage on and file access off.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final WebView createWebView(TextBlock p) throws IOException {
        WebView webview = new WebView(textContainer.getContext());

        TextBlock.Markup htmlDescriptor = null;

        for (TextBlock.Markup d : (List<TextBlock.Markup>) p.markups) {
            if (d.format == TextBlock.MarkupFormat.HTML) {
                htmlDescriptor = d;
                break;
            }
        }

        if (htmlDescriptor == null)
            return null;

        final String htmlSource = htmlDescriptor.html;
        final int displayWidth;
        // Before the content layout is measured, the screen width stands in.
        int width = contentLayout.getWidth();
        if (width == 0) {
            width = AccountUtils.getScreenWidth(getContext());
        }

        final int docWidth = width;
        final int paddingWidth = (int) (20 * AccountUtils.density);
        // 1440 − 2×60 = 1320 px at density 3.
        final int innerScreenWidth = docWidth - 2 * paddingWidth;
        displayWidth = innerScreenWidth;

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                ArticleDetailsView.pageControllerOf(ArticleDetailsView.this)
                        .openUrl(ActivityHelper.getActivity(ArticleDetailsView.this.getContext()), request.getUrl().toString());
                return true;
            }
        });
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.setWebChromeClient(new WebChromeClient());
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setAllowFileAccess(false);
        webview.getSettings().setAllowFileAccessFromFileURLs(false);
        webview.getSettings().setAllowUniversalAccessFromFileURLs(false);

        int size = ArticleTextStyles.INSTANCE.getFontSizeOffset();
        webview.getSettings().setDefaultFontSize(ArticleTextStyles.baseFontSize + size);
        webview.setBackgroundColor(0x00000000);

        StringBuilder contentBuilder = new StringBuilder();
        contentBuilder.append("<html><body>");

        // Only the first width="N" counts; when it is absent the width is 0.
        kotlin.text.MatchResult widthMatch = new kotlin.text.Regex("width=\"(\\d+)\"").find(htmlSource, 0);
        String widthStr = widthMatch == null ? "0" : widthMatch.getValue();
        int videoWidth = Integer.parseInt(widthStr.replaceAll("[\\D]", ""));

        kotlin.text.MatchResult heightMatch = new kotlin.text.Regex("height=\"(\\d+)\"").find(htmlSource, 0);
        String heightStr = heightMatch == null ? "0" : heightMatch.getValue();
        int videoHeight = Integer.parseInt(heightStr.replaceAll("[\\D]", ""));

        // 640×360 gives a ratio of 1.78, so at 1320 px wide the height becomes 742.
        float aspectRatio = (float) videoWidth / videoHeight;

        int finalHeight = (int) (displayWidth / aspectRatio);

        // Fit the embedded player to the available width, keeping its aspect ratio
        String newHtmlSource = widthMatch == null ? htmlSource
                : kotlin.text.StringsKt.replace(htmlSource, widthStr, "width=\"" + displayWidth + "\"", false);
        newHtmlSource = heightMatch == null ? newHtmlSource
                : kotlin.text.StringsKt.replace(newHtmlSource, heightStr, "height=\"" + finalHeight + "\"", false);

        contentBuilder.append(newHtmlSource);
        contentBuilder.append("</body></html>");
        webview.loadDataWithBaseURL(null, contentBuilder.toString(),
                "text/html", "UTF-8", null);
        return webview;
    }

    /**
     * Accent-styled quote with 16 dp side and bottom padding and a 20 px top.
     */
    public final TextView createQuoteView(final TextBlock p) {
        TextView tv = new TextView(textContainer.getContext(), null, 0);
        ArticleTextStyles.INSTANCE.applyAccentStyle(tv);
        tv.setText(formatText(p.text));
        int screenPadding = (int) (16 * AccountUtils.density);
        tv.setPadding(screenPadding, 20, screenPadding, screenPadding);

        TypedValue typedValue = new TypedValue();
        // The body text color from the theme is set after the accent style.
        getContext().getTheme().resolveAttribute(R.attr.articleBodyTextColor, typedValue, true);
        int color = typedValue.data;

        tv.setTextColor(color);

        return tv;
    }

    /**
     * Builds a block in the body size: the custom body font with its color when configured,
     * otherwise Merriweather unless the default font is asked for, inside a framed box.
     */
    public final TextView createTextView(final TextBlock p) {
        TextView tv = new TextView(textContainer.getContext(), null, 0);
        int fontSize = ArticleTextStyles.INSTANCE.getFontSizeOffset();
        // Unit 2 is sp, so the user's offset adds scaled points to the base size.
        tv.setTextSize(2, ArticleTextStyles.baseFontSize + fontSize);

        if (ArticleTextStyles.INSTANCE.usesCustomFont()) {
            tv.setTypeface(androidx.core.content.res.ResourcesCompat.getFont(tv.getContext(), R.font.body_font));
            tv.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(tv.getContext().getResources(), R.color.article_body_text, null));
        } else if (!Components.get().config().fonts.useDefault) {
            tv.setTypeface(androidx.core.content.res.ResourcesCompat.getFont(tv.getContext(), R.font.merriweather));
        }

        tv.setLineSpacing(0, 1.2f);

        tv.setText(formatText(p.text));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int screenSideMargin = (int) (16 * AccountUtils.density);
        layoutParams.setMargins(screenSideMargin, 0, screenSideMargin, screenSideMargin);
        tv.setLayoutParams(layoutParams);
        // The annotation background gets only a 16 dp left padding.
        tv.setBackgroundResource(R.drawable.annotation_background);
        int padding = (int) (16 * AccountUtils.density);
        tv.setPadding(padding, 0, 0, 0);

        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.articleBodyTextColor, typedValue, true);
        int color = typedValue.data;

        tv.setTextColor(color);

        return tv;
    }

    /**
     * Highlights the article's search term, or nothing when it has none, with its search options;
     * callers then add their own spans to the returned Spannable.
     */
    public final Spannable formatText(String source) {
        return formatting.TextFormatter.INSTANCE.format(textContainer.getContext(), source, article.searchTerm == null ? "" : article.searchTerm,
                article.searchOptions, 0);
    }

    /**
     * Applies each markup's bold, italic or link span over its start..end range of the formatted
     * text and ignores other formats. The ranges must fit the text, because setSpan throws
     * otherwise.
     */
    public final TextView createParagraphView(final TextBlock p) {
        TextView tv = new TextView(wrapThemedContext(textContainer.getContext()), null, 0);

        if (Components.get().config().community.disableHyphenation)
            tv.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);

        ArticleTextStyles.INSTANCE.applyBodyStyle(tv);
        Spannable styledText = formatText(p.text);

        for (TextBlock.Markup d : (ArrayList<TextBlock.Markup>) p.markups) {
            switch (d.format) {
                case BOLD:
                    styledText.setSpan(new StyleSpan(Typeface.BOLD), d.start, d.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                case ITALIC:
                    styledText.setSpan(new StyleSpan(Typeface.ITALIC), d.start, d.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                case LINK:
                    styledText.setSpan(new URLSpan(d.href), d.start, d.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                default:
                    break;
            }
        }

        tv.setText(styledText);
        textutils.Linkifier.apply(tv);
        // LinkMovementMethod makes the URL spans respond to taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        int padding = (int) (16 * AccountUtils.density);
        tv.setPadding(padding, 0, padding, padding);

        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.articleBodyTextColor, typedValue, true);
        int color = typedValue.data;

        tv.setTextColor(color);

        return tv;
    }

    /**
     * Every touch reaches the double-tap detector first without being consumed, so children still
     * receive it.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        doubleTapDetector.onTouch(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Clears the old controller's subscriptions before replacing it, so the previous article's
     * votes stop updating.
     */
    public final void initVoting() {
        if (voteController != null) {
            voteController.disposables.clear();
        }
        voteController = new VoteController(article, findViewById(R.id.vote_root_view), new io.reactivex.disposables.CompositeDisposable(), false);
    }

    /**
     * Ends all four subscription groups, voting, comments, ad tracking, strip work and
     * linked-image loads, and dismisses the purchase dialog. Because the bus subscriptions are
     * disposed too, the next attach makes them again.
     */
    public final void releaseResources() {
        mainSubscriptions.clear();
        articleSubscriptions.clear();
        lifecycleSubscriptions.clear();
        followSubscriptions.clear();

        if (voteController != null) {
            voteController.disposables.clear();
        }
        if (commentsView != null) {
            commentsView.release();
        }
        adTracker.release();

        imagesView.disposables.clear();
        if (overlayImages != null) {
            for (ImageView imageView : (List<ImageView>) overlayImages) {
                com.bumptech.glide.Glide.with(getContext()).clear(imageView);
            }
        }
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    /**
     * The listener may be null, and then nothing happens.
     */
    public final void onCloseRequested() {
        if (listener != null)
            listener.onClose();
    }

    /**
     * Reloads the article by id. It marks loading so the progress view appears, replaces any
     * earlier load, and hands the result to ArticleDetailsUpdater with the noCache flag.
     */
    public final void loadComments(boolean noCache) {
        loadingStarted = true;
        updateActionButtons();

        mainSubscriptions.clear();
        mainSubscriptions.add(ArticleLoader
                .load(service, String.valueOf(article.getId()))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new app.articledetails.ArticleDetailsUpdater(this, noCache), new listeners.ArticleLoadErrorConsumer(this, 4)));
    }

    /**
     * Re-creates only the bus subscriptions that are missing or disposed, as after
     * releaseResources, so repeated attaches do not duplicate them.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (userStateEvents == null || userStateEvents.isDisposed())
            lifecycleSubscriptions.add(userStateEvents = EventBus.INSTANCE.listen(UserStateChanged.class)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(userState::setValue));

        if (articleEvents == null || articleEvents.isDisposed())
            lifecycleSubscriptions.add(articleEvents = EventBus.INSTANCE.listen(ArticleUpdated.class)
                    .filter(articleview.ArticleEventFilter.INSTANCE)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new handlers.ArticleUpdateHandler(this, 9)));

        if (textStyleEvents == null || textStyleEvents.isDisposed())
            lifecycleSubscriptions.add(textStyleEvents = EventBus.INSTANCE.listen(ArticleTextStyles.Changed.class)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(popupState::setValue));
    }

    /**
     * Needs the paywall feature and the source-logo setting, and never applies in SmartFlow.
     */
    public final boolean isSourceLogoVisible() {
        return isStatsEnabled()
                && Components.get().config().reading.showSourceLogo && viewMode != DisplayMode.SmartFlow;
    }

    /**
     * Needs the paywall feature, the source logo off, and a source-backed article.
     */
    public final boolean isSourceTitleVisible() {
        return isStatsEnabled()
                && !Components.get().config().reading.showSourceLogo && isUserPost();
    }

    /**
     * Checks the subscriptions and bundles in contentState against the profile's cids; false with
     * no data.
     */
    public final boolean isAccessible() {
        if (contentState.getData() == null) {
            return false;
        }

        return util.AccessUtils.hasAccess((List) contentState.getData().second,
                contentState.getData().first.cids, false, (List) contentState.getData().third);
    }

    /**
     * Checks the bundles in contentState against the profile's cids; false with no data.
     */
    public final boolean isPurchased() {
        if (contentState.getData() == null) {
            return false;
        }

        return purchases.PurchaseUtils.hasPurchasedBundle((List) contentState.getData().third,
                contentState.getData().first.cids, false);
    }

    /**
     * Needs the paywall feature, both injected loaders and the showVoting setting; the paywall
     * checks read it as well.
     */
    public final boolean canShowVoting() {
        return isStatsEnabled()
                && feedLoader != null
                && userRepository != null
                && Components.get().config().reading.showVoting;
    }

    /**
     * Depends on the inflated scroll container, so it means something only after inflation.
     */
    public boolean isPopupLayout() {
        return scrollContainer instanceof ParallaxScrollView &&
                Components.get().config().reading.popupArticles;
    }

    /**
     * Never required in SmartFlow, for articles without a source, or when the service has a
     * subscription. Otherwise it is required when login mode meets an anonymous service, or when
     * login is required without full access.
     */
    public final boolean requiresSignIn() {
        boolean loginRequired = config.content.accessMode == AppConfiguration.AccessMode.RequiresLogin && service.isAnonymous();
        boolean accessRequired = config.content.loginRequired && !hasFullAccess();
        return viewMode != DisplayMode.SmartFlow && isUserPost() && !service.hasSubscription && (loginRequired || accessRequired);
    }

    public final boolean isUserPost() {
        Article current = article;
        return current != null && current.source != null;
    }

    public final boolean isStatsEnabled() {
        return Components.get().config().paywall.enabled;
    }

    /**
     * A new touch clears any text selection; interception itself is left to the parent class.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        final float x = ev.getX();
        final float y = ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            textContainer.clearSelection();
        }
        return super.onInterceptTouchEvent(ev);
    }

    public static void openSignIn(ArticleDetailsView view) {
        ActivityHelper.showSignIn(view.getPageController(), view.getContext());
    }

    public static void requestSignIn(ArticleDetailsView view) {
        ActivityHelper.showSignIn(view.getPageController(), view.getContext());
    }

    /** The service the view shows its article for; a resolved service replaces it. */
    public Service getCurrentService() {
        return service;
    }

    public void setCurrentService(Service service) {
        this.service = service;
    }

    /** The source title names the article's publication: a click opens it. */
    public static void handleTitleClick(ArticleDetailsView view) {
        // Uses currentArticle, so a translated page still opens the original article's
        // publication.
        Article article = view.currentArticle;
        if (article != null && article.issue != null) {
            view.getPageController().openPublication(view.getDialogRouter(), article.issue.getCid());
        }
    }

    public static ActivityHelper pageControllerOf(ArticleDetailsView view) {
        return view.getPageController();
    }

    public static void clearSourceTitleMargin(ArticleDetailsView view) {
        view.setSourceTitleMargin(0);
    }

    public static RouterFragment dialogRouterOf(ArticleDetailsView view) {
        return view.getDialogRouter();
    }

    private RouterFragment getDialogRouter() {
        return ActivityHelper.getRouterFragment(getContext());
    }

    private ActivityHelper getPageController() {
        return pageController;
    }

    /**
     * Fetches the author only when the repository's subject needs loading, marking it Loading
     * first. Results and errors go back into that subject, and the request is held by the
     * repository's disposables, not this view's. It then refreshes the feed loader.
     */
    public final void loadAuthor() {
        String userId = article.source.getUserId();
        UserProfileRepository repository = userRepository;
        Service service = this.service;
        io.reactivex.subjects.BehaviorSubject profileSubject = repository.getProfile(userId);
        if (ResourceUtils.needsLoading((Resource) profileSubject.getValue())) {
            profileSubject.onNext(new Resource.Loading<>());
            io.reactivex.disposables.CompositeDisposable disposables = (io.reactivex.disposables.CompositeDisposable) repository.disposables;
            io.reactivex.Single request = new ApiRequest(service,
                    "v2/users/" + URLEncoder.encode(userId) + "/full")
                    .execute();
            io.reactivex.Single profile = new io.reactivex.internal.operators.single.SingleMap<>(request, articlesapi.UserResponseMapper.INSTANCE).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(new subjects.SubjectValueConsumer(profileSubject, 2),
                    new profiles.ProfileErrorConsumer(profileSubject, repository, 0));
            profile.subscribe(observer);
            disposables.add(observer);
        }

        feedLoader.refresh();
    }

    public DisplayMode getMode() {
        return viewMode;
    }

    public void setMode(DisplayMode mode) {
        this.viewMode = mode;
    }

    /**
     * Always shows the title below the header, hides the on-image title and tints the header. The
     * hashtag, when enabled, is the section, then the explicit hashtag, then the article's first
     * hashtag, and it takes the visibility of the title it goes with.
     */
    public final void updateHashtag() {
        setImageTint(ArticleDetailsView.overlayDrawable);
        toolbarTint.setVisibility(GONE);
        titleView.setVisibility(VISIBLE);
        titleOnImageView.setVisibility(View.GONE);

        String hashtag = null;

        AppConfiguration.ContentConfig contentConfig = config.content;
        if (contentConfig.hashtagInNewspaper &&
                newspaperMode
                || contentConfig.hashtagEnabled) {
            if (article.section != null) {
                hashtag = article.section;
            } else if (explicitHashtag != null) {
                hashtag = explicitHashtag;
            } else {
                if (article.hashtags != null && !article.hashtags.isEmpty()) {
                    hashtag = (String) article.hashtags.toArray()[0];
                }
            }
        }

        if (hashtag != null) {
            // Section "Sports" with the prefix on shows "#Sports".
            String displayString = String.format("%s%s",
                    config.content.hashtagPrefix ? "#" : "", hashtag);
            hashtagView.setText(displayString);
            hashtagOnImageView.setText(displayString);
            hashtagView.setVisibility(titleView.getVisibility());
            hashtagOnImageView.setVisibility(titleOnImageView.getVisibility());
        } else {
            hashtagView.setVisibility(GONE);
            hashtagOnImageView.setVisibility(GONE);
        }

        // The parent must be a FrameLayout; its params are set to fill both directions.
        ViewGroup.LayoutParams params = ((FrameLayout) getParent()).getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Sign-in shows on its own rule. Paywall, progress and retry are mutually exclusive, and
     * read-more shows only when none of them and no sign-in are showing.
     */
    public final void updateActionButtons() {
        final boolean requiresLogin = requiresSignIn();
        final boolean requiresSubscription = shouldShowPaywall();
        // Outside the gates, a started load shows the progress view.
        final boolean requiresTryAgain = !requiresSubscription &&
                !requiresLogin &&
                loadingStarted;
        signInButton.setVisibility(requiresLogin ? View.VISIBLE : View.GONE);

        boolean showsPaywallButton = true;
        boolean showsProgress = false;
        boolean showsTryAgain = false;

        // For a gated post, loading access shows progress, failed access shows retry, and loaded
        // access shows the paywall button; a gated article without a source always shows the
        // paywall button.
        if (requiresSubscription) {
            if (isUserPost()) {
                if (ResourceUtils.isLoading(contentState)) {
                    showsProgress = true;
                    showsPaywallButton = false;
                } else if (!ResourceUtils.isSuccess(contentState)) {
                    showsPaywallButton = false;
                    if (ResourceUtils.isError(contentState)) {
                        showsTryAgain = true;
                    }
                }
            }
        } else {
            showsPaywallButton = false;
            showsProgress = requiresTryAgain;
        }

        paywallButton.setVisibility(showsPaywallButton ? View.VISIBLE : View.GONE);
        progressView.setVisibility(showsProgress ? View.VISIBLE : View.GONE);
        tryAgainButton.setVisibility(showsTryAgain ? View.VISIBLE : View.GONE);
        // A paywalled post whose access data failed shows only retry, even when a continuation
        // exists.
        readMoreButton.setVisibility(
                hasContinuation &&
                        !showsPaywallButton &&
                        !showsProgress &&
                        !showsTryAgain &&
                        !requiresLogin ? View.VISIBLE : View.GONE);
    }

    /**
     * Lays the color over the picture with SRC_OVER.
     */
    private void setImageTint(ColorDrawable color) {
        headerImage.setColorFilter(new PorterDuffColorFilter(color.getColor(), PorterDuff.Mode.SRC_OVER));
    }

    /**
     * The caption shows only for a picture that has a URL and a non-empty caption.
     */
    public final void setImageCaption(Picture baseImage) {
        TextView captionTextView = (TextView) findViewById(R.id.image_caption);
        if (captionTextView == null)
            return;

        boolean noCaption = baseImage == null || baseImage.getUrl() == null;

        if (!noCaption &&
                baseImage.caption != null && !baseImage.caption.isEmpty()) {
            captionTextView.setText(baseImage.caption.text);
            captionTextView.setVisibility(View.VISIBLE);
        } else {
            captionTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Forces the light theme on inflated and created views, whatever the host's theme.
     */
    public final Context wrapThemedContext(Context context) {
        return new androidx.appcompat.view.ContextThemeWrapper(context, R.style.Theme_Pressreader_Light);
    }

    public void setExplicitHashtag(String explicitHashtag) {
        this.explicitHashtag = explicitHashtag;
    }

    public int getLayoutId() {
        return R.layout.article_flow_layout;
    }

    /**
     * Null while the original is shown.
     */
    @Override
    public String getTranslatedLanguageIso() {
        return translationRequest != null ? translationRequest.code : null;
    }

    public UserNotification getUserNotification() {
        return userNotifications;
    }

    public void setNewspaperMode(boolean newspaperMode) {
        this.newspaperMode = newspaperMode;
    }

    // The shown text is cut short: the article came partial (a preview of it).
    public boolean isShortened() {
        return article != null && article.isPartial;
    }

    // The article offers a continuation (the read-more action).
    public boolean hasMoreText() {
        return hasContinuation;
    }

    /**
     * False both with no article and with a partial one.
     */
    public boolean isFullTextLoaded() {
        return article != null && !article.isPartial;
    }

    /** Comments are switched off for the source: the add-comment screen does not open. */
    public void showCommentsUnavailable() {
        android.widget.Toast.makeText(getContext(), R.string.comments_unavailable, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** Follows the article's read-more action, as a tap on its button would. */
    public void showFullText() {
        if (hasContinuation) {
            readMoreButton.performClick();
        }
    }

    /** Whether a tap on a preview loads the whole article. */
    public static final class ReadingOptions {
        public boolean expandPreviewOnTap = true;
    }

    /** The shown article's reading rules, as the screens around it read them. */
    public static final class ArticleModel {
        public final ReadingOptions readingOptions = new ReadingOptions();
    }

    /**
     * Holds ReadingOptions, whose expandPreviewOnTap starts as true.
     */
    public final ArticleModel articleModel = new ArticleModel();
    // What bind was last given; refresh shows the article again with them.
    public DisplayMode displayMode;
    public Issue issue;
    public String language;
    public Picture options;
    public cards.ArticleCardBinder pdfController;
    // The article author's profile with the reader's follow state, once loaded.
    public UserProfile profile;

    // A popup shows the article as a preview over the flow.
    public boolean isPreviewMode() {
        return isPopupLayout();
    }

    public void setPdfController(cards.ArticleCardBinder pdfController) {
        this.pdfController = pdfController;
    }

    // The article pager's first page keeps the flow's callback while it is shown.
    public app.client.android.base.core.viewer.ArticleViewer.Callback viewerCallback;

    public void attachCallback(app.client.android.base.core.viewer.ArticleViewer.Callback callback) {
        viewerCallback = callback;
    }

    public Article getArticle() {
        return article;
    }

    /** The article pager's form: the flow the pager was opened from gives the display mode. */
    public void bind(Article article, Service service, String isoLang, Picture image, com.reader.app.core.flow.ui.mode.FlowMode flow) {
        bind(article, service, isoLang, image, displayModeOf(flow), translationRequest);
    }

    // The flows that have a display mode of their own; a profile or opinion cover reads as a feed
    // (the flow adapter's feed draws by the same rule).
    public static DisplayMode displayModeOf(com.reader.app.core.flow.ui.mode.FlowMode flow) {
        // Null and any flow not listed map to None.
        if (flow == null) {
            return DisplayMode.None;
        }
        switch (flow) {
            case SmartFlow:
                return DisplayMode.SmartFlow;
            case Search:
                return DisplayMode.Search;
            case TopNews:
                return DisplayMode.TopNews;
            case Bookmarks:
                return DisplayMode.Bookmarks;
            case Similar:
                return DisplayMode.Similar;
            default:
                return DisplayMode.None;
        }
    }

    /** Shows article in mode, translated when translation is given. */
    public void bind(Article article, Service service, String isoLang, Picture image, DisplayMode mode,
                     LanguageModel.ArticleItem translation) {
        displayMode = mode;
        language = isoLang;
        options = image;
        showArticle(article, service, isoLang, image, mode, translation);
    }

    /** Shows the article again (after the reading settings changed) under the given values. */
    public void refresh(Article article, DisplayMode mode, Service service, Issue issue, String isoLang, Picture image) {
        // Stores issue, which the strip, gallery and header read, then binds again with the
        // current translation.
        this.issue = issue;
        bind(article, service, isoLang, image, mode, translationRequest);
    }

    /** The reader picked a language in the translation picker. */
    public void applyTranslation(LanguageModel.ArticleItem translation) {
        loadTranslation(translation);
    }

    /** The article's content, the whole of it (snapshots draw it). */
    public View getContentView() {
        return contentLayout;
    }

    /** The viewport the content scrolls in: its size is the part of the article on screen. */
    public View getVisibleArea() {
        return scrollContainer;
    }

    public UserProfile getSocialInfo() {
        return profile;
    }

    /** Page recycled: every request and subscription of the shown article ends. */
    public void release() {
        onRelease();
    }

    // What release frees; a view that holds nothing of its own overrides it with nothing.
    public void onRelease() {
        releaseResources();
    }

    // The simple view's (older) form: it binds its article in steps (images, source header,
    // content, footer) instead of through bind.
    public Article displayedArticle;
    public Picture mainImage;
    public View defaultHeader;
    public View sourceHeader;
    public TextView sourceName;
    public TextView sourceDescription;
    public AvatarView sourceLogo;
    public View bottomBar;
    public View scrollView;
    public final Navigator navigator = new Navigator();

    /** Opens the routes the page links to (an article's source publication) over the activity's router. */
    public final class Navigator {
        public void open(app.client.android.base.routing.RouteFactory.Route route) {
            pageController.openPublication(ActivityHelper.getRouterFragment(getContext()), route.cid);
        }
    }

    // A comment was posted from the flow: the page's thread loads again.
    public void refreshComments() {
        if (commentsView != null && article != null) {
            commentsView.load(service, article, null);
        }
    }

    /**
     * Shows the simple view's main picture as the header; pinnedBase is left unchanged.
     */
    public void layoutImages(int width) {
        baseImage = mainImage;
        loadHeaderImage(width);
    }

    /**
     * INVISIBLE keeps the content's space while the progress view shows.
     */
    public void showContent(boolean show) {
        contentLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        progressView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    // The header, text and action buttons, then the image strip (buildContent takes the inline
    // pictures out of images first).
    public void bindContent() {
        updateHeader();
        buildContent();
        updateActionButtons();
        if (!shouldShowPaywall()) {
            imagesView.show(images, baseImage, issue, getImageMaxWidth());
        }
    }

    /**
     * The same related-stories binding that showArticle makes, with taps and menus sent to the
     * listener.
     */
    public void bindFooter() {
        relatedStories.bind(article.relatedStories, Math.min(getImageMaxWidth(), maxImageWidth), new RelatedStoriesView.Listener() {
            @Override
            public final void onArticleClick(Article relatedArticle) {
                ArticleDetailsView.this.listener.onArticleSelected(relatedArticle);
            }

            @Override
            public final void onArticleMenuClick(Article relatedArticle, View view) {
                ArticleDetailsView.this.listener.onArticleMenu(relatedArticle, 0, 0, view);
            }
        });
    }

    public void hideBottomBar() {
        if (bottomBar != null) {
            bottomBar.setVisibility(View.GONE);
        }
    }

    public void showBottomBar() {
        if (bottomBar != null) {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    /** The article's menu, anchored at this view. */
    public void showMenu() {
        if (listener != null && article != null) {
            listener.onArticleMenu(article, 0, 0, this);
        }
    }

    /**
     * The badge draws the given loading, success or empty state.
     */
    public void setTranslationBadge(Resource<Boolean> state) {
        translationBadge.showTranslationState(state);
    }

    /** What the page's helpers (related stories, translation popup, inline comments) ask of it. */
    public interface Actions {
        void showRelatedStories();

        void openArticle(Article story);

        void showArticleMenu(int x, int y, View anchor, Article story);

        void onAddCommentShown();
    }

    // Articles and menus go to the page's listener; the rest is done on the page itself.
    public final Actions actions = new Actions() {
        @Override
        public void showRelatedStories() {
            scrollContainer.scrollTo(0, relatedStories.getTop());
        }

        @Override
        public void openArticle(Article story) {
            if (listener != null) {
                listener.onArticleSelected(story);
            }
        }

        @Override
        public void showArticleMenu(int x, int y, View anchor, Article story) {
            if (listener != null) {
                listener.onArticleMenu(story, x, y, anchor);
            }
        }

        // The editor slides over the page, so a text selection under it is dropped.
        @Override
        public void onAddCommentShown() {
            textContainer.clearSelection();
        }
    };

    /**
     * A reading screen's controller over the view: the article callbacks along with the toolbar's
     * back, refresh and read actions, taps on the article's anchors and the article changing.
     */
    /**
     * What an article of the native flow asks of the flow holding it (NativeSmartFlow): each does
     * nothing unless the flow overrides it. It is the article views' listener too, so their calls
     * are passed on to the flow's callbacks here.
     */
    public abstract static class FlowListener implements Listener {
        public void onOpenArticle(Article item, int channelContentType, int filter, View sharedView, boolean fromSharedView) {
        }

        public void onPickImage() {
        }

        public void onOpenComments(Article item) {
        }

        public void onBack() {
        }

        public void onOpenInIssue(Article item) {
        }

        public void onArticleAction(Article item) {
        }

        public void onAddComment(com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentViewFlow addCommentView) {
        }

        public void onShowArticle(Article item) {
        }

        public void onLaunchArticle(Article item) {
        }

        public void onHide() {
        }

        public void onProfile(app.search.SearchQuery query) {
        }

        public void onOpinion(app.client.core.main.opinions.OpinionResponse opinion) {
        }

        public void onHideDown() {
        }

        public void onProgress(boolean visible) {
        }

        public void onSimilar(Article item) {
        }

        // The page preview opens the article's page in the page reader.
        @Override
        public void onPageClick(Article article) {
            onLaunchArticle(article);
        }

        @Override
        public void onShowMenu(Article article, int x, int y, View anchor, boolean fromToolbar) {
            // Both menu callbacks end in onArticleAction; the coordinates and the anchor are
            // dropped.
            onArticleAction(article);
        }

        @Override
        public void onArticleMenu(Article article, int x, int y, View sender) {
            onArticleAction(article);
        }

        @Override
        public void onComment(Article article) {
            onOpenComments(article);
        }

        @Override
        public void onItemClick(int tag, int position, View anchor, Article article) {
            // Item clicks open with zero content type and filter, not as coming from a shared
            // view.
            onOpenArticle(article, 0, 0, anchor, false);
        }

        @Override
        public void onArticleSelected(Article article) {
            onShowArticle(article);
        }

        @Override
        public void onOpenSource(Article article) {
            onOpenInIssue(article);
        }

        @Override
        public void onBackRequested() {
            onBack();
        }

        @Override
        public void onBackPressed() {
            onBack();
        }

        @Override
        public void onArticleDismissed(Article article) {
            // Dismissal and close both end in onHide.
            onHide();
        }

        @Override
        public void onClose() {
            onHide();
        }

        // The flow follows the shown article, its comments and bookmark through its own lists.
        @Override
        public void onToolbarRefresh() {
        }

        @Override
        public void onArticleChanged(Article article) {
        }

        @Override
        public void onArticleUpdated(Article article) {
        }

        @Override
        public void onReadRequested() {
        }

        @Override
        public void onHashtagSelected(HomeFeedSection section) {
        }

        @Override
        public void onRetry() {
        }

        @Override
        public void onBookmarkToggled(Resource<Boolean> bookmarkState, Article article) {
        }

        @Override
        public void onShare(Article article) {
        }

        @Override
        public void onSignIn() {
        }

        @Override
        public void onOpenComments() {
        }

        @Override
        public void onSubscribe() {
        }
    }

    public interface Listener extends ArticleListener {
        // The article pager's tools row and page preview report through these.
        default void onPageClick(Article article) {
            onReadRequested();
        }

        default void onShowMenu(Article article, int x, int y, View anchor, boolean fromToolbar) {
            // Passes the same coordinates to onArticleMenu; the toolbar flag is not used.
            onArticleMenu(article, x, y, anchor);
        }

        default void onComment(Article article) {
            // The article is dropped, because onOpenComments takes none.
            onOpenComments();
        }

        // Only the flow's listener bookmarks; the reading screens' listeners have no bookmark action.
        default void onBookmark(Article article) {
        }

        void onBackRequested();

        void onToolbarRefresh();

        void onItemClick(int tag, int position, View anchor, Article article);

        void onBackPressed();

        void onArticleChanged(Article article);

        void onArticleUpdated(Article article);

        void onReadRequested();
    }

    /**
     * Callbacks the view makes to its host. onBookmarkToggled also carries the translation state
     * from loadTranslation.
     */
    public interface ArticleListener {
        void onArticleSelected(Article articleComposite);

        void onArticleDismissed(Article articleComposite);

        void onHashtagSelected(HomeFeedSection section);

        void onArticleMenu(Article articleComposite, int x, int y, View sender);

        void onRetry();

        void onBookmarkToggled(Resource<Boolean> bookmarkState, Article articleComposite);

        void onShare(Article articleComposite);

        void onSignIn();

        void onClose();

        // The close button's name for onClose in the toolbar's click dispatcher.
        default void onCloseClicked() {
            onClose();
        }

        void onOpenComments();

        void onOpenSource(Article articleComposite);

        void onSubscribe();
    }
}
