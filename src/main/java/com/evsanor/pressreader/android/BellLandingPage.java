/*
 * Shows a purchase landing page for one issue, named by a cid and an optional date in the
 * launching intent, and leads the user through a bell sign-in toward a one-time payment. onCreate
 * parses the extras, builds two image URLs, fills the texts and banner, loads the cover and wires
 * three subscriptions: account changes, banner sign-in and service-change events. A bell account,
 * or a service change while paymentPending is set, leads to startPayment, which reuses one
 * PaymentController and opens the issue once it reports a purchase. Back and home both go to the
 * store, and onDestroy releases the image, controller and subscriptions.
 */
package com.evsanor.pressreader.android;

import app.issues.BaseActivity;
import app.base.core.common.SocialAuthCallback;
import events.EventBus;
import app.di2.AppContainer;
import app.base.core.common.payment.PaymentController;
import session.CurrentSession;
import app.client.android.base.core.DeviceUtils;
import app.base.core.common.services.catalog.PublicationItem;
import app.session3.ServiceChangedEvent;
import app.base.core.common.services.images.ImageSizes;
import app.base.core.common.services.images.glide.ServiceImageModel;
import transforms.TopCropTransformation;
import app.base.core.common.services.logging.AppLogger;
import app.base.core.common.services.model.ServiceDirectory;
import app.base.core.common.social.SocialAuthProvider;
import com.evsanor.arkansas.android.R;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.Service;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BellLandingPage extends BaseActivity {
    public String orderCid;
    /**
     * Null means no date was supplied; then the image URLs and the bottom panel leave the date
     * out.
     */
    public Date orderDate;
    /**
     * Read only by refreshPayment, which restarts the payment on a service change when this is
     * true.
     */
    public boolean paymentPending;
    public PaymentController paymentController;
    public io.reactivex.disposables.Disposable accountSubscription;
    public String largeImageUrl;
    public String thumbnailUrl;
    public ImageView thumbnail;
    public View thumbnailFrame;
    public View rootView;
    public TextView bottomPanel;
    /**
     * Holds the progress dialog currently shown, or null once it is cancelled or cleared by
     * refreshPayment.
     */
    public volatile Dialog progressDialog;
    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * The result has the shape "?cid=<cid>&page=1&date=<yyyyMMdd>&width=<rounded width>"; without
     * an orderDate (the latest issue) the date is left out.
     */
    public final String buildImageUrl(int width) {
        String sid = orderCid;
        // The pattern uses Locale.US so the digits stay ASCII whatever the device locale is.
        String date = orderDate != null ? "&date=" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(orderDate) : "";
        String widthString = "&width=" + ImageSizes.roundWidth(width);
        return "?cid=" + sid + "&page=1" + date + widthString;
    }

    /**
     * Loads the large cover into thumbnail with the small image as its placeholder, resizing the
     * views first on tablets; orientation is a Configuration.ORIENTATION_* value.
     */
    public final void loadThumbnail(int orientation) {
        boolean portrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        Service service = CurrentSession.getCurrentService();
        // The service's directory entry supplies the id the image model needs; with no service or
        // an empty id the method returns before touching any view, so the grey filter is not
        // applied either.
        String serviceID = service != null ? (String) ServiceDirectory.find(service).getValue() : null;
        if (TextUtils.isEmpty(serviceID)) {
            // no service id to load the image with
            return;
        }

        RequestBuilder thumbnailLoader = com.bumptech.glide.Glide.with(this).asBitmap().load((Object) ServiceImageModel.create(serviceID, thumbnailUrl));
        if (DeviceUtils.isTablet()) {
            Point screenSize = DeviceUtils.getScreenSize(this);

            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                    portrait ? FrameLayout.LayoutParams.WRAP_CONTENT : (int) (screenSize.x * 0.6), FrameLayout.LayoutParams.MATCH_PARENT);
            frameLayoutParams.gravity = Gravity.CENTER;
            thumbnail.setLayoutParams(frameLayoutParams);

            ViewGroup.LayoutParams thumbnailFrameLPs = thumbnailFrame.getLayoutParams();
            // The frame gets the same size as the image view so the two start out matching.
            thumbnailFrameLPs.width = frameLayoutParams.width;
            thumbnailFrameLPs.height = frameLayoutParams.height;
            thumbnailFrame.setLayoutParams(thumbnailFrameLPs);

            RequestBuilder mainImageLoader = com.bumptech.glide.Glide.with(this).asBitmap();
            // Landscape crops both the placeholder and the full image from the top, so the upper
            // part of the page stays visible in the wider box.
            if (!portrait) {
                mainImageLoader.apply(new RequestOptions().transform(new TopCropTransformation()));
                thumbnailLoader.apply(new RequestOptions().transform(new TopCropTransformation()));
            }

            final String serviceIDCopy = serviceID;
            // Posting waits until the new layout params have taken effect, so Glide measures the
            // resized view.
            thumbnail.post(new Runnable() {
                @Override
                public void run() {
                    mainImageLoader
                            .thumbnail(thumbnailLoader)
                            .load((Object) ServiceImageModel.create(serviceIDCopy, largeImageUrl))
                            .into(thumbnail)
                            .getSize(new com.bumptech.glide.request.target.SizeReadyCallback() {
                                @Override
                                public void onSizeReady(int width, int height) {
                                    ViewGroup.LayoutParams thumbnailFrameLPs = thumbnailFrame.getLayoutParams();
                                    thumbnailFrameLPs.width = width;
                                    thumbnailFrameLPs.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                                    thumbnailFrame.setLayoutParams(thumbnailFrameLPs);
                                }
                            });
                }
            });
        } else {
            // Phones always top-crop both the placeholder and the full image.
            com.bumptech.glide.Glide.with(this).asBitmap()
                    .thumbnail(thumbnailLoader.apply(new RequestOptions().transform(new TopCropTransformation())))
                    .apply(new RequestOptions().transform(new TopCropTransformation()))
                    .load((Object) ServiceImageModel.create(serviceID, largeImageUrl))
                    .into(thumbnail);
        }

        // MULTIPLY with grey_1 darkens every pixel of the cover.
        thumbnail.setColorFilter(getResources().getColor(R.color.grey_1), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void onBackPressed() {
        // Back does not simply close this page: it always goes to the store through openStore.
        openStore();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The size before the change is captured so the listener can tell when the new layout has
        // actually happened.
        final int height = rootView.getHeight();
        final int width = rootView.getWidth();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Both height and width must differ from the old values; a layout that
                        // changes only one keeps the listener attached and waiting. Removing it
                        // before reloading stops the reload from repeating on later layouts.
                        if (rootView.getHeight() != height && rootView.getWidth() != width) {
                            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            loadThumbnail(newConfig.orientation);
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bell_landing_page);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent().getExtras() != null) {
            orderCid = getIntent().getExtras().getString("new_order_cid");
            if (getIntent().getExtras().containsKey("new_order_date")) {
                // A date extra that is present but empty leaves orderDate null, the same as a
                // missing one.
                String sdate = getIntent().getExtras().getString("new_order_date");
                if (!TextUtils.isEmpty(sdate)) {
                    // Strip separators so the date parses as yyyyMMdd.
                    sdate = sdate.replace("/", "").replace("-", "");
                    try {
                        orderDate = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(sdate);
                    } catch (ParseException e) {
                        // An unparsable date falls back to the current moment instead of closing
                        // the page.
                        orderDate = new Date();
                    }
                }
            }
        }

        // Without a cid there is no issue to show or buy, so the page closes before any view or
        // subscription is set up; this also covers an intent with no extras.
        if (orderCid == null) {
            finish();
            return;
        }

        // Send Page View tracking message
        AppContainer.instance.analytics
                .trackPageView("/pressreader/store/order-bell/".concat(orderCid));

        // Two widths of the same page image: loadThumbnail uses the 160 px one as a quick
        // placeholder and the 960 px one as the full cover.
        largeImageUrl = buildImageUrl(960);
        thumbnailUrl = buildImageUrl(160);

        thumbnail = (ImageView) findViewById(R.id.thumbnail);
        thumbnailFrame = findViewById(R.id.thumbnail_frame);
        rootView = findViewById(R.id.root_view);
        bottomPanel = (TextView) findViewById(R.id.bottom_panel);

        ((TextView) findViewById(R.id.bell_description_text))
                .setText(Html.fromHtml(getString(R.string.bell_landing_description_text)));
        ((TextView) findViewById(R.id.bell_title_text))
                .setText(Html.fromHtml(getString(R.string.bell_landing_title_text)));
        ((TextView)findViewById(R.id.bell_sign_in))
                .setText(Html.fromHtml(getString(R.string.bell_landing_sign_in)));
        ((ImageView)findViewById(R.id.bell_logo))
                .setImageResource(R.drawable.ic_bell);

        findViewById(R.id.close_banner).setVisibility(View.GONE);
        final View bellLogo = findViewById(R.id.bell_logo);

        // Give the bell logo a 25dp left margin.
        bellLogo.post(new Runnable() {
            @Override
            public void run() {
                // The cast requires the logo's parent to be a FrameLayout; posting runs this after
                // the view has been laid out.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bellLogo.getLayoutParams();
                lp.leftMargin = DeviceUtils.dpToPx(25);
                bellLogo.setLayoutParams(lp);
            }
        });

        final Service service = CurrentSession.getCurrentService();
        // Only a signed-out session watches the account; once an account with the bell provider
        // appears, the purchase starts without another click.
        if (!service.isLoggedIn()) {
            accountSubscription = DeviceUtils.observeAccount(service).subscribe(account -> {
                if ("bell".equals(account.authProvider)) {
                    // A bell account needs the payment to proceed.
                    startPayment();
                }
            });
        }

        // Each click adds another provider lookup to disposables, and all of them are disposed
        // together in onDestroy.
        findViewById(R.id.bell_banner).setOnClickListener((view) -> {
            AppContainer.instance.analytics
                .trackPageView("/pressreader/authorize/social/bell/banner/signin");

            SocialAuthProvider authProvider = AppContainer.instance.getSocialAuthProvider();
            disposables.add(
                authProvider
                    .getProviders()
                    .filter(new SocialAuthProvider.ProviderSelector(authProvider, "bell"))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe((choice) -> {
                        final String id = choice.getId();

                        AppContainer.instance.analytics
                            .trackPageView("/pressreader/authorize/social/" + id);

                        choice.signIn(this, service, !service.isAuthorized(), null, new SocialAuthCallback(this, service, id));
                    })
            );
        });

        // The catalog may not know the issue yet; then the panel and title keep their layout
        // defaults until refreshPayment finds it.
        PublicationItem issue = AppContainer.instance.getCatalog().findIssue(orderCid);
        if (issue != null) {
            showIssueInfo(issue);
        }

        loadThumbnail(getResources().getConfiguration().orientation);

        // Refresh the payment state whenever the service changes.
        disposables.add(EventBus.instance.events
                .ofType(ServiceChangedEvent.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ServiceChangedEvent>() {
                    @Override
                    public void accept(ServiceChangedEvent event) throws Exception {
                        refreshPayment();
                    }
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (thumbnail != null) {
            // Glide is cleared through the application context because this activity is already
            // being destroyed.
            com.bumptech.glide.Glide.with(AppContainer.instance.getContext()).clear(thumbnail);
        }
        // The payment controller exists only if startPayment ran, and the account subscription
        // only if the user was signed out at creation.
        if (paymentController != null) {
            paymentController.release();
        }
        if (accountSubscription != null) {
            accountSubscription.dispose();
        }
        disposables.dispose();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            openStore();
        }

        return super.onOptionsItemSelected(item);
    }

    public void openStore() {
        // The store opens from the PageController's intent, and this page finishes so it is not
        // left behind the store.
        startActivity(AppContainer.instance.getPageController().getStoreIntent());
        finish();
    }

    public final void showProgressDialog() {
        runOnUiThread(() -> {

            // No dialog is shown on a finishing activity, and at most one is shown at a time.
            if (isFinishing()) return;
            if (progressDialog != null && progressDialog.isShowing()) {
                return;
            }

            progressDialog = AppContainer.instance
                    .getDialogFactory()
                    .showProgress(BellLandingPage.this, "", getString(R.string.dlg_processing), true, true, null);

            progressDialog.setCanceledOnTouchOutside(false);
            // Cancelling the dialog abandons the page: the field is cleared and the activity
            // finishes with RESULT_CANCELED.
            progressDialog.setOnCancelListener(dialog -> {
                progressDialog = null;
                setResult(RESULT_CANCELED);
                finish();
            });
        });
    }

    public final void refreshPayment() {
        // Without a pending payment, a service change only re-reads the issue, which may be in the
        // catalog by now.
        if (!paymentPending) {
            PublicationItem issue = AppContainer.instance.getCatalog().findIssue(orderCid);
            if (issue != null) {
                showIssueInfo(issue);
            }
            return;
        }

        // Any showing dialog is dismissed, unless the activity is finishing, and the field is
        // cleared before the payment restarts, so showProgressDialog can show a fresh one.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                if (!isFinishing()) {
                    progressDialog.dismiss();
                }
            }
            progressDialog = null;
        }

        startPayment();
    }

    public final void startPayment() {
        // One controller per activity; later calls reuse it and only overwrite its inputs.
        if (paymentController == null) {
            paymentController = AppContainer.instance.createPaymentController(this);
        }


        // Each start copies the current cid, date and service, so a retry picks up a changed
        // session.
        paymentController.cid = orderCid;
        paymentController.date = orderDate;
        paymentController.service = CurrentSession.getCurrentService();
        paymentController.oneTimePurchase = true;
        paymentController.directPurchase = true;
        paymentController.listener = purchased -> {
            // A false result leaves the page open; a purchase opens the bought issue and closes
            // this page.
            if (purchased) {
                AppLogger.instance.log("Payment", "item purchased: " + orderCid + " " + orderDate, new Object[0]);
                DeviceUtils.openIssue(BellLandingPage.this, orderCid, orderDate);
                finish();
            }
        };

        paymentController.start();

    }

    public final void showIssueInfo(PublicationItem issue) {
        String date = orderDate != null ? "  \u00b7  " + new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(orderDate) : "";
        // Builds a line like "CITY NEWS / North  ·  <MMM dd, yyyy>" (no date for the latest issue).
        // The name is upper-cased, and the date uses the US locale.
        bottomPanel.setText(String.format("%s / %s%s",
                issue.getName().toUpperCase(), issue.region.name, date));
        // The title bar shows the issue's title, which is separate from the upper-cased name in
        // the panel.
        setTitle(issue.title);
    }
}
