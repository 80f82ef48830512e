/*
 * Shows a screen of purchase options for one publication issue and carries out whichever option
 * the user picks. onCreate reads the issue response from the launching intent. It builds product
 * data from subscriptions, promo products and Google Play SKU details, then binds it into the
 * views. When a purchase option is chosen before the user's service is authorized, purchaseMode
 * records the choice. The authorization result then flows through onActivityResult and
 * handleAuthorizationResult, which reloads data and resumes the recorded purchase. Successful
 * purchases end in orderAndOpenNewspaper or finishWithPurchase, which finish the activity with
 * RESULT_OK.
 */
package com.evsanor.pressreader.android;

import app.issues.BaseActivity;
import com.evsanor.arkansas.android.R;
import app.common.main.core.RxFunctions;
import app.common.main.core.billing.PurchaseHistory;
import app.common.main.core.billing.PurchaseHistory.PurchaseData;
import app.common.main.core.billing.SkuDetails;
import events.EventBus;
import app.di2.AppContainer;
import app.common.main.core.helpers.rx.RxUtils;
import app.common.main.core.helpers.text.ClickUtils;
import app.common.main.core.products.ProductMapper;
import app.common.main.core.products.PromoProduct;
import app.common.main.core.purchase.PurchaseFlow;
import app.common.main.core.tasks.PurchaseTask;
import app.client.android.base.core.DeviceUtils;
import app.common.main.core.util.IssueRequest;
import app.common.main.core.util.events.IssuesEvent;
import app.common.main.core.util.events.ServiceEvent;
import app.base.core.common.services.logging.AppLogger;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.IInAppBillingService;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.purchase.BundleProduct;
import com.evsanor.pressreader.android.iap.IapProduct;
import com.evsanor.pressreader.android.registration.BillingInfoUiData;
import com.evsanor.pressreader.android.registration.Subscription;
import com.evsanor.pressreader.android.view.URLSpanNoUnderline;

import io.reactivex.functions.Predicate;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class PaymentOptions extends BaseActivity {

    /**
     * Request code for subscription, bundle and single-issue screens; a RESULT_OK reply for it
     * finishes this activity as a successful purchase.
     */
    private static final int ACTIVITY_REQUEST_SUBS = 2000;
    /**
     * Request code for the compare screen when the service is already authorized, so its result
     * can start the subscription purchase straight away.
     */
    private static final int ACTIVITY_REQUEST_REGISTER = 2001;
    /**
     * Request code for the Google Play buy intent; the result carries the purchase JSON under
     * "INAPP_PURCHASE_DATA".
     */
    private static final int ACTIVITY_REQUEST_INAPP = 1001;
    /**
     * Request code for the compare screen when the service is not yet authorized; its result
     * stores the subscription and then requires authorization first.
     */
    private static final int ACTIVITY_REQUEST_REGISTER_BEFORE_SUBS = 2003;
    /**
     * Request code for authorization and sign-in screens; its result is routed to
     * handleAuthorizationResult.
     */
    private static final int ACTIVITY_REQUEST_CHOOSE_SERVICE = 2002;
    /**
     * Compared with the "result" entry of the issues result map after a reload; a match means the
     * issue can be ordered without a further purchase.
     */
    private static final String PURCHASE_STATUS_OK = "0";
    /**
     * Shared formatter producing a two-digit day, an abbreviated English month and a four-digit
     * year, independent of the device locale.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
    public GetIssuesResponse issuesResponse;
    public ProductData productsData;
    public ViewGroup productsView;
    public ViewGroup productsParentView;
    public IInAppBillingService billingService;
    public View productsItemsView;
    public TextView productTitleView;
    public BillingInfoUiData billingInfo;
    /**
     * Remembers which option was chosen so handleAuthorizationResult can resume it after
     * authorization: 1 compare, 2 subscription, 3 single issue, 4 bundle; any other value resumes
     * nothing.
     */
    public int purchaseMode;
    public Subscription selectedSubscription;
    public BundleProduct selectedProduct;
    /**
     * Created lazily by orderAndOpenNewspaper and reused for later orders; disposed in onDestroy.
     */
    public PurchaseFlow purchaseFlow;

    /**
     * Released once, when the billing service connects; querySkuDetails waits on it on a
     * background thread before calling the billing service.
     */
    public final CountDownLatch serviceLatch = new CountDownLatch(1);

    /**
     * Collects every subscription made by this screen so onDestroy can cancel pending loads and
     * event listeners in one call.
     */
    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Receives the Play billing binder requested by bindBillingService.
     */
    public ServiceConnection billingConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Set before the latch is released, so a thread woken from serviceLatch.await() sees a
            // usable billingService.
            billingService = IInAppBillingService.Stub.asInterface(iBinder);
            serviceLatch.countDown();

            // Hook for subclasses; the base implementation does nothing.
            onBillingReady();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Cleared on disconnect, so onDestroy skips unbinding when the connection was lost.
            billingService = null;
        }
    };


    /**
     * Returns true at once if the current service is authorized; otherwise opens the authorization
     * screen and returns false, leaving the caller to stop. The caller's purchaseMode is then
     * resumed from the CHOOSE_SERVICE result. The ServiceEvent listener adopts an incoming service
     * only when its name matches the current one or no service is set yet.
     */
    public boolean ensureAuthorized() {
        if (isServiceAuthorized()) {
            return true;
        }

        startActivityHidingBackground(AppContainer.instance.getActivityHelper().getAuthorizationIntent(issuesResponse), ACTIVITY_REQUEST_CHOOSE_SERVICE);
        disposables.add(EventBus.instance.bus.observe(ServiceEvent.class)
                .filter((Predicate<ServiceEvent>) e -> {
                    Service s = issuesResponse.service;
                    return s == null || e.service.name.equals(s.name);
                })
                .subscribe(e -> {
                    issuesResponse.service = e.service;
                }));
        return false;
    }

    /**
     * The request code depends on authorization: when authorized, the selected subscription is
     * bought as soon as the compare screen returns; otherwise authorization runs first.
     */
    public final void openProductCompare() {
        startActivityHidingBackground(AppContainer.instance.getActivityHelper().getCompareIntent(issuesResponse.service, (ArrayList) productsData.subscriptions,
                issuesResponse.compareExtras), isServiceAuthorized() ? ACTIVITY_REQUEST_REGISTER : ACTIVITY_REQUEST_REGISTER_BEFORE_SUBS);
    }

    /**
     * Asks the billing service (API version 3) for owned in-app items. The result is keyed by SKU,
     * so a later entry with the same SKU replaces an earlier one. A non-zero response code yields
     * null rather than an empty history.
     */
    public PurchaseHistory queryPurchases() throws Exception {
        Bundle purchases = billingService.getPurchases(3, getPackageName(), "inapp", null);
        if (purchases.getInt("RESPONSE_CODE") == 0) {
            PurchaseHistory history = new PurchaseHistory();
            ArrayList<String> list = purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            for (int i = 0; i < list.size(); ++i) {
                String data = list.get(i);
                PurchaseData product = new PurchaseData(data);
                history.purchases.put(product.sku, product);
            }
            return history;
        }
        return null;
    }

    /**
     * Binds only when billing is enabled in the app config; the intent is pinned to the Play Store
     * package so only that app's billing service can answer.
     */
    public void bindBillingService() {
        if (AppContainer.instance.appConfig().billing.enabled) {
            Intent serviceIntent =  new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Prefers the service instance registered in the service manager under the same name, because
     * that one reflects the latest login state. It falls back to the copy carried in the issue
     * response.
     */
    public final boolean isServiceAuthorized() {
        Service s = AppContainer.instance.serviceManager().findByName(issuesResponse.service.name);
        if (s == null) {
            s = issuesResponse.service;
        }
        return s.isAuthorized();
    }

    /**
     * Posts a request for the issue list and opens the issue only when the response already grants
     * access. It does not finish the activity; every caller calls setResult and finish itself.
     */
    public final void finishWithPurchase() {
        EventBus.instance.bus.post(
                new IssueRequest.Params(issuesResponse.service, issuesResponse.getPublication(), true));
        if (issuesResponse.hasAccess) {
            DeviceUtils.openIssue(this, issuesResponse.getPublication(), issuesResponse.getIssueDate());
        }
    }

    public final void startPurchase() {
        startActivityHidingBackground(AppContainer.instance.getActivityHelper().getBundlePurchaseIntent(
                selectedProduct, issuesResponse, billingInfo), ACTIVITY_REQUEST_SUBS);
    }

    /**
     * A subscription with a promo campaign is bought through a PurchaseTask whose success orders
     * the issue with no purchase data. Any other subscription opens the subscription screen, whose
     * RESULT_OK reply finishes this activity.
     */
    public final void startSubscriptionPurchase() {
        if (selectedSubscription != null && selectedSubscription.promoCampaign != null) {
            PurchaseTask task = new PurchaseTask(this, null);
            task.onSuccess = () -> orderAndOpenNewspaper((PurchaseData) null);
            task.start();
        } else {
            startActivityHidingBackground(AppContainer.instance.getActivityHelper().getSubscriptionIntent(
                    selectedSubscription, billingInfo, issuesResponse.service), ACTIVITY_REQUEST_SUBS);
        }
    }

    public final void startPurchaseFlow() {
        startActivityHidingBackground(AppContainer.instance.getActivityHelper().getSingleIssueIntent(
                issuesResponse, billingInfo), ACTIVITY_REQUEST_SUBS);
    }

    public final void showProducts() {
        findViewById(R.id.products_loading_view).setVisibility(View.GONE);
        productsItemsView.setVisibility(View.VISIBLE);
    }

    public void onProductFindAccessClick(View view) {
        AppContainer.instance.getActivityHelper().showHotspots();
    }

    /**
     * Requests a buy intent and launches it for an ACTIVITY_REQUEST_INAPP result. On response code
     * 7 it looks up the existing purchase, consumes it by its token, and calls itself again if
     * consumption returns 0. Any other code is ignored.
     */
    public void buyInAppProduct(String productId) throws Exception {
        Bundle buyIntentBundle = billingService.getBuyIntent(
                3, getPackageName(), productId, "inapp", null);
        if (buyIntentBundle.getInt("RESPONSE_CODE") == 0) {
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            startIntentSenderForResult(pendingIntent.getIntentSender(),
                    ACTIVITY_REQUEST_INAPP, new Intent(), 0, 0, 0);
        } else if (buyIntentBundle.getInt("RESPONSE_CODE") == 7) {
            PurchaseHistory history = queryPurchases();
            PurchaseData data = history.purchases.get(productId);
            if (data != null && getBillingResponseCode(data.token) == 0) {
                buyInAppProduct(productId);
            }
        }
    }

    /**
     * Routes each child activity's result. The compare, authorization and purchase screens all
     * return here, so this is where deferred purchases continue.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.instance.log("Payment", "onActivityResult requestCode=" + requestCode + ", resultCode=" +
                resultCode + ", data=" + (data != null ? data.getExtras() : "null"));
        // The compare screen returns the subscription the user picked; the service was already
        // authorized when the screen opened, so the purchase starts immediately.
        if (requestCode == ACTIVITY_REQUEST_REGISTER && resultCode == RESULT_OK) {
            selectedSubscription = data.getParcelableExtra("selected_subscription");
            purchaseMode = 2;
            startSubscriptionPurchase();
        } else if (requestCode == ACTIVITY_REQUEST_SUBS && resultCode == RESULT_OK) {
            finishWithPurchase();
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == ACTIVITY_REQUEST_INAPP) {
            boolean success = resultCode == RESULT_OK;
            AppContainer.instance.analytics.trackEvent("payment", "buy_google", "singleCopyIssue", success ? 1 : 0);
            if (success) {
                try {
                    onPurchaseCompleted(new PurchaseData(data.getStringExtra("INAPP_PURCHASE_DATA")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == ACTIVITY_REQUEST_CHOOSE_SERVICE) {
            if (resultCode == RESULT_OK) {
                // A service created during authorization takes precedence over the services
                // already known to the service manager.
                if (data != null && data.getParcelableExtra("extra_created_service") != null) {
                    Service service = data.getParcelableExtra("extra_created_service");
                    issuesResponse.service = service;
                    handleAuthorizationResult(service);
                } else {
                    final List<Service> services = AppContainer.instance.serviceManager().getAll();
                    // A single known service is used directly; with several, the user picks one
                    // from a dialog whose item index maps to the same list order.
                    if (services.size() == 1) {
                        handleAuthorizationResult(services.get(0));
                    } else {
                        String[] serviceNames = new String[services.size()];
                        int i = 0;
                        for (Service s : services) {
                            serviceNames[i++] = s.getDisplayName();
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(R.string.authorization_select_service)
                                .setItems(serviceNames, (dialog, which) -> {
                                    dialog.dismiss();
                                    handleAuthorizationResult(services.get(which));
                                });
                        builder.create().show();
                    }
                }
            }
        } else if (requestCode == ACTIVITY_REQUEST_REGISTER_BEFORE_SUBS && resultCode == RESULT_OK) {
            selectedSubscription = data.getParcelableExtra("selected_subscription");
            purchaseMode = 2;
            ensureAuthorized();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A resource flag selects between the full purchase layout and a layout that offers only
        // nearby gifts and sign-in.
        if (getResources().getBoolean(R.bool.enable_purchase_options)) {
            AppContainer.instance.analytics.trackScreen("/newsstand/payment/options");
            setContentView(R.layout.payment_options);
            setToolbarTitle(getString(R.string.select_product));

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setupToolbar(toolbar);

            productTitleView = (TextView) findViewById(R.id.product_title);
            productsItemsView = findViewById(R.id.products_items_view);
            productsView = (ViewGroup) productsItemsView.findViewById(R.id.products_view);
            productsParentView = (ViewGroup) findViewById(R.id.products_parent_view);
            issuesResponse = getIntent().getParcelableExtra("get_issues_result");
            // A response without a service falls back to the current service, because
            // authorization checks and product loading read issuesResponse.service.name.
            if (issuesResponse.service == null) issuesResponse.service = AppContainer.instance.serviceManager().getCurrentService();

            io.reactivex.disposables.Disposable disposable;
            // The first product load reveals the product list only after billing info and product
            // data are set, so click handlers never see a null billingInfo.
            disposable = buildProductData(issuesResponse.service)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(productData -> {
                        billingInfo = ProductMapper.toBillingInfo(productData.promoProducts);
                        this.productsData = productData;
                        showProducts();
                        bindProducts(this.productsData);
                    });
            disposables.add(disposable);
            // Binding happens after the load is started; SKU queries wait on serviceLatch in the
            // background until the binding completes.
            bindBillingService();
        } else {
            setContentView(R.layout.payment_options_nopayment);
            setToolbarTitle(getString(R.string.premium_content));

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setupToolbar(toolbar);

            productsItemsView = findViewById(R.id.products_items_view);
            productsView = (ViewGroup) productsItemsView.findViewById(R.id.products_view);
            // In this layout the parent used for window sizing is the products view itself,
            // because there is no separate parent container.
            productsParentView = (ViewGroup) findViewById(R.id.products_view);
            issuesResponse = getIntent().getParcelableExtra("get_issues_result");

            ProductViewHolder pvh;

            pvh = new ProductViewHolder(findViewById(R.id.product_find_access));
            pvh.logoView.setVisibility(View.VISIBLE);
            pvh.descriptionView.setVisibility(View.VISIBLE);
            pvh.titleView.setText(R.string.nearby_gifts);
            pvh.descriptionView.setText(R.string.nearby_gifts_description);
            pvh.logoView.setImageResource(R.drawable.i_hotspot);
            pvh.logoView.setColorFilter(
                    AppContainer.instance.context().getResources()
                            .getColor(R.color.pressreader_main_green));
            pvh.itemView.setOnClickListener(this::onNearbyGiftsClick);

            pvh = new ProductViewHolder(findViewById(R.id.product_sign_in));
            pvh.logoView.setVisibility(View.VISIBLE);
            pvh.descriptionView.setVisibility(View.VISIBLE);
            pvh.titleView.setText(R.string.sing_in);
            pvh.descriptionView.setText(R.string.sing_in_description);
            pvh.logoView.setImageResource(R.drawable.ic_user);
            pvh.logoView.setColorFilter(
                    AppContainer.instance.context().getResources()
                            .getColor(R.color.pressreader_main_green));
            pvh.itemView.setOnClickListener(view ->
                    AppContainer.instance.getActivityHelper().openSignIn(this));
            updateWindowSize();
        }

        // On every IssuesEvent, the issues are reloaded on an IO thread and the product list is
        // rebuilt on the main thread. This happens whichever layout was chosen.
        io.reactivex.disposables.Disposable disposable = EventBus.instance.bus.observe(IssuesEvent.class)
                .subscribe(e -> {
                    io.reactivex.disposables.Disposable d = Single.fromCallable(() -> {
                        String publication = issuesResponse.getPublication();
                        Date issueDate = issuesResponse.getIssueDate();
                        return DeviceUtils.loadIssues(
                                publication,
                                issueDate,
                                issuesResponse.issueList,
                                issuesResponse.service,
                                null,
                                true);
                    })
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe((getIssuesResponse, throwable) -> {
                                // On a failed reload the response is null and the previous
                                // products are kept, but product data is still rebuilt from them.
                                if (getIssuesResponse != null) {
                                    issuesResponse.setResultMap(getIssuesResponse.resultMap);
                                    issuesResponse.bundleProducts = getIssuesResponse.bundleProducts;
                                    issuesResponse.iapProducts = getIssuesResponse.iapProducts;
                                }
                                io.reactivex.disposables.Disposable disposable2;
                                disposable2 = buildProductData(issuesResponse.service)
                                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                        .subscribe(productData -> {
                                            billingInfo = ProductMapper.toBillingInfo(productData.promoProducts);
                                            productsData = productData;
                                            bindProducts(productsData);
                                        });

                                disposables.add(disposable2);
                            });
                    disposables.add(d);
                });
        disposables.add(disposable);
    }

    /**
     * Unbinds only while connected and cancels all pending loads, so no callback touches views
     * after the activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (billingService != null) {
            unbindService(billingConnection);
        }

        disposables.clear();
        if (purchaseFlow != null) {
            purchaseFlow.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Undoes startActivityHidingBackground when returning from a child screen: the content
        // becomes visible and the window background is resolved from the theme. White is used when
        // the theme attribute cannot be resolved.
        if (DeviceUtils.shouldTintWindow()) {
            int bkgColor = Color.WHITE;
            try {
                TypedValue tv = new TypedValue();
                getTheme().resolveAttribute(android.R.attr.windowBackground, tv, true);
                bkgColor = getResources().getColor(tv.resourceId);
            } catch (Exception e) {

            }
            findViewById(R.id.root_view).setAlpha(1);
            getWindow().setBackgroundDrawable(new ColorDrawable(bkgColor));
        }
    }

    public void onNearbyGiftsClick(View view) {
        AppContainer.instance.getActivityHelper().showHotspots();
    }

    /**
     * Runs the blocking SKU query on an IO thread and turns any error into an empty map. With an
     * empty map, buildProductData removes every in-app product.
     */
    public Single<Map<String, SkuDetails>> loadSkuDetailsAsync(final String... productIds) {
        return Single.fromCallable(() -> querySkuDetails(productIds))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .onErrorReturnItem(new HashMap<>());
    }

    /**
     * Null becomes an empty string, so the single-issue description is blank when the issue has no
     * date.
     */
    public static String formatDate(Date date) {
        return date == null ? "" : dateFormat.format(date);
    }

    /**
     * Consumes the purchase identified by the given token and returns the billing response code; 0
     * means it was consumed.
     */
    public int getBillingResponseCode(String productId) throws Exception {
        return billingService.consumePurchase(3, getPackageName(), productId);
    }

    public void onBillingReady() {
        // nothing to do here
    }

    /**
     * Waits for subscriptions, promo products and SKU details, then combines them into a
     * ProductData. As a side effect, it updates issuesResponse.iapProducts in place.
     */
    public final Single<ProductData> buildProductData(Service s) {
        Single<List<Subscription>> subscriptionsSource = RxUtils.toSingle(DeviceUtils.getSubscriptions(s));
        Single<SparseArray<PromoProduct>> promoProductsSource = Single.fromCallable(() ->
                DeviceUtils.getPromoProducts(s))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
        GetIssuesResponse ir = issuesResponse;
        // The SKU list is taken from the in-app products known now; SKU details for them load on a
        // background thread.
        String[] skuProducts = new String[ir.iapProducts.size()];
        for (int i = 0; i < ir.iapProducts.size(); i++) {
            skuProducts[i] = ir.iapProducts.get(i).sku;
        }

        Single<Map<String, SkuDetails>> skuDetails = loadSkuDetailsAsync(skuProducts);
        return Single.zip(

                subscriptionsSource,
                promoProductsSource,

                skuDetails,

                (subscriptions, promoProducts, skuDt) -> {
                    // Keeps only in-app products that Play returned details for, copying price and
                    // description onto them. Example: with SKUs a and b and details only for a, b
                    // is removed and only a is shown.
                    Iterator<IapProduct> iapIter = issuesResponse.iapProducts.iterator();
                    while (iapIter.hasNext()) {
                        IapProduct iapProd = iapIter.next();
                        SkuDetails sDetails = skuDt.get(iapProd.sku);
                        if (sDetails != null) {
                            iapProd.price = sDetails.price;
                            iapProd.description = sDetails.description;
                        } else {
                            iapIter.remove();
                        }
                    }
                    return new ProductData(subscriptions, promoProducts);
                });
    }

    /**
     * Returns an empty map without touching the billing service when there are no ids. Otherwise
     * it blocks until the service is connected, so it must not run on the main thread. A non-zero
     * response code also gives an empty map.
     */
    public Map<String, SkuDetails> querySkuDetails(String... productIds) throws Exception {
        Map<String, SkuDetails> productsDetails = new HashMap();
        if (productIds.length == 0) {
            return productsDetails;
        }
        serviceLatch.await();
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(Arrays.asList(productIds)));
        Bundle skuDetails = billingService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
        if (skuDetails.getInt("RESPONSE_CODE") == 0) {
            ArrayList<String> list = skuDetails.getStringArrayList("DETAILS_LIST");
            for (int i = 0; i < list.size(); ++i) {
                String data = list.get(i);
                SkuDetails product = new SkuDetails(data);
                productsDetails.put(product.sku, product);
            }
        }
        return productsDetails;
    }

    /**
     * Copies the current issue, service and purchase state into the shared purchase flow before
     * each start. Only a successful callback finishes the screen; a null item means the order
     * relies on a subscription or promo rather than a Play purchase.
     */
    public final void orderAndOpenNewspaper(PurchaseData item) {
        AppLogger.instance.log("Payment", "orderAndOpenNewspaper item=" + item);
        if (purchaseFlow == null) {
            purchaseFlow = AppContainer.instance.createPurchaseFlow(this);
        }
        purchaseFlow.publication = issuesResponse.getPublication();
        purchaseFlow.issueDate = issuesResponse.getIssueDate();
        purchaseFlow.service = issuesResponse.service;
        purchaseFlow.item = item;
        purchaseFlow.issueList = issuesResponse.issueList;
        purchaseFlow.hasAccess = issuesResponse.hasAccess;
        purchaseFlow.purchaseRequired = true;
        purchaseFlow.issueId = issuesResponse.issueId;
        purchaseFlow.callback = d -> {
            if (d) {
                AppLogger.instance.log("Payment", "item purchased: " +
                        issuesResponse.getTitle() + " " + issuesResponse.getIssueDate());
                finishWithPurchase();
                setResult(RESULT_OK);
                finish();
            }
        };
        purchaseFlow.start();
    }

    /**
     * Rebuilds every product row from issuesResponse and the given product data. It can run
     * several times, after each reload, so dynamic rows are removed before being added again.
     */
    public final void bindProducts(ProductData productData) {
        productTitleView.setText(issuesResponse.getTitle());

        ProductViewHolder pvh;

        pvh = new ProductViewHolder(findViewById(R.id.product_pay_as_you_go));
        pvh.titleView.setText(R.string.product_single_issue);
        pvh.descriptionView.setText(formatDate(issuesResponse.getIssueDate()));
        pvh.priceView.setText(issuesResponse.getPrice());
        pvh.priceView.setVisibility(View.VISIBLE);
        pvh.descriptionView.setVisibility(View.VISIBLE);
        // The single-issue row is hidden when the issue has no date.
        pvh.itemView.setVisibility(issuesResponse.getIssueDate() == null ? View.GONE : View.VISIBLE);
        pvh.itemView.setOnClickListener(view -> {
            purchaseMode = 3;
            // Mode 3 is recorded before the authorization check, so a single-issue purchase
            // resumes after the user authorizes.
            if (!ensureAuthorized()) {
                return;
            }
            startActivityHidingBackground(AppContainer.instance.getActivityHelper().getSingleIssueIntent(issuesResponse, billingInfo), ACTIVITY_REQUEST_SUBS);
        });

        productsView.removeAllViews();

        List<BundleProduct> products = issuesResponse.bundleProducts;
        if (products != null && products.size() > 0) {
            for (final BundleProduct prod : products) {
                ProductViewHolder pvhInfo = new ProductViewHolder(LayoutInflater.from(productsView.getContext()).inflate(R.layout.payment_product_info, productsView, false));
                ((LinearLayout.LayoutParams) pvhInfo.view.getLayoutParams()).setMargins(0, (int) (10 * DeviceUtils.density), 0, 0);
                pvhInfo.titleView.setText(prod.title);
                pvhInfo.priceView.setText(prod.price);
                pvhInfo.priceView.setVisibility(View.VISIBLE);
                if (prod.autoRenewed) {
                    pvhInfo.descriptionView.setText(R.string.auto_renewed);
                    pvhInfo.descriptionView.setVisibility(View.VISIBLE);
                }
                pvhInfo.itemView.setOnClickListener(view -> {
                    try {
                        selectedProduct = prod;
                        purchaseMode = 4;
                        // Mode 4 and the selected bundle are kept so handleAuthorizationResult can
                        // call startPurchase after authorization.
                        if (!ensureAuthorized()) {
                            return;
                        }
                        startPurchase();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                productsView.addView(pvhInfo.view);
            }
        }

        final List<IapProduct> iapProducts = issuesResponse.iapProducts;
        if (iapProducts != null && iapProducts.size() > 0) {
            for (final IapProduct prod : iapProducts) {
                ProductViewHolder pvhInfo = new ProductViewHolder(
                        LayoutInflater.from(productsView.getContext())
                                .inflate(R.layout.payment_product_info, productsView, false));
                ((LinearLayout.LayoutParams) pvhInfo.view.getLayoutParams()).setMargins(0, (int) (10 * DeviceUtils.density), 0, 0);

                pvhInfo.titleView.setText(R.string.product_buy_with_play);
                pvhInfo.descriptionView.setText(prod.description);
                pvhInfo.priceView.setText(prod.price);
                pvhInfo.descriptionView.setVisibility(View.VISIBLE);
                pvhInfo.logoView.setVisibility(View.VISIBLE);
                pvhInfo.priceView.setVisibility(View.VISIBLE);
                // In-app purchases go straight to Play billing without the service authorization
                // check used by the other options.
                pvhInfo.itemView.setOnClickListener(view -> {
                    try {
                        buyInAppProduct(prod.sku);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                productsView.addView(pvhInfo.view);
            }
        }
        SubscribeOffer.bind(this, productsView, issuesResponse.list);

        ViewGroup subscriptionsView = (ViewGroup) findViewById(R.id.featured_products);
        // A null filtered list hides the featured section; otherwise old rows are removed and one
        // row is added per filtered subscription.
        if (productData.filteredSubscriptions == null) {
            subscriptionsView.setVisibility(View.GONE);
        } else {
            subscriptionsView.removeAllViews();
            for (final Subscription s : productData.filteredSubscriptions) {
                View itemView = LayoutInflater.from(productsView.getContext()).inflate(R.layout.payment_product_info, productsView, false);

                // Shared by the row and the promo subscribe button, so both record the
                // subscription and mode 2 before the authorization check.
                View.OnClickListener itemClickListener = view -> {
                    selectedSubscription = s;
                    purchaseMode = 2;
                    if (!ensureAuthorized()) {
                        return;
                    }
                    startSubscriptionPurchase();
                };

                pvh = new ProductViewHolder(itemView);
                pvh.titleView.setText(s.title);
                pvh.descriptionView.setText(R.string.product_unlimited_issues);
                pvh.priceView.setText(s.price);
                pvh.descriptionView.setVisibility(View.VISIBLE);
                pvh.priceView.setVisibility(View.VISIBLE);
                // Promo subscriptions show the trial description and date/price text instead of
                // the plain price, plus their own subscribe button.
                if (s.promoCampaign != null) {
                    String description = s.format(itemView.getResources().getString(R.string.pressreader_7day_trial_2018_list_description));
                    TextView promo_description = (TextView) itemView.findViewById(R.id.promo_description);
                    promo_description.setText(description);
                    promo_description.setVisibility(View.VISIBLE);

                    String promo_date_price = s.format(itemView.getResources().getString(R.string.pressreader_7day_trial_2018_list_description_date_price));
                    TextView promo_description_date_price = (TextView) itemView.findViewById(R.id.promo_description_date_price);
                    promo_description_date_price.setText(promo_date_price);
                    promo_description_date_price.setVisibility(View.VISIBLE);

                    pvh.priceView.setVisibility(View.GONE);

                    View promo_subscribe = itemView.findViewById(R.id.promo_subscribe);
                    promo_subscribe.setVisibility(View.VISIBLE);

                    promo_subscribe.setOnClickListener(itemClickListener);
                }
                pvh.itemView.setOnClickListener(itemClickListener);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 0, DeviceUtils.dp(10));
                subscriptionsView.addView(itemView, lp);
            }
        }

        pvh = new ProductViewHolder(findViewById(R.id.product_compare_pans));
        pvh.titleView.setText(R.string.product_compare);
        pvh.itemView.setOnClickListener(view -> {
            // Mode 1 lets the compare screen reopen after authorization.
            purchaseMode = 1;
            openProductCompare();
        });

        pvh = new ProductViewHolder(findViewById(R.id.product_find_access));
        pvh.logoView.setVisibility(View.VISIBLE);
        pvh.titleView.setText(R.string.product_find_access);
        pvh.logoView.setImageResource(R.drawable.i_hotspot);
        pvh.logoView.setColorFilter(
                AppContainer.instance.context().getResources()
                        .getColor(R.color.pressreader_main_green));
        pvh.itemView.setOnClickListener(this::onProductFindAccessClick);

        TextView productFooter = (TextView) findViewById(R.id.product_footer);
        Spannable footerHtml = (Spannable) Html.fromHtml(AppContainer.instance.context().getString(R.string.product_footer));
        URLSpanNoUnderline.removeUnderlines(footerHtml);
        productFooter.setText(footerHtml);
        productFooter.setMovementMethod(LinkMovementMethod.getInstance());
        productFooter.setLinkTextColor(
                AppContainer.instance.context().getResources().getColorStateList(R.color.pressreader_main_green));
        findViewById(R.id.product_find_access_layout).setVisibility(
                AppContainer.instance.appConfig().features.enabled ? View.VISIBLE : View.GONE);
        // The sign-in container is shown only when the service registered under the response's
        // service name offers sign-in.
        findViewById(R.id.product_sign_in_container).setVisibility(
                AppContainer.instance.serviceManager().getByName(issuesResponse.service.name).isSignInAvailable() ? View.VISIBLE : View.GONE);
        TextView signInNowText = (TextView) findViewById(R.id.product_sign_in);
        Spannable signInNowHtml = (Spannable) Html.fromHtml(AppContainer.instance.context().getString(R.string.sign_in_now));
        URLSpanNoUnderline.removeUnderlines(signInNowHtml);
        signInNowText.setText(signInNowHtml);
        // The sign-in link uses the CHOOSE_SERVICE request code, so signing in feeds the same
        // authorization path as the other options.
        signInNowText.setMovementMethod(ClickUtils.linkMovement(
                v -> AppContainer.instance.getActivityHelper().openSignInForResult(this, ACTIVITY_REQUEST_CHOOSE_SERVICE)));
        signInNowText.setLinkTextColor(
                AppContainer.instance.context().getResources().getColorStateList(R.color.pressreader_main_green));

        updateWindowSize();
    }

    @Override
    public void applyWindowSize(WindowManager.LayoutParams attributes, DisplayMetrics metrics) {
        // set height according to content
        int parentHeight = productsParentView.getHeight();
        // Fixes the window to its content height when that height plus a 50 dp margin fits on
        // screen; otherwise it wraps content. Example: density 2, screen 1920 px, content 1200 px
        // and extra 200 px give 1400 + 100 < 1920, so the height is 1400. With 1800 px of content,
        // 2000 + 100 exceeds 1920, so WRAP_CONTENT is used.
        int dialogHeight = parentHeight + extraHeight();
        if (metrics.heightPixels > dialogHeight + 50 * metrics.density) {
            attributes.height = dialogHeight;
        } else {
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        getWindow().setAttributes(attributes);
    }

    /**
     * Shows the loading state while the service's subscription status loads. A logged-in service
     * with an active subscription orders the issue at once. Otherwise issues are reloaded and
     * either ordered, when the result is "0", or re-bound with the recorded purchaseMode resumed.
     * A service that is not logged in is sent to authorization again, which returns to the
     * CHOOSE_SERVICE branch.
     */
    public final void handleAuthorizationResult(final Service preferredService) {
        findViewById(R.id.products_loading_view).setVisibility(View.VISIBLE);
        productsItemsView.setVisibility(View.GONE);
        io.reactivex.disposables.Disposable disposable = DeviceUtils.getSubscriptionStatus(preferredService)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(uss -> {
                    showProducts();
                    AppLogger.instance.log("Payment", "handleAuthorizationResult preferredService=" +
                            preferredService + ", userSubscriptionStatus=" + uss);
                    if (preferredService.isLoggedIn()) {
                        issuesResponse.service = preferredService;
                        if (uss != null && uss.active) {
                            orderAndOpenNewspaper((PurchaseData) null);
                        } else {
                            io.reactivex.disposables.Disposable d = Single.fromCallable(() -> {
                                String publication = issuesResponse.getPublication();
                                Date issueDate = issuesResponse.getIssueDate();
                                return DeviceUtils.loadIssues(
                                        publication,
                                        issueDate,
                                        issuesResponse.issueList,
                                        issuesResponse.service,
                                        null,
                                        true);
                            })
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe((getIssuesResponse, throwable) -> {
                                        if (getIssuesResponse != null) {
                                            issuesResponse.setResultMap(getIssuesResponse.resultMap);
                                            issuesResponse.bundleProducts = getIssuesResponse.bundleProducts;
                                            issuesResponse.iapProducts = getIssuesResponse.iapProducts;
                                            if (PURCHASE_STATUS_OK.equals(issuesResponse.resultMap.get("result"))) {
                                                orderAndOpenNewspaper((PurchaseData) null);
                                                return;
                                            }
                                        }

                                        io.reactivex.disposables.Disposable disposable2;
                                        disposable2 = buildProductData(preferredService)
                                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                                .subscribe(productData -> {
                                                    billingInfo = ProductMapper.toBillingInfo(productData.promoProducts);
                                                    this.productsData = productData;
                                                    showProducts();
                                                    bindProducts(productData);
                                                    // Resumes the option chosen before authorization;
                                                    // with no recorded choice nothing further starts.
                                                    switch (purchaseMode) {
                                                        case 1:
                                                            openProductCompare();
                                                            break;
                                                        case 2:
                                                            startSubscriptionPurchase();
                                                            break;
                                                        case 3:
                                                            startPurchaseFlow();
                                                            break;
                                                        case 4:
                                                            startPurchase();
                                                            break;
                                                    }
                                                });
                                        disposables.add(disposable2);
                                    });
                            disposables.add(d);
                        }

                    } else {
                        // The extras ask the authorization screen to return here and preselect the
                        // given service by name.
                        startActivityHidingBackground(
                                AppContainer.instance.getActivityHelper().getServiceAuthorizationIntent(issuesResponse)
                                        .putExtra("return_to_payment", true)
                                        .putExtra("authorized_on_other_host", true)
                                        .putExtra("preferred_service", preferredService.name),
                                ACTIVITY_REQUEST_CHOOSE_SERVICE);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * When window tinting applies, the content and background are hidden before the child screen
     * opens; onResume restores them.
     */
    public final void startActivityHidingBackground(Intent intent, int requestCode) {
        if (DeviceUtils.shouldTintWindow()) {
            findViewById(R.id.root_view).setAlpha(0);
            getWindow().setBackgroundDrawable(null);
        }

        startActivityForResult(intent, requestCode);
    }

    /**
     * Entry point for a completed Play purchase; the parsed purchase data is passed to the order
     * flow as its item.
     */
    public void onPurchaseCompleted(PurchaseData data) {
        AppLogger.instance.log("IAP", "purchased product: " + data.sku + " " + data.token);
        orderAndOpenNewspaper(data);
    }

    /**
     * Inner class because it reads the activity's issue response and registers its filtering
     * subscription in the activity's disposables.
     */
    public class ProductData {
        public List<Subscription> filteredSubscriptions = new ArrayList<>();
        public List<Subscription> subscriptions;
        public SparseArray<PromoProduct> promoProducts;

        public ProductData(List<Subscription> subscriptions, SparseArray<PromoProduct> promoProducts) {
            this.subscriptions = subscriptions;
            this.promoProducts = promoProducts;
            String serviceName = issuesResponse.service.name;
            if (serviceName.equals("PressDisplay.com")) {
                // For this one service name, every subscription passing the shared filter is kept;
                // the list is fed synchronously, so it is filled before the constructor returns.
                disposables.add(Observable.fromIterable(subscriptions)
                        .filter(RxFunctions.subscriptionFilter)
                        .subscribe(subscription -> {
                            filteredSubscriptions.add(subscription);
                        }));
            } else {
                // For other services, at most one subscription is kept; an empty input leaves the
                // filtered list empty.
                if (subscriptions.size() < 1) {
                    return;
                }

                // the first subscription with a non-zero price wins, otherwise the first one
                for (Subscription subscription : subscriptions) {
                    // Non-digit, non-dot characters are stripped before parsing, and an unparsable
                    // price becomes -1, which counts as non-zero. Example: a price of "$0.00"
                    // parses to 0 and is skipped, while "$9.99" parses to 9.99 and is kept.
                    double price = RxUtils.parseDouble(subscription.price.replaceAll("[^\\d.]+",""), -1);
                    if (price == 0) {
                        continue;
                    }
                    filteredSubscriptions.add(subscription);
                    return;
                }
                filteredSubscriptions.add(subscriptions.get(0));
            }
        }

    }

    /**
     * Looks up the title, description, price and logo children of a product row by id; a row
     * layout without one of them leaves that field null.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public TextView titleView;
        public TextView descriptionView;
        public TextView priceView;
        public ImageView logoView;

        public ProductViewHolder(View view) {
            super(view);
            this.view = view;
            titleView = (TextView) view.findViewById(R.id.product_title);
            descriptionView = (TextView) view.findViewById(R.id.product_description);
            priceView = (TextView) view.findViewById(R.id.product_price);
            logoView = (ImageView) view.findViewById(R.id.product_logo);
        }
    }

}
