package app.reader.client.main;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView;

import java.util.List;

import adapters.CommentsAdapter;
import app.client.core.main.opinions.OpinionResponse;
import app.reader.client.main.core.article.ArticlePage;
import app.reader.client.main.core.services.speech.voice.SpeechConfig;
import app.reader.client.main.core.services.speech.voice.SpeechEngine;
import app.reader.client.main.ui.ActionPopup;
import app.reader.client.main.ui.popup.PopupItem;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The older reader screens' base: the action bar as a reader toolbar, the speech engine the screen
 * reads aloud with, and an article's comment thread shown over the reader in extraViewContainer.
 */
public abstract class BaseReaderActivity extends AppCompatActivity {

    /** The engine is created from the screen's speech settings when the screen is created. */
    public static final class Speech {
        public Object engine;
    }

    public final Speech speech = new Speech();
    // Where the comment thread is shown; the screen sets it after its layout is in place.
    public ViewGroup extraViewContainer;
    public CommentsThreadView commentsView;
    public final CompositeDisposable commentsLoads = new CompositeDisposable();
    private ReaderToolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        speech.engine = new SpeechEngine(this, getSpeechConfig());
    }

    @Override
    public void onDestroy() {
        commentsLoads.clear();
        if (speech.engine != null) {
            ((SpeechEngine) speech.engine).release();
        }
        super.onDestroy();
    }

    public SpeechConfig getSpeechConfig() {
        return SpeechConfig.getInstance();
    }

    /** A window feature (Window.FEATURE_*) asked for before the content is set. */
    public void requestBarFeature(int feature) {
        supportRequestWindowFeature(feature);
    }

    public boolean hasToolbar() {
        return false;
    }

    /** The action bar as the reader's toolbar; null when the screen has none. */
    public ReaderToolbar toolbar() {
        if (!hasToolbar() || getSupportActionBar() == null) {
            return null;
        }
        if (toolbar == null) {
            toolbar = new ReaderToolbar(getSupportActionBar());
        }
        return toolbar;
    }

    /** Swipes between articles; screens that page with their own buttons turn it off. */
    public boolean allowSwipe() {
        return true;
    }

    /** Whether the reader may write notes and comments on the shown article. */
    public boolean isEditable() {
        return true;
    }

    public void onReaderPause() {
        if (speech.engine != null) {
            ((SpeechEngine) speech.engine).stop();
        }
    }

    public void onReaderResume() {
    }

    /** The reader's own settings items, which a screen adds to its actions popup. */
    public void addOptions(ActionPopup popup, List<PopupItem> options) {
    }

    // Comments

    /** Shows the article's comment thread over the reader and loads it from the service. */
    public void openComments(Service service, ArticlePage article) {
        closeComments();
        final CommentsThreadView view = new CommentsThreadView(this, null);
        view.service = service;
        view.article = article.article;
        view.setListener(() -> {
            closeComments();
            if (toolbar() != null) {
                toolbar().show();
            }
        });
        commentsView = view;
        extraViewContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.load();
        commentsLoads.add(view.commentsRepository.fetchComments(service, article.article)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(thread -> {
                    view.hideProgress();
                    view.thread = thread;
                    view.commentsAdapter = new CommentsAdapter(thread, view.adapterListener, view.adapterOptions, view.source.settings.replyMode);
                    view.bindAdapter();
                }, error -> view.showError()));
    }

    public boolean isCommentsOpen() {
        return commentsView != null;
    }

    public CommentsThreadView getCommentsView() {
        return commentsView;
    }

    public void closeComments() {
        commentsLoads.clear();
        if (commentsView != null) {
            commentsView.release();
            extraViewContainer.removeView(commentsView);
            commentsView = null;
        }
    }

    /** A comment the reader added (opinion is its vote, if any). */
    public void onCommentAdded(String id, int opinion, boolean isUserOpinion) {
    }

    public void onCommentSubmitted(String id, CommentsThreadView commentsView) {
    }

    public void onOpinion(OpinionResponse response, CommentsThreadView commentsView) {
    }

    /** The support action bar under the calls the reader screens make. */
    public static final class ReaderToolbar {
        public final ActionBar bar;

        public ReaderToolbar(ActionBar bar) {
            this.bar = bar;
        }

        public void setElevation(float elevation) {
            bar.setElevation(elevation);
        }

        public void setTitleVisible(boolean visible) {
            bar.setDisplayShowTitleEnabled(visible);
        }

        public void setHomeEnabled(boolean enabled) {
            bar.setDisplayHomeAsUpEnabled(enabled);
        }

        public void setHomeIcon(Drawable icon) {
            bar.setHomeAsUpIndicator(icon);
        }

        public void hide() {
            bar.hide();
        }

        public void show() {
            bar.show();
        }
    }
}
