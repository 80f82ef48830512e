/*
 * Shows the bookmark-editing dialog as a collection list for one owner, with one collection marked
 * as selected. It reuses the parent's onCreate order (initViews, loadCollections, resizeWindow)
 * but overrides those steps. The done button stays invisible whatever state the parent sets, and
 * the title is the collections string. Presenter requests pass through ResultMapper before
 * reaching this class's own consumers. CollectionFilter reads ownerId and selectedCollection to
 * decide ownership and highlighting.
 */
package app.translation;

import android.graphics.Point;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.analytics.customprofiles.CollectionCloseListener;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import app.books2.ResultMapper;
import app.di2.AppContainer;
import utils.AccountUtils;
import functions.ResultConsumer;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import parse.ResultErrorConsumer;
import refresh.CollectionRefreshConsumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.single.SingleMap;
import theme.ReadingContext;

public final class CollectionsDialog extends EditBookmarkDialog {
    public static final int DEFAULT_VALUE = 0;
    public Callback2 callback = null;
    // Told which collection the reader tapped in the list (the native bookmarks list shows it).
    public OnCollectionSelected onCollectionSelected;
    public final String ownerId;
    public final Collection selectedCollection;
    /**
     * The selection set passed up is null, so the parent's hasInitialSelection is false and its
     * save-button logic always takes the no-initial-selection branch. The presenter is also built
     * with a null article and null selected ids.
     */
    public CollectionsDialog(ReadingContext readingContext, Service service, String str, Collection collection) {
        super(readingContext, service, null, null, null);
        this.ownerId = str;
        this.selectedCollection = collection;
    }
    public CollectionsDialog(android.content.Context context, Service service, String str, Collection collection) {
        // Wraps the plain context in the Pressreader theme before delegating.
        this(new ReadingContext(context, R.style.Theme_Pressreader), service, str, collection);
    }
    /**
     * Returns a new list without entries whose id is exactly "all"; the input list is left as it
     * was. For example, ids [all, a, b] give [a, b].
     */
    public static ArrayList<Collection> removeAllCollection(List<Collection> list) {
        ArrayList<Collection> arrayList = new ArrayList<>();
        for (Collection collection : list) {
            if (!collection.id.equals("all")) {
                arrayList.add(collection);
            }
        }
        return arrayList;
    }
    @Override
    public final void resizeWindow() {
        Point size = AccountUtils.getScreenSize(getContext());
        WindowManager.LayoutParams layoutParams =
            new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        // The width is 90% of the screen, capped at MAX_WIDTH. For example, a 1080px screen gives
        // 972px; if MAX_WIDTH is 900px (450dp at density 2), the width becomes 900.
        int width = (int) (size.x * 0.9);
        if (width > MAX_WIDTH) width = MAX_WIDTH;
        layoutParams.width = width;
        getWindow().setAttributes(layoutParams);
    }
    @Override
    public final void close() {
        // Closing only dismisses, so the dismiss listener installed by the parent constructor
        // still runs.
        dismiss();
    }
    @Override
    public final void setButtonsState(int backButtonVisibility, int createButtonVisibility, int doneButtonVisibility, int titleRes) {
        super.setButtonsState(backButtonVisibility, createButtonVisibility, doneButtonVisibility, titleRes);
        // The parent applies the requested visibility first; it is then overridden with 4
        // (View.INVISIBLE), which hides the button but keeps its layout space.
        this.doneButton.setVisibility(4);
    }
    @Override
    public final void initViews() {
        super.initViews();
        this.doneButton.setVisibility(4);
        this.titleView.setText(R.string.collections);
    }
    @Override
    public final void loadCollections() {
        // The presenter's request is mapped through ResultMapper and observed on the main thread.
        // Results go to ResultConsumer and errors to ResultErrorConsumer. The observer is added to
        // disposables so disposing that set cancels the request.
        Single request = new SingleMap<>(this.presenter.createRequest(true), new ResultMapper(1)).observeOn(AndroidSchedulers.mainThread());
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new ResultConsumer(1, this), new ResultErrorConsumer(1, this));
        request.subscribe(observer);
        this.disposables.add(observer);
    }
    @Override
    public final void showContent() {
        (findViewById(R.id.progressMessage)).setVisibility(8);
        (this.bookmarksContainer).setVisibility(0);
        // Unlike the parent's version, this never shows the delete-bookmark view.
        updateSaveButton();
    }
    @Override
    public final void hideKeyboard() {
        ((InputMethodManager) AppContainer.getInstance().application.getSystemService("input_method"))
                .hideSoftInputFromWindow((this.bookmarksList).getWindowToken(), 0);
        // Visibilities 0 and 8 are View.VISIBLE and View.GONE. Because of the override above, the
        // done button still ends up invisible.
        setButtonsState(0, 8, 0, R.string.collections);
    }
    @Override
    public final void loadBookmarks() {
        Single request = new SingleMap<>(this.presenter.createRequest(true), new ResultMapper(1)).observeOn(AndroidSchedulers.mainThread());
        // This uses the same mapped request as loadCollections but routes success and failure to
        // different consumers.
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new CollectionCloseListener(2, this), new CollectionRefreshConsumer(3, this));
        request.subscribe(observer);
        this.disposables.add(observer);
    }
    public interface Callback2 {
    }
    public interface OnCollectionSelected {
        void onCollectionSelected(Collection collection);
    }
}
