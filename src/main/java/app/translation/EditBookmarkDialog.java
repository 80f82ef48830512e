/*
 * Lets the user choose which labels or collections a bookmarked article belongs to, create or
 * delete collections, and save the choice. onCreate inflates the layout, then initViews binds the
 * views and listeners, loadCollections starts the request, and resizeWindow sets the width.
 * initViews must run before anything that reads the view fields, such as setButtonsState,
 * showContent or updateSaveButton. The presenter (a ListMapperImpl) builds requests and holds the
 * repository and change tracking, while the dialog holds views, the selection adapter and one
 * CompositeDisposable for every subscription. After content arrives, updateSaveButton derives the
 * done button's text, colour and enabled state from the current selection.
 */
package app.translation;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import java.util.HashSet;
import java.util.Set;

import app.api.ActionConsumer;
import io.reactivex.Single;
import io.reactivex.Single;
import app.billing.ListConsumer;
import clicks.ViewClickListener;
import collections.CollectionRepository;
import collections.DeleteCollectionCallable;
import app.common.NetworkUtils;
import app.di2.AppContainer;
import app.homefeed.CollectionsAdapter;
import app.di2.ComponentHolder;
import utils.AccountUtils;
import io.reactivex.disposables.CompositeDisposable;
import errors.ShowErrorConsumer;
import events.EventBus;
import app.session3.ArticleEvent;
import app.collections.CollectionEvent;
import app.issues.NewspaperMappingFunction;
import homefeed.BookmarkAdapter;
import app.catalog.hub.SwitchConsumer;
import app.issue.Article;
import app.catalog.loader.CallbackAdapter;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import app.issue.parse.DispatchingConsumer;
import app.issue.parse.ErrorConsumer;
import presenters.ListMapper;
import presenters.ListMapperImpl;
import publications.PublicationListener;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.internal.operators.single.SingleFlatMap;
import theme.ReadingContext;
import io.reactivex.schedulers.Schedulers;

public class EditBookmarkDialog extends BaseDialog {

    /**
     * 450dp converted to pixels once, when the class loads; this is the upper limit for the dialog
     * width.
     */
    public static final int MAX_WIDTH = AccountUtils.dpToPx(450);
    /**
     * Its selected set drives the save button; while this is null the selection counts as empty.
     */
    public BookmarkAdapter selection;
    public Set<String> selectedLabels;
    public CheckBox publicCheckBox;
    /**
     * Only the five-argument constructor sets this. The load, delete and save-button code all read
     * it.
     */
    public ListMapper presenter;
    /**
     * Cleared each time setButtonsState switches the visible panel.
     */
    public Collection collection;
    public RecyclerView bookmarksList;
    /** The collection variant's list adapter, set when its collections have loaded. */
    public CollectionsAdapter adapter;
    public View deleteBookmarkView;
    public View labelList;
    public View createLabelView;
    public TextInputLayout labelNameInput;
    public TextView doneButton;
    public TextView deleteLabelButton;
    public View backButton;
    public TextView createLabelButton;
    public TextView titleView;
    public LinearLayout bookmarksContainer;
    public final Service service;
    /**
     * True only when the constructor received a non-empty set. It decides whether the done button
     * works in save or save/delete mode and whether the delete-bookmark view is shown.
     */
    public final boolean hasInitialSelection;
    /**
     * Holds the request observers and event-bus subscriptions started by this dialog.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    public EditBookmarkDialog(Context context, Service service, JsonElement jsonElement, HashSet<String> set, Article article) {
        this(context, service, set);
        ListMapperImpl mapper = new ListMapperImpl();
        AppContainer.getInstance();
        // The mapper is injected before its fields are assigned, so the assignments below take
        // effect after whatever injection sets.
        ComponentHolder.component.inject(mapper);
        mapper.service = service;
        mapper.article = article;
        mapper.jsonElement = jsonElement;
        mapper.selectedIds = set;
        presenter = mapper;
    }
    public EditBookmarkDialog(Context context, Service service, HashSet<String> set) {
        super(new ReadingContext(context, R.style.Theme_Pressreader_Info_Dialog_Alert));
        this.service = service;
        // For example, a null or empty set gives false and {"a"} gives true.
        hasInitialSelection = set != null && set.size() > 0;
        setOnDismissListener(new BookmarkDismissListener(this));
    }
    @Override
    public void resizeWindow() {
        Point size = AccountUtils.getScreenSize(getContext());
        WindowManager.LayoutParams layoutParams =
            new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        int width = (int) (size.x * 0.9);
        if (width > MAX_WIDTH) width = MAX_WIDTH;
        layoutParams.width = width;
        getWindow().setAttributes(layoutParams);
    }
    /**
     * Callers pass View visibility constants for the label list, the create-label panel and the
     * done button, plus a string resource for the title.
     */
    public void setButtonsState(int labelVisibility, int createVisibility, int doneVisibility, int titleTextRes) {
        collection = null;
        labelList.setVisibility(labelVisibility);
        createLabelView.setVisibility(createVisibility);
        doneButton.setVisibility(doneVisibility);
        titleView.setText(titleTextRes);
    }
    public final void loadLabels(HashSet<String> selectedLabels) {
        // The labels request runs on the io scheduler and delivers on the main thread. Results go
        // to DeviceManagementFragment and errors to ShowErrorConsumer.
        Single operation = presenter.getLabels(selectedLabels)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io());
        ConsumerSingleObserver observer = new ConsumerSingleObserver(new DeviceManagementFragment(this),
            new ShowErrorConsumer(2, this));
        operation.subscribe(observer);
        disposables.add(observer);
    }
    /**
     * Deletion takes two steps. With isConfirmShowed false this only shows a confirmation dialog,
     * whose delete button gets a DeleteConfirmListener holding the same collection and callback.
     * With true it shows progress and performs the deletion.
     */
    public final void deleteCollection(Collection collection, Runnable callback, boolean isConfirmShowed) {
        if (!isConfirmShowed) {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext(), R.style.Theme_Pressreader_Info_Dialog_Alert);
            mBuilder.setTitle(R.string.btn_delete);
            mBuilder.setMessage(R.string.dialogs_dlg_confirm_delete_collection);
            mBuilder.setPositiveButton(R.string.btn_delete, new DeleteConfirmListener(this, collection, callback));
            mBuilder.setNegativeButton(R.string.btn_cancel, new CancelDialogListener());
            AlertDialog mAlertDialog = mBuilder.create();
            mAlertDialog.show();
        } else {
            showProgress();
            ListMapper mapper = this.presenter;
            CollectionRepository repository = mapper.repository;
            Service requestService = mapper.service;
            Single request;
            // When the network is connected this sends a DELETE to collections/<id>/. Otherwise it
            // removes the collection through the repository with DeleteCollectionCallable.
            if (NetworkUtils.isNetworkConnected()) {
                ApiRequest apiRequest = new ApiRequest(requestService, "collections/" + collection.id + "/");
                apiRequest.method = "DELETE";
                request = apiRequest.execute();
            } else {
                request = new SingleFromCallable<>(new DeleteCollectionCallable(repository, collection));
            }
            Single mainThreadRequest = request.observeOn(AndroidSchedulers.mainThread());
            // Success goes to DeleteCallback, which receives the collection and the caller's
            // callback; errors go to SwitchConsumer.
            ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new DeleteCallback(this, collection, callback), new SwitchConsumer(1, this));
            mainThreadRequest.subscribe(observer);
            disposables.add(observer);
        }
    }
    public final void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The field is cleared even if the dialog was already hidden, so the next showProgress
            // creates a new one.
            progressDialog = null;
        }
    }
    public final void showError(Throwable throwable) {
        AppContainer.getInstance().getAdsFramework()
            .createAlertDialog(
                getContext(),
                AppContainer.getInstance().application.getResources()
                    .getString(R.string.error_connection),
                throwable.getMessage()).show();
    }
    public volatile ProgressDialog progressDialog;
    public final void showProgress() {
        // A new progress dialog is created only when none exists or the current one is not
        // showing, which avoids stacking two dialogs. Cancelling it, including by an outside
        // touch, goes to ProgressCancelListener.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog =
                AppContainer.getInstance().getAdsFramework().createProgressDialog(getContext(),
                    AppContainer.getInstance().application.getResources()
                        .getString(R.string.dlg_processing), true, null);
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setOnCancelListener(new ProgressCancelListener(this));
        }
    }
    public void initViews() {
        labelList = findViewById(R.id.label_list);
        createLabelView = findViewById(R.id.create_label);
        createLabelButton = findViewById(R.id.create_label_button);
        deleteLabelButton = findViewById(R.id.delete_label_button);
        backButton = findViewById(R.id.dialog_back);
        doneButton = findViewById(R.id.dialog_done);
        titleView = findViewById(R.id.title);
        deleteBookmarkView = findViewById(R.id.bookmark_deletetion_view);
        deleteBookmarkView.setOnClickListener(new BookmarkDeleteClickListener(this));
        labelNameInput = ((TextInputLayout) findViewById(R.id.label_name));
        publicCheckBox = ((CheckBox) findViewById(R.id.label_make_public));
        bookmarksList = findViewById(R.id.bookmarks);
        bookmarksContainer = findViewById(R.id.bookmarks_container);
        bookmarksList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The save and delete labels are upper-cased from the application's string resources.
        createLabelButton.setText(AppContainer.getInstance().application.getString(R.string.collection_save).toUpperCase());
        deleteLabelButton.setText(AppContainer.getInstance().application.getString(R.string.btn_delete).toUpperCase());
        backButton.setOnClickListener(new PublicationListener(this, 1));
        doneButton.setOnClickListener(new ViewClickListener(this, 1));
        createLabelButton.setOnClickListener(new SaveClickListener(this));
        deleteLabelButton.setOnClickListener(new DeleteClickListener(this));
        EventBus bus = EventBus.INSTANCE;
        // Article and collection events from the shared bus are subscribed here and added to
        // disposables, so they stop when that set is disposed.
        disposables.add(bus.listen(ArticleEvent.class).subscribe(new CallbackAdapter(1, this)));
        disposables.add(bus.listen(CollectionEvent.class).subscribe(new ActionConsumer(1, this)));
    }
    public void loadCollections() {
        // The request is flat-mapped through NewspaperMappingFunction with the presenter and
        // observed on the main thread. Results go to ListConsumer and errors to ItemAdapter.
        Single request = new SingleFlatMap<>(presenter.createRequest(false),
                new NewspaperMappingFunction(1, presenter))
            .observeOn(AndroidSchedulers.mainThread());
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new ListConsumer(6, this), new ItemAdapter(0, this));
        request.subscribe(observer);
        disposables.add(observer);
    }
    public void showContent() {
        findViewById(R.id.progressMessage).setVisibility(View.GONE);
        bookmarksContainer.setVisibility(View.VISIBLE);
        // The delete-bookmark view is offered only when the dialog opened with an existing
        // selection.
        if (hasInitialSelection) {
            deleteBookmarkView.setVisibility(View.VISIBLE);
        }
        updateSaveButton();
    }
    public void hideKeyboard() {
        ((InputMethodManager) AppContainer.getInstance().application.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(bookmarksList.getWindowToken(), 0);
        // After hiding the keyboard, the dialog returns to the label-list panel with the done
        // button visible and the bookmark title.
        setButtonsState(View.VISIBLE, View.GONE, View.VISIBLE, R.string.bookmark);
    }
    public void loadBookmarks() {
        Single request = presenter.createRequest(false)
            .observeOn(AndroidSchedulers.mainThread());
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new DispatchingConsumer(1, this),
            new ErrorConsumer(1, this));
        request.subscribe(observer);
        disposables.add(observer);
    }
    public final void updateSaveButton() {
        // A null selection counts as empty; hasLabels is true once at least one label is selected.
        Set<String> labelSet = selection != null ? (HashSet) selection.selected : new HashSet<>();
        boolean hasLabels = labelSet.size() > 0;
        // For a new bookmark the button always reads save and is enabled, and green, only when
        // something is selected; otherwise it is grey.
        if (!hasInitialSelection) {
            doneButton.setText(R.string.collection_save);
            doneButton.setEnabled(hasLabels);
            doneButton.setTextColor(getContext().getResources().getColor(hasLabels ? R.color.pressreader_main_green : R.color.grey_1));
        } else {
            // For an existing bookmark the button reads delete when every label is cleared and
            // save otherwise. It is enabled only when the presenter reports the selection as not
            // unchanged and isChanged is true. When enabled it is green with labels and red
            // without; when disabled it is grey. For example, opening with {a} and clearing it
            // gives a red delete button if the presenter reports a change.
            boolean unchangedSelection =
                    presenter.isUnchanged(selection != null ? (HashSet) selection.selected : new HashSet<>());
            doneButton.setText(!hasLabels ? R.string.btn_delete : R.string.collection_save);
            doneButton.setEnabled(!unchangedSelection && presenter.isChanged());
            doneButton.setTextColor(getContext().getResources().getColor(!unchangedSelection && presenter.isChanged()
                ? hasLabels ? R.color.pressreader_main_green : R.color.red
                : R.color.grey_1));
        }
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.edit_bookmark_layout, null));
        initViews();
        loadCollections();
        resizeWindow();
    }
}
