/*
 * Menu entry that shows the signed-in user's name and avatar and opens the profile screen when
 * clicked. refresh chooses the service to show: none for an anonymous current service; otherwise
 * the active service, or an authorized one from the repository, falling back to a sign-in label.
 * When an authorized service has no name and the sync conditions hold, it updates the profile on
 * an IO thread and applies the result on the main thread. While attached, the view listens to the
 * service manager and reruns refresh, posted to the UI thread, on each notification; detaching
 * clears the subscription and any pending update.
 */
package com.evsanor.pressreader.android.view;

import app.client.android.main.ContextUtils;
import com.evsanor.arkansas.android.R;
import app.client.android.main.di.ServiceLocator;
import app.client.android.main.services.ProfileHelper;
import com.evsanor.pressreader.android.core.ServiceManager;
import app.client.android.main.services.ServiceUtils;
import app.client.android.main.ui.BaseActivity;
import com.bumptech.glide.Glide;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.Service;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.List;

public class ProfileMenuItem extends LinearLayout implements ServiceManager.ServicesListener {

    public TextView titleView;
    public ImageView imageView;
    /**
     * clear rather than dispose on detach, so the same container can take new subscriptions when
     * the view is re-attached.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The service shown and passed to openProfile on click; may be null.
     */
    public Service service;

    public ProfileMenuItem(Context context) {
        super(context);
        init();
    }

    public ProfileMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.profile_menu_item, this);

        imageView = (ImageView) findViewById(R.id.image);
        titleView = (TextView) findViewById(R.id.title);

        refresh();

        setOnClickListener(v -> {
            Activity activity = ContextUtils.getActivity(getContext());
            if (activity instanceof BaseActivity) {
                BaseActivity activityBase = (BaseActivity) activity;
                // Only a BaseActivity host opens the profile; in any other context the click does
                // nothing.
                ServiceLocator.INSTANCE.router.openProfile(activityBase.getNavigationHost(), service);
            }
        });
        // Hides the whole item when the feature is off or profiles are unsupported; refresh has
        // already run either way.
        if (!ServiceLocator.INSTANCE.getConfiguration().features.profileMenuEnabled || !ProfileHelper.isProfileSupported()) {
            setVisibility(View.GONE);
        }
    }

    public final void updateTitleVisibility() {
        Display d = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dMetrics = new DisplayMetrics();
        d.getMetrics(dMetrics);

        // The title shows only when the display is wider than it is tall and profiles are
        // supported.
        if (ProfileHelper.isProfileSupported() && d.getHeight() < d.getWidth()) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    public void refresh() {
        // Reset first so the anonymous path leaves no service for the click handler.
        service = null;
        Service currentService = ServiceLocator.INSTANCE.getServiceManager().getService(null);
        if (currentService != null && currentService.anonymous) {
            titleView.setText("");
            titleView.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.lm_user);
            return;
        }

        titleView.setVisibility(View.VISIBLE);
        // Example: if the active service is unauthorized and the repository lists authorized A
        // with no name, then authorized B named X, the loop takes A, continues, then takes B and
        // stops with X; with no named service, the last authorized one is kept.
        String profileName = null;
        service = ServiceUtils.getActiveService();
        if (service != null && service.isAuthorized()) {
            profileName = service.getProfileName();
        }
        if (service == null || !service.isAuthorized()) {
            List<Service> allServices = ServiceLocator.INSTANCE.getServiceRepository().getServices();
            for (Service s : allServices) {
                if (s.isAuthorized() ) {
                    service =s;
                    if (!TextUtils.isEmpty(service.getProfileName())) {
                        profileName = service.getProfileName();
                        break;
                    }
                }
            }
        }
        // The name is dropped when no authorized service was found; service may still be the
        // unauthorized active one, which then shows the sign-in label.
        if (service == null || !service.isAuthorized()) {
            profileName = null;
        }

        if (service != null) {
            // An authorized service without a profile name shows its service name instead.
            if (TextUtils.isEmpty(profileName) && service.isAuthorized()) {
                setTitle(service.getName());
            } else {
                setTitle(profileName);
            }
            loadAvatar(service.avatarUrl);
        } else {
            setTitle(null);
            imageView.setImageResource(R.drawable.lm_user);
        }
        boolean refreshIsNeeded = false;
        // The update runs only for an authorized, nameless service, when the manager has services,
        // profile sync is on, no updates are pending, and the active service is flagged as needing
        // an update.
        if (service != null && service.isAuthorized()
                && TextUtils.isEmpty(profileName)) {

            if ((!ServiceLocator.INSTANCE.getServiceManager().getServices().isEmpty() && ProfileHelper.isProfileSyncEnabled())
                    && !ServiceLocator.INSTANCE.getServiceManager().hasPendingUpdates()
                    && (ServiceUtils.getActiveService() != null && ServiceUtils.getActiveService().needsProfileUpdate)) {
                refreshIsNeeded = true;
            }

        }

        if (refreshIsNeeded) {
            // The success callback reads the name and avatar from this same object and ignores the
            // returned value.
            final Service selectedService = service;
            disposables.add(Single.fromCallable(() -> {
                return ProfileHelper.updateProfile(selectedService, false);
            }).subscribeOn(Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(services -> {
                        setTitle(selectedService.getProfileName());
                        loadAvatar(selectedService.avatarUrl);
                        updateTitleVisibility();
                    }, throwable -> {
                        // A failed profile update leaves the current title and avatar as they are.
                    })
            );
        }

        // Also reapplied by the update's success callback.
        updateTitleVisibility();
    }

    private void setTitle(String title) {
        // Null or empty shows the upper-cased sign-in string.
        if (TextUtils.isEmpty(title)) {
            titleView.setText(getResources().getString(R.string.sing_in).toUpperCase());
        } else {
            titleView.setText(title.toUpperCase());
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        disposables.add(ServiceLocator.INSTANCE.getServiceManager().subscribe(this));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateTitleVisibility();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the service-manager subscription and any running profile update.
        disposables.clear();
    }

    @Override
    public void accept(Object paths) throws Exception {
        refreshAsync();
    }

    public void refreshAsync() {
        // Posting runs refresh, which touches views, on the UI thread.
        this.post(() -> refresh());
    }

    public final void loadAvatar(String serviceAvatar) {
        // An empty or null URL shows the default user icon.
        if (!TextUtils.isEmpty(serviceAvatar)) {
            Glide.with(imageView)
                    .load(serviceAvatar)
                    .into(imageView);
        } else {
            imageView.setImageResource(R.drawable.lm_user);
        }
    }
}
