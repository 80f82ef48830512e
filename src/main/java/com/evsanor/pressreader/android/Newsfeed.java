/*
 * Hosts the news flow web view as a top-level screen with a side menu. onCreate reads the mode,
 * profile, article and campaign extras, starts the web view's controller and registers a listener.
 * The listener moves its UI work onto the main thread to hide the progress bar, offer the
 * start-screen popup and keep the mode field and action bar in step with the web view. onNewIntent
 * switches mode in place without recreating the screen. On compact layouts in TopNews mode,
 * maybeShowStartPopup can slide up a popup that asks whether this screen should become the start
 * screen, and it keeps the answer in user settings. Pause, resume, back and activity results are
 * forwarded to the web view.
 */
package com.evsanor.pressreader.android;

import app.reader.client.core.AppComponent;
import com.evsanor.arkansas.android.R;
import app.client.android.base.core.DeviceUtils;
import lq.ArticleItem;
import app.di2.AppContainer;
import app.reader.client.core.navigation.NavigationQuery;
import app.reader.client.core.newsfeed.ArticleTarget;
import app.reader.client.core.newsfeed.NewsfeedWebView;
import app.reader.client.core.newsfeed.feed.model.NewsfeedData;
import app.reader.client.core.newsfeed.flow.FlowController;
import app.reader.client.core.ui.MenuHost;
import app.shared.android.core.widget.menu.PopupMenuItem;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlWebViewRoot;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class Newsfeed extends AppComponent {

    public NewsfeedWebView webView;
    /**
     * Cleared once the popup is shown, so each instance shows it at most once.
     */
    public boolean showStartPopup = true;
    /**
     * Nulled by hideProgressBar after hiding it, so later calls only show the toolbar.
     */
    public View progressBar;
    /**
     * Last mode this screen knows of; it is compared with the web view's mode to decide when the
     * action bar must be invalidated.
     */
    public FlowController.Mode mode;
    /**
     * showToolbar runs its slide-in animation only while this is true, then resets it.
     */
    public boolean pendingToolbarAnimation = false;

    @Override
    public boolean hasSideMenu() {
        return true;
    }

    @Override
    public boolean isTopLevel() {
        return true;
    }

    @Override
    public void onSearchClicked() {
        webView.openSearch(searchQuery);
    }

    public final void maybeShowStartPopup() {
        // The popup is offered only on compact layouts in TopNews mode, when this screen is not
        // already the start activity and it has not been shown yet.
        if (!showStartPopup
                || !DeviceUtils.isCompactLayout()
                || webView.getMode() != FlowController.Mode.TopNews
                || AppContainer.INSTANCE.getUserSettings().getStartActivity().equals(Newsfeed.class.getName())) {
            return;
        }

        // The preference acts as a tri-state. At -1 the code writes 1 and shows nothing. At 1 the
        // popup is shown. Any other value, such as the 0 written by the No button, shows nothing.
        int value = AppContainer.INSTANCE.getUserSettings().preferences.getInt("user_start_activity_ask", -1);
        if (value == -1) {
            AppContainer.INSTANCE.getUserSettings().setStartActivityAsk(1);
        } else if (value == 1) {
            showStartPopup = false;
            final View popup = findViewById(R.id.popup);
            final View tint = findViewById(R.id.tint);

            // Measuring with zero specs, which are unspecified, gives the popup's natural height,
            // which serves as the slide distance.
            popup.measure(0, 0);
            final int popupHeight = popup.getMeasuredHeight();
            // Yes saves this screen as the start activity and No stores 0 so the question is not
            // asked again; both slide the popup away.
            popup.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.startAnimation(createHideAnimation(popupHeight, tint, popup));
                    AppContainer.INSTANCE.getUserSettings().setStartActivity(Newsfeed.class.getName(), true);
                }
            });
            popup.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.startAnimation(createHideAnimation(popupHeight, tint, popup));
                    AppContainer.INSTANCE.getUserSettings().setStartActivityAsk(0);
                }
            });
            // Touching the tint hides the popup but returns false, so the touch is not consumed.
            tint.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    popup.startAnimation(createHideAnimation(popupHeight, tint, popup));
                    return false;
                }
            });

            // Slides the popup from popupHeight below its place up to 0 over 1000 ms; the tint
            // appears only when the slide ends.
            Animation animation = new TranslateAnimation(0, 0, popupHeight, 0);
            animation.setDuration(1000);
            animation.setInterpolator(new DecelerateInterpolator());

            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    tint.setVisibility(View.VISIBLE);
                }

            });

            popup.startAnimation(animation);
            popup.setVisibility(View.VISIBLE);
        }

    }

    public final void handleCampaignIntent() {
        String campaignId = getIntent().getStringExtra("campaignId");
        // Campaigns apply only when campaignId is non-empty, using the cid extra. Success does
        // nothing, and a failure shows an error dialog with the throwable's message.
        if (!TextUtils.isEmpty(campaignId)) {
            getIntent().getStringExtra("profileId");
            DeviceUtils.applyCampaign(campaignId, getIntent().getStringExtra("cid"))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action() {
                        @Override
                        public void run() throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            AppContainer.INSTANCE
                                    .getDialogs().createMessageDialog(Newsfeed.this, Newsfeed.this.getString(R.string.error_dialog_title), throwable.getMessage())
                                    .show();
                        }
                    });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.newsfeed);
        webView = (NewsfeedWebView) findViewById(R.id.webview);
        // The toolbar is attached only when the inflated web view is an ArticleHtmlWebViewRoot.
        if (webView instanceof ArticleHtmlWebViewRoot) {
            attachToolbar(((ArticleHtmlWebViewRoot) webView).getToolBar());
        }
        progressBar = findViewById(R.id.progress_bar);
        FlowController.Mode mode = FlowController.Mode.TopNews;
        if (getIntent() != null && getIntent().hasExtra("mode")) {
            // valueOf needs the extra to match a Mode constant name exactly, otherwise it throws
            // IllegalArgumentException.
            mode = FlowController.Mode.valueOf(getIntent().getStringExtra("mode"));
        }

        String profileId = getIntent().getStringExtra("profileId");
        // A profile id forces Profile mode, whatever the mode extra says, and triggers campaign
        // handling.
        if (!TextUtils.isEmpty(profileId)) {
            mode = FlowController.Mode.Profile;
            handleCampaignIntent();
        }
        String articleId = getIntent().getStringExtra("articleId");

        this.mode = mode;
        // A missing articleId passes a target wrapping null.
        webView.initController(mode, null, new ArticleTarget(articleId));
        webView.setListener(new ArticleHtmlWebViewRoot.SmartFlowListener() {
            @Override
            public void onHomeRequested() {
                try {
                    // Calls the superclass back handling directly, skipping this class's override,
                    // which would send back to webView.goBack.
                    Newsfeed.super.onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReady() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Listener callbacks are posted to the UI thread and skipped once the
                        // activity is finishing.
                        if (isFinishing())
                            return;
                            hideProgressBar(Newsfeed.this);
                    }
                });
            }

            @Override
            public void onFlowClosed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing())
                            return;
                        maybeShowStartPopup();
                    }
                });
            }

            @Override
            public void onArticleOpened(ArticleItem mPendingRequest) {
                webView.onArticleSelected(mPendingRequest);
            }

            @Override
            public void onArticleUpdated(ArticleItem mPendingRequest, NewsfeedData newsfeedData) {
                webView.onArticleUpdated(mPendingRequest, newsfeedData);
            }

            @Override
            public void onTitleChanged(String title, boolean animate) {
                // Empty titles are ignored. A non-empty one shows the toolbar animated and resyncs
                // the mode from the web view, invalidating the action bar only on a change.
                if (!TextUtils.isEmpty(title)) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Newsfeed.this.showToolbar(true);
                            if (!Newsfeed.this.mode.equals(webView.getMode())) {
                                Newsfeed.this.mode = webView.getMode();
                                Newsfeed.this.getActionBarHelper().invalidate();
                            }
                        }
                    });
                }
            }

            @Override
            public void onModeChanged(FlowController.Mode mode) {
                // Invalidates the action bar only when the reported mode differs from the stored
                // one.
                if (!Newsfeed.this.mode.equals(mode)) {
                    Newsfeed.this.mode = mode;
                    Newsfeed.this.getActionBarHelper().invalidate();
                }
            }
        });

        // A profile id opens that profile with an optional bookmark, while Profile mode chosen by
        // the mode extra alone opens the profile with a null id.
        if (!TextUtils.isEmpty(profileId)) {
            String bookmarkId = getIntent().getStringExtra("bookmarkId");
            webView.openProfile(profileId, bookmarkId);
        } else if (mode == FlowController.Mode.Profile) {
            webView.openProfile((String) null);
        }
        // Tracks the screen as the newsapp path followed by the mode's string form.
        AppContainer.INSTANCE.analytics.trackScreen("/newsapp/" + mode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored first so that handleCampaignIntent, which reads getIntent, sees
        // its extras; intents without a mode extra change nothing else.
        setIntent(intent);
        if (intent.hasExtra("mode")) {
            String modeString = intent.getStringExtra("mode");
            FlowController.Mode mode = FlowController.Mode.valueOf(modeString);
            this.mode = mode;
            NavigationQuery pressReaderQuery = null;
            String profileId = intent.getStringExtra("profileId");
            if (!TextUtils.isEmpty(profileId)) {
                String bookmarkId = intent.getStringExtra("bookmarkId");
                pressReaderQuery = NavigationQuery.forProfile(profileId, bookmarkId);
            }
            // Called for every mode change, because it checks campaignId itself.
            handleCampaignIntent();
            webView.openMode(mode, pressReaderQuery);
            AppContainer.INSTANCE.analytics.trackScreen("/newsapp/" +  mode);
            maybeShowStartPopup();
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.setPaused(true);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            // Web timers are resumed before the paused flag is lifted.
            webView.resumeWebTimers();
            webView.setPaused(false);
        }
        accept(AppContainer.INSTANCE.getServiceManager().getServices());
    }

    /**
     * Always shows the toolbar, and hides the progress bar only the first time, since it is nulled
     * afterwards.
     */
    public static void hideProgressBar(Newsfeed newsfeed) {
        newsfeed.showToolbar(true);
        if (newsfeed.progressBar != null) {
            newsfeed.progressBar.setVisibility(View.GONE);
            newsfeed.progressBar = null;
        }
    }

    @Override
    public void showToolbar(boolean animate) {
        super.showToolbar(animate);
        // Visible views start one toolbar height above their place and slide down over 300 ms,
        // with start delays of 100 ms, then 200 ms. The first view is the toolbar's first child on
        // compact layouts only, and the second is the menu actions view.
        if (animate && pendingToolbarAnimation) {
            pendingToolbarAnimation = false;
            int toolbarHeight = getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
            View[] views = {DeviceUtils.isCompactLayout() ? ((ArticleHtmlWebViewRoot) webView).getToolBar().getChildAt(0) : null,
                    findViewById(R.id.menu_actions)};

            for (View view : views) {
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    view.setTranslationY(-toolbarHeight);
                }
            }

            long delay = 100;
            for (View view : views) {
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    view.animate().translationY(0).setDuration(300).setStartDelay(delay);
                    delay += 100;
                }
            }
        }
    }

    public final TranslateAnimation createHideAnimation(final int height, final View startView, final View endView) {
        // Moves the popup from its place down by height over 500 ms with acceleration. startView
        // (the tint) hides as the animation starts and endView (the popup) hides when it ends.
        TranslateAnimation hideAnimation = new TranslateAnimation(0, 0, 0, height);
        hideAnimation.setInterpolator(new AccelerateInterpolator());
        hideAnimation.setDuration(500);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                startView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                endView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return hideAnimation;
    }

    @Override
    public void fillPopupMenu(MenuHost item, List<PopupMenuItem> extraPopupItems) {
        // The superclass items are gathered separately so that the settings entry, with id
        // Menu.FIRST, goes first, and only when the superclass added anything.
        List<PopupMenuItem> superItems = new ArrayList<>();
        super.fillPopupMenu(item, superItems);
        if (!superItems.isEmpty()) {
            extraPopupItems.add(new PopupMenuItem(Menu.FIRST, 0, getString(R.string.main_settings), null, null));
            extraPopupItems.addAll(superItems);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open side menu first; otherwise the web view handles navigation.
        if (isSideMenuOpen()) {
            closeSideMenu();
        } else {
            webView.goBack();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The web view sees the result before the superclass.
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public FlowController.Mode getMode() {
        return mode;
    }
}
