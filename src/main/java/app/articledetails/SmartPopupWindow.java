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
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import actions.ArticleActionBase;
import app.catalog.IssueSource;
import app.issue.Article;
import app.issue.Issue;
import io.reactivex.disposables.CompositeDisposable;
import popup.PopupConfig;
import session.CurrentSession;
import theme.ReadingContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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

    // The reader's collections as the server lists them, and those of them that hold the shown
    // article: the choices of the add-to-collection step.
    public JsonElement jsonData;
    public List<Collection> pageSets = new ArrayList<>();
    // Where LoadArticleTask reads them from.
    public collections.CollectionsRepository collectionsRepo = new collections.CollectionsRepository();

    // Requests the popup's actions start; they end with it.
    public final CompositeDisposable disposables = new CompositeDisposable();
    /** Actions held until an event of a class arrives (ServiceChangeConsumer runs them). */
    public final PendingActions pendingActions = new PendingActions();

    public static final class PendingActions {
        public final java.util.Map<Class<?>, java.util.ArrayDeque<Object>> map = new java.util.HashMap<>();
    }

    public SmartPopupWindow(Activity activity) {
        this(activity, null, null, CurrentSession.getService(), null);
    }

    /** Without a config the popup starts from the default one of its service. */
    public SmartPopupWindow(Activity activity, DisplayMode displayMode, Issue issue, Service service,
            PopupConfig config) {
        super();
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

    /** How the next show presents the popup; the flows reset it before each show. */
    public static final class State {
        public boolean animated = true;
        public boolean expanded;
        public boolean visible = true;
        public boolean showTools;
    }

    private final State state = new State();

    public State state() {
        return state;
    }

    public void attach(View anchor) {
        this.anchorView = anchor;
    }

    /**
     * Shows the actions for article (or for the page set source when article is null) at cx, cy
     * in anchorView's window, as config allows. page (the article's page) is not needed by the
     * choices offered here: opening goes through actionHandler, which knows the article.
     */
    public void showWithDefaults(Article article, IssueSource source, int cx, int cy, int page) {
        this.article = article;
        this.pageSet = source;
        state.animated = true;
        state.expanded = config.expanded || config.fullScreen;
        state.visible = true;
        state.showTools = config.toolsVisible || config.forceTools;
        display(cx, cy, false);
    }

    /** Shows the popup under the attached anchor, with or without the article tools. */
    public void show(boolean showTools) {
        state.showTools = showTools;
        display(0, 0, true);
    }

    private void display(int cx, int cy, boolean dropDown) {
        if (!config.enabled || !state.visible || context == null || anchorView == null
                || anchorView.getWindowToken() == null) {
            return;
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        if (article != null || pageSet != null) {
            addAction(content, R.string.menu_issue_open, new Runnable() {
                @Override
                public void run() {
                    actionHandler.onOpen();
                }
            });
        }
        if (article != null && state.showTools) {
            if (config.textMode && config.textModeSwitch) {
                addAction(content, R.string.btn_text_smart, new Runnable() {
                    @Override
                    public void run() {
                        actionHandler.onReadInTextMode(SmartPopupWindow.this.article);
                    }
                });
            }
            // Loads the reader's collections and the article's, then shows the collections dialog.
            addAction(content, R.string.bookmark, new LoadArticleTask(article, this, pageSet, null));
        }
        // Nothing this popup could do here: it stays closed rather than show an empty box.
        if (content.getChildCount() == 0) {
            return;
        }
        setContentView(content);
        setAnimationStyle(state.animated ? android.R.style.Animation_Dialog : 0);
        if (state.expanded) {
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        } else {
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            if (dropDown) {
                showAsDropDown(anchorView);
            } else {
                showAtLocation(anchorView, Gravity.TOP | Gravity.START, cx, cy);
            }
        }
        if (actionHandler != null && article != null) {
            actionHandler.onViewAttached(content, article);
        }
    }

    /**
     * articleCollections names the collections holding the article (ids, or objects with an
     * "id"); collections is the full list, an array or an object with a "collections" array.
     * pageSets becomes the listed collections the article is in, in list order.
     */
    public void updatePageSets(JsonArray articleCollections, JsonElement collections) {
        Set<String> ids = new HashSet<>();
        for (JsonElement element : articleCollections) {
            String id = idOf(element);
            if (id != null) {
                ids.add(id);
            }
        }
        JsonArray all = null;
        if (collections != null && collections.isJsonArray()) {
            all = collections.getAsJsonArray();
        } else if (collections != null && collections.isJsonObject()
                && collections.getAsJsonObject().has("collections")) {
            all = collections.getAsJsonObject().getAsJsonArray("collections");
        }
        List<Collection> sets = new ArrayList<>();
        if (all != null) {
            for (JsonElement element : all) {
                String id = idOf(element);
                if (id == null || !ids.contains(id)) {
                    continue;
                }
                Collection collection = new Collection();
                collection.id = id;
                JsonElement name = element.getAsJsonObject().get("name");
                collection.name = name != null && !name.isJsonNull() ? name.getAsString() : null;
                sets.add(collection);
            }
        }
        pageSets = sets;
    }

    /**
     * The collections dialog for article, opened once the reader's collections (jsonData) are in:
     * ids are the collections it is filed under. dismissPopup closes this popup first. The page
     * set source is kept for the screens that file a page set rather than an article.
     */
    public void showPageSetDialog(Article article, Set ids, IssueSource source, boolean dismissPopup) {
        if (source != null) {
            pageSet = source;
        }
        if (dismissPopup) {
            dismiss();
        }
        if (context == null) {
            return;
        }
        HashSet<String> selected = new HashSet<>();
        if (ids != null) {
            for (Object id : ids) {
                selected.add(String.valueOf(id));
            }
        }
        new app.translation.EditBookmarkDialog(context, service, jsonData, selected, article).show();
    }

    private static String idOf(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            return element.getAsString();
        }
        if (element.isJsonObject()) {
            JsonElement id = element.getAsJsonObject().get("id");
            return id != null && !id.isJsonNull() ? id.getAsString() : null;
        }
        return null;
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

    /**
     * A file picked for a comment (request 30001) goes to the comment editor the popup shows, if
     * any; the screens hand every result here.
     */
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        View content = getContentView();
        if (requestCode != 30001 || resultCode != Activity.RESULT_OK || data == null || data.getData() == null
                || content == null) {
            return;
        }
        View editor = content.findViewById(R.id.add_comment_view);
        if (editor instanceof com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView) {
            ((com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView) editor).onFileSelected(data.getData());
        }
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
