package app.articledetails;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;

import actions.ArticleActionBase;
import app.catalog.IssueSource;
import app.issue.Article;
import app.issue.Issue;
import io.reactivex.disposables.CompositeDisposable;
import popup.PopupConfig;
import session.CurrentSession;
import theme.ReadingContext;

/**
 * The popup over an article (or a page set) in the reader and the flows: what it may offer comes
 * from config, what its choices do from actionHandler. A caller may put its own content in
 * (comments) before showing it with showAtLocation; showWithDefaults builds the action list.
 */
public class SmartPopupWindow extends PopupWindow {

    // State a popup starts in: nothing expanded, no action running.
    public static final int initialFlag = 0;

    /** Told when the popup closes, so the screen under it can refresh what the actions changed. */
    public interface Listener {
        void onPopupDismissed(SmartPopupWindow popup);
    }

    // Themed like the reader; null when the popup was made without an activity, in which case
    // nothing can be shown.
    public final ReadingContext context;
    public final Activity activity;
    public final DisplayMode displayMode;
    public final Issue issue;
    public Service service;
    public final PopupConfig config;

    public ArticleActionBase actionHandler;
    public Listener listener;
    // The tapped view; the popup opens over its window.
    public View anchorView;

    public Article article;
    public IssueSource pageSet;
    public int page;

    // Requests the popup's actions start; they end with it.
    public final CompositeDisposable disposables = new CompositeDisposable();

    public SmartPopupWindow(Activity activity) {
        this(activity, null, null, CurrentSession.getService(), null);
    }

    /** Without a config the popup starts from the default one of its service. */
    public SmartPopupWindow(Activity activity, DisplayMode displayMode, Issue issue, Service service,
            PopupConfig config) {
        super();
        this.activity = activity;
        this.context = activity != null ? new ReadingContext(activity, R.style.Theme_Pressreader) : null;
        this.displayMode = displayMode;
        this.issue = issue;
        this.service = service;
        this.config = config != null ? config : PopupConfig.create(service, null);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is needed for touches outside to dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    }

    /**
     * Shows the actions for article (or for the page set source when article is null) at cx, cy
     * in anchorView's window. page is the article's page, kept for the actions that open it.
     */
    public void showWithDefaults(Article article, IssueSource source, int cx, int cy, int page) {
        this.article = article;
        this.pageSet = source;
        this.page = page;
        if (context == null || anchorView == null || anchorView.getWindowToken() == null) {
            return;
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addAction(content, R.string.menu_issue_open, new Runnable() {
            @Override
            public void run() {
                actionHandler.onOpen();
            }
        });
        if (article != null) {
            if (config.textMode && config.textModeSwitch) {
                addAction(content, R.string.btn_text_smart, new Runnable() {
                    @Override
                    public void run() {
                        actionHandler.onReadInTextMode(SmartPopupWindow.this.article);
                    }
                });
            }
            if (config.toolsVisible || config.forceTools) {
                addAction(content, R.string.bookmark, new Runnable() {
                    @Override
                    public void run() {
                        actionHandler.onDownload(SmartPopupWindow.this.article);
                    }
                });
            }
        }
        setContentView(content);
        if (config.fullScreen || config.expanded) {
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        } else {
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            showAtLocation(anchorView, Gravity.TOP | Gravity.START, cx, cy);
        }
        if (actionHandler != null && article != null) {
            actionHandler.onViewAttached(content, article);
        }
    }

    // Each choice closes the popup before it acts, so a screen it opens is not covered.
    private void addAction(LinearLayout content, int textRes, final Runnable action) {
        TextView item = new TextView(context);
        item.setText(textRes);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.main_side_padding);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (actionHandler != null) {
                    action.run();
                }
            }
        });
        content.addView(item);
    }

    @Override
    public void dismiss() {
        // Callers may dismiss twice (a dialog over the popup and the popup itself).
        boolean wasShowing = isShowing();
        super.dismiss();
        disposables.clear();
        if (wasShowing) {
            if (actionHandler != null) {
                actionHandler.onDismissed();
            }
            if (listener != null) {
                listener.onPopupDismissed(this);
            }
        }
    }
}
