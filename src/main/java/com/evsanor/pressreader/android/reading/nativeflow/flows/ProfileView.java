/*
 * Shows a profile's flow and lets the profile's owner replace its cover image. bindProfile decides
 * whether the profile is editable, sets the header for anonymous users and installs an adapter
 * over ProfileFeed. The cover button opens a popup that hands off to the navigator to take or pick
 * a photo. The host then passes the chosen URI to setImage, and uploadCoverImage uploads it and
 * sets it as the channel cover. setLoading2 swaps the progress bar and the cover button while that
 * runs.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows;

import navigation.ActivityHelper;
import app.reader.client.core.AppComponent;
import com.evsanor.arkansas.android.R;
import app.main.shared.core.data.DataUtils;
import session.CurrentSession;
import app.base.core.common.services.logging.AppLogger;
import app.main.shared.core.reading.flow.control.FlowController;
import layout.ArticlePreviewLayoutManager;
import app.main.shared.core.reading.flow.list.adapter.FlowAdapter;
import app.homefeed2.ProfileFeed;
import com.reader.app.core.flow.ui.mode.FlowMode;
import app.di2.AppContainer;
import app.issues.BaseActivity;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.widget.PopupMenu;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.view.model.UserInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import cards.ArticleCardBinder;

import java.io.InputStream;

public class ProfileView extends FlowBlockListView {

    /**
     * Holds its default false until bindProfile recomputes it.
     */
    public boolean editable;

    public final View changeCoverButton;
    public final ProgressBar progressBar;

    public ProfileView(NativeSmartFlow hostNavigator, FlowController flowController,
                       ArticleCardBinder onFocusChangeListener, ArticlePreviewLayoutManager flowMode) {
        super(hostNavigator, FlowMode.Profile, flowController, onFocusChangeListener, flowMode);

        changeCoverButton = findViewById(R.id.change_cover);
        // editable is still false here, so the cover button always starts hidden.
        changeCoverButton.setVisibility(editable ? VISIBLE : GONE);
        changeCoverButton.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(getContext(), changeCoverButton);

            SupportMenuInflater inflater = new SupportMenuInflater(getContext());
            inflater.inflate(R.menu.accounts_pick_photo, popup.getMenu());

            // Every item click is reported as handled; items other than photo and gallery do
            // nothing.
            popup.setOnMenuItemClickListener((MenuItem item) -> {
                if (item.getItemId() == R.id.menu_photo) {
                    navigator.onTakePhoto();
                } else if (item.getItemId() == R.id.menu_gallery) {
                    navigator.onPickImage();
                }
                return true;
            });

            popup.show();
        });
        progressBar = findViewById(R.id.progress);
        // Tints the progress drawable opaque white; SRC_IN keeps the drawable's shape and replaces
        // its colour.
        progressBar.getIndeterminateDrawable().setColorFilter(0xffffffff,
                PorterDuff.Mode.SRC_IN);
    }

    public final void setLoading2(boolean visible) {
        // The progress bar and the cover button are never shown together. Passing false shows the
        // button without checking editable.
        progressBar.setVisibility(visible ? VISIBLE : GONE);
        changeCoverButton.setVisibility(visible ? GONE : VISIBLE);
    }

    public void bindProfile(Service service, String accountUri, String userName) {
        // An empty or null account URI counts as anonymous. That header gets a settings icon, and
        // settings open only when the host activity is a BaseActivity.
        boolean anonymous = TextUtils.isEmpty(accountUri);
        if (anonymous) {
            setupHeader(R.drawable.ic_settings_black_24dp, false, false, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Activity activity = ActivityHelper.getActivity(getContext());
                    if (activity instanceof BaseActivity) {
                        BaseActivity host = (BaseActivity) activity;
                        AppContainer.instance.getNavigationController().openSettings(ActivityHelper.getMainRouter(host));
                    }
                }
            });
        }

        UserInfo accountInfo = service.userInfo;
        // Short-circuiting means equals is never reached for an anonymous profile, so a null URI
        // is fine there. Otherwise the profile is editable only when the service's user info
        // exists and its profileId equals accountUri.
        editable = anonymous || accountInfo != null && accountUri.equals(accountInfo.profileId);
        changeCoverButton.setVisibility(editable ? VISIBLE : GONE);

        this.toolbar.setBackgroundResource(R.color.transparent);
        recyclerView.setPadding(0, 0, 0, 0);

        ProfileFeed profileSource = new ProfileFeed(service, accountUri, userName);

        adapter = new FlowAdapter(profileSource, navigator,
                languageInfo, flowHost, mode);
        recyclerView.setAdapter(adapter);
        menuIcon.setVisibility(VISIBLE);
        // This cast throws a ClassCastException unless the hosting activity implements
        // AppComponent.
        AppComponent appComponent = (AppComponent) ActivityHelper.getActivity(getContext());

    }

    // The host flow opens a profile by its id; the feed names it and brings its nickname.
    public void load(Service service, String profileId, String bookmarkId) {
        bindProfile(service, profileId, null);
    }

    public final void onCoverUploaded() {
    }

    // The host flow hands on the picture taken or picked for the cover.
    public void setImage(Uri uri) {
        uploadCoverImage(uri);
    }

    public void uploadCoverImage(Uri uri) {
        setLoading2(true);

        InputStream inputStream = null;
        try {
            // Any failure to open the URI is logged under the NativeSmartFlow tag, which leaves
            // the stream null.
            inputStream = getContext().getContentResolver().openInputStream(uri);
        } catch (Exception e) {
            AppLogger.instance.error("NativeSmartFlow", e);
        }
        // An open failure is logged, the spinner is hidden again, and nothing is uploaded.
        if (inputStream == null) {
            setLoading2(false);
            return;
        }

        // The upload uses the current session's service, not the service the profile was bound
        // with.
        Service service = CurrentSession.getService();
        JsonObject sourceJson = new JsonObject();
        // Fixed placement values for the cover: scale 17 and a translation of zero on both axes.
        sourceJson.addProperty("scale", 17);
        JsonObject translate = new JsonObject();
        translate.addProperty("x", 0);
        translate.addProperty("y", 0);
        sourceJson.add("translate", translate);

        InputStream finalInputStream = inputStream;
        // The image is first uploaded to channel-bg-images as JPEG. setChannelCover then receives
        // the same stream, the placement JSON and the uploaded file, and the response is parsed
        // before the result reaches the main thread. An error hides the spinner and prints the
        // stack trace.
        disposables.add(DataUtils.uploadImage(service, "channel-bg-images", "image/jpeg",
                finalInputStream, null)
                .flatMap((file) -> DataUtils.setChannelCover(finalInputStream,
                        service,
                        sourceJson,
                        file))
                .map(DataUtils::parseResponse)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((given) -> this.onCoverUploaded(), (error) -> {
                    setLoading2(false);
                    error.printStackTrace();
                }));
    }

    @Override
    public boolean hasAudioSupport() {
        // Profile flows report no audio support.
        return false;
    }
}
